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

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsLocalFileAndReportsPosition() {
        String path = "/sdcard/video/clip.mp4";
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
        idle(3000);

        assertEquals(QihooMediaPlayer.States.Started, player.getState());
        assertEquals(10000, player.getDuration());
        assertTrue(positions.toString(), positions.size() >= 3);
        int last = positions.get(positions.size() - 1);
        assertTrue("position " + last, last >= 2000 && last <= 3000);
        assertTrue(positions.get(0) < last);
    }
}
