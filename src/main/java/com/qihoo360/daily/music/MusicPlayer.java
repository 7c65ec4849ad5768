/*
 * Stateless front that turns play and stop into start commands for PlayerService; the service
 * receives each Intent in onStartCommand, and the action extra tells it which command. The shared
 * instance holds no data.
 */
package com.qihoo360.daily.music;

import android.content.Context;
import android.content.Intent;

/**
 * Front of the article music: sends commands to PlayerService, which runs in its own process.
 */
public class MusicPlayer {

	private static MusicPlayer instance;

	/**
	 * Lazy singleton; synchronized so two threads asking at once still get one instance.
	 */
	public static synchronized MusicPlayer getInstance() {
		if (instance == null) {
			instance = new MusicPlayer();
		}
		return instance;
	}

	/**
	 * Plays the song with the given id (the page's music control passes the id as its url).
	 */
	public void play(Context context, String id) {
		// The extra keys "action" and "key_id_music" and the action strings are the contract with
		// PlayerService; renaming them here alone breaks playback.
		Intent intent = new Intent(context, PlayerService.class);
		intent.putExtra("action", "com.qihoo.start");
		intent.putExtra("key_id_music", id);
		context.startService(intent);
	}

	/**
	 * Goes through startService like play, so unlike release it will start the service if it is
	 * not running.
	 */
	public void stop(Context context) {
		Intent intent = new Intent(context, PlayerService.class);
		intent.putExtra("action", "com.qihoo.stop");
		context.startService(intent);
	}

	/**
	 * Ends the player service if it runs, without starting it.
	 */
	public void release(Context context) {
		context.stopService(new Intent(context, PlayerService.class));
	}
}
