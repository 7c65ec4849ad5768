/*
 * Keeps one cell entry per key in a map and builds a sorted, capped list of candidates from it.
 * Subclasses supply the key, the score and the entry itself. updateCell inserts or refreshes an
 * entry and marks the cache dirty. purgeExpired drops entries not updated for over 20 s and stores
 * the cutoff time that the candidate filter uses. getCandidates rebuilds the shared result list
 * only while the cache is dirty.
 */
package com.norbelix.mobile.lbs.location.net;

import com.norbelix.mobile.lbs.support.LbsLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//对网络访问list的缓存，用于管理同时刷新，和过期更新列表记录等操作。
abstract class CellCache {
	protected String logTag = "qhLocation";
	protected boolean dirty = false;
	/**
	 * Caps the candidate list at 25 entries.
	 */
	private static int maxResults = 25;
	private List<CellEntry> results = new ArrayList<CellEntry>();
	/**
	 * Cutoff stored by the last purgeExpired. While it is 0, before any purge, every unskipped and
	 * unconnected entry passes the filter.
	 */
	private long currentTime = 0L;

	/**
	 * Keyed by getKey(source), so a repeated key refreshes the existing entry instead of adding
	 * one.
	 */
	protected HashMap<String, CellEntry> entries = new HashMap<String, CellEntry>();

	/**
	 * Rebuilds result in place and returns true when it holds at least one entry. The filter reads
	 * the stored field this.currentTime, not the currentTime parameter.
	 */
	private synchronized boolean fillSortedResults(long currentTime, List<CellEntry> result) {
		boolean changed = false;
		result.clear();
		if (entries.size() == 0)
			return changed;

		if (LbsLog.enabled) {
			LbsLog.logWithTime(logTag, "----", false);
		}

		List<CellEntry> tmp = new ArrayList<CellEntry>();

		Iterator<Map.Entry<String, CellEntry>> iter = entries.entrySet().iterator();
		while (iter.hasNext()) {

			Map.Entry<String, CellEntry> entry = iter.next();
			CellEntry cell = (CellEntry) entry.getValue();
			if (cell.isSkipped())
				continue;
			// The connected (serving) entry is only logged and never enters the candidate list.
			if (cell.isConnected()) {
				if (LbsLog.enabled) {
					LbsLog.writeLogFile(logTag, "connected:" + cell, false);
				}
			} else {
				// 只保留上次清理之后仍有更新的记录
				if (cell.getPriority() >= this.currentTime) {
					tmp.add(cell);
				}

			}
		}
		// CellEntry ordering puts the highest priority, which is the latest update time, first and
		// breaks ties by the stronger signal.
		Collections.sort(tmp);

		int count = tmp.size();
		// Copies at most maxResults in sorted order, so 30 sorted entries yield the first 25.
		for (int i = 0; i < count; i++) {
			if (result.size() >= maxResults) {
				break;
			}
			CellEntry cell = (CellEntry) tmp.get(i);
			result.add(cell);
		}

		if (LbsLog.enabled) {
			for (int i = 0; i < result.size(); i++) {
				CellEntry cell = (CellEntry) result.get(i);
				LbsLog.writeLogFile(logTag, "used:" + cell, false);
			}
		}
		changed = result.size() > 0;

		return changed;
	}

	
	// cell网络比较有效性
	public abstract int compare(Object source, Object extra);
	// 创建cell网络记录
	public abstract CellEntry createEntry(Object source, long currentTime, String key, int priority);
	// cell网络key
	public abstract String getKey(Object source);

	// 更新网络状态
	public synchronized CellEntry updateCell(Object source, long currentTime, Object extra) {
		CellEntry r = null;
		if (source == null)
			return r;
		String key = getKey(source);

		if (key == null)
			return r;

		// The score becomes the signal strength in refresh and createEntry, while currentTime
		// becomes the entry's priority.
		int score = compare(source, extra);
		r = (CellEntry) entries.get(key);
		if (r != null)
			r.refresh(currentTime, score);
		else {
			r = createEntry(source, currentTime, key, score);
			// If the subclass cannot build an entry, nothing is stored and dirty is left
			// unchanged.
			if (r == null)
				return null;
			entries.put(key, r);
		}
		if (LbsLog.enabled) {
			LbsLog.writeLogFile(this.logTag, "*    update " + r, false);
		}
		this.dirty = true;
		return r;
	}

	// 获取网络地址列表
	public List<CellEntry> getCandidates(long timestamp) {
		// Callers receive the same list instance each time. A rebuild clears and refills it in
		// place, and it is returned as-is when the cache is not dirty.
		if (dirty) {
			fillSortedResults(timestamp, results);
		}
		return results;
	}

	public String getLogTag() {
		return this.logTag;
	}

	// 清理过期网络列表
	public synchronized void purgeExpired(long currentTime) {
		// Later fillSortedResults calls keep only entries whose priority is at or after this time.
		this.currentTime = currentTime;

		Iterator<Map.Entry<String, CellEntry>> iter = entries.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, CellEntry> entry = iter.next();
			CellEntry cell = (CellEntry) entry.getValue();
			// 大于20秒未更新的网络清理掉
			if (currentTime - cell.getPriority() > 20000L) {
				iter.remove(); // key==entry.getKey()
				if (LbsLog.enabled) {
					LbsLog.writeLog(logTag, "timeout discard:" + cell);
				}
			}
		}
	}

	public void setLogTag(String tag) {
		this.logTag = tag;
	}
}
