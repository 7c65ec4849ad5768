/*
 * Robolectric tests that drive the comment list (CommentActivity) and the comment editor
 * (SendCmtActivity) against a stub HTTP server, which is started fresh for each test. Each test
 * builds an activity from an Intent that names the article, clicks its views, and then checks the
 * result code and result Intent that the shadow records. A test confirms what really reached the
 * server by reading the server's comment list through HttpUtils2. The editor helper picks up the
 * activity a page started for result, types text and sends it, and open builds the list for the
 * fixed URL. Global state is set in setUp and undone in tearDown, so no test should run without
 * both.
 */
package com.qihoo360.daily.activity;

import static com.qihoo360.daily.activity.ArticlePagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.adapter.CommentAdapter;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.NewComment;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.prefs.AppSettings;
import com.qihoo360.daily.stub.StubServer;
import com.qihoo360.daily.util.ApiUrls;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;


/** The comment list and editor as the article pages open them, on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * The article every comment here belongs to; the list, the editor and the direct server
     * queries must all use this same value to see the same comments.
     */
    private static final String URL = "http://news.example/a1";

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the stub server take a free port, and the address it returns becomes the
        // base of every API URL, so this must run before any activity is built.
        ApiUrls.setBaseUrl(StubServer.start(0));
        // The sign-in is made against this fresh server; the restart test depends on that server
        // being replaced afterwards.
        AccountTest.signInWithWeibo("1234");
    }

    @After
    public void tearDown() {
        // Clears the SSO answer so no test inherits the last one's Weibo response.
        SsoHandler.setAnswer(null);
        StubServer.stop();
        // Stopping the server and then clearing the static base URL keeps this test's address out
        // of later tests.
        ApiUrls.setBaseUrl(null);
    }

    @Test
    public void postedCommentIsListedCountedAndLiked() throws Exception {
        CommentActivity list = open();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycler_view);
        // Loading ends asynchronously; only after it ends does the empty view have a settled state
        // to check.
        waitFor(() -> list.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        // The server is new for each test, so it holds no comments for URL yet.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());

        // write a comment: the editor posts it and hands it back
        list.findViewById(R.id.send_cmt).performClick();
        // The helper consumes the Intent the list started for result and waits until the editor
        // has posted and finished.
        SendCmtActivity send = editor(list, "first!");
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        // Delivers the editor's result to the list as onActivityResult would; the count of 1 comes
        // from that result, not from a reload.
        shadowOf(list).receiveResult(send.getIntent(), Activity.RESULT_OK, shadowOf(send).getResultIntent());
        assertEquals(1, count(rv));

        // the page gets the new count and the comment
        list.finish();
        Intent back = shadowOf(list).getResultIntent();
        // The default of 0 makes a missing extra fail the check.
        assertEquals(1, back.getIntExtra("cmt_cnt", 0));
        assertEquals("first!", ((NewComment) back.getParcelableExtra("data")).getComment());

        // reopened, the list comes from the server; a like is counted there once
        CommentActivity again = open();
        RecyclerView rv2 = (RecyclerView) again.findViewById(R.id.recycler_view);
        // A new list instance knows nothing of the earlier result, so a count of 1 proves the
        // comment was loaded from the server.
        waitFor(() -> count(rv2) == 1);
        // Without a measure and layout, the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null.
        rv2.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv2.layout(0, 0, 480, 800);
        // The only comment sits at adapter position 1, so the adapter places another row before
        // it.
        TextView digg = (TextView) rv2.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_digg);
        digg.performClick();
        // The view shows the new count at once; the server side is only checked afterwards.
        assertEquals("1", digg.getText().toString());
        // Polls the server until the comment's support field reads "1".
        waitFor(() -> HttpUtils2.get(ApiUrls.buildCommentsUri(again, URL, "0")).contains("\"support\":\"1\""));
    }

    @Test
    public void editorRefusesEmptyAndTooLongTextAndKeepsTheDraft() throws Exception {
        // The same extras open shows the list with, here given to the editor directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendCmtActivity.class)
                .putExtra("comments_url", URL).putExtra("comments_title", "t");
        SendCmtActivity send = Robolectric.buildActivity(SendCmtActivity.class, intent).setup().get();
        EditText text = (EditText) send.findViewById(R.id.content_edit_text);
        // Whitespace-only text is refused as empty.
        text.setText("   ");
        send.findViewById(R.id.content_edit_send).performClick();
        assertEquals(send.getString(R.string.content_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        StringBuilder longText = new StringBuilder();
        // 141 characters are refused as too long, so the limit is at most 140.
        for (int i = 0; i < 141; i++) {
            longText.append('x');
        }
        text.setText(longText);
        send.findViewById(R.id.content_edit_send).performClick();
        assertEquals(send.getString(R.string.content_too_long), ShadowToast.getTextOfLatestToast());
        // Neither refusal finishes the editor.
        assertFalse(send.isFinishing());
        // Neither refusal reaches the server: no run of x's appears in its comment list.
        assertFalse(HttpUtils2.get(ApiUrls.buildCommentsUri(send, URL, "0")).contains("xxx"));

        // Backing out cancels, but the typed text still travels back under "content" for the
        // caller to keep.
        send.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(send).getResultCode());
        assertEquals(longText.toString(), shadowOf(send).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void editorStaysOpenWhileTheKeyboardOpensAndHandsTheDraftBackWhenItCloses() throws Exception {
        // The "content" extra seeds the editor with a draft.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendCmtActivity.class)
                .putExtra("comments_url", URL).putExtra("comments_title", "t").putExtra("content", "draft");
        SendCmtActivity send = Robolectric.buildActivity(SendCmtActivity.class, intent).setup().get();
        // the laid-out root shrinks as the keyboard takes half the screen, and grows back
        View root = send.findViewById(R.id.content_edit_root);
        // After setup the root is laid out at full size; these become the reference height.
        int width = root.getWidth();
        int height = root.getHeight();
        // Halving the height stands for the keyboard opening, which must not close the editor.
        root.layout(0, 0, width, height / 2);
        assertFalse(send.isFinishing());
        // Regaining the full height reads as the keyboard closing, and the editor finishes with
        // the draft in its result.
        root.layout(0, 0, width, height);
        assertTrue(send.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(send).getResultCode());
        assertEquals("draft", shadowOf(send).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void editorTakesTheArticleFromInfoAfterAWeixinLogin() throws Exception {
        // An Info carrying only url and title, the fields the editor is expected to take in place
        // of the comments_url and comments_title extras.
        com.qihoo360.daily.model.Info info = com.qihoo360.daily.activity.Application.getGson()
                .fromJson("{\"url\":\"" + URL + "\",\"title\":\"t\"}", com.qihoo360.daily.model.Info.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendCmtActivity.class)
                .putExtra("Info", info).putExtra("content", "via weixin");
        SendCmtActivity send = Robolectric.buildActivity(SendCmtActivity.class, intent).setup().get();
        send.findViewById(R.id.content_edit_send).performClick();
        // Posting is asynchronous, so the test waits until the editor finishes before it reads the
        // result.
        waitFor(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        assertTrue(HttpUtils2.get(ApiUrls.buildCommentsUri(send, URL, "0")).contains("via weixin"));
    }

    @Test
    public void aCommentTheRestartedServerRefusesAsksForANewLoginAndThenPosts() throws Exception {
        Info info = ArticlePagesTest.channel("recommend").get(0);
        // Posted sticky so the page can still read it once created.
        EventBus.getDefault().postSticky(new InfoWrapper(info));
        NewsDetailActivity page = ArticlePagesTest.open(NewsDetailActivity.class, new Intent().putExtra("from", "recommend"));
        // The restarted server takes a new port, so the base URL must be set again; the login made
        // in setUp is unknown to it.
        StubServer.stop();
        ApiUrls.setBaseUrl(StubServer.start(0));

        // the page's Comment button opens the editor; the server, new since the sign-in, answers 103
        ((NewsDetailActivity) ArticlePagesTest.bridge(page, "$_cmt")).OnClickCmt();
        SendCmtActivity send = editor(page, "after restart");
        // The editor reports the refused login through this result code, not RESULT_OK.
        assertEquals(BaseDetailActivity.RESULT_TOKEN_TIME_OUT, shadowOf(send).getResultCode());
        // The refused case carries no result data, so null is passed.
        shadowOf(page).receiveResult(send.getIntent(), shadowOf(send).getResultCode(), null);
        // The page drops the login on that code.
        assertFalse(AppSettings.isLoggedIn(page));

        // the page asks for a login; once signed in again, the editor opens and the comment posts
        ArrayList<View> weibo = new ArrayList<View>();
        // The login dialog's Weibo button is found by its visible text.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(weibo,
                page.getString(R.string.articles_login_weibo), View.FIND_VIEWS_WITH_TEXT);
        weibo.get(0).performClick();
        // After the Weibo sign-in, the page starts the editor for result again; the test waits
        // until that Intent is queued.
        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        // The helper consumes that second Intent and sends the same text again.
        assertEquals(Activity.RESULT_OK, shadowOf(editor(page, "after restart")).getResultCode());
        assertTrue(HttpUtils2.get(ApiUrls.buildCommentsUri(page, info.getUrl(), "0")).contains("after restart"));
    }

    /** The editor the page has opened, sending text; once it has finished. */
    private static SendCmtActivity editor(Activity page, String text) throws Exception {
        // Lets the page's posted work run, so the started activity is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // getNext removes the Intent from the queue, so a second call returns the following one.
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        SendCmtActivity send = Robolectric.buildActivity(SendCmtActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.content_edit_text)).setText(text);
        send.findViewById(R.id.content_edit_send).performClick();
        // Returns only after the post has finished, so callers can read the result code directly.
        waitFor(send::isFinishing);
        return send;
    }

    private static int count(RecyclerView rv) {
        // Uses the adapter's comment count rather than the RecyclerView's item count.
        return ((CommentAdapter) rv.getAdapter()).getCommentCount();
    }

    private static CommentActivity open() {
        // The extras an article page passes when it opens its comments for URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("comments_url", URL).putExtra("comments_title", "t")
                .putExtra("clickType", "0").putExtra("from", "recommend");
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }
}
