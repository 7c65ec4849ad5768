/*
 * Relays the MediaPlayer end-of-track callback to the owning PlayerService, which broadcasts
 * completion and then shuts the service down.
 */
package com.qihoo360.daily.music;

import android.media.MediaPlayer;

import com.qihoo360.daily.util.DebugLog;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	
	final PlayerService service;
	
	CompletionListener(PlayerService service){
		this.service = service;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		DebugLog.log("onCompletion");
		service.handleCompletion();
	}

}
