/*
 * Maps the vertical volume bar onto the owner's volume and keeps the volume icon in step;
 * releasing the bar hides the controller message.
 */
package com.qihoo360.daily.activity;

import com.qihoo360.daily.R;
import com.qihoo360.daily.widget.VerticalSeekBar;

class VolumeSeekListener implements VerticalSeekBar.OnSeekBarChangeListener {

    final VideoFullActivity owner;

    VolumeSeekListener(VideoFullActivity owner) {
        this.owner = owner;
    }

    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        // User drags always apply; a programmatic change applies only once after the owner sets
        // adjustVolume, which is cleared here.
        if (fromUser || owner.adjustVolume) {
            // 把progress转换成对应的音量值
            float rate = progress * 1.0f / seekBar.getMax();
            // Scales and truncates: progress 50 of max 100 with a maximum volume of 15 gives 7.5,
            // set as 7.
            owner.setVolume((int) (rate * owner.getMaxVolume()));
            owner.adjustVolume = false;

        }
        // The icon turns muted only at progress 0, and only while the bar is visible.
        if (owner.vsbVolume.isShown()) {
            if (progress == 0) {
                owner.ibVolume.setBackgroundResource(R.drawable.btn_video_volume_mute);
            } else {
                owner.ibVolume.setBackgroundResource(R.drawable.btn_video_volume);
            }
        }
    }

    public void onStartTrackingTouch(VerticalSeekBar seekBar) {

    }

    public void onStopTrackingTouch(VerticalSeekBar seekBar) {
        owner.hideControllerMessage();
    }
};
