/*
 * Runs a background music player driven by intents carrying an "action" extra, and reports each
 * state change back by broadcasting an intent with a matching action. A start request picks a song
 * by ID: a completed cache file is played from disk; otherwise a UrlTask fetches the stream URL
 * and SongUrlCallback feeds it to the player through the local ProxyServer, which caches the bytes
 * as they stream. PreparedListener and CompletionListener call back into this service. The
 * prepared, preparing and currentId fields record where the single MediaPlayer is in that cycle.
 */
package com.qihoo360.daily.music;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;

import com.qihoo360.daily.task.UrlTask;
import com.qihoo360.daily.util.DebugLog;
import com.qihoo360.daily.util.DeviceUtils;
import com.qihoo360.daily.util.MusicCacheHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 有播放器和缓存的功能集合的一个service
 */

public class PlayerService extends Service {

	private MediaPlayer player;
	private ProxyServer proxyServer;
	/**
	 * Set only once the prepared callback has started playback, and cleared whenever the player is
	 * released or setup fails.
	 */
	private boolean prepared = false;
	/**
	 * True from a successful prepareAsync until release or a setup error; resumeOrPlay uses it to
	 * decide whether a request concerns the song already loaded.
	 */
	private boolean preparing = false;
	private String currentId = ""; //记录上次传递过来的ID

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setup();
	}

	private void setup(){
		createPlayer();
		startProxy();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		shutdown();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null){
			String action = intent.getStringExtra("action");
			if (action != null && !"".equals(action)){
				DebugLog.log("PlayerService action:" + action);
				if (action.equals("com.qihoo.start")){
					resumeOrPlay(intent); //执行播放
				} else if (action.equals("com.qihoo.pause")){
					pausePlayback(); //执行暂停
				} else if (action.equals("com.qihoo.stop")){
					handleStop(); //执行停止
				} else if (action.equals("com.qihoo.play.state")){
					broadcastPlayState(intent);
				} else if (action.equals("com.qihoo.toggle")){
					togglePlayback(); //切换播放暂停状态
				} else if (action.equals("com.qihoo.play")){
					resumePlayback(); //执行播放
				} else if (action.equals("com.qihoo.exception")){
					broadcastException();
				}
			}
		}
		// 1 is Service.START_STICKY, so the system may recreate the service after killing it and
		// deliver a null intent, which the check above ignores.
		return 1;
	}

	void broadcastException(){
		Intent nIntent = new Intent("com.qihoo.exception");
		sendBroadcast(nIntent);
	}

	private void resumePlayback(){
		// Only a prepared player is started, so a request that arrives before the prepared
		// callback is dropped without any broadcast.
		if (prepared && null != player){
			player.start();
			Intent nIntent = new Intent("com.qihoo.start");
			sendBroadcast(nIntent);
		}
	}

	private void togglePlayback(){
		if (null != player){
			boolean isPlaying = player.isPlaying();
			if (isPlaying){
				player.pause();
				Intent nIntent = new Intent("com.qihoo.pause");
				sendBroadcast(nIntent);
			} else {
				player.start();
				Intent nIntent = new Intent("com.qihoo.start");
				sendBroadcast(nIntent);
			}
		}
	}

	private void broadcastPlayState(Intent intent){
		int playState;
		// Not prepared gives 1, prepared and playing gives 2, and prepared but paused gives 3. The
		// caller's key_type is echoed back and defaults to 1.
		if (prepared){
			if (player.isPlaying()){
				playState = 2;
			} else {
				playState = 3;
			}
		} else {
			playState = 1;
		}
		Intent nIntent = new Intent("com.qihoo.play.state");
		nIntent.putExtra("key_play_state", playState);
		nIntent.putExtra("key_type", intent.getIntExtra("key_type", 1));
		sendBroadcast(nIntent);
	}

	void startPlayback(MediaPlayer player){
		player.start();
		Intent nIntent = new Intent("com.qihoo.start");
		sendBroadcast(nIntent);
		prepared = true;
	}

	// 是否正在联网获取播放地址
	boolean fetchingUrl = false;

	/**
	 * 根据ID下载并播放
	 */
	private void playById(String id) {
		boolean startUrlTask = false;
		if (!TextUtils.isEmpty(id)) {
			String subId = id;
			String filePath = getCachedPath(this, subId);
			if (filePath == null || "".equals(filePath.trim())) {
				startUrlTask = true;// 没有发现有文件 需要去联网 获得URL
				DebugLog.log("没缓存，需联网");
			} else {
				File file = new File(filePath);
				// An empty file counts as missing, so its cache flag is cleared and the URL is
				// fetched again.
				if (file.exists() && file.length() != 0) { // 缓存文件可用，直接播放本地文件
					DebugLog.log("缓存存在");
					setDataSourceAndPrepare(subId, filePath, true);
				} else { // 没有发现有文件 需要去联网 获得URL
					startUrlTask = true;
					SharedPreferences.Editor editor = getSharedPreferences("cache", Context.MODE_PRIVATE).edit();
					editor.putBoolean(subId, false);
					editor.commit();
				}
			}
		} else {
			// An empty ID ends the service instead of leaving an idle player behind.
			shutdown();
			DebugLog.log("id为空，不播放");
		}
		// If a lookup is already running, no new one starts, but currentId below still changes to
		// this ID.
		if (startUrlTask && !fetchingUrl) {
			fetchingUrl = true;
			new UrlTask(id,this).start(new SongUrlCallback(this,id), new Void[0]);
		}
		currentId = id;
	}

	final void setDataSourceAndPrepare(String id, String source, boolean isLocal) {
		if (null == player){
			createPlayer();
		}
		// reset returns the player to the idle state so that a new data source can be set after an
		// earlier song.
		player.reset();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			if (isLocal) {
				if (source != null && !"".equals(source.trim())) {
					File file = new File(source);
					FileInputStream inputStream = new FileInputStream(file);
					player.setDataSource(inputStream.getFD());
					// The stream can be closed because setDataSource has already taken the
					// descriptor.
					inputStream.close();
				}
			} else {
				// Remote sources go through the loopback proxy so the bytes are cached while they
				// stream. buildProxyUrl also records the cache key and upstream host that the
				// proxy thread reads.
				String url = proxyServer.buildProxyUrl(id, source);
				// When DeviceUtils reports the proxy disabled, the raw URL is played directly and
				// nothing is cached.
				if (DeviceUtils.isProxyDisabled()){
					url = source;
				}
				player.setDataSource(url);
			}
			// Playback begins later in PreparedListener, so only preparing is set here.
			player.prepareAsync();
			preparing = true;
		} catch (Exception e) {
			e.printStackTrace();
			preparing = false;
			prepared = false;
			broadcastException();
		}
	}

	/**
	 * Returns a path only when the "cache" preference marks the ID complete and the file exists
	 * and is non-empty. A file that is flagged but missing or empty has its flag reset to false.
	 * The method returns null in all other cases, including an ID that resolves outside the cache
	 * directory.
	 */
	private String getCachedPath(Context context, String id) {
		SharedPreferences sp = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
		boolean hasCache = sp.getBoolean(id, false);
		String filePath = null;
		if (hasCache) {
			filePath = MusicCacheHelper.cacheDir + File.separator + id;
			File file = new File(filePath);
			if (!isInCacheDir(file)) {
				return null;
			}
			if (file.exists() && file.length() > 0) {
				filePath = file.getAbsolutePath();
			} else {
				SharedPreferences nsp = getSharedPreferences("cache", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = nsp.edit();
				editor.putBoolean(id, false);
				editor.commit();
				filePath = null;
			}
		}
		return filePath;
	}

	/**
	 * Compares canonical paths, so an ID such as "../x" that resolves outside the cache directory
	 * is rejected. The trailing separator stops a sibling directory whose name merely begins with
	 * the same text from matching. Any IO error counts as outside.
	 */
	private static boolean isInCacheDir(File file) {
		try {
			String base = new File(MusicCacheHelper.cacheDir).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private void startProxy() {
		// Starts the proxy when the service is created, so it is already listening before any
		// remote song is requested.
		proxyServer = new ProxyServer(this,30360);
		proxyServer.startServer();
	}
	
	/**
	 * A repeat request for the song that is already prepared restarts it from the beginning. A
	 * repeat while that song is still preparing does nothing, because the prepared callback will
	 * start it. Every other case drops the current player and loads the requested ID: a different
	 * ID, an empty ID, no current ID, or nothing preparing.
	 */
	private void resumeOrPlay(Intent intent){
		String id = intent.getStringExtra("key_id_music");
		if (preparing){ //已经在准备
			if (id == null || "".equals(id.trim())){//会掉现有的播放器
				releasePlayer();
				playById(id);
				return;
			}
			if (currentId == null || "".equals(currentId.trim())){//会掉现有的播放器
				releasePlayer();
				playById(id);
				return;
			}
			if (id.trim().equals(currentId.trim())){ //是同一个，判断是否准备好了，只管播放，啥都不干
				if (prepared){
					if (player != null){
						player.seekTo(0);
						player.start();
						Intent nIntent = new Intent("com.qihoo.start");
						sendBroadcast(nIntent);
					} else {
						// The service is marked prepared but has no player, so all state is reset
						// and the song is loaded again.
						prepared = false;
						preparing = false;
						currentId = "";
						playById(id);
					}
				} else {
					DebugLog.log("没有准备好,不做任何事，等待准备好继续播放");
				}
			} else { //不是同一个，会掉现有的播放器
				releasePlayer();
				playById(id);
			}
		} else { //没有准备过
			releasePlayer();
			playById(id);
		}
	}
	


	private void createPlayer() {
		player = new MediaPlayer();
		// Both listeners call back into this service, which closes the prepare-and-complete cycle.
		player.setOnPreparedListener(new PreparedListener(this));
		player.setOnCompletionListener(new CompletionListener(this));
	}

	private void pausePlayback(){
		if (null != player){
			if (player.isPlaying()){
				player.pause();
				Intent nIntent = new Intent("com.qihoo.pause");
				sendBroadcast(nIntent);
			}
		}
	}

	/**
	 * The stop action is broadcast even when there is no player, but shutdown runs only when a
	 * player exists.
	 */
	final void handleStop(){
		DebugLog.log("PlayerService dealStop");
		Intent nIntent = new Intent("com.qihoo.stop");
		sendBroadcast(nIntent);
		if (null != player){
			prepared = false;
			shutdown();
		}
	}

	private void releasePlayer(){
		// The player is stopped and released before the reference is dropped, so its native
		// resources are freed.
		preparing = false;
		prepared = false;
		if (player != null){
			player.stop();
			player.release();
			player = null;
		}
	}

	final void shutdown(){
		DebugLog.log("PlayerService release");
		currentId = "";
		releasePlayer();
		stopSelf();
		System.exit(0);
	}

	/**
	 * Reached from CompletionListener when a track ends, so every finished song ends the service.
	 */
	final void handleCompletion(){
		DebugLog.log("PlayerService dealCompletion");
		Intent nIntent = new Intent("com.qihoo.completion");
		sendBroadcast(nIntent);
		shutdown();
	}
}
