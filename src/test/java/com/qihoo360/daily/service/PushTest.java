/*
 * Exercises the push path against the stub server. A payload goes into QPushAgent.deliver, its
 * broadcast leads to a start of RetrievePushService, that service starts MessengerService from a
 * background thread, and MessengerService posts the notification. Robolectric only records service
 * starts instead of running them, so deliver replays the chain by hand and builds each service
 * from the intent the previous step recorded. setUp points ApiUrls at a newly started stub server,
 * and tearDown stops it and clears the base URL, so the tests never share a server.
 */
package com.qihoo360.daily.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qihoo.psdk.QPushAgent;
import com.qihoo360.daily.R;
import com.qihoo360.daily.adapter.InfoListAdapter;
import com.qihoo360.daily.net.HttpUtils2;
import com.qihoo360.daily.activity.DailyDetailActivity;
import com.qihoo360.daily.activity.PushListActivity;
import com.qihoo360.daily.activity.SettingsActivity;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.push.RetrievePushService;
import com.qihoo360.daily.receiver.WakeUpPushReceiver;
import com.qihoo360.daily.stub.StubServer;
import com.qihoo360.daily.util.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.concurrent.Callable;

/** Push payloads handed to the push SDK stand-in, and the push history page, on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The url in this payload is what the opened intent is checked against, and the same string is
     * delivered again to check that a repeat adds no notification.
     */
    private static final String MESSAGE = "{\"url\":\"http://news.example/p1\",\"title\":\"Pushed\",\"nid\":\"p1\"}";

    @Before
    public void setUp() throws Exception {
        // StubServer.start returns the base URL that every API request is then built on.
        ApiUrls.setBaseUrl(StubServer.start(0));
    }

    @After
    public void tearDown() {
        StubServer.stop();
        ApiUrls.setBaseUrl(null);
    }

    @Test
    public void payloadNotifiesOnceWhilePushIsOnAndOpensTheArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildService(MessengerService.class).create();   // registers with the SDK
        View push = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.push_switch);
        push.performClick();   // push off: a payload shows nothing
        deliver(app);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // The second click turns push back on, so the next delivery has to notify.
        push.performClick();
        deliver(app);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // contentIntent is a PendingIntent, and its shadow exposes the intent that tapping the
        // notification would launch.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(DailyDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("push", open.getStringExtra("from"));
        assertEquals("http://news.example/p1", ((Info) open.getParcelableExtra("Info")).getUrl());

        deliver(app);   // the same message again
        // The count stays at 1, so the repeated message added no second notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void theAppsStartRegistersPushAndSetsItsAlarmWithoutAReboot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();   // the start's START_PUSH reaches WakeUpPushReceiver
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(am).getNextScheduledAlarm();
        assertNotNull("no push alarm: START_PUSH never reached the receiver", next);
        // The alarm's PendingIntent has to target WakeUpPushReceiver.
        Intent alarm = shadowOf(next.operation).getSavedIntent();
        assertEquals(WakeUpPushReceiver.class.getName(), alarm.getComponent().getClassName());
        // No settings click comes first here: the first test turns push off with a single click,
        // so a fresh app starts with push on.
        deliver(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void pushListShowsTheServersItems() throws Exception {
        PushListActivity page = Robolectric.buildActivity(PushListActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) page.findViewById(R.id.recycler_view);
        // The list is read only once the loading view is gone, which means the list request has
        // finished.
        waitFor(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
        List<?> items = ((InfoListAdapter<?>) rv.getAdapter()).getItems();
        assertTrue(items.size() > 0);
        // Fetches the push list directly from the same URI so the first shown title can be matched
        // against the raw reply.
        String served = HttpUtils2.get(ApiUrls.buildPushListUri(page, null));
        assertTrue(served.contains(((Info) items.get(0)).getTitle()));
    }

    /** The SDK's broadcast through TPayloadReceiver, RetrievePushService and MessengerService. */
    private static void deliver(Application app) throws Exception {
        // deliver returns true when the payload was accepted.
        assertTrue(QPushAgent.deliver(app, MESSAGE));
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast's receiver recorded a start of RetrievePushService, and that intent is
        // used to build the service.
        Intent retrieve = shadowOf(app).getNextStartedService();
        assertNotNull(retrieve);
        // startCommand(0, 1) passes no flags and a start id of 1.
        Robolectric.buildService(RetrievePushService.class, retrieve).create().startCommand(0, 1);
        Intent message = null;
        // The loop polls up to 500 times at 10 ms, about 5 s, before giving up.
        for (int i = 0; i < 500 && message == null; i++) {   // RetrievePushService hands it on off the main thread
            Thread.sleep(10);
            message = shadowOf(app).getNextStartedService();
        }
        assertNotNull(message);
        Robolectric.buildService(MessengerService.class, message).create().startCommand(0, 1);
        // Idling runs the notification work that MessengerService queued on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The main looper is idled on each pass so UI updates posted by background results are
        // applied, and the final assertion fails the test if the condition still does not hold
        // after about 5 s.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
