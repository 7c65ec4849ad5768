/*
 * Loads comments page by page through NewsCommentsTask and feeds them to CommentAdapter, which
 * calls back here for more pages and for replies. Page 0 also brings the hot comments and the
 * total count. Writing goes through login when needed and then SendCmtActivity. An editor that
 * closes without posting hands back its draft text, which is passed in again on the next open; a
 * posted comment is added to the list and counted. finish always reports the count, and with
 * RESULT_OK also the last posted comment.
 */
package com.qihoo360.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qihoo360.daily.R;
import com.qihoo360.daily.adapter.CommentActionListener;
import com.qihoo360.daily.adapter.CommentAdapter;
import com.qihoo360.daily.adapter.CommentLoadMoreListener;
import com.qihoo360.daily.model.NewComment;
import com.qihoo360.daily.model.NewCommentResponse;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppSettings;
import com.qihoo360.daily.task.NewsCommentsTask;
import com.qihoo360.daily.model.User;
import com.qihoo360.daily.wxapi.WXUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment list of one article (extras comments_url, comments_title, clickType, from). Replies
 * go through SendCmtActivity; the page gets back "cmt_cnt" and, after a post, RESULT_OK with the
 * new comment as "data".
 */
public class CommentActivity extends BaseDetailActivity implements CommentActionListener, CommentLoadMoreListener {

    /**
     * Marks the editor's result in onActivityResult.
     */
    private static final int SEND_CMT_REQUESTCODE = 11;
    /** Comments per page of the list request. */
    private static final int PAGE_SIZE = 20;

    private String url;
    private String title;
    private String from;
    /**
     * Unsent draft text from the editor, given back to it on the next open and cleared after a
     * post.
     */
    private String content;
    /**
     * The server's total, plus one for each comment posted from here; returned to the caller as
     * cmt_cnt.
     */
    private int total;
    /**
     * The last comment posted from here; a non-null value makes finish return RESULT_OK.
     */
    private NewComment posted;
    /**
     * The reply target and its chain are kept across the sign-in step, so startSendCmt still has
     * them when a login callback fires.
     */
    private NewComment replyComment;
    private List<NewComment> replyChain;

    private CommentAdapter adapter;
    private View loadingView;
    private View emptyView;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        configToolbar(0, R.string.articles_comments, R.drawable.ic_launch_back)
                .setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        Intent intent = getIntent();
        url = intent.getStringExtra("comments_url");
        title = intent.getStringExtra("comments_title");
        from = intent.getStringExtra("from");
        // The inherited clickType is replaced only when the extra is present; otherwise its
        // default stays.
        if (intent.getStringExtra("clickType") != null) {
            clickType = intent.getStringExtra("clickType");
        }

        loadingView = findViewById(R.id.loading_layout);
        emptyView = findViewById(R.id.empty);
        errorView = findViewById(R.id.error_layout);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry from the error view always starts again at page 0.
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                load(0);
            }
        });
        findViewById(R.id.send_cmt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null target means a new top-level comment rather than a reply.
                onReplay(null, null);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentAdapter(this, url, new ArrayList<NewComment>(), this);
        adapter.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        load(0);
    }

    private void load(final int page) {
        // The callback captures page, so the handler knows whether to replace the list or extend
        // it; the task gets the application context, so it keeps no reference to this activity.
        new NewsCommentsTask(getApplicationContext(), url, String.valueOf(page)).start(
                new HttpCallback<Void, Result<NewCommentResponse>>() {
                    @Override
                    public void onNetRequest(int id, Result<NewCommentResponse> result) {
                        onCommentsLoaded(page, result);
                    }
                });
    }

    private void onCommentsLoaded(int page, Result<NewCommentResponse> result) {
        // The reply can arrive after the screen has begun closing; then no view is touched.
        if (isFinishing()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        if (result == null || result.getStatus() != 0 || result.getData() == null) {
            // A failed first page shows the full error view; a failed later page only marks the
            // footer as failed and keeps the comments already loaded.
            if (page == 0) {
                errorView.setVisibility(View.VISIBLE);
            } else {
                adapter.setLoadFailed(true);
            }
            return;
        }
        NewCommentResponse data = result.getData();
        total = data.getComment_num();
        List<NewComment> comments = data.getComments();
        if (page == 0) {
            // Page 0 replaces the hot comments and the list, so a retry doesn't add duplicates.
            adapter.setExtraComments(data.getHot_comments());
            adapter.setComments(comments != null ? comments : new ArrayList<NewComment>());
        } else {
            adapter.appendComments(comments);
        }
        // No further page is loaded once a page comes back missing or short, or the list holds the
        // total; for example, with a total of 45 the pages hold 20, 20 and 5, and the third (5 <
        // 20) hides the footer.
        adapter.setFooterHidden(comments == null || comments.size() < PAGE_SIZE
                || adapter.getCommentCount() >= total);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getCommentCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadMore(String count) {
        // count is the number of comments already loaded, and integer division turns it into the
        // next page number: 40 loaded gives page 2. The string must be a decimal integer, or
        // parseInt throws.
        load(Integer.parseInt(count) / PAGE_SIZE);
    }

    @Override
    public void onDiggClick() {
        // The adapter counts the like on the row and sends it (FetchStringTask) itself.
    }

    /**
     * Opens the editor; selectedNew null writes a new comment, otherwise a reply to it with the
     * chain above it.
     */
    @Override
    public void onReplay(List<NewComment> items, NewComment selectedNew) {
        replyComment = selectedNew;
        replyChain = items;
        // When signed out, the inherited login() starts sign-in, and a success callback below then
        // opens the editor.
        if (AppSettings.isLoggedIn(getApplicationContext())) {
            startSendCmt();
        } else {
            login();
        }
    }

    private void startSendCmt() {
        Intent intent = new Intent(getApplicationContext(), SendCmtActivity.class);
        intent.putExtra("comments_url", url);
        intent.putExtra("comments_title", title);
        intent.putExtra("from", from);
        intent.putExtra("content", content);
        // Reply extras are sent only with a target; the chain is copied into an ArrayList because
        // putParcelableArrayListExtra accepts nothing else.
        if (replyComment != null) {
            intent.putExtra("replay_comment", replyComment);
            if (replyChain != null) {
                intent.putParcelableArrayListExtra("chain_comments", new ArrayList<NewComment>(replyChain));
            }
        }
        startActivityForResult(intent, SEND_CMT_REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SEND_CMT_REQUESTCODE) {
            return;
        }
        // Any other return that carries data is taken as a cancelled edit whose text is kept as
        // the draft.
        if (resultCode == RESULT_OK && data != null) {
            NewComment comment = data.getParcelableExtra(SendCmtActivity.TAG_DATA);
            if (comment != null) {
                posted = comment;
                content = null;
                // Keeps cmt_cnt in step with the added row without loading the list again.
                total++;
                adapter.addComment(comment);
                emptyView.setVisibility(View.GONE);
            }
        } else if (data != null) {
            content = data.getStringExtra("content");
        }
    }

    @Override
    public void finish() {
        // Built on every exit, because every way out, back navigation included, ends in finish.
        Intent intent = new Intent();
        intent.putExtra("cmt_cnt", total);
        if (posted != null) {
            intent.putExtra(SendCmtActivity.TAG_DATA, posted);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        super.finish();
    }

    @Override
    public void OnWeiboLoginSuccess(User current) {
        // Opens the editor only if the sign-in left the app in the signed-in state.
        if (AppSettings.isLoggedIn(getApplicationContext())) {
            startSendCmt();
        }
    }

    @Override
    public void OnWeiboLoginError(User current) {
    }

    @Override
    public void OnWeixinLoginSuccess(WXUser user) {
        if (AppSettings.isLoggedIn(getApplicationContext())) {
            startSendCmt();
        }
    }

    @Override
    public void OnWeixinLoginError(WXUser user) {
    }

    @Override
    public void OnWeixinLoginCancel() {
    }

    @Override
    public void OnWeixinLoginException(int errCode) {
    }
}
