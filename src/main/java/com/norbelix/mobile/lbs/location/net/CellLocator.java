/*
 * Gathers cell tower observations from TelephonyManager into a CellInfoParser cache and tracks
 * which cached entry is the serving cell. startListening registers CellStateListener and
 * ConnectivityReceiver, then runs a first refreshCell. refreshCell is throttled: it updates the
 * operator key, reads getAllCellInfo on API 17+, and falls back to getCellLocation and
 * neighbouring cells while useCellLocation stays true. It then sets the current cell and purges
 * stale entries. The listener and receiver write back into the package-private fields
 * needsRefresh, changed, currentCell, lastSignalTime and localServerIp.
 */
package com.norbelix.mobile.lbs.location.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.norbelix.mobile.lbs.support.LbsLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

class CellLocator extends ScanSource {
	public CellLocator(Context context, String cellKey) {
		this.context = context;
		telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		adapter = new CellInfoParser();
		if (LbsLog.enabled) {
			// The log tag combining cell key, device id and phone type is built only when logging
			// is enabled.
			String tag = "cell_" + cellKey + this.getDeviceId() + "_" + this.getPhoneType();
			adapter.setLogTag(tag);
		}
	}

	private ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(this);
	ConnectivityManager connectivityManager;
	String localServerIp;
	CellEntry currentCell;
	/**
	 * -1 means no signal-strength update has been applied yet. CellStateListener uses this to
	 * apply one at most every 10 s.
	 */
	long lastSignalTime = -1;
	private long lastUpdateTime = 0;

	/**
	 * True until getAllCellInfo returns a non-empty list. After that, the legacy CellLocation path
	 * here and in the listener stays off, since nothing shown sets it back.
	 */
	boolean useCellLocation = true;

	/**
	 * Keeps at most one entry flagged connected: the old entry loses the flag before the new one
	 * gains it, and null clears both. Connected entries are left out of CellCache candidates.
	 */
	void setCurrentCell(CellEntry cell) {
		if (cell == null) {
			if (currentCell != null) {
				currentCell.setConnected(false);

				currentCell = null;
			}
		} else if (currentCell != cell) {

			if (currentCell != null) {
				currentCell.setConnected(false);
			}
			cell.setConnected(true);
			currentCell = cell;
		}
	}

	/**
	 * When set by the listener, refreshCell waits only 5 s instead of 30 s since its last run.
	 */
	boolean needsRefresh = true;
	/**
	 * Value reported by hasChanged while the legacy path is usable. Signal updates set it, and so
	 * does startListening when the CellInfo path is active.
	 */
	boolean changed = false;
	private long lastOperatorQuery = 0;

	// 读取运营商的mcc、mnc并更新基站key
	final private void updateOperator(long timestamp) {
			try {
				// Re-reads the operator once per hour after a key is known, otherwise once per
				// minute.
				long wait = ((CellInfoParser) adapter).getCellKey() != null ? 3600000L
						: 60000L;
				if (timestamp - lastOperatorQuery < wait)
					return;
				lastOperatorQuery = timestamp;
				String networkOperator = null;
				try {
					networkOperator = getNetworkOperator();
				}catch(Exception e) {}
				int mcc = 0;
				int mnc = 0;

				// The first three digits are mcc and the rest are mnc. For example, "31026" gives
				// mcc 310 and mnc 26.
				if (networkOperator != null && networkOperator.length() >= 5) {
					try {
						mcc = Integer.parseInt(networkOperator.substring(0, 3));
						mnc = Integer.parseInt(networkOperator.substring(3));
					} catch (Exception e) {
						// 解析失败时mnc按0处理
						mnc = 0;
					}
				}
				// Falls back to the mcc/mnc from the resource Configuration when the operator
				// string gave nothing.
				if (mcc == 0 && mnc == 0) {
					mcc = context.getResources().getConfiguration().mcc;
	                mnc = context.getResources().getConfiguration().mnc;
				}
				if (mcc == 0 && mnc == 0) {
					LbsLog.logWithTime("qhLocation", "getNetworkOperator error:" + networkOperator, false);
				}else {
					// Cell key format is "mcc,mnc", e.g. "310,26".
					String cellKey = mcc + "," + mnc;
					((CellInfoParser) adapter).setCellKey(cellKey);
				}

			} catch (Exception e) {
				LbsLog.logWithTime("qhLocation", "getNetworkOperator error:" + e.getMessage(), false);
			}
	}

	// 是否支持基站网络
	private boolean hasCellLocation() {
		boolean hasCellInfo = false;
		if(useCellLocation) {
			try {
				//判断是否能获得到基站网络，是否支持基站网络
				if(telephonyManager.getCellLocation() != null){
					hasCellInfo = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return hasCellInfo;
	}

	// 获取本地ip地址
	final String getLocalIpAddress() throws SocketException {
		String result = null;
		// Returns the first non-loopback IPv4 address in interface enumeration order, or null if
		// none exists.
		for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
			NetworkInterface intf = en.nextElement();
			for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
				InetAddress inetAddress = enumIpAddr.nextElement();
				if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
					result = inetAddress.getHostAddress().toString();
					return result;
				}
			}
		}
		return result;
	}

	private String getNetworkOperator() {
		return telephonyManager.getNetworkOperator();
	}
	
	private int getPhoneType(){
		return telephonyManager.getPhoneType();
	}

	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneListener = new CellStateListener(this);

	public void startListening() {
		try {
			// Guards against registering the listener and receiver twice.
			if (!started) {
				telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CELL_LOCATION
						| PhoneStateListener.LISTEN_CELL_INFO | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
				IntentFilter filter = null;
				try {
					CellLocation.requestLocationUpdate();
					
				} catch (Exception e1) {
					
					e1.printStackTrace();
				}
				
				filter = new IntentFilter();
				filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				context.registerReceiver(connectivityReceiver, filter);
				started = true;
				refreshCell();
				// Once the CellInfo path is in use, reports a change right after starting.
				if(!useCellLocation) {
					changed = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopListening() {
		try {
			if (started) {
				started = false;
				try {
					context.unregisterReceiver(connectivityReceiver);
				}catch(Exception e) {
					e.printStackTrace();
				}
				telephonyManager.listen(phoneListener, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean hasChanged() {
		// While hasCellLocation is false, which includes every case where useCellLocation is off,
		// this always reports a change.
		if(hasCellLocation()){
			return changed;
		}else{
			return true;
		}

	}

	@SuppressLint("NewApi")
	public void refreshCell() {
		CellEntry newCell = null;

		if (this.adapter == null || !started) {
			return;
		}

		try {
			long currentTime = SystemClock.elapsedRealtime();

			// Throttle the refresh rate.
			long t = needsRefresh ? 5000 : 30000;
			if (currentTime - lastUpdateTime < t) {
				return;
			}
			// Both are updated before any reads, so a run that later throws still counts toward
			// the throttle.
			needsRefresh = false;
			lastUpdateTime = currentTime;

			updateOperator(currentTime);

			if (LbsLog.enabled) {
				LbsLog.logWithTime(this.adapter.getLogTag(), "====", false);
			}

			// 获取系统周围所有基站的信息，该方法只能被API 17以上的版本调用
			try {
				if (Build.VERSION.SDK_INT >= 17) {
					List<CellInfo> cells = telephonyManager.getAllCellInfo();

					if (cells != null) {
						for (CellInfo info : cells) {
							CellEntry cell = adapter.updateCell(info, currentTime, null);
							if (cell != null) {
								// Only a registered cell becomes current. If several are
								// registered, the last one in the list wins.
								if (info.isRegistered()) {
									newCell = cell;
								}
							}
							// Set for every element seen, even when updateCell returned null, so
							// any non-empty list switches off the legacy path below.
							useCellLocation = false;
						}
					}
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			//判断当前手机信号状态，是否使用基站网络
			try {
				if (useCellLocation) {
					//强制刷新并获取更新后的基站信息
					try {
						CellLocation.requestLocationUpdate();
					} catch (Exception e1) {
							e1.printStackTrace();
					}
					//获取当前手机所处基站的信息
					CellLocation cellLocation = telephonyManager.getCellLocation();
					if (cellLocation != null) {
						CellEntry cell = this.adapter.updateCell(cellLocation, currentTime, null);
						// In the legacy path, the serving cell location overrides any cell chosen
						// above.
						newCell = cell;
					}
					//如果当前android版本支持，则获取周边基站信息
					if (Build.VERSION.SDK_INT >= 3) {
						List<NeighboringCellInfo> neighbours = telephonyManager.getNeighboringCellInfo();
						if (neighbours != null) {
							for (NeighboringCellInfo neighbour : neighbours) {
								// Neighbours are cached as candidates but never become the current
								// cell.
								this.adapter.updateCell(neighbour, currentTime, null);
							}
						}
					}
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			// If no registered or serving cell was found, this clears the current cell.
			setCurrentCell(newCell);

			// 清除过期cellinfo.
			this.adapter.purgeExpired(currentTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hasCurrentCell() {
		return currentCell != null;
	}

	public CellLocationRecord getCurrentEntry() {
		return currentCell == null ? null : (CellLocationRecord) currentCell;
	}

	public String getCurrentKey() {
		// Returns the current entry's network type, not its cache key.
		return currentCell != null ? currentCell.getNetworkType() : null;
	}

	public String getCurrentId() {
		return currentCell != null ? currentCell.getId() : null;
	}

	public String getLocalServerIp() {
		return this.localServerIp;
	}
	
	/**
	 * True only when an active network exists and reports itself available.
	 */
	public boolean isNetworkAvailable(){
		boolean result=false;
		if(this.connectivityManager!=null){
			NetworkInfo info=connectivityManager.getActiveNetworkInfo();
			if(info!=null){
				if(info.isAvailable())
					result=true;
			}			
		}
		
		return result;
	}
	
	public String getDeviceId(){
		return telephonyManager.getDeviceId();
	}

}
