/*
 * Exercises subscription search, topic pages, subscription counts, category and special-topic
 * lists and the local channel's city against a stub HTTP server, by building the app's activities
 * and fragments with Robolectric and driving their views. Each test starts the server in setUp and
 * points ApiUrls at its base URL, and tearDown undoes both. Requests run on TaskExecutors.executor
 * and their answers are posted to the main looper, so assertions go through waitFor, which sleeps
 * and idles the main looper until a condition holds. Helpers lay lists out at a fixed size so rows
 * exist as child views, and read news titles straight from the adapters.
 */
package com.qihoo360.daily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.adapter.InfoListAdapter;
import com.qihoo360.daily.adapter.TopicCardAdapter;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.event.TopicHeadWrapper;
import com.qihoo360.daily.fragment.SpecialChannelFragment;
import com.qihoo360.daily.fragment.SubscribeFragment;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.TopicListHead;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.stub.StubServer;
import com.qihoo360.daily.task.TaskExecutors;
import com.qihoo360.daily.util.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** Subscriptions, topic pages, categories, special topics and the local channel's city, on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    /**
     * Base URL returned by the stub server; openSpecialTopic builds an item URL on it so the
     * special topic's page is fetched from this server.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        // The server must be up and the app's API calls aimed at it before any test builds an
        // activity.
        base = StubServer.start(0);
        ApiUrls.setBaseUrl(base);
    }

    @After
    public void tearDown() {
        // Stops the server first, then clears the base URL so no later request is aimed at the
        // stopped server.
        StubServer.stop();
        ApiUrls.setBaseUrl(null);
    }

    @Test
    public void searchSubscribeSeeInMySubscriptionsThenUnsubscribeOnTheTopicPage() throws Exception {
        // The search helper returns right after submitting, so the topic row only appears once
        // waitFor has let the answer arrive; exactly one row is expected for this word.
        SerachSubscriptionActivity search = search("足球");
        LinearLayout topics = (LinearLayout) search.findViewById(R.id.serach_topic_content);
        waitFor(() -> topics.getChildCount() == 1);
        View row = topics.getChildAt(0);
        assertEquals("足球", ((TextView) row.findViewById(R.id.header_title_tv)).getText().toString());

        // Counted through a freshly built SubscribeFragment, so the number reflects what the app
        // reports after each change rather than a list already on screen.
        int before = mySubscriptionCount();
        View icon = row.findViewById(R.id.search_subscription_icon);
        icon.performClick();
        // The subscribe icon carries the row's TopicListHead as its tag; its is_sub flag turning
        // true marks that the subscribe request has finished.
        waitFor(() -> ((TopicListHead) icon.getTag()).is_sub());
        assertTrue(mySubscriptionCount() > before);

        // the row opens the topic page, whose menu unsubscribes
        row.performClick();
        // Robolectric records the intent instead of starting the page, so the page is built by
        // hand from that same intent.
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), open.getComponent().getClassName());
        TopicListActivity page = Robolectric.buildActivity(TopicListActivity.class, open).setup().get();
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) page.findViewById(R.id.toolbar);
        // Idles so the page's fragment and toolbar menu are in place; the first fragment handles
        // menu clicks, and invoking its attention item directly unsubscribes, which the count
        // returning to its earlier value confirms.
        idle();
        ((android.support.v7.widget.Toolbar.OnMenuItemClickListener) page.getSupportFragmentManager().getFragments().get(0))
                .onMenuItemClick(toolbar.getMenu().findItem(R.id.action_attention));
        waitFor(() -> mySubscriptionCount() == before);
    }

    @Test
    public void aSubscriptionSearchWithNoMatchShowsTheNoContentView() throws Exception {
        SerachSubscriptionActivity search = search("恐龙");
        View noContent = search.findViewById(R.id.tv_no_search_content);
        // Only the no-content view shows, and the results layout is gone rather than merely empty.
        waitFor(() -> noContent.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.rl_content_layout).getVisibility());
    }

    /** Opens the subscription search once its hot topics are shown, and searches the word. */
    private SerachSubscriptionActivity search(String word) throws Exception {
        SerachSubscriptionActivity search = Robolectric.buildActivity(SerachSubscriptionActivity.class).setup().get();
        ViewGroup chips = (ViewGroup) search.findViewById(R.id.flow_layout);
        waitFor(() -> chips.getChildCount() > 0);

        EditText text = (EditText) search.findViewById(R.id.et_search_subscription_text);
        text.setText(word);
        // Sends the keyboard's search action as the IME would; the method returns without waiting
        // for results, so callers poll for them.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void newsSearchSuggestsAndFindsTheServersItem() throws Exception {
        // The tag_search extra makes the page search for the word as soon as it opens, so the
        // result list fills without any typing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("tag_search", "外滩");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ListView results = (ListView) search.findViewById(R.id.lv_result);
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getCount() == 1);
        assertEquals("上海：外滩灯光秀回归", ((com.qihoo360.daily.model.SearchNews) results.getItemAtPosition(0)).getTitle());

        ((EditText) search.findViewById(R.id.et_search)).setText("地铁");
        // Setting the text asks for suggestions as typing would; two suggestions are expected for
        // this word.
        ListView suggestions = (ListView) search.findViewById(R.id.lv_suggest);
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getCount() == 2);
        // Forces a measure and layout pass so the list creates its row views; getChildAt finds
        // rows only after such a pass.
        layout(suggestions);

        // typing on redraws the rows with the new suggestions
        ((EditText) search.findViewById(R.id.et_search)).setText("地铁运");
        // The count change alone does not rebind the visible rows, so the list is laid out again
        // before child 0's title is read.
        waitFor(() -> suggestions.getCount() == 1);
        layout(suggestions);
        assertEquals("地铁运营时间", ((TextView) suggestions.getChildAt(0).findViewById(R.id.search_suggest_title)).getText().toString());
    }

    @Test
    public void aSearchEndsOnItsResultsWhenItsWordsSuggestionsArriveLate() throws Exception {
        // Built without an extra, so no search runs when the page opens.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Waits out the page's start-up tasks so the completed-task baseline below counts only the
        // suggestion request and the search.
        waitFor(() -> tasksDone());
        long before = ((ThreadPoolExecutor) TaskExecutors.executor).getCompletedTaskCount();
        EditText text = (EditText) search.findViewById(R.id.et_search);
        // typed and searched at once: the suggestion answer comes after the search started
        text.setText("地铁");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two more completed tasks and an empty pool mean both answers exist; with a baseline of 5
        // the count must reach at least 7.
        waitFor(() -> ((ThreadPoolExecutor) TaskExecutors.executor).getCompletedTaskCount() >= before + 2 && tasksDone());
        // Finished tasks may still have posted their results to the main looper; idling delivers
        // them before the views are checked.
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.lv_result).getVisibility());
        // A suggestion answer that arrives after the search began must leave the suggestion list
        // with no items.
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_suggest)).getCount());
    }

    @Test
    public void topicPageListsItsNewsOnceAfterARefresh() throws Exception {
        TopicListHead head = new TopicListHead();
        head.id = "t02";
        head.name = "城市生活";
        // The topic page reads its head from a sticky EventBus event, which is delivered even to
        // subscribers that register later, so it is posted before the activity is built.
        EventBus.getDefault().postSticky(new TopicHeadWrapper(head));
        TopicListActivity page = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycle_list);
        waitFor(() -> titles(list).contains("城市地铁新线今日开通运营"));
        // Row count after the first load, the baseline the refresh must keep; the first fragment
        // then takes the refresh as the swipe gesture would.
        int rows = list.getAdapter().getItemCount();

        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) page.getSupportFragmentManager()
                .getFragments().get(0)).onRefresh();
        waitFor(() -> !((InfoListAdapter<?>) list.getAdapter()).getItems().isEmpty());
        // Idling, sleeping 300 ms and idling again gives any second answer or late append time to
        // land; news added twice would raise the count.
        idle();
        Thread.sleep(300);
        idle();
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryPagesListTheirTopics() throws Exception {
        AddSubscribeActivity add = Robolectric.buildActivity(AddSubscribeActivity.class).setup().get();
        ViewPager pager = (ViewPager) add.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter().getCount() == 4);
        assertEquals("科技", pager.getAdapter().getPageTitle(0).toString());
        // The page's recycler or its adapter may not exist yet while the page is being created,
        // hence both null checks inside the condition.
        waitFor(() -> {
            RecyclerView rv = (RecyclerView) pager.findViewById(R.id.rv_view);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void specialTopicListsItsColumns() throws Exception {
        // openSpecialTopic posts the sticky item event before building the activity.
        SpecialTopicActivity special = openSpecialTopic().get();
        RecyclerView rv = (RecyclerView) special.findViewById(R.id.recyclerView);
        // header, 3 news of the first column, the second column's head and its 2 news, the tip row
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 8);

        // the closing "see more" row searches the topic's keywords
        rv.scrollToPosition(7);
        // Scrolling to the last position and laying out creates that row's view, which
        // findViewByPosition needs before its container can be clicked.
        layout(rv);
        rv.getLayoutManager().findViewByPosition(7).findViewById(R.id.item_container).performClick();
        Intent more = shadowOf(special).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("秋季", more.getStringExtra("tag_search"));
    }

    /** Opens the special topic n008 as its list row does, through the sticky item event. */
    private ActivityController<SpecialTopicActivity> openSpecialTopic() {
        // The JSON gives m and nid the same id and a url on the stub server, and is parsed with
        // the app's shared Gson.
        Info info = Application.getGson().fromJson(
                "{\"m\":\"n008\",\"nid\":\"n008\",\"url\":\"" + base + "/news/page?id=n008\",\"title\":\"t\"}", Info.class);
        // Posted sticky so the activity built next receives it even though it subscribes
        // afterwards.
        EventBus.getDefault().postSticky(new InfoWrapper((BaseInfo) info));
        // Returns the controller rather than the activity so a test can recreate it.
        return Robolectric.buildActivity(SpecialTopicActivity.class).setup();
    }

    @Test
    public void aSpecialTopicRecreatedAfterARotationListsItsColumnsAgain() throws Exception {
        ActivityController<SpecialTopicActivity> special = openSpecialTopic();
        // recreate destroys the instance and builds a new one as a rotation would; special.get()
        // afterwards returns the new instance, whose list is checked.
        special.recreate();
        RecyclerView rv = (RecyclerView) special.get().findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 8);
    }

    @Test
    public void subscriptionsTabHeadsEachSectionAndCountsSubscribersOnce() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.main_tab_item_subscribe).performClick();
        // no subscriptions yet: their heading, the add button, then the recommended topics under theirs
        waitFor(() -> {
            // The recycler is looked up inside the condition because it may not exist right after
            // the tab click.
            RecyclerView cards = (RecyclerView) index.findViewById(R.id.rv_view);
            return cards != null && cards.getAdapter() != null && cards.getAdapter().getItemCount() > 4;
        });
        RecyclerView rv = (RecyclerView) index.findViewById(R.id.rv_view);
        // Lays the cards out so findViewByPosition returns views for the first rows.
        layout(rv);
        // Positions 0 and 2 hold the two section headings, and position 3 the first recommended
        // topic with its subscriber count.
        assertEquals(index.getString(R.string.my_subscriptions), ((TextView) rv.getLayoutManager()
                .findViewByPosition(0).findViewById(R.id.item_topic_tail_text)).getText().toString());
        assertEquals(index.getString(R.string.recommended_topics), ((TextView) rv.getLayoutManager()
                .findViewByPosition(2).findViewById(R.id.item_topic_item_text)).getText().toString());
        String count = ((TextView) rv.getLayoutManager().findViewByPosition(3).findViewById(R.id.subscribe_count))
                .getText().toString();
        // Keeps only the digits of the shown text and formats the resource with them; equality
        // holds when the count appears once, provided the format adds no digits of its own. With
        // 15 subscribers the digits are 15 and formatting reproduces the text, while a text
        // showing 15 twice gives 1515 and fails.
        assertEquals(index.getString(R.string.number_of_subscribe, count.replaceAll("\\D", "")), count);
    }

    @Test
    public void localChannelFollowsThePickedCity() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("extra_channel_alias", "local");
        SpecialChannelFragment local = new SpecialChannelFragment();
        local.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists on the next lines; the
        // alias argument names the local channel.
        index.getSupportFragmentManager().beginTransaction().add(android.R.id.content, local).commitNow();
        // Marks the fragment as the page on screen, as a pager does for its current page.
        local.setUserVisibleHint(true);
        RecyclerView rv = findRecycler(local.getView());
        // before any pick the default city applies
        waitFor(() -> titles(rv).contains("北京：胡同里的秋天"));
        layout(rv);
        // Waits until AppPrefs holds a value under this key; the same check with a second key
        // follows the city change.
        waitFor(() -> AppPrefs.getSetting(index, "101010100") != null);

        CitylistActivity cities = Robolectric.buildActivity(CitylistActivity.class).setup().get();
        ListView lv = (ListView) cities.findViewById(R.id.lv_city);
        // Keeps the index of the last row with this name; it stays -1 if no row matches.
        int shanghai = -1;
        for (int i = 0; i < lv.getCount(); i++) {
            if ("上海".equals(((com.qihoo360.daily.model.City) lv.getItemAtPosition(i)).getName())) {
                shanghai = i;
            }
        }
        // performItemClick with a null view reaches the list's item click listener for that
        // position; picking the city must finish the list screen and save the city, whose spelling
        // is checked.
        lv.performItemClick(null, shanghai, shanghai);
        assertTrue(cities.isFinishing());
        assertEquals("shanghai", AppPrefs.getCity(index).getCitySpell());

        // The channel already on screen must show the new city's rows without being rebuilt.
        waitFor(() -> titles(rv).contains("上海：外滩灯光秀回归"));
        layout(rv);
        waitFor(() -> AppPrefs.getSetting(index, "101020100") != null);
        // Position 0 is the weather row, which must name the picked city.
        View weather = rv.getLayoutManager().findViewByPosition(0);
        assertNotNull(weather);
        assertEquals("上海", ((TextView) weather.findViewById(R.id.city_text)).getText().toString());
    }

    private int mySubscriptionCount() throws Exception {
        // A plain FragmentActivity is enough to host the fragment; each call builds a new one, so
        // nothing carries over between counts.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SubscribeFragment mine = new SubscribeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        RecyclerView rv = (RecyclerView) mine.getView().findViewById(R.id.rv_view);
        waitFor(() -> rv.getAdapter() != null);
        return ((TopicCardAdapter) rv.getAdapter()).countSubscribed();
    }

    /**
     * Joins the titles of Info and News items, each followed by a newline; other item types are
     * skipped, and an adapter of another type or a null item list yields an empty string, so
     * contains checks just stay false until rows arrive.
     */
    private static String titles(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        if (rv.getAdapter() instanceof InfoListAdapter) {
            List<?> items = ((InfoListAdapter<?>) rv.getAdapter()).getItems();
            if (items != null) {
                for (Object o : items) {
                    if (o instanceof Info) {
                        sb.append(((Info) o).getTitle()).append('\n');
                    } else if (o instanceof com.qihoo360.daily.model.News) {
                        sb.append(((com.qihoo360.daily.model.News) o).title).append('\n');
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Depth-first search returning the first RecyclerView in child order, or null when the tree
     * has none.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * An exact 480 by 1600 measure and layout makes the recycler create views for the positions
     * that fit, so findViewByPosition finds them without a real window.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
    }

    /**
     * The same pass for lists at 480 by 800, after which getChildAt returns the rows.
     */
    private static void layout(ListView lv) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
    }

    /** The app's network tasks have all run and posted their answers. */
    private static boolean tasksDone() {
        // No running thread and an empty queue mean no task is pending, though results those tasks
        // posted may still wait on the main looper.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskExecutors.executor;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    private static void idle() {
        // Runs every main-looper task that is due, which delivers answers posted by background
        // tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds of a 10 ms sleep and an idle, about ten seconds plus idling time; the
        // condition is checked before each round.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Evaluated once more so a timeout fails with an assertion instead of passing silently.
        assertTrue(condition.call());
    }
}
