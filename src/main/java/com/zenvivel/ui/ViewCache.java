/*
 * Keeps a process-wide LRU cache that maps views to ViewCacheEntry records, weighted by each
 * entry's pixel area. Capacity is set once, on the first getInstance call. An entry that leaves
 * the cache is recycled back to the entry pool.
 */
package com.zenvivel.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenvivel.cache.LruCache;
import com.zenvivel.debug.LOG;
import com.zenvivel.utils.DevicesUtils;
import com.zenvivel.utils.Utilities;

public class ViewCache extends LruCache<View,ViewCacheEntry> {

	private ViewCache(int maxSize) {
		super(maxSize);
	}
	
	private static ViewCache sInstance;
	
	public static ViewCache getInstance() {
		if (sInstance == null) {
			Context context = Utilities.getApplicationContext();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// The capacity is the smaller of 4× screen area and heap bytes / 24; e.g. 1080×1920
			// gives 8,294,400, and a 256 MB heap gives 268,435,456 / 24 = 11,184,810, so 8,294,400
			// is used.
			int screenFactor = dm.widthPixels * dm.heightPixels * 4;
			int memoryFactor = DevicesUtils.getHeapSize() * 1024 * 1024 / 24;
			LOG.logI("setup ViewCache: screenFactor=" + screenFactor +", heapFactor=" + memoryFactor);
			sInstance = new ViewCache(Math.min(screenFactor, memoryFactor));
		}
		return sInstance;
	}

	@Override
	protected synchronized void entryRemoved(boolean evicted, View key, ViewCacheEntry oldValue,
			ViewCacheEntry newValue) {
		// Runs on eviction and on removal or replacement, so a caller must not keep using an entry
		// after it has left the cache.
		oldValue.recycle();
	}

	@Override
	protected synchronized int sizeOf(View key, ViewCacheEntry value) {
		return value.size;
	}

}
