/*
 * Runs the account screens end to end: Weibo and WeChat sign-in shown on the profile fragment and
 * cleared by logout in settings, the favourites list and its delete actions, persisted settings
 * switches, feedback, update download notifications, the update package signature check, and crash
 * report upload. setUp points ApiUrls at a freshly started StubServer, and tearDown clears the
 * sign-in answers and stops the server, so no answer or server state carries into the next test.
 * Network work goes through the app's own BaseNetTask classes via run. waitFor polls by draining
 * the main looper between short real-time sleeps until a condition holds.
 */
package com.qihoo360.daily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.fragment.ProfileFragment;
import com.qihoo360.daily.model.FavouriteInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.prefs.AppSettings;
import com.qihoo360.daily.prefs.NotificationSettings;
import com.qihoo360.daily.stub.StubServer;
import com.qihoo360.daily.task.BaseNetTask;
import com.qihoo360.daily.task.CollectAction;
import com.qihoo360.daily.task.CollectNewsTask;
import com.qihoo360.daily.task.FavouriteListTask;
import com.qihoo360.daily.task.NewsListTask;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.UpdateController;
import com.qihoo360.daily.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.WeChatApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** The profile's jobs through their screens, against the stub server and the sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Keeps every notification posted, in order (the platform keeps only the latest of an id). */
    @Implements(NotificationManager.class)
    public static class RecordingNotifications extends ShadowNotificationManager {
        /**
         * CopyOnWriteArrayList lets the list be appended to while a test iterates it. It is static
         * and shared by every test that uses this shadow, so such a test clears it first.
         */
        static final List<Notification> posted = new CopyOnWriteArrayList<Notification>();

        @Override
        @Implementation
        protected void notify(String tag, int id, Notification notification) {
            // Records before delegating, so the list keeps every version posted, including ones
            // later replaced under the same id.
            posted.add(notification);
            super.notify(tag, id, notification);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The base URL that StubServer.start returns becomes ApiUrls' base, so every request the
        // app makes in the test reaches the stub.
        ApiUrls.setBaseUrl(StubServer.start(0));
    }

    @After
    public void tearDown() {
        // The sign-in answers are set through static calls. Resetting them keeps one test's answer
        // from letting a later test's login click succeed.
        SsoHandler.setAnswer(null);
        WeChatApp.setAuthAnswer(null);
        StubServer.stop();
        ApiUrls.setBaseUrl(null);
    }

    @Test
    public void weiboLoginShowsTheUserOnTheProfileAndLogoutClearsIt() throws Exception {
        ActivityController<FragmentActivity> host = profile();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_weibo).performClick();
        assertFalse(login.get().isFinishing());   // no Weibo app: nothing is granted

        // Signs in through a fresh LoginActivity; the first login screen built above is left as it
        // is.
        signInWithWeibo("1234");
        // The pause/resume cycle is what the following assertion relies on to refresh the
        // profile's account name. accountName idles the looper before it reads the name.
        host.pause().resume();
        assertEquals("微博用户1234", accountName(host));

        logoutFromSettings();
        host.pause().resume();
        assertEquals(host.get().getString(R.string.profile_login), accountName(host));
    }

    @Test
    public void weixinLoginShowsTheUserOnTheProfileAndLogoutClearsIt() throws Exception {
        ActivityController<FragmentActivity> host = profile();
        // The WeChat answer must be set before the click. The login screen then starts
        // WXEntryActivity, whose intent the test takes from the shadow and launches itself,
        // because Robolectric only records started activities.
        WeChatApp.setAuthAnswer("code7");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_weixin).performClick();
        Intent answer = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        final LoginActivity page = login.get();
        // The login screen finishes only after WXEntryActivity has handled the answer. waitFor
        // covers the asynchronous step in between.
        assertTrue(waitFor(() -> page.isFinishing()));
        host.pause().resume();
        assertTrue(accountName(host).startsWith("微信用户"));

        logoutFromSettings();
        host.pause().resume();
        assertEquals(host.get().getString(R.string.profile_login), accountName(host));
    }

    @Test
    public void favouritesAreListedAndDeleteAllEmptiesThemOnTheServer() throws Exception {
        // Fetches the "it" channel from the stub and adds its first two rows to the server's
        // favourites, so the list screen has exactly two rows to show.
        List<Info> news = run(new NewsListTask(RuntimeEnvironment.getApplication(), "0", "it", null, 0),
                new Void[0]).getData();
        run(new CollectNewsTask(CollectAction.ADD, news.get(0).getUrl()), new Object[0]);
        run(new CollectNewsTask(CollectAction.ADD, news.get(1).getUrl()), new Object[0]);

        ActivityController<FavouriteActivity> fav = Robolectric.buildActivity(FavouriteActivity.class).setup();
        final FavouriteActivity page = fav.get();
        // The adapter fills asynchronously. Once it holds two rows, AppPrefs' offline copy must
        // hold the same two.
        assertTrue(waitFor(() -> page.mAdapter.getDataCount() == 2));
        List<FavouriteInfo> offline = AppPrefs.getFavourites(page);
        assertEquals(2, offline.size());

        // onConfirmCleanAll only shows a confirmation dialog. The deletion is sent when its
        // positive button is clicked, and the server's list is then polled until it is empty.
        page.onConfirmCleanAll();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> serverFavourites() == 0));
    }

    @Test
    public void tenFavouritesDeletedOneByOneThenDraggedAndDeleteAllKeepTheScreen() throws Exception {
        List<Info> news = run(new NewsListTask(RuntimeEnvironment.getApplication(), "0", "recommend", null, 0),
                new Void[0]).getData();
        // Needs at least ten rows in the recommend channel, or get(i) throws.
        for (int i = 0; i < 10; i++) {
            run(new CollectNewsTask(CollectAction.ADD, news.get(i).getUrl()), new Object[0]);
        }
        final FavouriteActivity page = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        assertTrue(waitFor(() -> page.mAdapter.getDataCount() == 10));
        android.support.v7.widget.Toolbar toolbar = page.findViewById(R.id.toolbar);
        // In edit mode each row's tag holds its delete control view, which the loop below clicks.
        toolbar.getMenu().performIdentifierAction(R.id.menu_favourite_edit, 0);
        // Always deletes the row at adapter position 0; left is the number of rows expected
        // afterwards, from 9 down to 0. The looper is idled first so the recycler has laid out the
        // next row before findViewHolderForAdapterPosition reads it.
        for (int i = 9; i >= 0; i--) {
            final int left = i;
            shadowOf(Looper.getMainLooper()).idle();
            ((View) page.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.getTag()).performClick();
            assertTrue(waitFor(() -> page.mAdapter.getDataCount() == left));
        }
        assertEquals(1, page.mAdapter.getItemCount());   // the footer row stays

        // a drag over the list that holds only its footer, then Delete all
        page.mRecyclerView.smoothScrollBy(0, 100);
        // One simulated second lets the smooth scroll run to its end before Delete all is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.deleteAll).performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // With nothing left, the footer is hidden and the server count must be zero, while the
        // same screen object keeps answering findViewById.
        assertTrue(waitFor(() -> page.findViewById(R.id.footer).getVisibility() == View.GONE));
        assertEquals(0, serverFavourites());
    }

    @Test
    public void settingsSwitchesPersistAndReachTheirReaders() {
        SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View tone = page.findViewById(R.id.tone_item);
        // Sound starts enabled. The first click turns it off and the second turns it back on, so
        // only img_mode and push differ from their defaults when the screen is built again.
        assertTrue(NotificationSettings.isSoundEnabled(page));
        tone.performClick();
        assertFalse(NotificationSettings.isSoundEnabled(page));
        tone.performClick();
        page.findViewById(R.id.img_mode).performClick();
        assertTrue(AppSettings.isImgMode(page));

        // push off turns the checked vibrate switch off with it and disables the rows below
        page.findViewById(R.id.push_switch).performClick();
        assertFalse(AppSettings.isPush(page));
        assertFalse(NotificationSettings.isVibrateEnabled(page));
        assertFalse(tone.isEnabled());

        // A new SettingsActivity reads back the stored values. This shows the switches were
        // persisted and not just held in the first screen's views.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((android.widget.CompoundButton) again.findViewById(R.id.push_switch)
                .findViewById(R.id.switch_btn)).isChecked());
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.img_mode)
                .findViewById(R.id.switch_btn)).isChecked());
    }

    @Test
    public void feedbackIsSentAndKeptAndEmptyContentIsRefused() throws Exception {
        ActivityController<FeedbackActivity> fb = Robolectric.buildActivity(FeedbackActivity.class).setup();
        final FeedbackActivity page = fb.get();
        android.support.v7.widget.Toolbar toolbar = page.findViewById(R.id.toolbar);
        // Sending with empty content must neither close the screen nor reach the server.
        toolbar.getMenu().performIdentifierAction(R.id.menu_feedback_send, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        assertEquals(0, StubServer.feedbackReceived().size());

        ((EditText) page.findViewById(R.id.feedback_content)).setText("字体太小");
        toolbar.getMenu().performIdentifierAction(R.id.menu_feedback_send, 0);
        // Once text is typed, sending finishes the screen, and the server keeps exactly one entry
        // that contains the text.
        assertTrue(waitFor(() -> page.isFinishing()));
        assertEquals(1, StubServer.feedbackReceived().size());
        assertTrue(StubServer.feedbackReceived().get(0).contains("字体太小"));
    }

    @Test
    @Config(shadows = RecordingNotifications.class)
    public void aNewerVersionFoundOnAboutDownloadsItsFileUnderATextThatMatchesItsBar() throws Exception {
        // posted is static and shared, so it is emptied before this test records anything.
        RecordingNotifications.posted.clear();
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        about.get().findViewById(R.id.about_check_update).performClick();
        // The update check answers asynchronously and shows the update dialog. Clicking its OK
        // starts the download and sets UpdateController.downloading.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.update_ok).performClick();
        assertTrue(UpdateController.downloading);
        // finished, with no "download failed, tap to retry" notification left
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Done means the download flag has dropped and no notification remains posted, so no
        // failure notification is left behind.
        assertTrue(waitFor(() -> !UpdateController.downloading && shadowOf(nm).getAllNotifications().isEmpty()));
        int bars = 0;
        for (Notification n : RecordingNotifications.posted) {
            // Only notifications with a progress max of 100 count as progress bars. Each one's
            // text must end with the fixed label followed by its own progress value and a percent
            // sign.
            if (n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 100) {
                String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                assertTrue(text, text.endsWith("完成" + n.extras.getInt(Notification.EXTRA_PROGRESS) + "%"));
                bars++;
            }
        }
        assertTrue(bars >= 2);   // 0% at the start and 100% at the end
        // the stub's file is not this app's signed package, so the installer refuses and drops it
        File dir = new File(com.qihoo360.daily.util.CommonUtils.getDailyCacheDir() + "download");
        assertFalse(new File(dir, "daily_2.apk").exists());
    }

    @Test
    public void anUpdatePackageSignedByTheAppsKeyPassesTheSignatureCheckButNotWithAnUnsignedEntryAdded()
            throws Exception {
        // Builds two jars with the JDK's keytool and jarsigner from java.home: one signed with a
        // freshly generated RSA key, and a copy with one unsigned entry appended. Each tool must
        // exit with 0.
        Context app = RuntimeEnvironment.getApplication();
        File keys = new File(app.getCacheDir(), "keys.p12");
        File signed = new File(app.getCacheDir(), "signed.apk");
        File tampered = new File(app.getCacheDir(), "tampered.apk");
        String bin = System.getProperty("java.home") + "/bin/";
        assertEquals(0, new ProcessBuilder(bin + "keytool", "-genkeypair", "-keystore", keys.getPath(), "-storepass",
                "secret", "-alias", "app", "-keyalg", "RSA", "-dname", "CN=daily").inheritIO().start().waitFor());
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(signed))) {
            out.putNextEntry(new JarEntry("classes.dex"));
            out.write("dex".getBytes());
        }
        assertEquals(0, new ProcessBuilder(bin + "jarsigner", "-keystore", keys.getPath(), "-storepass", "secret",
                signed.getPath(), "app").inheritIO().start().waitFor());
        // the signed entries kept as they are, and an unsigned code entry added after them
        try (ZipFile in = new ZipFile(signed); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tampered))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                out.putNextEntry(new ZipEntry(e.getName()));
                in.getInputStream(e).transferTo(out);
            }
            out.putNextEntry(new ZipEntry("classes2.dex"));
            out.write("other code".getBytes());
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        // the installed app is signed with the same key
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(store.getCertificate("app").getEncoded())};

        assertTrue(AppUtils.checkSignature(app, signed.getPath()));
        assertFalse(AppUtils.checkSignature(app, tampered.getPath()));
    }

    @Test
    public void theCrashReportIsShownAndSent() throws Exception {
        // crashInfo carries the report text. The screen must send it so that
        // StubServer.logsReceived holds exactly one entry containing it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrashReportActivity.class);
        intent.putExtra("crashInfo", "java.lang.IllegalStateException: boom");
        Robolectric.buildActivity(CrashReportActivity.class, intent).setup();
        assertTrue(waitFor(() -> StubServer.logsReceived().size() == 1));
        assertTrue(StubServer.logsReceived().get(0).contains("boom"));
    }

    /** Signs in with Weibo on the login screen, as a user does; the Weibo app answers for uid. */
    public static void signInWithWeibo(String uid) throws Exception {
        // The answer is set before the login screen is built, so the click finds it. The screen
        // finishing is the sign that sign-in succeeded.
        Bundle answer = new Bundle();
        answer.putString("uid", uid);
        answer.putString("access_token", "tok");
        answer.putString("expires_in", "3600");
        SsoHandler.setAnswer(answer);
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        page.findViewById(R.id.login_weibo).performClick();
        assertTrue(waitFor(() -> page.isFinishing()));
    }

    private ActivityController<FragmentActivity> profile() {
        // A plain FragmentActivity hosts ProfileFragment. commitNow adds it synchronously, so its
        // views exist when the method returns.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ProfileFragment(), "profile").commitNow();
        return host;
    }

    private static String accountName(ActivityController<FragmentActivity> host) {
        // Idles first so pending UI posts are applied before the name is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) host.get().findViewById(R.id.tv_account_name)).getText().toString();
    }

    private static void logoutFromSettings() {
        // The exit row must be visible while signed in. After the logout dialog is confirmed, the
        // stored user must be gone and the row hidden.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View exit = settings.findViewById(R.id.exit);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertNull(AppPrefs.getUser(settings));
        assertEquals(View.GONE, exit.getVisibility());
    }

    private static void clickDialogButton(int which) {
        // Idling before lets the dialog be shown, and idling after runs the work the click posts.
        // The latest dialog must be an AlertDialog, or the cast throws.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int serverFavourites() throws Exception {
        // Asks the stub server for its favourite list directly, without going through any screen.
        return run(new FavouriteListTask(RuntimeEnvironment.getApplication()), new String[0]).getData().size();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <R> R run(BaseNetTask<?, ?, R> task, Object[] params) throws Exception {
        final Object[] result = new Object[1];
        final boolean[] done = new boolean[1];
        ((BaseNetTask) task).start(new HttpCallback() {
            @Override
            public void onNetRequest(int id, Object r) {
                result[0] = r;
                done[0] = true;
            }
        }, 0, params);
        assertTrue(waitFor(() -> done[0]));
        return (R) result[0];
    }

    /**
     * Polls up to 1000 times, idling the main looper before each check and sleeping 10 ms after a
     * miss, so it waits about 10 seconds of real time. It returns false instead of failing, so
     * callers wrap it in assertTrue.
     */
    static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
