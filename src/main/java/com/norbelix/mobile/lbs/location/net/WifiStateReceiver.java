/*
 * Receives Wi-Fi broadcasts for one WifiScanner and writes straight into that scanner's fields. A
 * scan-results broadcast marks the scanner fast and no longer pending and stamps the static
 * lastScanTime. Wi-Fi being disabled, or any network state other than connected, clears the
 * connection. A connected state starts a scan and records the connected BSSID together with its
 * signal strength.
 */
package com.norbelix.mobile.lbs.location.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;

import com.norbelix.mobile.lbs.support.LbsLog;

public class WifiStateReceiver extends BroadcastReceiver {
	final WifiScanner wifiScanner;

	public WifiStateReceiver(WifiScanner wifiScanner) {
		this.wifiScanner = wifiScanner;
	}
	
	private void updateConnection(boolean connected) {
		
		if (!connected) {
            // connectedBssid keeps its last value here; only connectedKey is cleared.
            wifiScanner.wifiEnabled = false;
            wifiScanner.connectedKey = "";
        } else {
            
            wifiScanner.wifiEnabled = true;

            WifiInfo wifiinfo = wifiScanner.wifiManager.getConnectionInfo();
            // If the info or the BSSID is null, wifiEnabled still becomes true but the previous
            // keys stay.
            if (wifiinfo != null) {
                String bss = wifiinfo.getBSSID();
                if (bss != null) {
                    bss = WifiUtil.formatBssid(bss);

                    // The key is the formatted BSSID plus two RSSI digits: -45 dBm gives bss+"45",
                    // -7 gives bss+"07", and -105 is capped to bss+"99".
                    int rssi = Math.abs(wifiinfo.getRssi());
                    if (rssi < 10) {
                        wifiScanner.connectedKey = bss + "0" + rssi;
                    } else {
                        rssi = rssi >= 100 ? 99 : rssi;
                        wifiScanner.connectedKey = bss + rssi;
                    }
                    wifiScanner.connectedBssid = bss;
                    
                    if (LbsLog.enabled) {
        				Log.d("qhLocation", "connected wifi:" + wifiScanner.connectedKey);
        			}
                }
            }
        }
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String sAction = intent.getAction();
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(sAction)) {
	        	wifiScanner.fastScanMode = true;
	        	wifiScanner.scanPending = false;
	        	WifiScanner.lastScanTime = SystemClock.elapsedRealtime();
	        	if (LbsLog.enabled) {
    				Log.d("qhLocation", "scanResultChanged:" + sAction);
    			}
	        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(sAction)) {
	            // Only a change to disabled clears state here; the connection fields are set only
	            // by a CONNECTED network-state broadcast.
	            if (intent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_DISABLED) == WifiManager.WIFI_STATE_DISABLED) {
	            	updateConnection(false);
	            }
	        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(sAction)) {
	        	
	            Parcelable parcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
	            if (parcelable != null) {
	                NetworkInfo.State state = ((NetworkInfo) parcelable).getState();
	                switch (state) {
	                case CONNECTED :
	                	
	                	// Calls startScan() directly, without checking or setting scanPending.
	                	wifiScanner.wifiManager.startScan();
	                	updateConnection(true);
	                    break;
	                    
	                default :
	                	updateConnection(false);
	                    break;
	                }
	            }
	            
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
