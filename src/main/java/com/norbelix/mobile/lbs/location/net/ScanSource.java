package com.norbelix.mobile.lbs.location.net;

import android.content.Context;

import java.util.List;

/**
 * Base for scanners that feed a CellCache; subclasses set adapter in their constructor.
 */
abstract class ScanSource {
	protected CellCache adapter = null;

	protected boolean started = false;
	protected Context context;

	public List<CellEntry> getAccessPoints(long timestap) {
		// Returns null when there is no adapter, instead of an empty list.
		return adapter == null ? null : adapter.getCandidates(timestap);
	}

	/**
	 * True once the cache has received entries; CellLocator tracks its own changes.
	 */
	public boolean hasChanged() {
		return adapter != null && adapter.dirty;
	}
}
