/*
 * Reacts to any broadcast it is registered for by stopping the narration music and pausing video
 * on the detail and full-screen pages; it never reads the intent's action or extras.
 */
package com.qihoo360.daily.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.daily.activity.DailyDetailActivity;
import com.qihoo360.daily.activity.VideoFullActivity;
import com.qihoo360.daily.music.MusicPlayer;

/**
 * 来电接受者
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //通话时暂停音乐
        MusicPlayer.getInstance().stop(context);//停止口述音乐
        DailyDetailActivity.pauseVideo();//停播详情页视频
        VideoFullActivity.tryPause();//停播全屏页视频
    }

}
