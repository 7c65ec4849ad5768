/*
 * Lets the user write a comment on an article, or a reply to an existing comment, and post it. The
 * article url and title come from intent extras, or else from an Info or News parcelable. A reply
 * target and its chain of earlier comments can come along too. Typing keeps a character counter
 * and the send button in step. Sending starts CommentPostTask and a stat report, and the post
 * callback returns the new comment with RESULT_OK. Back, a tap on the root and the keyboard
 * closing each return the draft under "content" with RESULT_CANCELED, and onCreate restores a
 * draft from the same extra.
 */
package com.qihoo360.daily.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.NewComment;
import com.qihoo360.daily.model.News;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.task.CommentPostTask;
import com.qihoo360.daily.task.StatReportTask;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.widget.SoftInputRelativeLayout;

import java.util.ArrayList;

public class SendCmtActivity extends Activity implements View.OnClickListener, TextWatcher,
        SoftInputRelativeLayout.OnSoftInputWindowChangeListener {

    /**
     * Extra key under which the posted comment is returned on success.
     */
    public final static String TAG_DATA = "data";

    /**
     * Comment being replied to; null when writing a top-level comment.
     */
    NewComment comment;
    /**
     * Earlier comments of the reply thread, as passed by the caller; may be null.
     */
    ArrayList<NewComment> chain_comments;
    private String url;
    private String title;
    private EditText content_et;
    private TextView text_num;
    /**
     * Source label, used only in the stat report.
     */
    private String mFrom;
    private View send_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_comment);

        Intent intent = getIntent();
        comment = intent.getParcelableExtra("replay_comment");
        chain_comments = intent.getParcelableArrayListExtra("chain_comments");
        url = intent.getStringExtra("comments_url");
        title = intent.getStringExtra("comments_title");
        mFrom = intent.getStringExtra("from");
        // After a WeChat login the pages hand over only the article itself.
        Parcelable info = intent.getParcelableExtra("Info");
        // The parcelable fallback applies only when no comments_url extra was given, so an
        // explicit url wins even when an Info or News is present.
        if (url == null && info instanceof Info) {
            url = ((Info) info).getUrl();
            title = ((Info) info).getTitle();
        } else if (url == null && info instanceof News) {
            url = ((News) info).url;
            title = ((News) info).title;
        }

        text_num = (TextView) findViewById(R.id.content_edit_text_num);
        // The counter starts at zero before any restored draft updates it.
        text_num.setText(getString(R.string.content_edit_text_hint, 0));
        content_et = (EditText) findViewById(R.id.content_edit_text);
        // Registered before the draft is restored at the end of onCreate, so restoring text also
        // updates the counter and the send button.
        content_et.addTextChangedListener(this);
        if (comment != null) {
            // The hint is a fixed prefix followed by the replied user's name.
            String tag = "回复：" + comment.getUname();
            content_et.setHint(tag);
            // Replying to one's own comment is refused: the screen closes before the send button
            // and root listeners are wired and before any draft is restored.
            if (CommonUtils.isCurrentUser(comment.getUid())) {
                ToastHelper.create(getApplicationContext()).showToast(R.string.toast_blocked_comment);
                this.finish();
                return;
            }
        }

        send_btn = findViewById(R.id.content_edit_send);
        send_btn.setOnClickListener(this);

        SoftInputRelativeLayout rl_root = (SoftInputRelativeLayout) findViewById(R.id.content_edit_root);
        rl_root.setOnSoftInputWindowChangeListener(this);
        rl_root.setOnClickListener(this);

        // A draft handed back earlier is put back with the cursor at its end.
        String previousInput = intent.getStringExtra("content");
        if (!TextUtils.isEmpty(previousInput)) {
            content_et.setText(previousInput);
            content_et.setSelection(previousInput.length());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids drop the transition, and this covers every path that calls finish.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // The draft text travels back so the caller can reopen this screen with it.
        String content = content_et.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("content", content);
        setResult(RESULT_CANCELED, intent);

        super.onBackPressed();
    }

    @Override
    public void onChange(boolean open) {
        // Only the close event closes the screen, handing the draft back just as back and a tap on
        // the root do.
        if (!open) {
            String content = content_et.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("content", content);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * Post result handler. Status 0 returns the new comment; 109 shows a block toast and keeps the
     * screen open; 103 closes with result code 2 and no draft; other statuses show the server
     * message; a null result shows a network error.
     */
    private HttpCallback<Void, Result<NewComment>> onNetRequestListener = new HttpCallback<Void, Result<NewComment>>() {
        @Override
        public void onNetRequest(int action, Result<NewComment> result) {
            if (result != null) {
                int status = result.getStatus();
                if (status == 0) {
                    Intent intent = new Intent();
                    NewComment comment = result.getData();
                    if (chain_comments == null) {
                        chain_comments = new ArrayList<NewComment>();
                    }
                    // The replied comment is appended unless it is already last. With chain [A,
                    // B], replying to B keeps [A, B]; replying to C gives [A, B, C]. A top-level
                    // comment leaves the chain as it is, possibly empty.
                    int length = chain_comments.size();
                    if (SendCmtActivity.this.comment != null) {
                        if (length > 0) {
                            NewComment lastComment = chain_comments.get(chain_comments.size() - 1);
                            String replyId = lastComment.getComment_id();
                            if (!SendCmtActivity.this.comment.getComment_id().equals(replyId)) {
                                chain_comments.add(SendCmtActivity.this.comment);
                            }
                        } else {
                            chain_comments.add(SendCmtActivity.this.comment);
                        }
                    }
                    comment.setChain_comments(chain_comments);
                    // The support count and creation time are set locally on the returned comment
                    // before it goes back.
                    comment.setSupport("0");
                    comment.setCreate_time(CommonUtils.getCurrentDateTime());
                    intent.putExtra(TAG_DATA, comment);
                    setResult(RESULT_OK, intent);
                    finish();
                    ToastHelper.create(getApplicationContext()).showToast(R.string.toast_send_success);
                } else if (status == 109) {
                    ToastHelper.create(getApplicationContext()).showToast(R.string.toast_send_block);
                } else if (status == 103) {
                    setResult(2);
                    finish();
                } else {
                    ToastHelper.create(getApplicationContext()).showToast(result.getMsg());
                }
            } else {
                ToastHelper.create(getApplicationContext()).showToast(R.string.common_network_error);
            }
        }
    };

    @Override
    public void onClick(View v) {
        String content = content_et.getText().toString();
        switch (v.getId()) {
            case R.id.content_edit_root:
                Intent i = new Intent();
                i.putExtra("content", content);
                setResult(RESULT_CANCELED, i);
                finish();
                break;
            case R.id.content_edit_send:
                // Emptiness is judged on trimmed text but the limit on untrimmed text. Three
                // spaces enable the button yet give the empty toast here, and 141 characters give
                // the too-long toast.
                if (!TextUtils.isEmpty(content.trim())) {
                    if (content.length() > 140) {
                        ToastHelper.create(getApplicationContext()).showToast(R.string.content_too_long);
                        break;
                    }
                    // Stays null when there is no reply target.
                    String re_id = null;
                    if (comment != null) {
                        re_id = comment.getComment_id();
                    }
                    new CommentPostTask(this, re_id, url, content, title).start(onNetRequestListener, new Void[0]);

                    // The stat report starts alongside the post, whatever the post's outcome, and
                    // has no callback.
                    new StatReportTask(Application.getInstance(), url, mFrom, null, "b88f54f7f545e6b5", title, "0", "0").start(null, new Void[0]);

                } else {
                    ToastHelper.create(getApplicationContext()).showToast(R.string.content_cannot_be_empty);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            int count = s.length();
            // The send button is disabled only at zero length, so whitespace alone enables it.
            if (count == 0) {
                send_btn.setEnabled(false);
            } else {
                send_btn.setEnabled(true);
            }
            text_num.setText(getString(R.string.content_edit_text_hint, count));
            // Same 140 limit as onClick. From 141 characters the counter turns to the overload
            // colour, but the button stays enabled and onClick shows the too-long toast instead.
            if (count <= 140) {
                text_num.setTextColor(getResources().getColor(R.color.text_num_normal));
            } else {
                text_num.setTextColor(getResources().getColor(R.color.text_num_overload));
            }
        }
    }
}
