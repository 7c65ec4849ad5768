/*
 * Runs the player-library download end to end against StubServer. It checks that a download is
 * needed first, waits on the manager's listener for success or failure, and then checks what was
 * unpacked and what was cleaned up.
 */
package com.qihoo.download.impl.so;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.qihoo.download.base.AbsDownloadTask;
import com.qihoo.qplayer.LoadLibraryUtils;
import com.qihoo360.daily.stub.StubServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric provides the application context and a main looper that the test can pump.
 */
@RunWith(RobolectricTestRunner.class)
public class SoDownloadManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed to StubServer.start, and the server runs for every test.
        StubServer.start(0);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void thePlayerLibrariesAreDownloadedFromTheServerAndUnpacked() throws Exception {
        SoDownloadManager manager = SoDownloadManager.getInstance();
        // A fresh context has no libraries yet, so a download must be needed.
        assertTrue(manager.needDownloadSo(context));
        // A one-element-per-outcome array, because the anonymous listener can only capture
        // effectively final locals. Index 0 records success and index 1 records failure.
        final boolean[] ended = new boolean[2];
        manager.setListener(new SoDownloadManager.IDowloadSoListener() {
            @Override
            public void onDownloadSucess(AbsDownloadTask task) {
                ended[0] = true;
            }

            @Override
            public void onDownloadSizeChanged(AbsDownloadTask task) {
            }

            @Override
            public void onDownloadFailed(AbsDownloadTask task) {
                ended[1] = true;
            }
        });
        manager.downloadSo(context);
        // Waits up to 500 polls of 20 ms, about 10 s, and stops early on either outcome. Idling
        // the main looper runs anything the manager has posted to it.
        for (int i = 0; i < 500 && !ended[0] && !ended[1]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This also fails if the time runs out before either callback fires.
        assertTrue(ended[0]);
        // this host is no ARMv7, so the ARMv6 libraries are asked for and unpacked under their names
        for (String lib : new String[] {"libffmpeg", "libqutil", "libqplayer"}) {
            // Each library must exist under the video-library directory, with -armeabi.so appended
            // to its name.
            assertTrue(lib, new File(LoadLibraryUtils.getVideoLibPath(context), lib + "-armeabi.so").exists());
        }
        // The downloaded archive must be deleted from the files directory after it is unpacked.
        assertFalse(new File(context.getFilesDir(), "armeabi.zip").exists());
    }
}
