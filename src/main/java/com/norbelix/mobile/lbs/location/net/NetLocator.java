/*
 * Produces network fixes from cell and Wi-Fi scans. A Timer fires at the smallest listener
 * interval, and scheduleRequest first tries to answer from lastLocation, then waits briefly for a
 * changed cell scan. requestLocation then builds the query parameters. If the scanned cell and
 * Wi-Fi keys match the previous send closely enough, the last fix is reused. Otherwise a pooled
 * NetworkLocator runs on a one-thread executor, and postFilterResult or notifyError bring results
 * back to the handler thread. Fix and request timestamps are static, so every instance in the
 * process shares them, and running gates scheduling and delivery.
 */
package com.norbelix.mobile.lbs.location.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.norbelix.mobile.lbs.location.LocationConfig;
import com.norbelix.mobile.lbs.location.LocationFix;
import com.norbelix.mobile.lbs.location.cache.HotspotCacheManager;
import com.norbelix.mobile.lbs.support.FilterSample;
import com.norbelix.mobile.lbs.support.LbsLog;
import com.norbelix.mobile.lbs.support.LocationCache;
import com.norbelix.mobile.lbs.support.PositionFilter;
import com.norbelix.mobile.lbs.support.StorageUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public final class NetLocator {
	
	private static final String	defaultUrl	= "https://restapi.location-service.example/api/position?";
	/**
	 * Set by configure when the caller passes a URL; it also decides whether separator is
	 * URL-encoded.
	 */
	boolean						usingCustomUrl;
	private static String		storageDirName	= "360location";
	HotspotCacheManager storageManager;
	String						requestUrl;
	private WifiScanner			wifiCache;
	private CellLocator			cellCache;
	private Context				context;
	private String				inputEncoding	= "";
	boolean						running	= false;
	/**
	 * Copied by rescheduleTimer from the listeners' cancelled flags; when true, scheduleRequest
	 * goes ahead even if isNetworkAvailable reports nothing.
	 */
	boolean						networkActive=true;
	/**
	 * True when any listener's requesting flag is set, and selects ad=1 in the query.
	 */
	boolean						adEnabled=true;
	
	private LocationCache			fixCache;
	/**
	 * Created in the constructor, so it posts to the constructing thread's Looper; every task this
	 * package posts runs there.
	 */
	Handler							handler;

	static String					logTag				= "qhLocation";

	/**
	 * The smallest lastFixTime among listeners, set by rescheduleTimer; it is both the timer
	 * period and the default window in tryCacheHit.
	 */
	private long					requestInterval		= 3000;
	List<LocationCallback>			listeners			= new ArrayList<LocationCallback>();
	/**
	 * Idle NetworkLocator objects; obtainTask takes from the front and ReturnToPoolTask appends
	 * after reset.
	 */
	List<NetworkLocator>			taskPool			= new LinkedList<NetworkLocator>();
	
	private static final long		LOW_SPEED_TIME		= 15000;
	private static final long		MAX_SPEED_TIME		= 17000;

	/**
	 * Elapsed time of the last fix with speed above 0.1, so lastFixTime minus this measures how
	 * long the device has stayed still.
	 */
	private static long				lastMovingTime		= 0;
	/**
	 * Joins entries in the bt, wf and gps values; configure swaps in the URL-encoded plus when a
	 * custom URL is used.
	 */
	private String					separator			= "+";									// &#43;

	private final static String		KEY_REQUESTID	 	= "Http-Qid";
	private final static String		KEY_REQUESTID64 	= "Http-Qid64";
	HashMap<String, String>			headers				= new HashMap<String, String>();

	/**
	 * lastRequestTime marks the last built request and drives tryCacheHit, lastSendTime marks the
	 * last request sent and drives tryWifiCacheHit, and lastFixTime is stamped by recordFixTime.
	 */
	private static long				lastRequestTime;
	private static long				lastSendTime;
	private static long				lastFixTime;
	/**
	 * Increments once per scheduleRequest that gets past the time cache; it tags log lines and
	 * becomes task.requestId.
	 */
	int 							requestCount = 0;
	static boolean					debugEnabled		= false;
	private String					logPath				= "";
	public static boolean			coordConvertEnabled	= true;
	private PositionFilter			coordConverter		= new PositionFilter();
	/**
	 * Set when scheduleRequest defers to ScanWaitTask and cleared by requestLocation; calls within
	 * 5000 ms of it are dropped.
	 */
	private long					lastPendingTime		= 0;
	/**
	 * previousKeysA holds the Wi-Fi ids and previousKeysB the cell ids of the last scan that
	 * missed tryWifiCacheHit.
	 */
	private List<String>			previousKeysA		= new ArrayList<String>();
	private List<String>			previousKeysB		= new ArrayList<String>();
	private boolean					noWifiMode			= false;
	/**
	 * Last estimated speed in m/s from applyFilter, halved on each Wi-Fi cache hit; it selects the
	 * reuse limit and moves lastMovingTime.
	 */
	private float 					speed				= 2.0f;
	
	/**
	 * Written by FilterResultTask and reused by both cache checks.
	 */
	static LocationFix				lastLocation=null;
	private Timer timer;
	private ExecutorService executor;
	/**
	 * Most recent GPS fix other than (0,0), supplied by updateGpsLocation.
	 */
	private Location gpsLocation = null;
	private TimerTask periodicTask;
	/**
	 * The request last handed to the executor; the next send marks it canceled.
	 */
	private NetworkLocator pendingTask;
	/**
	 * Set to 0 by postFilterResult and to 1 or 2 by notifyError; a nonzero value widens the
	 * tryCacheHit window to 25000 ms.
	 */
	private int locationMode = 0;// 0: 收到定位结果, 1: 定位出错, 2: 超出服务范围
									
	/**
	 * The position server: "<daily.api.base>/location/position?" when the setting
	 * daily.api.base (the app's server base URL) is given, else defaultUrl.
	 */
	static String serverUrl() {
		String base = System.getProperty("daily.api.base");
		return base == null || base.length() == 0 ? defaultUrl : base + "/location/position?";
	}

	/**
	 * Builds the timer, the single-thread executor, a 10-entry fix cache, the log and storage
	 * directories and both scanners, then starts scanning. It must run on a thread with a Looper
	 * because of new Handler().
	 */
	public NetLocator(Context context) {
		timer = new Timer();
		executor = Executors.newFixedThreadPool(1);
		fixCache = new LocationCache(10);
		requestUrl = serverUrl();
		this.context = context;
		logPath = StorageUtils.getStorageDir(context, storageDirName, 0);
		LbsLog.setLogDir(logPath);
		Log.d("qhLocation", "log data path:" + logPath);
		this.cellCache = new CellLocator(context, "log_");
		// The device id names the Wi-Fi scanner and the log tag, and without the prefix it becomes
		// the ie query value.
		String devId = cellCache.getDeviceId();
		devId = "log_" + devId;
		this.wifiCache = new WifiScanner(context, devId);
		logTag = "qhLocation_" + devId;
		storageManager = new HotspotCacheManager(context);
		storageManager.setDirectory(logPath);
		inputEncoding = cellCache.getDeviceId();
		handler = new Handler();
		
		startScanners();
	}
	
	/**
	 * An explicit listener gets the fix with no throttling and no timestamp, and a sole registered
	 * listener always gets it. With several, each is notified only when at least its lastFixTime
	 * minus 1000 ms has passed since its last delivery; e.g. lastFixTime 5000 needs a gap of 4000
	 * ms.
	 */
	void notifyListeners(LocationFix location,LocationCallback listener){
		long t = SystemClock.elapsedRealtime();
		if(listener !=null){
			listener.onLocation(location);
		}else if (listeners.size() == 1) {
			LocationCallback cb = listeners.get(0);
			cb.onLocation(location);
			cb.lastRequestTime = t;
		} else {
			for (int i = 0; i < listeners.size(); i++) {
				LocationCallback cb = listeners.get(i);
				if (t - cb.lastRequestTime >= cb.lastFixTime- 1000) {
					cb.onLocation(location);
					cb.lastRequestTime = t;
				}
			}
		}
	}
	
	/**
	 * Marks the earlier in-flight task canceled so only the newest counts, snapshots the built
	 * parameters, and queues the task on the one-thread executor, so requests run strictly one
	 * after another.
	 */
	private void sendRequest(NetworkLocator task,LocationCallback listener) {
		if(pendingTask !=null){
			pendingTask.canceled = true;
			pendingTask = null;
		}
		task.requestParams = task.logBuffer.toString();
		if (LbsLog.enabled) {
			LbsLog.log("qhLocation",requestCount + ": param:" + task.requestParams);
		}
		task.requestId = requestCount;
		task.canceled = false;
		task.callback = listener;
		executor.execute(task);
		pendingTask = task;
	}
	
	/**
	 * Appends the name followed by each entry's getNetworkType joined by separator, e.g.
	 * &wf=a+b+c; a null or empty list appends nothing, not even the name.
	 */
	private void appendJoinedParam(String paramName, StringBuilder sb,List<CellEntry> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		sb.append(paramName);
		CellEntry en;
		for (int i = 0; i < list.size(); i++) {
			en = list.get(i);
			if (i != 0) {
				sb.append(separator);
			}
			sb.append(en.getNetworkType());
		}
	}
	
	/**
	 * Adds each entry's getId; these lists later feed isSameKeySet.
	 */
	private void collectKeys(List<String> keys, List<CellEntry> list) {
		if (list != null && list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				keys.add(list.get(i).getId());
			}
		}
	}
	
	/**
	 * Only the cell scanner's hasChanged decides the result; the Wi-Fi check against t just writes
	 * a log line.
	 */
	boolean isCellReady(long t) {
		if (LbsLog.enabled && wifiCache.isScanAvailable()) {
			if (!wifiCache.shouldScan(t)) {
				Log.d("qhLocation", "wifi out time");
			}
		}
		
		boolean result = cellCache.hasChanged();
		
		return result;
	}
	
	/**
	 * True means the request is answered from lastLocation, or skipped when there is no fix of the
	 * window (after an error, or while the last request is in flight), without contacting the server.
	 */
	private boolean tryCacheHit(long realtime,LocationCallback listener) {
		// With no fix and no error there is nothing to reuse, so a request goes out.
		if(lastLocation == null && locationMode == 0){
			return false;
		}
		
		long interval = requestInterval;
		if(listener !=null){
			interval = listener.lastFixTime;
		}
		// 前台定位需要按照请求频率定位
		if(locationMode !=0){
			// After an error or an out-of-service result, a new request waits about 25 s.
			interval = 25000;
		}else{
			long movingTime = lastFixTime - lastMovingTime;
			if (movingTime > (LOW_SPEED_TIME )) {
				if (movingTime > MAX_SPEED_TIME) {
					movingTime = MAX_SPEED_TIME;
				}
				interval += movingTime;
			}
		}
		
		if (realtime - lastRequestTime < interval - 700) {
			if (LbsLog.enabled) {
				LbsLog.log("qhLocation", "request hit cache");
			}
			// lastLocation is process-wide: only a fix itself inside the window is reused (an older
			// one, perhaps another session's, is not; the request in flight answers instead).
			if (lastLocation != null && realtime - lastLocation.getElapsedRealtimeNanos() / LbsLog.nanosPerMilli < interval - 700) {
				lastLocation.setTime(System.currentTimeMillis());
				lastLocation.setElapsedRealtimeNanos(LbsLog.elapsedRealtimeNanos());
				notifyListeners(lastLocation, listener);
			}
			// True even when no fix was delivered, so no new request is built.
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Reuses lastLocation when the new scan is close enough to the last sent one; on a miss, it
	 * stores this scan's keys as the new baseline. Without Wi-Fi the limits loosen: speed under 10
	 * instead of 2.5, similarity 0.5, and 600 s instead of 120 s.
	 */
	private boolean tryWifiCacheHit(long realtime,LocationCallback listener,NetworkLocator task) {
		if (lastLocation != null || locationMode != 0) {
			float speedThresholdA = (float) 2.5;
			float sameThreshold = (float) 0.57;
			long stayCacheTime = (long) 120e3;
			noWifiMode = isWifiLost();
			if (noWifiMode) {
				speedThresholdA = (float) 10;
				sameThreshold = (float) 0.5;
				stayCacheTime = (long) 600e3;
			}
			// A fix with status 6 gets a quarter of the reuse time, e.g. 30 s instead of 120 s.
			if(lastLocation !=null && lastLocation.getStatus() ==6){
				stayCacheTime /= 4;
			}

			// When only an error has come back, a 30 s window still suppresses repeat requests.
			if (lastLocation == null && locationMode == 1) {
				stayCacheTime = (long) 30e3;
			}
			if ((realtime - lastSendTime < stayCacheTime)
					&& (speed < speedThresholdA)
					) {
				// Example: with cells present, Wi-Fi keys must exceed 0.57 × 0.7 = 0.399 overlap,
				// while cell keys are compared against the unscaled 0.57.
				float thresholdB = sameThreshold;
				if(task.cellInfos !=null&&task.cellInfos.size()>0){
					thresholdB *= 0.7f;
				}
				boolean cellSame = isSameKeySet(task.cellInfos, previousKeysB,sameThreshold);
				boolean wifiSame = isSameKeySet(task.wifiInfos, previousKeysA, thresholdB);
				if(cellSame && wifiSame){
					if (LbsLog.enabled) {
						LbsLog.log(logTag,requestCount + ": wifi no changed");
					}
					if (lastLocation != null) {
						lastLocation.setTime(System.currentTimeMillis());
						lastLocation.setElapsedRealtimeNanos(LbsLog.elapsedRealtimeNanos());
						// Each reuse halves speed, so a still device stays under the limit and
						// keeps reusing until stayCacheTime since lastSendTime runs out.
						speed /= 2;
						lastLocation.setSpeed(speed);
						try {
							applyFilter(lastLocation);
						} catch (Exception e) {
							e.printStackTrace();
						}
						notifyListeners(lastLocation, listener);
						recordFixTime(lastLocation);
					}
					return true;
				}
			}
		}
		// Reached on every miss, so the next comparison is made against the scan about to be sent.
		previousKeysB.clear();
		previousKeysB.addAll(task.cellInfos);
		
		previousKeysA.clear();
		previousKeysA.addAll(task.wifiInfos);
		
		
		return false;
	}
	
	/**
	 * Writes the query into sb and collects ids into cellKeys and wifiKeys. It returns false when
	 * it finds no cell key, cell list, connected Wi-Fi key or Wi-Fi list; version, time, ip and ie
	 * alone don't count.
	 */
	private final boolean buildParams(StringBuilder sb, double lat, double lon,boolean hasGps,List<String> wifiKeys,List<String> cellKeys) {
		boolean hasValue = false;
		long realtime = SystemClock.elapsedRealtime();
		long t = System.currentTimeMillis();
		sb.append("v=").append(LbsLog.getVersion());
		sb.append("&t=").append(t);
		String serverIp = cellCache.getLocalServerIp();
		if(serverIp !=null && !serverIp.isEmpty()){
			sb.append("&ip=").append(serverIp);
		}
		if (inputEncoding != null && inputEncoding.length() > 0) {
			sb.append("&ie=").append(inputEncoding);
		}
		
		if (cellCache != null) {
			boolean hasCurrent = cellCache.hasCurrentCell();
			if (hasCurrent) {
				String key = cellCache.getCurrentKey();
				if (key != null && key.length() > 0) {
					sb.append("&bt=").append(key);
					hasValue = true;
				}
				key = cellCache.getCurrentId();
				if (key != null && key.length() > 0) {
					cellKeys.add(key);
				}
			}
			
			List<CellEntry> list = cellCache.getAccessPoints(realtime);
			if(list !=null && list.size()>0){
				hasValue = true;
				collectKeys(cellKeys, list);
				if(!hasCurrent){
					appendJoinedParam("&bt=", sb, list);
				}else{
					appendJoinedParam(separator, sb, list);
				}
			}
		}
		
		if (wifiCache != null) {
			String key = wifiCache.getConnectedKey();
			if (key != null && key.length() > 0) {
				sb.append("&wm=").append(key);
				hasValue = true;
			}
			List<CellEntry> list = wifiCache.getAccessPoints(realtime);
			if(list !=null && list.size()>0){
				hasValue = true;
				collectKeys(wifiKeys, list);
				appendJoinedParam("&wf=", sb, list);
			}
		}
		
		if (!hasValue) {
			return false;
		}
		
		// Coordinates are sent as floored micro-degrees in hex, e.g. longitude 1.5 gives 1500000,
		// printed as 16e360; negative values print as eight-digit two's complement.
		if (hasGps) {
			int x = (int) Math.floor(lon * 1000000);
			int y = (int) Math.floor(lat * 1000000);
			sb.append("&gps=").append(Integer.toHexString(x)).append(separator);
			sb.append(Integer.toHexString(y));
		}
		
		if (adEnabled) {
			sb.append("&ad=1");
		} else {
			sb.append("&ad=0");
		}
		
		return true;
	}
	
	/**
	 * lastMovingTime advances only while speed exceeds 0.1 or on the first fix, so stillness
	 * builds up the gap tryCacheHit reads.
	 */
	void recordFixTime(LocationFix loc) {
		long t = SystemClock.elapsedRealtime();
		if (speed > 0.1f || lastMovingTime == 0) {
			lastMovingTime = t;
		}
		lastFixTime = t;
	}
	
	/**
	 * Refreshes cell and Wi-Fi data, builds parameters in a pooled task, then either reuses the
	 * last fix or sends. lastRequestTime is set once the parameters exist, even on a reuse, while
	 * lastSendTime moves only on an actual send.
	 */
	void requestLocation(LocationCallback listener) {
		try {
			// Clears the pending mark so scheduleRequest stops dropping calls.
			lastPendingTime = 0;
			long realtime = SystemClock.elapsedRealtime();
			try {
				cellCache.refreshCell();
				wifiCache.scanIfDue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			NetworkLocator task = obtainTask();
			
			fillGpsInfo(task);
			if (!buildParams(task.logBuffer, task.refLatitude,task.refLongitude, task.hasRefPoint, task.wifiInfos,task.cellInfos)) {
				if (LbsLog.enabled) {
					LbsLog.log(logTag, requestCount + ": build param fail:"+ task.logBuffer.toString());
				}
				// A failed build reports status 1 to listeners through the handler.
				notifyError(1, 0);
				return;
			}
			
			lastRequestTime = realtime;
			
			// 判断是否可以直接返回上次定位点
			if(tryWifiCacheHit(realtime, listener,task)){
				return;
			}
			CellLocationRecord currentEntry = cellCache.getCurrentEntry();
			// A stored cell position other than (0,0) is attached as a fallback for the server
			// task.
			if (currentEntry != null && currentEntry.hasLocation&& (currentEntry.latitude != 0|| currentEntry.longitude != 0)) {
				task.fallbackLatitude = currentEntry.latitude;
				task.fallbackLongitude = currentEntry.longitude;
				task.useFallback = true;
			}
			sendRequest(task,listener);
			lastSendTime = realtime;
			
		} catch (Exception e) {
			e.printStackTrace();
			LbsLog.log("qhLocation", requestCount + ": error" + e.getMessage());
		}
	}
	
	/**
	 * 填充GPS信息
	 */
	@SuppressLint("NewApi")
	private void fillGpsInfo(NetworkLocator task) {
		// Uses the GPS fix only if its elapsed time is within 8000 ms of now; a stale fix leaves
		// the task fields untouched. The point is always copied, but hasRefPoint needs a speed
		// above 2 km/h (m/s times 3.6) or an accuracy under 50 m.
		if (gpsLocation != null) {
			long delayTime = gpsLocation.getElapsedRealtimeNanos() / LbsLog.nanosPerMilli;
			if (Math.abs(SystemClock.elapsedRealtime() - delayTime) <= 8000) {
				boolean threeEffective = false;
				if (gpsLocation.hasSpeed() && (gpsLocation.getSpeed() * 3.6f) > 2) {
					threeEffective = true;
				}
				if (gpsLocation.hasAccuracy() && gpsLocation.getAccuracy() < 50) {
					threeEffective = true;
				}
				task.refLatitude = gpsLocation.getLatitude();
				task.refLongitude = gpsLocation.getLongitude();
				task.hasRefPoint = threeEffective;
			}
		}
	}
	
	private void startScanners() {
		running = true;
		wifiCache.start();

		cellCache.startListening();
	}
	
	@SuppressLint("NewApi")
	void applyFilter(LocationFix loc) {
		if(coordConvertEnabled){
			try {
				// The filter takes whole seconds of wall-clock time.
				int timestamp = (int) (loc.getTime()/1000);
				double lat =loc.getLatitude();
				double lng =loc.getLongitude();
				FilterSample sample = coordConverter.addSample(timestamp, lat, lng);
				if(sample !=null){
					loc.setLongitude(sample.lng);
					loc.setLatitude(sample.lat);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		LocationFix filterResult = fixCache.findRecent(20000);
		
		// With no reference fix, the fix keeps whatever speed it arrived with.
		if (filterResult == null) {
			fixCache.addLocation(loc);
		} else {
			float speed = 0;
			if (filterResult != null) {
				// Elapsed time is in ms, the speed in m/s. If it is 0, the float division gives
				// infinity or NaN, not an exception.
				long t = (long) (1e-6f *(loc.getElapsedRealtimeNanos()- filterResult.getElapsedRealtimeNanos()));
				speed = filterResult.distanceTo(loc) * 1000 / t;
			}
			loc.setSpeed(speed);
			this.speed = speed;
			fixCache.addLocation(loc);
		}
		
	}
	
	/**
	 * Entry point for the timer and requestNow. It drops calls within 5 s of a pending scan wait,
	 * asks for a Wi-Fi scan and tries the time cache. It then requests at once if the cell data
	 * changed, or waits through ScanWaitTask. With no network and no listener requiring it,
	 * listeners get status 2.
	 */
	void scheduleRequest(LocationCallback listener) {
		if (!running) {
			return;
		}
		try {
			long realtime = SystemClock.elapsedRealtime();
			if (realtime - lastPendingTime < 5000) {
				if (LbsLog.enabled) {
					LbsLog.log("qhLocation", requestCount + "pending");
				}
				return;
			}
			wifiCache.requestScan();
			if (tryCacheHit(realtime, listener)) {
				return;
			}
			
			// Counted only after the cache check, so cache hits don't advance requestCount.
			requestCount++;
			boolean netAvailable = isNetworkAvailable();
			if (networkActive || netAvailable) {
				if (isCellReady(15000)) {
					if (LbsLog.enabled) {
						LbsLog.log("qhLocation", requestCount + ":wait scanTime 0");
					}
					requestLocation(listener);
				} else {
					ScanWaitTask task = new ScanWaitTask(this, realtime,listener);
					handler.postDelayed(task, 100);
					
					// Blocks further calls for up to 5000 ms while ScanWaitTask runs;
					// requestLocation clears it.
					lastPendingTime = realtime;
				}
			} else {
				if (LbsLog.enabled) {
					LbsLog.log(logTag, requestCount + ": net inactive");
				}
				notifyError(2, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LbsLog.log("qhLocation", requestCount + ": error" + e.getMessage());
			
		}
	}
	
	/**
	 * Restarts the periodic timer after listener changes. With no listeners the scanners stop and
	 * nothing is scheduled; otherwise the period is the smallest listener lastFixTime and the
	 * first tick is immediate. networkActive and adEnabled become true if any listener sets
	 * cancelled or requesting.
	 */
	private void rescheduleTimer() {
		try {
			if (!running) {
				return;
			}
			if (periodicTask != null) {
				periodicTask.cancel();
				periodicTask = null;
			}
			
			if (listeners.size() == 0) {
				cellCache.stopListening();
				wifiCache.stop();
			} else {
				wifiCache.start();
				cellCache.startListening();
				// Starts at Integer.MAX_VALUE so the first listener's value always replaces it.
				long minTime = Integer.MAX_VALUE;
				boolean networkRequired = false;
				boolean adRequested = false;
				for (Iterator<LocationCallback> iterator = listeners.iterator();iterator.hasNext();) {
					LocationCallback listener = iterator.next();
					if (listener.lastFixTime < minTime) {
						minTime = listener.lastFixTime;
					}
					if(listener.cancelled){
						networkRequired = true;
					}
					if(listener.requesting){
						adRequested = true;
					}
				}
				requestInterval = minTime;
				networkActive = networkRequired;
				adEnabled = adRequested;
				// A TimerTask can be scheduled only once, so each reschedule makes a new one;
				// scheduling failures are only printed.
				periodicTask = new RequestTimerTask(this);
				try {
					timer.scheduleAtFixedRate(periodicTask, 0, requestInterval);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean isNetworkAvailable() {
		boolean b = wifiCache.isWifiEnabled() || cellCache.isNetworkAvailable();
		return b;
	}
	
	private boolean isWifiLost() {
		return !wifiCache.isWifiEnabled();
	}
	
	/**
	 * Reuses a pooled task when one exists, else creates one bound to this locator.
	 */
	private NetworkLocator obtainTask() {
		NetworkLocator task = null;
		if (taskPool.size() > 0) {
			task = taskPool.remove(0);
		}
		if (task == null) {
			task = new NetworkLocator(this);
		}
		return task;
	}
	
	public void stop() {
		try {
			// Clearing running turns scheduleRequest, notifyError, postFilterResult and the timer
			// task into no-ops.
			running = false;
			try {
				timer.cancel();
				executor.shutdown();
				listeners.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			cellCache.stopListening();
			wifiCache.stop();
			storageManager.close();
			LbsLog.log("qhLocation", "HotspotManager stop");
			LbsLog.closeAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * statusCode 1：无可用的基站/WiFi参数；2：网络不可用。
	 */
	void notifyError(int statusCode,int type) {
		if (!running) {
			return;
		}
		// Type 1 means out of service (mode 2) and any other type a plain error (mode 1); the mode
		// changes cache timing in tryCacheHit and tryWifiCacheHit.
		locationMode = 1;
		if(type ==1){
			locationMode = 2;
			if (LbsLog.enabled) {
				LbsLog.log("qhLocation", "locationOutService");
			}
		}
		// Listeners are called on the handler thread.
		handler.post(new NotifyErrorTask(this, statusCode));

	}
	
	/**
	 * Records the listener's interval and its flags from config, then reschedules the timer so the
	 * new interval and flags take effect.
	 */
	public final void addListener(long minTime,LocationCallback listener,LocationConfig config) {
		// Intervals below LocationConfig.MIN_INTERVAL are raised to it.
		listener.lastFixTime = minTime < LocationConfig.MIN_INTERVAL? LocationConfig.MIN_INTERVAL : minTime;
		listener.cancelled = config.isNetworkActive();
		listener.requesting = config.isAddressEnabled();
		listeners.add(listener);
		if(LbsLog.enabled){
			LbsLog.log("qhLocation", "network location add:" + listener
					+ ", size=" + listeners.size());
		}
		rescheduleTimer();
	}
	
	/**
	 * Ignores fixes at exactly (0,0) and copies the rest into one reused Location that fillGpsInfo
	 * reads.
	 */
	public final void updateGpsLocation(Location location) {
		if (location.getLatitude() != 0f|| location.getLongitude() != 0f) {
			if (gpsLocation == null) {
				gpsLocation = new Location(location);
			} else {
				gpsLocation.set(location);
			}
		}
	}
	
	/**
	 * 将服务器返回的定位结果投递到 handler 线程处理
	 */
	void postFilterResult(LocationFix location, int mode,LocationCallback listener) {
		if (!running) {
			return;
		}
		// A successful answer clears any error mode on the calling thread, before the fix is
		// delivered.
		locationMode = 0;
		handler.post(new FilterResultTask(this, location, mode,listener));
		
	}
	
	public final void removeListener(LocationCallback listener) {
		listeners.remove(listener);
		if(LbsLog.enabled){
			LbsLog.log("qhLocation", "network location remove:" + listener
					+ ", size=" + listeners.size());
		}
		rescheduleTimer();
	}
	
	/**
	 * The timeout overwrites the listener's lastFixTime, which tryCacheHit then uses as this
	 * call's reuse window; results go straight to this listener, bypassing throttling.
	 */
	public final void requestNow(LocationCallback listener,long timeout) {
		listener.lastFixTime = timeout;
		try {
			scheduleRequest(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * Returns the task to taskPool on the handler thread, the same thread where obtainTask reads
	 * the pool.
	 */
	void recycleTask(NetworkLocator task) {
		try {
			handler.post(new ReturnToPoolTask(this, task));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Enabling resumes scanning and the timer through rescheduleTimer. Disabling stops the
	 * scanners and the periodic task but keeps the listeners, so enabling again restores the
	 * earlier schedule.
	 */
	public void setEnabled(boolean enable) {
		if (enable) {
			this.running = true;

			cellCache.startListening();
			wifiCache.start();
			rescheduleTimer();
		} else {
			cellCache.stopListening();
			wifiCache.stop();
			if (periodicTask != null) {
				periodicTask.cancel();
				periodicTask = null;
			}
			this.running = false;
		}
	}
	
	/**
	 * Stores the two id headers, initialises SignatureUtil with the 64 variant, and picks the URL:
	 * the caller's URL, else serverUrl(), or a fixed test URL when debugEnabled. A custom URL
	 * makes separator %2B, because a raw plus in a query string decodes as a space.
	 */
	public final void configure (String requestId,String requestId64,String url){
		headers.put(KEY_REQUESTID,requestId);
		headers.put(KEY_REQUESTID64, requestId64);
		SignatureUtil.instance.init(context, requestId64);
		if (!debugEnabled) {
			if (url != null) {
				requestUrl = url;
				usingCustomUrl = true;
			} else {
				requestUrl = serverUrl();
				usingCustomUrl = false;
			}
		} else {
			usingCustomUrl = false;
			requestUrl = "https://api.test.location-service.example/api/coder/position";
		}
		if (usingCustomUrl) {
			try {
				separator = URLEncoder.encode("+", "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			separator = "+";
		}
	}
	
	/**
	 * 判断两个集合中的元素是否相同 。
	 * 两个集合中的元素完全相同或 相同元素数量超过集合元素总数（去重）的 <b>threshold*100%</b> 时，返回true
	 */
	boolean isSameKeySet(List<String> set1,List<String> set2,float threshold) {
		// Two nulls or two empty lists count as the same; one null or empty list against a
		// non-empty one does not.
		boolean isSet1Null = set1 == null;
		boolean isSet2Null = set2 == null;
		if (isSet1Null || isSet2Null) {
			return isSet1Null == isSet2Null;
		}
		if (set1.size() == 0 || set2.size() == 0) {
			return set1.size() == set2.size();
		}
		// 取set1和set2的并集数量
		Set<String> set = new HashSet<String>();
		for (String id : set1) {
			set.add(id);
		}
		for (String id : set2) {
			set.add(id);
		}
		// 相同元素的数量
		int similarCount = set1.size() + set2.size() - set.size();
		float similarity = (float) similarCount / (float) set.size();
		return similarity > threshold;
	}
}
