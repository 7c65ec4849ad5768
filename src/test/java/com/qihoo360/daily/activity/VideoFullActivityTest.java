/*
 * Opens the full-screen video activity under Robolectric's fake media player and checks that it
 * starts at the requested position, stays still after a pause, and reports a source that cannot be
 * loaded. ShadowMediaPlayer is told in advance what each path will do: play for a given length, or
 * throw on setDataSource. open advances the main looper clock by one second, so the player has
 * prepared and played before any assertion is made.
 */
package com.qihoo360.daily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.qihoo360.daily.R;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoFullActivityTest {

    private static VideoFullActivity open(String url, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFullActivity.class)
                .putExtra("url", url).putExtra("position", position).putExtra("title", "Clip");
        // One second of fake time lets the player prepare and start, and moves playback forward
        // from the start position.
        VideoFullActivity activity = Robolectric.buildActivity(VideoFullActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return activity;
    }

    @Test
    public void resumesAtPositionAndPausesOnCall() {
        String path = "/sdcard/video/clip.mp4";
        // A 60 second clip with no preparation delay, so playback can begin within the one-second
        // idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));

        VideoFullActivity activity = open(path, 30000);

        assertTrue(activity.videoView.isPlaying());
        int position = activity.videoView.getCurrentPosition();
        // The upper bound of 31500 leaves room for the second of playback that open adds after the
        // seek to 30000.
        assertTrue("position " + position, position >= 30000 && position <= 31500);

        VideoFullActivity.tryPause();
        int paused = activity.videoView.getCurrentPosition();
        // A further second of fake time with no change in position shows the player really
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(activity.videoView.isPlaying());
        assertEquals(paused, activity.videoView.getCurrentPosition());
    }

    @Test
    public void failedSourceShowsError() {
        String path = "/sdcard/video/missing.mp4";
        // setDataSource on this path throws the given IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("no such file"));

        VideoFullActivity activity = open(path, 0);

        assertEquals(activity.getString(R.string.tip_video_load_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.pbBuffer.getVisibility());
    }
}
