/*
 * Drives each backend endpoint through the app's own task classes against a local stub server, and
 * asserts on the parsed models each task hands back. setUp points ApiUrls at the stub's base URL
 * and creates an Activity for the tasks that need one. tearDown stops the stub and clears the base
 * URL. Every test goes through run, which starts a task with a callback and pumps the main looper
 * until the callback fires. Several tests chain calls: a list item supplies the id or URL for
 * later requests, and writes such as comments, favourites and subscriptions are checked by reading
 * them back.
 */
package com.qihoo360.daily.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.qihoo360.daily.model.City;
import com.qihoo360.daily.model.FavouriteInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.NewComment;
import com.qihoo360.daily.model.NewCommentResponse;
import com.qihoo360.daily.model.NewsContent;
import com.qihoo360.daily.model.NewsDetail;
import com.qihoo360.daily.model.NewsRelated;
import com.qihoo360.daily.model.QdData;
import com.qihoo360.daily.model.ResponseBean;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.ResultSubscribes;
import com.qihoo360.daily.model.SubscribeResult;
import com.qihoo360.daily.model.Tianqi;
import com.qihoo360.daily.model.TopicCard;
import com.qihoo360.daily.model.UpdateInfo;
import com.qihoo360.daily.model.Url;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.stub.StubServer;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.wxapi.WXUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Each group of backend endpoints, through the app's own task, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BackendTasksTest {

    /**
     * Robolectric's application context, for tasks that need only a Context rather than the
     * Activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // StubServer.start returns the base URL, and every task in the test then builds its
        // requests from it.
        ApiUrls.setBaseUrl(StubServer.start(0));
        // Built and created so that tasks taking an Activity, such as comment posting and
        // feedback, get a live one.
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // Undoes the setUp override so that the next test does not keep the address of this
        // stopped stub.
        ApiUrls.setBaseUrl(null);
    }

    @Test
    public void channelListsAndTheLocalChannelFollowTheChosenCity() throws Exception {
        // "0" is the first position in the fx_duanzi channel; the stub's first page has four
        // items, and the first has v_t 7.
        Result<List<Info>> jokes = run(new NewsListTask(context, "0", "fx_duanzi", null, 0), new Void[0]);
        assertEquals(0, jokes.getStatus());
        assertEquals(4, jokes.getData().size());
        assertEquals(7, jokes.getData().get(0).v_t);
        // Passing the second item's c_pos as the position requests the following page, which holds
        // two items here.
        Result<List<Info>> more = run(new NewsListTask(context, jokes.getData().get(1).getC_pos(), "fx_duanzi", null, 0),
                new Void[0]);
        assertEquals(2, more.getData().size());

        // The local channel follows the saved city, so the city is changed to shanghai with code
        // 101020100 and saved through AppPrefs before the local list is requested.
        City city = AppPrefs.getCity(context);
        city.setCitySpell("shanghai");
        city.setProvinceSpell("shanghai");
        city.setCode("101020100");
        AppPrefs.saveCity(context, city);
        Result<List<Info>> local = run(new NewsListTask(context, "0", "local", null, 0), new Void[0]);
        // v_t 19 on the first local item and a second item titled with 上海 show that the list was
        // built for the saved city.
        assertEquals(19, local.getData().get(0).v_t);
        assertTrue(local.getData().get(1).getTitle().startsWith("上海"));
        // WeatherTask takes the city code directly, the same code that was saved above.
        Tianqi weather = run(new WeatherTask(context, "101020100"), new Void[0]);
        assertEquals("上海", weather.getRealtime().getCity_name());
        assertNotNull(weather.getPm());
    }

    @Test
    public void anItemOpensIntoItsDetailAndRelatedNews() throws Exception {
        // The first item of the it channel supplies its zm for the detail request and its url for
        // the related request.
        Info item = run(new NewsListTask(context, "0", "it", null, 0), new Void[0]).getData().get(0);
        // run returns the task's result type generically, so the ResponseBean is cast unchecked.
        @SuppressWarnings("unchecked")
        ResponseBean<NewsDetail> detail = (ResponseBean<NewsDetail>) run(new NewsDetailTask(item.getZm()), new Void[0]);
        assertEquals(0, detail.getErrno());
        assertEquals(item.getTitle(), detail.getData().getTitle());
        List<String> types = new ArrayList<String>();
        // Block types are collected into a list so the test can check for at least one img block,
        // whatever the block order.
        for (NewsContent block : detail.getData().getContent()) {
            types.add(block.getType());
        }
        assertTrue(types.contains("img"));
        // isCollected is "0" because nothing was favourited in this test.
        Result<NewsRelated> related = run(new RelatedNewsTask(context, item.getUrl(), 1, 1, null), new Void[0]);
        assertFalse(related.getData().getRelated().isEmpty());
        assertEquals("0", related.getData().getIsCollected());
    }

    @Test
    public void postedCommentsLikesAndDiggsAreReadBack() throws Exception {
        String url = run(new NewsListTask(context, "0", "it", null, 0), new Void[0]).getData().get(0).getUrl();
        run(new WxLoginTask("code1"), new Void[0]);   // the server takes comments from a signed-in user
        // The comment is posted as the user signed in above; its comment_id is passed to the next
        // call.
        Result<NewComment> posted = run(new CommentPostTask(activity, null, url, "写得好", "t"), new Void[0]);
        assertEquals(0, posted.getStatus());
        // The results of these two calls are ignored. They run only for their effect on the
        // server, which is read back below as the comment's support of "1" and the related news'
        // digg of "1".
        run(new FetchStringTask(context, posted.getData().getComment_id(), url), new Object[0]);
        run(new FetchUrlTask(context, 1, url), new String[0]);

        // Exactly one comment is expected, the one posted above, with its text unchanged.
        NewCommentResponse comments = run(new NewsCommentsTask(context, url, "0"), new Void[0]).getData();
        assertEquals(1, comments.getComment_num());
        assertEquals("写得好", comments.getComments().get(0).getComment());
        assertEquals("1", comments.getComments().get(0).getSupport());
        // The related news reflects the FetchUrlTask call: digg "1" and dingType 1.
        Result<NewsRelated> related = run(new RelatedNewsTask(context, url, 1, 1, null), new Void[0]);
        assertEquals("1", related.getData().getSupp().getDigg());
        assertEquals(1, related.getData().getSupp().getDingType());
    }

    @Test
    public void favouritesAreAddedListedAndDeleted() throws Exception {
        String url = run(new NewsListTask(context, "0", "it", null, 0), new Void[0]).getData().get(1).getUrl();
        // After ADD, the favourite list holds exactly this url and the related news reports
        // isCollected "1"; DEL with the same url empties the list again.
        assertEquals(0, run(new CollectNewsTask(CollectAction.ADD, url), new Object[0]).getStatus());
        Result<ArrayList<FavouriteInfo>> list = run(new FavouriteListTask(context), new String[0]);
        assertEquals(1, list.getData().size());
        assertEquals(url, list.getData().get(0).getUrl());
        assertEquals("1", run(new RelatedNewsTask(context, url, 1, 1, null), new Void[0]).getData().getIsCollected());

        run(new CollectNewsTask(CollectAction.DEL, url), new Object[0]);
        assertTrue(run(new FavouriteListTask(context), new String[0]).getData().isEmpty());
    }

    @Test
    public void subscriptionsChangeMyListAndTopicsAreBrowsed() throws Exception {
        // The last argument of SubscribeTask picks the action: 1 subscribes, so the sum becomes 1;
        // 3 queries, and the d map answers "true"; 2 unsubscribes, and the sum returns to 0.
        SubscribeResult sub = run(new SubscribeTask(context, "美食", 1), new String[0]);
        assertTrue(sub.s);
        ResultSubscribes mine = run(new SubscribesTask(context, 1), new Void[0]).getData();
        assertEquals(1, mine.getSum());
        TopicCard card = mine.getList().get(0);
        assertEquals("美食", card.name);
        assertEquals("true", run(new SubscribeTask(context, "美食", 3), new String[0]).d.get("美食"));
        run(new SubscribeTask(context, "美食", 2), new String[0]);
        assertEquals(0, run(new SubscribesTask(context, 1), new Void[0]).getData().getSum());

        // The first category's cid drives the category list request below.
        String cid = run(new SubscribeCategoryTask(context), new Void[0]).getData().get(0).getCid();
        assertFalse(run(new GetCategoryListTask(context, 0, cid), new Void[0]).getData().isEmpty());
        // HotTopicTask gets one empty string parameter, and only a non-null list is checked.
        assertFalse(((Result<?>) run(new HotTopicTask(context), new String[]{""})).list == null);
        assertEquals(0, run(new TopicListTask(context), new String[]{"美食"}).getStatus());
        // Only the raw JSON is checked, for the text "news".
        Result<?> topicNews = run(new TopicNewsTask(context, 0, "t03", "美食", "20"), new String[]{"1"});
        assertTrue(topicNews.getJson().contains("news"));
        // SubscribeTask2 takes the search word as its parameter; the raw JSON must contain a
        // matching entry.
        Result<?> search = (Result<?>) run(new SubscribeTask2(context), new String[]{"数码"});
        assertEquals(0, search.getStatus());
        assertTrue(search.getJson().contains("数码评测"));
    }

    /**
     * run fails on timeout, so a passing assertNull means the task handed null to onNetRequest and
     * did not throw.
     */
    @Test
    public void aTopicTheServerDoesNotKnowGivesTheCallbackNullWithoutACrash() throws Exception {
        // the server answers errno 404 and no data
        assertNull(run(new TopicNewsTask(context, 0, "nosuch", "nosuch", "20"), new String[]{"0"}));
    }

    @Test
    public void startUpdatePushAndSignInAnswersParse() throws Exception {
        // The image URL starts with the base URL, so the splash image is also served from the
        // stub.
        Result<QdData> start = run(new SplashTask(context), new Void[0]);
        assertTrue(start.getData().getQd().getImgurl().startsWith(ApiUrls.getBaseUrl()));
        UpdateInfo update = run(new UpdateCheckTask(context), new Object[0]);
        assertEquals(2, update.getVersionCode());
        // The result is raw, so the data is cast to a List to count its three entries.
        Result<?> push = (Result<?>) run(new InfoListTask(context), new String[0]);
        assertEquals(3, ((List<?>) push.getData()).size());
        // UrlTask with id s001 answers a Url whose address ends in .wav.
        Result<?> song = (Result<?>) run(new UrlTask("s001", context), new Void[0]);
        assertTrue(((Url) song.getData()).getUrl().endsWith(".wav"));
        WXUser wx = run(new WxLoginTask("code1"), new Void[0]);
        assertEquals(0, wx.getErrcode());
        assertNotNull(wx.getNickname());
    }

    @Test
    public void feedbackIsKeptAndAnEmptyOneRefused() throws Exception {
        // StubServer.feedbackReceived collects each accepted submission. A blank text answers
        // status 1 instead of 0.
        Result<?> sent = run(new SubmitFeedbackTask(activity, "很好用", "a@b.c"), new Void[0]);
        assertEquals(0, sent.getStatus());
        assertEquals(1, StubServer.feedbackReceived().size());
        assertEquals(1, run(new SubmitFeedbackTask(activity, " ", "a@b.c"), new Void[0]).getStatus());
        // NewsDetailTask takes a full request address here, and an unknown id gives a null result.
        assertNull(run(new NewsDetailTask(ApiUrls.getBaseUrl() + "/news/detail?id=none"), new Void[0]));
    }

    /** Starts the task as the app does and waits for its result on the main looper. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <R> R run(BaseNetTask<?, ?, R> task, Object[] params) throws InterruptedException {
        // One-element arrays let the anonymous callback write back into run's locals, which Java
        // requires to be effectively final.
        final Object[] result = new Object[1];
        final boolean[] done = new boolean[1];
        ((BaseNetTask) task).start(new HttpCallback() {
            @Override
            public void onNetRequest(int id, Object r) {
                result[0] = r;
                done[0] = true;
            }
        }, 0, params);
        // At most 500 rounds of 10 ms, about five seconds. Each round idles the main looper so
        // that a result posted to it reaches the callback.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timeout fails here instead of returning null, so a null from run always means the task
        // delivered null.
        assertTrue(done[0]);
        // Unchecked cast to the task's declared result type R.
        return (R) result[0];
    }
}
