/*
 * Collects feedback text and optional contact details and sends them with SubmitFeedbackTask. The
 * toolbar's send item trims both fields and rejects empty content with a toast and refocus;
 * otherwise it starts the task with onNetRequestListener. On a non-null result the listener clears
 * the fields, closes the screen and toasts success; on a null result it only toasts failure, so
 * the user's text stays for a retry.
 */
package com.qihoo360.daily.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.task.SubmitFeedbackTask;
import com.qihoo360.daily.util.ToastHelper;

public class FeedbackActivity extends BaseNoFragmentActivity {
    EditText mContent;
    EditText mContact;

    /**
     * Any non-null Result is treated as success; its status is not checked.
     */
    HttpCallback<Void, Result> onNetRequestListener = new HttpCallback<Void, Result>() {

        @Override
        public void onNetRequest(int status, Result data) {
            if (data != null) {
                mContent.setText(null);
                mContact.setText(null);
                finish();
                ToastHelper.create(getApplicationContext())
                        .showToast(R.string.feedback_submit_success);
            } else {
                ToastHelper.create(getApplicationContext())
                        .showToast(R.string.feedback_submit_fail);
            }
        }

    };

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("意见反馈");
        toolbar.setNavigationIcon(R.drawable.ic_launch_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The send item comes from this menu and is handled by the listener below.
        toolbar.inflateMenu(R.menu.menu_feedback);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menu) {
                // Returns true only when empty content was rejected; a send that starts the task
                // returns false.
                boolean handled = false;
                switch (menu.getItemId()) {
                    case R.id.menu_feedback_send:
                        // Trimming means content of only spaces counts as empty and is not sent.
                        String content = mContent.getText().toString().trim();
                        String contact = mContact.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            handled = true;
                            ToastHelper.create(getApplicationContext())
                                    .showToast(R.string.feedback_content_empty);
                            mContent.requestFocus();
                        } else {
                            // 发送
                            new SubmitFeedbackTask(FeedbackActivity.this, content, contact).start(
                                    onNetRequestListener);
                        }
                        break;
                }
                return handled;
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mContent = (EditText) findViewById(R.id.feedback_content);
        mContact = (EditText) findViewById(R.id.feedback_contact);
        initToolbar();
    }
}
