/*
 * Drives a QihooMediaPlayer under Robolectric's simulated MediaPlayer and paused main looper, and
 * checks its state, duration, position reports, playback of several sections in turn, and
 * buffering reports. Each test first registers media info for its paths with ShadowMediaPlayer. It
 * then builds a player and installs listeners that start playback when prepared and record the
 * callbacks. It calls setDataSource and then prepareAsync, in that order, and moves simulated time
 * forward with idle so that preparation, start and the periodic callbacks run.
 */
package com.qihoo.qplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class QihooMediaPlayerTest {

    /**
     * Advances the paused main looper's clock by ms and runs every message that falls due within
     * it. The player's callbacks fire only inside these calls, so each assertion after one sees
     * the player as it stands at that simulated time.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsLocalFileAndReportsPosition() {
        String path = "/sdcard/video/clip.mp4";
        // MediaInfo(10000, 0) gives the simulated file a 10000 ms duration and no preparation
        // delay, so preparation finishes on the first idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        final QihooMediaPlayer player = new QihooMediaPlayer(RuntimeEnvironment.getApplication());
        final List<Integer> positions = new ArrayList<Integer>();
        player.setOnPreparedListener(new QihooMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(QihooMediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnPositionChangeListener(new QihooMediaPlayer.OnPositionChangeListener() {
            @Override
            public void onPlayPositionChanged(QihooMediaPlayer mp, int millisecondPosition) {
                positions.add(millisecondPosition);
            }
        });

        player.setDataSource(path);
        player.prepareAsync();
        // After 3000 ms of simulated time, playback has run close to 3000 ms. The assertions below
        // expect at least three position reports, a last one between 2000 and 3000, and positions
        // that grow over time.
        idle(3000);

        assertEquals(QihooMediaPlayer.States.Started, player.getState());
        assertEquals(10000, player.getDuration());
        assertTrue(positions.toString(), positions.size() >= 3);
        int last = positions.get(positions.size() - 1);
        assertTrue("position " + last, last >= 2000 && last <= 3000);
        assertTrue(positions.get(0) < last);
    }

    @Test
    public void playsSectionsInTurn() throws Exception {
        // Two parts of 3000 ms each, listed in order by the JSON source with matching durations.
        // The player's whole duration is their sum, 6000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/video/part1.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/video/part2.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        QihooMediaPlayer player = new QihooMediaPlayer(RuntimeEnvironment.getApplication());
        final boolean[] completed = {false};
        player.setOnPreparedListener(new QihooMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(QihooMediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnCompletionListener(new QihooMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(QihooMediaPlayer mp) {
                completed[0] = true;
            }
        });

        player.setDataSource(new JsonVideoSource("{\"items\":[{\"path\":\"/sdcard/video/part1.mp4\",\"duration\":3000},"
                + "{\"path\":\"/sdcard/video/part2.mp4\",\"duration\":3000}]}"));
        player.prepareAsync();
        // At 4500 ms, part1 has ended at 3000 and part2 has run about 1500, so the combined
        // position is near 4500. The 4000..4600 window allows for the step from one section to the
        // next.
        idle(4500);

        assertEquals(6000, player.getDuration());
        int position = player.getCurrentPosition();
        assertTrue("position " + position, position >= 4000 && position <= 4600);
        assertEquals(QihooMediaPlayer.States.Started, player.getState());
        // Another 2000 ms brings the clock to about 6500, past the 6000 total, so the completion
        // listener must have fired and the state must be PlaybackCompleted.
        idle(2000);
        assertTrue(completed[0]);
        assertEquals(QihooMediaPlayer.States.PlaybackCompleted, player.getState());
    }

    @Test
    public void streamsHttpSource() {
        String url = "http://localhost/video/clip.mp4";
        // The HTTP URL gets a 100 ms preparation delay. Within 2000 ms the test expects a
        // buffering report of 100 percent and at least 1000 ms of playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 100));
        QihooMediaPlayer player = new QihooMediaPlayer(RuntimeEnvironment.getApplication());
        final List<Integer> buffer = new ArrayList<Integer>();
        player.setOnPreparedListener(new QihooMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(QihooMediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnBufferingUpdateListener(new QihooMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(QihooMediaPlayer mp, int percent) {
                buffer.add(percent);
            }
        });

        player.setDataSource(url);
        player.prepareAsync();
        idle(2000);

        assertEquals(QihooMediaPlayer.States.Started, player.getState());
        assertTrue(buffer.toString(), buffer.contains(100));
        assertTrue("position " + player.getCurrentPosition(), player.getCurrentPosition() >= 1000);
    }
}
