/*
 * Checks two rules the start screen depends on without going through the screen itself. The first
 * is how InfoListAdapter.addItems merges a refresh and a load-more page while keeping a single
 * footer. The second is how ChannelManage saves the subscribed channel order and restores it
 * through AppPrefs.
 */
package com.qihoo360.daily.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qihoo360.daily.adapter.InfoListAdapter;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Channel;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.widget.dragdropgrid.ChannelManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    /**
     * Builds one BaseInfo per time order given, keeping the argument order, so each test controls
     * which row is which.
     */
    private static List<BaseInfo> rows(long... timeOrders) {
        List<BaseInfo> list = new ArrayList<BaseInfo>();
        for (long t : timeOrders) {
            BaseInfo info = new BaseInfo();
            info.v_t = 8;
            info.timeOrder = t;
            list.add(info);
        }
        return list;
    }

    @Test
    public void refreshedRowsGoOnTopAndLoadedRowsBelowWithOneFooterLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InfoListAdapter<BaseInfo> adapter = new InfoListAdapter<BaseInfo>(activity, new ArrayList<BaseInfo>(), "recommend", 5, BaseInfo.class);
        // Traced: [50,40,30] becomes [60,50,40,30] after the refresh, then [60,50,40,30,20,10]
        // after load more, and a footer makes 7 items. Index 5 is therefore 10, and index 6 is the
        // footer with v_t -1.
        adapter.addItems(rows(50, 40, 30), false, false);
        adapter.addItems(rows(60), false, false);     // refresh
        adapter.addItems(rows(20, 10), true, false);  // load more
        List<BaseInfo> items = adapter.getItems();
        assertEquals(7, items.size());
        assertEquals(60, items.get(0).timeOrder);
        assertEquals(10, items.get(5).timeOrder);
        assertEquals(-1, items.get(6).v_t);
        // the next page is asked from the oldest shown row, never the footer
        assertSame(items.get(5), adapter.getLastNormalItem());
    }

    @Test
    public void theSavedChannelOrderComesBackAndDefaultsAreSavedOnce() {
        // In a fresh app this returns the defaults and also writes them under news_dchannels,
        // which the next assertion checks.
        List<Channel> defaults = ChannelManage.getSubscribedChannels();
        assertTrue(defaults.size() > 3);
        assertTrue(AppPrefs.getSetting(RuntimeEnvironment.getApplication(), "news_dchannels").contains(defaults.get(0).getAlias()));

        // Only three channels are saved, in the order 2, 0, 1.
        List<Channel> reordered = new ArrayList<Channel>(Arrays.asList(defaults.get(2), defaults.get(0), defaults.get(1)));
        ChannelManage.saveSubscribedChannels(RuntimeEnvironment.getApplication(), reordered);
        List<String> aliases = new ArrayList<String>();
        for (Channel c : ChannelManage.getSubscribedChannels()) {
            aliases.add(c.getAlias());
        }
        // The read-back gives exactly those three aliases in that order, so the saved list
        // replaces the defaults instead of being merged with them.
        assertEquals(Arrays.asList(defaults.get(2).getAlias(), defaults.get(0).getAlias(), defaults.get(1).getAlias()), aliases);
    }
}
