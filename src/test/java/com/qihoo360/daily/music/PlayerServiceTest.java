package com.qihoo360.daily.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;

import com.qihoo.dynamic.util.IO;
import com.qihoo360.daily.stub.StubServer;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.MusicCacheHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    /**
     * players holds each media player shadow in creation order, filled by the create listener;
     * lastPlayer reads the newest.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private String base;

    /** PlayerService ends its process with System.exit; here the call is caught instead. */
    static class ExitCalled extends SecurityException {
    }

    @Before
    public void setUp() throws Exception {
        base = StubServer.start(0);
        ApiUrls.setBaseUrl(base);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every MediaPlayer the service creates is recorded, so the test can follow the current
        // one's state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The empty checkPermission permits everything else; only checkExit throws, turning the
        // service's exit into an exception the test can catch.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
    }

    @After
    public void tearDown() {
        // Removing the manager lets later code exit normally again.
        System.setSecurityManager(null);
        ApiUrls.setBaseUrl(null);
        StubServer.stop();
    }

    @Test
    public void aSongFromTheServerPlaysThroughTheCachingProxyThenFromItsFinishedCacheAndABadIdReportsException()
            throws Exception {
        String songUrl = base + "/media/s001.wav";
        String proxyUrl = songUrl.replace(new URL(base).getAuthority(), "127.0.0.1:30360");
        // a cached song reaches the player as a file descriptor
        DataSource.setFileDescriptorTransform((fd, offset) -> "file");
        // Only the proxy URL and the file source get media info, a 1000 ms song with no
        // preparation delay; any other source gets none, so a started player shows which source
        // was used.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(proxyUrl))
                || source.equals(DataSource.toDataSource("file")) ? new MediaInfo(1000, 0) : null);

        MusicPlayer.getInstance().play(app, "s001");
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> lastPlayer().getState() == ShadowMediaPlayer.State.STARTED);
        assertTrue(broadcasts().contains("com.qihoo.start"));

        // Asks the service for its state; the answer is the last broadcast, whose key_play_state
        // must carry 2 at this point.
        service.withIntent(new Intent().putExtra("action", "com.qihoo.play.state")).startCommand(0, 2);
        assertEquals(2, lastBroadcast().getIntExtra("key_play_state", 0));

        // what the platform player would read from the proxy: the server's bytes, which fill the cache file
        byte[] song = read(songUrl);
        // Reads the song directly and through the proxy; equal bytes show the proxy forwards the
        // server's answer, and this read is what fills the cache file.
        assertArrayEquals(song, read(proxyUrl));
        File cache = new File(MusicCacheHelper.cacheDir, "s001");
        // The cache file is written as the proxy reads, so its length is awaited before its bytes
        // are compared.
        waitFor(() -> cache.length() == song.length);
        assertArrayEquals(song, IO.readBytes(cache.getPath()));
        // the song's answer ends with its connection, so the proxy marks the cache file finished
        waitFor(() -> app.getSharedPreferences("cache", 0).getBoolean("s001", false));

        MusicPlayer.getInstance().stop(app);
        // The stop command ends with System.exit, caught here as ExitCalled; the stop broadcast,
        // the released player and stopSelf are checked afterwards.
        try {
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        } catch (ExitCalled expected) {
        }
        assertTrue(broadcasts().contains("com.qihoo.stop"));
        assertEquals(ShadowMediaPlayer.State.END, lastPlayer().getState());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Clears earlier broadcasts so the exception check sees only this play's.
        shadowOf(app).clearBroadcastIntents();
        MusicPlayer.getInstance().play(app, "no-such-song");
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 4);
        waitFor(() -> broadcasts().contains("com.qihoo.exception"));
        // Confirms the server has no such song.
        HttpURLConnection unknown = (HttpURLConnection) new URL(base + "/media/no-such-song.wav").openConnection();
        assertEquals(404, unknown.getResponseCode());

        // a second play of the song comes from the finished cache file, with the server gone
        StubServer.stop();
        MusicPlayer.getInstance().play(app, "s001");
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 5);
        waitFor(() -> lastPlayer().getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource("file"), lastPlayer().getDataSource());
    }

    @Test
    public void aProxyPortThatIsAlreadyTakenDoesNotKeepStoppingTheService() throws Exception {
        ServerSocket taken = null;
        try {
            // Binds the proxy port on the loopback address; a BindException means an earlier
            // test's proxy already holds it, so the port is taken either way.
            taken = new ServerSocket(30360, 1, InetAddress.getByName("127.0.0.1"));
        } catch (BindException heldByAnEarlierTestsProxy) {
        }
        try {
            // After create and a 500 ms wait no service start may be queued.
            Robolectric.buildService(PlayerService.class).create();
            Thread.sleep(500);
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            // Only a socket this test opened is closed; one held by an earlier proxy is left
            // alone.
            if (taken != null) {
                taken.close();
            }
        }
    }

    private ShadowMediaPlayer lastPlayer() {
        // Throws if no player has been created yet.
        return players.get(players.size() - 1);
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private Intent lastBroadcast() {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        return intents.get(intents.size() - 1);
    }

    /**
     * Reads the URL's whole answer with a 10 s read timeout and disconnects even on failure.
     */
    private static byte[] read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setReadTimeout(10000);
        try {
            return IO.readBytes(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Polls for up to ten seconds, idling the main looper and sleeping 50 ms per round; an
     * ExitCalled from an idled task is ignored so the wait goes on, and passing the deadline fails
     * with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (ExitCalled expected) {
            }
            Thread.sleep(50);
        }
    }
}
