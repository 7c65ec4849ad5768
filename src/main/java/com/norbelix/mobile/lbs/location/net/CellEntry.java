/*
 * Holds one observed network cell: its id, label, priority, signal strength, connected flag and
 * the source object it came from. CellCache sets priority to the time of the latest update. The
 * ordering sorts newer entries first and breaks ties by stronger signal.
 */
package com.norbelix.mobile.lbs.location.net;

import com.norbelix.mobile.lbs.support.LbsLog;

import java.util.Date;

//网络状态含义实体
abstract class CellEntry implements Comparable {

	protected String id;
	protected String label;
	protected long lastSeenTime;
	protected long priority;
	
	protected String name;
	protected Object source = null;
	/**
	 * Stays 0.0 until a refresh passes a value other than -1.
	 */
	private float signalStrength = 0.0F;
	protected boolean skipped = false;
	private boolean connected = false;	//是否为当前连接的网络
	
	public CellEntry(String id, String label, long timestamp, int score) {
		this.id = id;
		this.label = label;
		refresh(timestamp, score);
	}
	
	/**
	 * Returns -1 when this entry has the greater priority, so an ascending sort places it first.
	 * For example, priorities 5 and 3 give -1. With equal priority, the larger signal strength
	 * sorts first.
	 */
	public int compareWith(CellEntry other) {	
		if (priority<=other.priority) {
			if(priority==other.priority){
				if(signalStrength>other.signalStrength)
					return -1;
				 else if(signalStrength<other.signalStrength)
					return 1;
				return 0;
			}
			return 1;
		}
		return -1;
	}
	
	public void refresh(long priority, int signalStrength) {
		this.priority = priority;
		// Wall-clock time used only for display, independent of priority, which callers pass from
		// elapsedRealtime.
		this.lastSeenTime = System.currentTimeMillis();
		
		// -1 means keep the previous strength, so such a refresh only moves priority and
		// lastSeenTime.
		if (signalStrength != -1)
			this.signalStrength = signalStrength;
	}
	
	public void setConnected(boolean connected) {
		this.connected = connected;
	}
	
	public abstract String getNetworkType();

	public boolean isConnected() {
		return connected;
	}

	public int compareTo(Object obj) {
		return compareWith((CellEntry) obj);
	}

	public boolean isSkipped() {
		return skipped;
	}

	public int getSignalLevel() {
		// Drops the sign and any fraction, e.g. -85.0 gives 85.
		return (int) Math.abs(this.signalStrength);
	}

	public long getPriority() {
		return this.priority;
	}

	public String getId() {
		return this.id;
	}
	
	/**
	 * Reused between toString calls so the Date is allocated only once.
	 */
	private Date displayTime;

	public String toString() {
		if (displayTime == null)
			displayTime = new Date(this.lastSeenTime);
		else {
			displayTime.setTime(this.lastSeenTime);
		}
		String parseTime = LbsLog.timeFormat.format(displayTime);		
		String info = "id:" + this.id + ",signal:" + (int) this.signalStrength + ",time:" + parseTime + ",name:" + this.name;
		return info;
	}
	
}
