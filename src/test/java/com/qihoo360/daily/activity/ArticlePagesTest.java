/*
 * Opens the article detail screens the way news rows open them: it posts a sticky InfoWrapper on
 * EventBus, then builds the activity, and drives it against the stub server's articles. No script
 * runs, so RecordingWebView captures every loadUrl, and the tests read the javascript: calls the
 * page was sent. They call bridge objects looked up by name on the FindWebView and fire
 * onPageFinished by hand through pageFinished. Server-side effects such as votes and favourites
 * are checked by running the app's own tasks through run, with waitFor idling the main looper
 * until a condition holds or the test fails.
 */
package com.qihoo360.daily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.qihoo360.daily.R;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.FavouriteInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.NewsRelated;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppSettings;
import com.qihoo360.daily.prefs.FontSize;
import com.qihoo360.daily.stub.StubServer;
import com.qihoo360.daily.task.BaseNetTask;
import com.qihoo360.daily.task.CommentPostTask;
import com.qihoo360.daily.task.FavouriteListTask;
import com.qihoo360.daily.task.NewsListTask;
import com.qihoo360.daily.task.RelatedNewsTask;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.widget.FindWebView;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The article pages opened as the news rows open them, on the stub server's articles. The WebView
 * runs no script: the test follows the URLs the page is given and calls the bridge objects as the
 * page's controls do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArticlePagesTest.RecordingWebView.class)
public class ArticlePagesTest {

    /** Keeps every URL a WebView is given, scripts included. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so setUp clears it for each test. It is copy-on-write because it is iterated
         * while further loads may be appended.
         */
        static final List<String> loaded = new CopyOnWriteArrayList<String>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Appended in call order, so loaded.get(0) is the page asset and the later entries are
            // the script calls sent to it.
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    @Before
    public void setUp() throws Exception {
        ApiUrls.setBaseUrl(StubServer.start(0));
        // Cleared per test because the list is static.
        RecordingWebView.loaded.clear();
    }

    @After
    public void tearDown() {
        SsoHandler.setAnswer(null);
        StubServer.stop();
        ApiUrls.setBaseUrl(null);
    }

    @Test
    public void newsRowOpensTheArticleWithRelatedNewsAndItsTopicAndCountsOneVote() throws Exception {
        Info info = channel("recommend").get(0);
        // as ArticleClickListener2 opens a row that is no daily item
        EventBus.getDefault().postSticky(new InfoWrapper(info));
        NewsDetailActivity page = open(NewsDetailActivity.class, new Intent().putExtra("position", 0)
                .putExtra("from", "recommend"));
        assertEquals("file:///android_asset/news-detail.html", RecordingWebView.loaded.get(0));
        // The page registers the activity itself under $_dingyue, so a script call on that name
        // reaches this activity.
        assertSame(page, bridge(page, "$_dingyue"));

        pageFinished(page);
        // The renderExpand call is awaited before renderArticle's argument is checked for the
        // title. By then newsRelated must hold a related row with a URL.
        waitFor(() -> loadedStartingWith("javascript:$ContentRender.renderExpand(") != null);
        assertTrue(loadedStartingWith("javascript:$ContentRender.renderArticle(").contains(info.getTitle()));
        assertNotNull(page.newsRelated.getRelated().get(0).getUrl());

        // the page's Like counts on the server; a Dislike after it is refused
        ((NewsDetailActivity) bridge(page, "$_news")).OnClickDigg();
        // Votes are read back through RelatedNewsTask, whose answer carries the server's support
        // counts. One Like moves digg to 1.
        waitFor(() -> "1".equals(supportOf(info.getUrl()).getDigg()));
        ((NewsDetailActivity) bridge(page, "$_news")).OnClickBury();
        // The toast text is the only sign that the Dislike was refused; the server's bury count is
        // not read here.
        assertEquals(page.getString(R.string.toast_news_opinion), ShadowToast.getTextOfLatestToast());

        // the page's related link opens that article on the news page
        String related = page.newsRelated.getRelated().get(0).getUrl();
        ((NewsDetailActivity) bridge(page, "$_related")).OnClickRelated(related);
        // The related link starts another NewsDetailActivity and hands it the tapped article as a
        // new sticky InfoWrapper with that URL.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        BaseInfo posted = EventBus.getDefault().getStickyEvent(InfoWrapper.class).getBaseInfo();
        assertEquals(related, ((Info) posted).getUrl());
    }

    @Test
    public void jokeRowOpensItsItemWalksToTheNextAndKeepsTheServersCommentCount() throws Exception {
        List<Info> jokes = channel("fx_duanzi");
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        // Signs in first so CommentPostTask is accepted, and status 0 in its Result is expected
        // for the posted comment.
        AccountTest.signInWithWeibo("1234");
        Result<?> comment = run(new CommentPostTask(host, null, jokes.get(0).getUrl(), "good one", "t"), new Void[0]);
        assertEquals(0, comment.getStatus());

        // as InfoClickListener opens a joke row: the whole list and the row's position
        EventBus.getDefault().postSticky(new InfoWrapper(new ArrayList<BaseInfo>(jokes)));
        JokeDetailActivity page = open(JokeDetailActivity.class, new Intent().putExtra("position", 0)
                .putExtra("from", "fx_duanzi"));
        assertEquals("file:///android_asset/joke-detail.html", RecordingWebView.loaded.get(0));

        pageFinished(page);
        // total must reach 1, the one comment posted above.
        waitFor(() -> page.total == 1);
        assertTrue(loadedStartingWith("javascript:$ContentRender.setData(").contains(jokes.get(0).getTitle()));
        waitFor(() -> loadedStartingWith("javascript:$ContentRender.setComments(") != null);

        // the page's "next" control
        RecordingWebView.loaded.clear();
        // loaded was cleared just before, so the checks below see only what happens after the next
        // control.
        page.OnClickNextNews();
        shadowOf(Looper.getMainLooper()).idle();
        // a script call of the first item's page may still land before the next page loads
        assertTrue(RecordingWebView.loaded.contains("file:///android_asset/joke-detail.html"));
        pageFinished(page);
        // loadedStartingWith returns the latest match, so a late setData call from the first item
        // cannot hide the second item's call, which must carry the second joke's title.
        waitFor(() -> loadedStartingWith("javascript:$ContentRender.setData(") != null);
        assertTrue(loadedStartingWith("javascript:$ContentRender.setData(").contains(jokes.get(1).getTitle()));
    }

    @Test
    public void gifRowOpensTheArticleAndItsDiggReachesTheServer() throws Exception {
        Info gif = channel("fx_gif").get(0);
        // as GifClickListener opens a gif row
        EventBus.getDefault().postSticky(new InfoWrapper(gif));
        GifDetailActivity page = open(GifDetailActivity.class, new Intent().putExtra("position", 0)
                .putExtra("from", "fx_gif"));
        // The gif screen uses the same joke-detail asset as the joke screen.
        assertEquals("file:///android_asset/joke-detail.html", RecordingWebView.loaded.get(0));

        pageFinished(page);
        waitFor(() -> loadedStartingWith("javascript:$ContentRender.renderRelated(") != null);
        assertTrue(loadedStartingWith("javascript:$ContentRender.renderArticle(").contains(gif.getTitle()));

        ((GifDetailActivity) bridge(page, "$_news")).OnClickDigg();
        waitFor(() -> "1".equals(supportOf(gif.getUrl()).getDigg()));

        // the page shows a video or music control only where the bridge it calls was added: not here
        assertNull(bridge(page, "$_video"));
        assertNull(bridge(page, "$_music"));
        assertTrue(script().contains("if (data.video && window.$_video)"));
        assertTrue(script().contains("if (data.song && window.$_music)"));

        // the page's picture opens the viewer, which caches the server's GIF and shows it in its GIF view
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // getImgurl holds picture URLs separated by |, and the first one must be a GIF.
        String picture = gif.getImgurl().split("\\|")[0];
        assertTrue(picture.endsWith(".gif"));
        ((GifDetailActivity) bridge(page, "$_news")).OnClickImg(picture, 0, 0, 0, 0);
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), viewer.getComponent().getClassName());
        ImageDetailActivity images = open(ImageDetailActivity.class, viewer);
        android.widget.ImageView shown = (android.widget.ImageView) images.findViewById(R.id.image_gif);
        // The viewer's GIF view must end up holding a GifDrawable.
        waitFor(() -> shown.getDrawable() instanceof pl.droidsonroids.gif.GifDrawable);

        // a swipe to the right closes the page
        View body = page.findViewById(R.id.gesture_view);
        // A rightward swipe: down at x=20, a move to 200, then up at 400 over 40 ms, with only 4
        // px of vertical drift. The 380 px of horizontal travel is what makes it a swipe to the
        // right.
        long t = SystemClock.uptimeMillis();
        body.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 302, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400, 304, 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void dailyPageFavouriteIsToggledOnTheServerAndTheFontSizeReachesThePage() throws Exception {
        Info info = channel("recommend").get(0);
        // as ArticleClickListener opens an article row
        EventBus.getDefault().postSticky(new InfoWrapper(info));
        // The daily screen takes its article from the sticky event; no position extra is given.
        DailyDetailActivity page = open(DailyDetailActivity.class, new Intent().putExtra("from", "special_topic"));
        assertEquals("file:///android_asset/index.html", RecordingWebView.loaded.get(0));
        pageFinished(page);
        waitFor(() -> loadedStartingWith("javascript:$ContentRender.renderArticle(") != null);
        assertTrue(loadedStartingWith("javascript:$ContentRender.renderArticle(").contains(info.getTitle()));

        // Each more() call opens a fresh popup. The favour item first adds the article to the
        // server's favourites and sets isCollected, and the second click removes it and clears the
        // flag.
        View popup = more(page);
        popup.findViewById(R.id.more_favor).performClick();
        waitFor(() -> page.isCollected);
        assertEquals(info.getUrl(), favourites().get(0).getUrl());

        more(page).findViewById(R.id.more_favor).performClick();
        waitFor(() -> !page.isCollected);
        assertTrue(favourites().isEmpty());

        // Cleared so the check below sees only the script call that the font choice sends.
        RecordingWebView.loaded.clear();
        more(page).findViewById(R.id.more_font_x_large).performClick();
        assertEquals(FontSize.X_LARGE, AppSettings.getFontSize(page));
        // X_LARGE is stored in AppSettings and sent to the page as adjustFontSize('extraBig').
        assertTrue(RecordingWebView.loaded.contains("javascript:adjustFontSize('extraBig');"));
    }

    @Test
    public void dailyPageShowsRelatedNewsCountsOneVoteAndItsCommentButtonAsksForALogin() throws Exception {
        Info info = channel("recommend").get(0);
        EventBus.getDefault().postSticky(new InfoWrapper(info));
        DailyDetailActivity page = open(DailyDetailActivity.class, new Intent().putExtra("from", "special_topic"));
        pageFinished(page);
        waitFor(() -> loadedStartingWith("javascript:$ContentRender.renderRelated(") != null);
        assertTrue(loadedStartingWith("javascript:$ContentRender.renderRelated(")
                .contains(page.newsRelated.getRelated().get(0).getTitle()));

        ((DailyDetailActivity) bridge(page, "$_news")).OnClickBury();
        // Bury counts once on the server, and the Digg after it is refused with the already-voted
        // toast.
        waitFor(() -> "1".equals(supportOf(info.getUrl()).getBury()));
        ((DailyDetailActivity) bridge(page, "$_news")).OnClickDigg();
        assertEquals(page.getString(R.string.has_been_voted), ShadowToast.getTextOfLatestToast());

        ((DailyDetailActivity) bridge(page, "$_cmt")).OnClickCmt();
        shadowOf(Looper.getMainLooper()).idle();
        // No user is signed in during this test, and the comment control must show a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newsAndDailyPagesLeftBeforeTheirRelatedNewsArriveTakeTheLateAnswerQuietly() throws Exception {
        Info info = channel("recommend").get(0);
        // the tasks' answers are held until the test lets them run
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Both screens go through the same steps: create, deliver the article, render, leave, then
        // deliver the late answer. The test passes if none of this throws.
        for (Class<? extends Activity> type : Arrays.asList(NewsDetailActivity.class, DailyDetailActivity.class)) {
            RecordingWebView.loaded.clear();
            EventBus.getDefault().postSticky(new InfoWrapper(info));
            ActivityController<? extends Activity> page = Robolectric.buildActivity(type,
                    new Intent(RuntimeEnvironment.getApplication(), type).putExtra("from", "recommend")).setup();
            // The first runAll delivers the work queued at creation, and idling applies its
            // results on the main looper.
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            // the article renders and asks for its related news; the user leaves before they answer
            pageFinished(page.get());
            assertNotNull(loadedStartingWith("javascript:$ContentRender.renderArticle("));
            page.pause().stop().destroy();
            // This runAll delivers the answers queued after rendering to an activity that has
            // already been destroyed.
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void browserShowsTheCollectItemOfItsArticleAndCollectsIt() throws Exception {
        Info info = channel("recommend").get(1);
        // as ArticleClickListener opens a row of view type 11: the page's url plus its article
        EventBus.getDefault().postSticky(new InfoWrapper(info));
        // The page URL is built from the stub's base URL and the article's nid, and the browser
        // must load it first.
        String url = ApiUrls.getBaseUrl() + "/news/page?id=" + info.getNid();
        SearchDetailActivity page = open(SearchDetailActivity.class, new Intent().putExtra("url", url)
                .putExtra("from", "special_topic"));
        assertEquals(url, RecordingWebView.loaded.get(0));

        Toolbar toolbar = (Toolbar) page.findViewById(R.id.toolbar);
        MenuItem collect = toolbar.getMenu().findItem(R.id.mnu_collect);
        assertNotNull(collect);
        // onMenuItemClick is called directly with the toolbar's collect item. Collecting must mark
        // the page collected without closing it.
        page.onMenuItemClick(collect);
        waitFor(() -> page.isCollected);
        assertEquals(info.getUrl(), favourites().get(0).getUrl());
        assertFalse(page.isFinishing());
    }

    @Test
    public void articleSongShowsTheMusicControlWhoseTapStartsThePlayer() throws Exception {
        Info info = null;
        // Picks the row whose nid is n101; the last match wins, and info stays null if no row
        // matches.
        for (Info row : channel("recommend")) {
            info = "n101".equals(row.getNid()) ? row : info;
        }
        // as ArticleClickListener opens an article row
        EventBus.getDefault().postSticky(new InfoWrapper(info));
        DailyDetailActivity page = open(DailyDetailActivity.class, new Intent().putExtra("from", "special_topic"));
        pageFinished(page);
        waitFor(() -> loadedStartingWith("javascript:$ContentRender.renderArticle(") != null);

        // the page's music control: data.song, its id to $_music.play
        JSONObject song = rendered().getJSONObject("song");
        assertFalse(song.getString("title").isEmpty());
        ((DailyDetailActivity) bridge(page, "$_music")).play(song.getString("id"));
        // play must start PlayerService with the song id under key_id_music.
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(com.qihoo360.daily.music.PlayerService.class.getName(), player.getComponent().getClassName());
        assertEquals(song.getString("id"), player.getStringExtra("key_id_music"));
    }

    @Test
    public void articleTagsOnTheNewsAndDailyPagesOpenTheirSearch() throws Exception {
        Info info = channel("recommend").get(0);
        // Tags arrive as one comma-separated string. detail.js splits it and wires each tag to
        // OnSearchTag, but no WebView runs it here, so the test calls the bridge directly.
        assertEquals("地铁,交通", info.getNewtags());
        // each tag the page is given is a control that hands it to OnSearchTag
        assertTrue(script().contains("data.newtags.split(',')"));
        assertTrue(script().contains("call('$_news', 'OnSearchTag', tag)"));

        EventBus.getDefault().postSticky(new InfoWrapper(info));
        NewsDetailActivity news = open(NewsDetailActivity.class, new Intent().putExtra("position", 0)
                .putExtra("from", "recommend"));
        pageFinished(news);
        waitFor(() -> loadedStartingWith("javascript:$ContentRender.renderArticle(") != null);
        assertTrue(loadedStartingWith("javascript:$ContentRender.renderArticle(").contains("地铁,交通"));
        ((NewsDetailActivity) bridge(news, "$_news")).OnSearchTag("地铁");
        // OnSearchTag must start SearchActivity with the tapped tag under tag_search.
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("地铁", search.getStringExtra("tag_search"));

        RecordingWebView.loaded.clear();
        // Posted again so the daily screen reads this article and not whatever sticky event the
        // news screen left behind.
        EventBus.getDefault().postSticky(new InfoWrapper(info));
        DailyDetailActivity daily = open(DailyDetailActivity.class, new Intent().putExtra("from", "special_topic"));
        pageFinished(daily);
        waitFor(() -> loadedStartingWith("javascript:$ContentRender.renderArticle(") != null);
        assertEquals("地铁,交通", rendered().getString("newtags"));
        ((DailyDetailActivity) bridge(daily, "$_news")).OnSearchTag("交通");
        search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("交通", search.getStringExtra("tag_search"));
    }

    // ---- helpers

    /** The article data that the page was given to render. */
    static JSONObject rendered() throws Exception {
        // The call text is renderArticle(<json>, ...), so the substring between the first ( and
        // the last comma is the JSON. If no renderArticle call was loaded, call is null and this
        // throws.
        String call = loadedStartingWith("javascript:$ContentRender.renderArticle(");
        return new JSONObject(call.substring(call.indexOf('(') + 1, call.lastIndexOf(',')));
    }

    /** The bundled pages' script, whose rendering no WebView runs here. */
    static String script() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root.
        return new String(Files.readAllBytes(Paths.get("src/main/assets/detail.js")), StandardCharsets.UTF_8);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass fills in the component, so callers can pass an Intent that holds only extras.
        // setup takes the activity through create, start, resume and visible.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    private static FindWebView webView(Activity page) {
        return (FindWebView) findWebView(page.getWindow().getDecorView());
    }

    /**
     * Searches the view tree depth-first and returns the first FindWebView found, or null.
     */
    private static View findWebView(View view) {
        if (view instanceof FindWebView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Object bridge(Activity page, String name) {
        // Returns the object added under name as a JavaScript interface, or null when none was
        // added.
        return shadowOf(webView(page)).getJavascriptInterface(name);
    }

    /** The page's asset has loaded, as the WebView tells its client. */
    static void pageFinished(Activity page) {
        FindWebView view = webView(page);
        String asset = null;
        // The first URL that is not a javascript: call is the page's asset, and it is passed to
        // onPageFinished as the WebView would report it to its client.
        for (String url : RecordingWebView.loaded) {
            asset = asset == null && !url.startsWith("javascript:") ? url : asset;
        }
        shadowOf(view).getWebViewClient().onPageFinished(view, asset);
    }

    static String loadedStartingWith(String prefix) {
        String last = null;
        for (String url : RecordingWebView.loaded) {
            // Keeps the last match, so when several calls share the prefix the latest one wins;
            // returns null if none matches.
            if (url.startsWith(prefix)) {
                last = url;
            }
        }
        return last;
    }

    /** Opens the toolbar's "more" menu of the page and returns its view. */
    private static View more(DailyDetailActivity page) {
        Toolbar toolbar = (Toolbar) page.findViewById(R.id.toolbar);
        // The more item is passed to onMenuItemClick directly, and the popup it shows is read back
        // from the application's shadow.
        page.onMenuItemClick(toolbar.getMenu().findItem(R.id.action_more));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    static List<Info> channel(String name) throws Exception {
        // Runs the app's NewsListTask for the named channel and returns its rows.
        Result<List<Info>> list = run(new NewsListTask(RuntimeEnvironment.getApplication(), "0", name, null, 0), new Void[0]);
        return list.getData();
    }

    private List<FavouriteInfo> favourites() throws Exception {
        Result<ArrayList<FavouriteInfo>> list = run(new FavouriteListTask(RuntimeEnvironment.getApplication()), new String[0]);
        return list.getData();
    }

    private com.qihoo360.daily.model.DingCai supportOf(String url) throws Exception {
        // Requests the article's related news only to read the support counts in the answer.
        Result<NewsRelated> related = run(new RelatedNewsTask(RuntimeEnvironment.getApplication(), url, 1, 1, null), new Void[0]);
        return related.getData().getSupp();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of a 10 ms sleep followed by a looper idle, about 5 seconds in all. It
        // asserts the condition at the end instead of returning false.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** Starts the task as the app does and waits for its answer on the main looper. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <R> R run(BaseNetTask<?, ?, R> task, Object[] params) throws Exception {
        // Same pattern as AccountTest.run, except that this waitFor fails the test itself when no
        // answer arrives.
        final Object[] result = new Object[1];
        final boolean[] done = new boolean[1];
        ((BaseNetTask) task).start(new HttpCallback() {
            @Override
            public void onNetRequest(int id, Object r) {
                result[0] = r;
                done[0] = true;
            }
        }, 0, params);
        waitFor(() -> done[0]);
        return (R) result[0];
    }
}
