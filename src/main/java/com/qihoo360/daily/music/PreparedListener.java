/*
 * Relays the MediaPlayer prepared callback to PlayerService.startPlayback, which starts playback,
 * broadcasts the start action and marks the service prepared.
 */
package com.qihoo360.daily.music;

import android.media.MediaPlayer;

import com.qihoo360.daily.util.DebugLog;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	
	final PlayerService service;
	
	PreparedListener(PlayerService service){
		this.service = service;
	}
	
	@Override
	public void onPrepared(MediaPlayer player) {
		DebugLog.log("onPrepared");
		service.startPlayback(player);
	}
}
