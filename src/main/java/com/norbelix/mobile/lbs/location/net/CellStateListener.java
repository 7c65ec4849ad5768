/*
 * Telephony callbacks that feed CellLocator. A cell-info change only requests a faster refresh. A
 * cell-location change updates the serving cell directly in legacy mode and otherwise requests a
 * refresh. Signal-strength changes re-score the current cell at most once every 10 s in legacy
 * mode.
 */
package com.norbelix.mobile.lbs.location.net;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import java.util.List;

class CellStateListener extends PhoneStateListener {
	final CellLocator locator;
	
	CellStateListener(CellLocator locator) {
		this.locator = locator;
	}
	
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
	}
	
	@SuppressLint("NewApi")
	public void onCellInfoChanged(List<CellInfo> updatedCellInfo){		
		if (Build.VERSION.SDK_INT >= 17)
			super.onCellInfoChanged(updatedCellInfo);
		
		// Only raises the flag, so the next refreshCell call waits 5 s instead of 30 s.
		locator.needsRefresh = true;
	}

	//在提供服务的过程中，手机位置发生改变的时候，该函数会被调用。
	public void onCellLocationChanged(CellLocation location) {
		super.onCellLocationChanged(location);

		try {
			if (locator.useCellLocation) {
				// Uses the same clock as refreshCell, so priorities set here compare and purge
				// consistently with the rest of the cache.
				long currentTime = SystemClock.elapsedRealtime();

				if (locator.adapter == null || location == null)
					return;

				// 更新当前基站信息
				CellEntry cell = locator.adapter.updateCell(location, currentTime,
						null);
				locator.setCurrentCell(cell);

			} else {
				locator.needsRefresh = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//每隔10秒刷新基站信号强度
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		try {
			super.onSignalStrengthsChanged(signalStrength);
		
			if (locator.useCellLocation) {
				if (locator.adapter == null || locator.currentCell == null)
					return;
	
				long now = SystemClock.elapsedRealtime();
				// For example, with the last update at 20000, a callback at 29000 is skipped and
				// one at 30001 updates.
				if (locator.lastSignalTime == -1 || now - locator.lastSignalTime > 10000L) {
					locator.lastSignalTime = now;
					// The SignalStrength object goes to compare as the extra argument. The update
					// also moves the entry's priority to now, keeping it from being purged.
					CellEntry cell = locator.adapter.updateCell(locator.currentCell.source, now, signalStrength);
	
					// Sets the flag that hasChanged reports while the legacy path is usable.
					if (cell != null)
						locator.changed = true;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
