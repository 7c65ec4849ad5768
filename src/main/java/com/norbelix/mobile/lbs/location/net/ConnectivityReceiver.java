/*
 * On each connectivity broadcast, checks network type 0 and stores the first non-loopback IPv4
 * address in locator.localServerIp. The field is set to null when that network is unavailable or
 * the address lookup fails.
 */
package com.norbelix.mobile.lbs.location.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norbelix.mobile.lbs.support.LbsLog;

import java.net.SocketException;

class ConnectivityReceiver extends BroadcastReceiver {
	final CellLocator locator;

	ConnectivityReceiver(CellLocator locator) {
		this.locator = locator;
	}

	private NetworkInfo activeNetworkInfo;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Type 0 is ConnectivityManager.TYPE_MOBILE, so this checks the mobile network,
				// not whichever network is active.
				activeNetworkInfo = locator.connectivityManager.getNetworkInfo(0);
				boolean isAvailabled = activeNetworkInfo != null && activeNetworkInfo.isAvailable() == true;
				
				if (isAvailabled) {
					try {
						// The address may belong to any interface, not necessarily the mobile one.
						locator.localServerIp = locator.getLocalIpAddress();
					} catch (SocketException e1) {
						e1.printStackTrace();
						locator.localServerIp = null;
					}
				}else{
					locator.localServerIp = null;
				}

				if (LbsLog.enabled) {					
					LbsLog.writeLog(
							"qhLocation",
							"local server ip:" + locator.localServerIp);
				}				
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
