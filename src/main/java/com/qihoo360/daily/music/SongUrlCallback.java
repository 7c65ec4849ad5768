/*
 * Receives the result of the song-URL lookup started by PlayerService.playById. It either hands
 * the URL to the player for proxied streaming or tears the service down.
 */
package com.qihoo360.daily.music;

import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.Url;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.util.DebugLog;

class SongUrlCallback extends HttpCallback {

	final PlayerService service;
	final String songId;
	
	SongUrlCallback(PlayerService service, String songId){
		this.service = service;
		this.songId = songId;
	}
	
	public void onResult(int requestCode, Result<Url> result) {
		// Cleared first on every outcome, so a later playById can start a new lookup.
		service.fetchingUrl = false;
        if (result != null && result.getStatus() == 0 && result.getData() != null) {
        	String realUrl = result.getData().getUrl();
        	if (realUrl != null && !"".equals(realUrl.trim())){
	            // Each whitespace character becomes %20, so "a b.mp3" becomes "a%20b.mp3" and
	            // URI.create in the proxy accepts it.
	            realUrl = realUrl.replaceAll("\\s", "%20");
	            service.setDataSourceAndPrepare(songId, realUrl, false);
        	} else {
        		DebugLog.log("GetSongUrlByIdTask url为空");
        		service.shutdown();
        	}
        } else {
        	service.broadcastException();
        	service.handleStop();
        	service.shutdown();
        	DebugLog.log("GetSongUrlByIdTask 结果为空");
        }		
	}

	@Override
	public void onNetRequest(int requestCode, Object result) {
		onResult(requestCode,(Result<Url>)result);
	}

}
