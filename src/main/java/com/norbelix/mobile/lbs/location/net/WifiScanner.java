/*
 * Tracks Wi-Fi for location. start() registers a WifiStateReceiver that writes this object's
 * scanPending, fastScanMode, wifiEnabled and connection fields, as well as the static
 * lastScanTime. requestScan() triggers a system scan, and scanIfDue() copies the system's latest
 * results into the WifiScanAdapter cache and purges expired entries. start() must come before
 * requestScan(), which returns false until the scanner has started.
 */
package com.norbelix.mobile.lbs.location.net;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Log;

import com.norbelix.mobile.lbs.support.LbsLog;

import java.util.List;

@SuppressLint("InlinedApi")
class WifiScanner extends ScanSource {

	/** 上次扫描到Wifi热点的时间 */
	static long lastScanTime = 0;

	/** WifiManager */
	final WifiManager wifiManager;
	/** Wifi连接广播接收者 */
	private final WifiStateReceiver scanReceiver;
	/** 是否启用WiFi */
	boolean wifiEnabled = true;
	/** 连接的WiFi热点信息(bssid+rssi) */
	String connectedKey = "";
	/** 已连接上的wifi的Bssid */
	String connectedBssid = "";
	/** 是否已发起扫描且尚未收到结果 */
	boolean scanPending = false;

	/**
	 * Starts true and is set true again by each scan-results broadcast; it selects the 3 s polling
	 * interval in scanIfDue(), and 20 s otherwise.
	 */
	boolean fastScanMode = true;
	private long lastScanAttempt = 0L;
	private final ConnectivityManager connectivityManager;
	private boolean scanAvailable = true;
	private boolean firstCheck = true;

	public WifiScanner(Context context, String tag) {
		this.context = context;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Wifi连接广播接收者
		scanReceiver = new WifiStateReceiver(this);

		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		adapter = new WifiScanAdapter();
		if (LbsLog.enabled){
			String tagName = "wifi_" + tag;
			adapter.setLogTag(tagName);
		}

		try {
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			int ip = wifiinfo == null ? 0 : wifiinfo.getIpAddress();

			// 可用
			boolean isWifiAvailable = wifiManager.isWifiEnabled() && ip != 0;
			// Wi-Fi counts as enabled only if the radio is on and the connection has a nonzero
			// IPv4 address; if reading this throws, the default true stays.
			wifiEnabled = isWifiAvailable ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将当前扫描结果更新到缓存
	 */
	private boolean updateScanResults(long now) {

		List<ScanResult> result = wifiManager.getScanResults();
		boolean isSuccess = false;
		// Returns false only when the system gives no list; otherwise every result is merged with
		// timestamp now before purgeExpired(now) runs.
		if (result == null) {
			isSuccess = false;
		} else {
			if (LbsLog.enabled){
				LbsLog.log(adapter.getLogTag(), "====update scan result");
			}
			for (ScanResult sr : result) {
				adapter.updateCell(sr, now, null);
			}
			adapter.purgeExpired(now);
			isSuccess = true;
		}
		return isSuccess;
	}

	@SuppressLint("NewApi")
	private long getScanAge() {
		long newestAge = 0;
		if (android.os.Build.VERSION.SDK_INT >= 17) {

			List<ScanResult> scanResults = wifiManager.getScanResults();
			if (scanResults != null) {
				for (ScanResult s : scanResults) {
					newestAge = s.timestamp > newestAge ? s.timestamp : newestAge;
				}
			}
		}
		// ScanResult.timestamp is in microseconds since boot, so dividing by 1000 makes it
		// comparable to elapsedRealtime(); with no results, or below API 17, the age equals the
		// time since boot.
		return SystemClock.elapsedRealtime() - (newestAge / 1000L);
	}

	/**
	 * wifi是否启用WiFi
	 */
	public boolean isWifiEnabled() {
		return wifiEnabled;
	}

	/**
	 * wifi硬件是否可用
	 */
	public boolean isScanAvailable() {
		return scanAvailable;
	}

	/**
	 * 返回true表示本次可跳过扫描：距上次扫描结果未超过间隔，或首次检查时已有30秒内的扫描结果。
	 */
	public boolean shouldScan(long intervalMs) {
		boolean result = true;
		// lastScanTime is static and stamped by the receiver. With intervalMs 10000 and the last
		// results 4 s old, this method returns true without calling getScanAge().
		boolean timeOut = SystemClock.elapsedRealtime() - lastScanTime > intervalMs;
		if (timeOut) {

			if (firstCheck) {

				// Only the first timed-out check looks at the age of the system's cached results:
				// results 12 s old still give true, while later timed-out calls give false.
				firstCheck = false;
				long elapsed = getScanAge();
				if (elapsed < 30 * DateUtils.SECOND_IN_MILLIS) {
					// 一次定位后的近次定位，会有最后一次定位的wifi数据可用。
					result = true;
					if (LbsLog.enabled) {
						Log.d("qhLocation", "**********skip wifi scan**********,elapsed:" + elapsed);
					}
					return result;
				}
			}
			// 第二次开始，都会扫描
			result = false;
		}
		return result;
	}

	// 启动WiFi更新服务
	public void start() {

		if (!started) {
			IntentFilter intentfilter = new IntentFilter();
			intentfilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			intentfilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			intentfilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			// new Handler() binds to the calling thread's Looper, so broadcasts are delivered on
			// the thread that called start().
			context.registerReceiver(scanReceiver, intentfilter, null, new Handler());
		}
		// Cleared on every call, so the next requestScan() issues startScan() even if an earlier
		// result never arrived.
		scanPending = false;
		started = true;
	}

	// 停止WiFi更新服务
	public void stop() {
		try {
			if (started) {
				started = false;
				context.unregisterReceiver(scanReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public synchronized boolean requestScan() {
		boolean results = false;
		if (started) {
			try {
				// Scanning is impossible when Wi-Fi is off and always-available scanning is not
				// allowed (it is never allowed before API 18). In that case scanAvailable becomes
				// false and false is returned.
				if ((android.os.Build.VERSION.SDK_INT >= 18 ? !wifiManager.isScanAlwaysAvailable() : true)
						&& !wifiManager.isWifiEnabled()) {
					scanAvailable = false;
					return results;
				}

				// No new startScan() is issued while one is outstanding; scanPending is cleared by
				// the results broadcast, by start() and by scanIfDue().
				if (!scanPending) {
					scanPending = true;
					if (LbsLog.enabled) {
	    				Log.d("qhLocation", "startScan");
	    			}
					wifiManager.startScan();
				}
				scanAvailable = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			results = true;
		}
		return results;
	}

	public void scanIfDue() {
		long now = SystemClock.elapsedRealtime();
		long elapsed = now - lastScanAttempt;
		// Right after a results broadcast the next update needs only 3 s since the last attempt;
		// after that, 20 s are needed until the next broadcast.
		long scanRate = fastScanMode ? 3 * DateUtils.SECOND_IN_MILLIS : 20 * DateUtils.SECOND_IN_MILLIS;
		if (elapsed >= scanRate) {
			fastScanMode = false;

			lastScanAttempt = now;
			try{
				updateScanResults(now);
			}catch(Exception e){
				e.printStackTrace();
			}
			// Clearing this after reading the results lets requestScan() start another scan even
			// if no results broadcast came.
			scanPending = false;
		}
	}

	public String getConnectedKey() {
		return connectedKey;
	}

}
