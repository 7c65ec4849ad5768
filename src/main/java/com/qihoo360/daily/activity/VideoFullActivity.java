/*
 * Plays one stream full screen and keeps its controls in step with QihooVideoView's callbacks.
 * Preparation sets the progress range and then seeks or starts; seek completion and position
 * updates refresh the bar and the time text; buffering toggles the buffer view; completion closes
 * the screen. Each control touch calls hideControllerMessage, so the hide countdown on the handler
 * always counts from the latest touch. The volume and brightness bars change the music stream and
 * the window brightness directly. A static weak reference lets tryPause reach the live instance,
 * and onDestroy clears pending messages and releases the player.
 */
package com.qihoo360.daily.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qihoo.qplayer.QihooMediaPlayer;
import com.qihoo.qplayer.view.QihooVideoView;
import com.qihoo.video.DateUtil;
import com.qihoo360.daily.R;
import com.qihoo360.daily.widget.VerticalSeekBar;

import java.lang.ref.WeakReference;

/**
 * Full-screen video, opened by the inline player's full-screen button with extras "position"
 * (ms), "url" and "title": it plays the url from that position. A tap shows or hides the
 * controls, which hide themselves a few seconds after the last touch.
 */
public class VideoFullActivity extends Activity {

    /**
     * Milliseconds between the latest hideControllerMessage call and delivery of message 1.
     */
    private static final int HIDE_DELAY = 5000;
    /**
     * Weak, so this static never keeps a finished activity in memory; tryPause and onDestroy both
     * read it.
     */
    private static WeakReference<VideoFullActivity> current;

    QihooVideoView videoView;
    View rlControllerTop;
    View rlControllerBottom;
    /**
     * Receives the delayed message 1 and the error message 2; it is built with a weak reference to
     * this activity.
     */
    ControllerHandler handler;
    boolean adjustVolume;
    VerticalSeekBar vsbVolume;
    VerticalSeekBar vsbBrightness;
    ImageButton ibVolume;
    View pbBuffer;
    Button btnPlay;
    SeekBar sbProgress;
    TextView tvTime;
    /**
     * Playback position in ms: the intent's start value until showPosition starts storing each
     * reported position.
     */
    int position;
    private AudioManager audioManager;

    /** Pauses the full-screen video if one is open (an incoming call). */
    public static void tryPause() {
        // get() returns null once the activity has been collected, and then there is nothing to
        // pause.
        VideoFullActivity activity = current == null ? null : current.get();
        if (activity != null) {
            activity.pause();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar and keeps the screen awake while this window shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_full);
        // Set before the player starts, so tryPause can find this instance for its whole life; a
        // newer instance overwrites it.
        current = new WeakReference<VideoFullActivity>(this);
        handler = new ControllerHandler(new WeakReference<VideoFullActivity>(this));
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Defaults to 0, which onPrepared treats as playing from the start.
        position = getIntent().getIntExtra("position", 0);

        videoView = (QihooVideoView) findViewById(R.id.video_full_view);
        rlControllerTop = findViewById(R.id.video_full_top);
        rlControllerBottom = findViewById(R.id.video_full_bottom);
        vsbVolume = (VerticalSeekBar) findViewById(R.id.video_full_volume);
        vsbBrightness = (VerticalSeekBar) findViewById(R.id.video_full_brightness);
        ibVolume = (ImageButton) findViewById(R.id.video_full_volume_button);
        pbBuffer = findViewById(R.id.video_full_buffer);
        btnPlay = (Button) findViewById(R.id.video_full_play);
        sbProgress = (SeekBar) findViewById(R.id.video_full_progress);
        tvTime = (TextView) findViewById(R.id.video_full_time);
        ((TextView) findViewById(R.id.video_full_title)).setText(getIntent().getStringExtra("title"));

        videoView.setOnClickListener(new TopToggleListener(this));
        pbBuffer.setOnClickListener(new SecondTopToggleListener(this));
        rlControllerTop.setOnClickListener(new HideMessageListener(this));
        rlControllerBottom.setOnClickListener(new ControllerMessageListener(this));
        findViewById(R.id.video_full_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the player's real state rather than the button text; pause() itself
                // sets the text back to play and shows the controls.
                if (videoView.isPlaying()) {
                    pause();
                } else {
                    videoView.start();
                    btnPlay.setText(R.string.video_pause);
                }
                hideControllerMessage();
            }
        });
        ibVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before hiding brightness, so this button toggles the volume bar and the two
                // bars never show together.
                boolean show = !vsbVolume.isShown();
                hideBrightness();
                if (show) {
                    // Maps the music volume onto the bar's range. For example, volume 7 of 15 on a
                    // bar with max 100 gives 7 * 100 / 15 = 46; Math.max(1, ...) guards against a
                    // reported maximum of 0.
                    vsbVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * vsbVolume.getMax()
                            / Math.max(1, getMaxVolume()));
                    vsbVolume.setVisibility(View.VISIBLE);
                } else {
                    hideVolume();
                }
                hideControllerMessage();
            }
        });
        vsbVolume.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        findViewById(R.id.video_full_brightness_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = !vsbBrightness.isShown();
                hideVolume();
                // Same toggle as volume, with the volume bar hidden first.
                vsbBrightness.setVisibility(show ? View.VISIBLE : View.GONE);
                hideControllerMessage();
            }
        });
        vsbBrightness.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // Window brightness is a 0..1 fraction, and the floor of 1 keeps it above
                    // zero. For example, progress 0 of 100 gives 0.01 and progress 50 gives 0.5.
                    lp.screenBrightness = Math.max(1, progress) / (float) seekBar.getMax();
                    getWindow().setAttributes(lp);
                }
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                hideControllerMessage();
            }
        });
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags seek; the setProgress calls in showPosition arrive with
                    // fromUser false, so they cause no seek loop.
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the hide countdown so the controls stay up while the user drags;
                // onStopTrackingTouch starts it again.
                handler.removeMessages(1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hideControllerMessage();
            }
        });

        videoView.setOnPreparedListener(new QihooMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(QihooMediaPlayer mp) {
                // The bar's range equals the duration in ms, so progress values are positions that
                // go straight to seekTo.
                sbProgress.setMax(mp.getDuration());
                // A handed-in position means seek first and let onSeekComplete start playback; 0
                // starts at once.
                if (position > 0) {
                    videoView.seekTo(position);
                } else {
                    videoView.start();
                }
                btnPlay.setText(R.string.video_pause);
            }
        });
        videoView.setOnSeekCompleteListener(new QihooMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(QihooMediaPlayer mp) {
                showPosition(mp.getCurrentPosition());
                // Starts playback only while the player is still merely Prepared, which is the
                // state after the opening seek from onPrepared.
                if (mp.getState() == QihooMediaPlayer.States.Prepared) {
                    videoView.start();
                }
            }
        });
        videoView.setOnPositionChangeListener(new QihooMediaPlayer.OnPositionChangeListener() {
            @Override
            public void onPlayPositionChanged(QihooMediaPlayer mp, int millisecondPosition) {
                showPosition(millisecondPosition);
            }
        });
        videoView.setOnBufferListener(new QihooMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(QihooMediaPlayer mp, int percent) {
                // Visible for any partial buffer and hidden at 100 percent.
                pbBuffer.setVisibility(percent < 100 ? View.VISIBLE : View.GONE);
            }
        });
        videoView.setOnErrorListener(new QihooMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(QihooMediaPlayer mp, int what, int extra) {
                // Passes the error to the handler as message 2 and returns true, telling the
                // player the error was handled.
                handler.sendEmptyMessage(2);
                return true;
            }
        });
        videoView.setOnCompletetionListener(new QihooMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(QihooMediaPlayer mp) {
                finish();
            }
        });
        // Set after every listener is attached, so all of them are in place when the player
        // reports.
        videoView.setDataSource(getIntent().getStringExtra("url"));
        // Starts the first hide countdown, so the controls hide HIDE_DELAY ms after launch unless
        // touched.
        hideControllerMessage();
    }

    final void showPosition(int ms) {
        // Keeps the latest reported position. For example, 65000 ms sets the bar to 65000 within a
        // range as long as the duration.
        position = ms;
        sbProgress.setProgress(ms);
        tvTime.setText(DateUtil.formatVideoDuration(ms) + "/" + DateUtil.formatVideoDuration(videoView.getDuration()));
    }

    final void pause() {
        // Does nothing when the video is not playing, so onPause and tryPause can call it at any
        // time and the button text stays correct.
        if (videoView.isPlaying()) {
            videoView.pause();
            btnPlay.setText(R.string.video_play);
            showController();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    @Override
    protected void onDestroy() {
        // Drops pending hide and error messages before the player is stopped and released, so none
        // of them runs on a torn-down screen.
        handler.removeCallbacksAndMessages(null);
        videoView.stop();
        videoView.release();
        // Clears the static only while it still points here, because a newer full-screen instance
        // may already have replaced it.
        if (current != null && current.get() == this) {
            current = null;
        }
        super.onDestroy();
    }

    /** Restarts the countdown after which the controls hide. */
    final void hideControllerMessage() {
        // Removing first leaves a single pending message, so the delay always counts from the
        // latest call.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, HIDE_DELAY);
    }

    final void showController() {
        rlControllerTop.setVisibility(View.VISIBLE);
        rlControllerBottom.setVisibility(View.VISIBLE);
    }

    final void hideController() {
        rlControllerTop.setVisibility(View.GONE);
        rlControllerBottom.setVisibility(View.GONE);
    }

    final void hideVolume() {
        vsbVolume.setVisibility(View.GONE);
    }

    final void hideBrightness() {
        vsbBrightness.setVisibility(View.GONE);
    }

    final void hideBuffer() {
        pbBuffer.setVisibility(View.GONE);
    }

    final void setVolume(int volume) {
        // Flag 0 changes the music volume without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    final int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
