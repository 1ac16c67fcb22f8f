/*
 * Records a view's parent, layout params, area and a rendered bitmap for ViewCache, drawing
 * instances from a static pool of up to 32 and returning them on recycle. In low-memory mode the
 * bitmap is held only through a SoftReference so the GC can reclaim it.
 */
package com.zenvivel.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.zenvivel.utils.DevicesUtils;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

public class ViewCacheEntry {
	private static final boolean LOGV = false;
	
	static boolean sConfigLowMemoryMode = false;
	
	/**
	 * Recycled pool
	 */
	private static final int MAX_POOLED_HINT = 32;
	/**
	 * Every access to the pool synchronizes on the list itself.
	 */
	private static LinkedList<ViewCacheEntry> sPool = new LinkedList<ViewCacheEntry>();

	/**
	 * View to cache, could be removed from parent.
	 */
	View view;
	
	public ViewGroup parentView;
	public ViewGroup.LayoutParams layout;
	public int seq;
	public int size;

	/**
	 * The bitmap and it's reference. 
	 */
	SoftReference<Bitmap> bitmapRef;
	Bitmap bitmap;
	
	public boolean inUse;
	
	/**
	 * Takes the head of the pool, or a new instance, and resets it, capturing the view's current
	 * parent and layout params.
	 */
	public static ViewCacheEntry obtain(View view) {
		ViewCacheEntry entry = null;
		synchronized (sPool) {
			if (sPool.size() > 0) {
				entry = sPool.get(0);
				sPool.remove(0);
			}
		}
		if (entry == null) {
			entry = new ViewCacheEntry();
		}
		
		entry.view = view;
		entry.parentView = (ViewGroup) view.getParent();
		entry.layout = view.getLayoutParams();
		entry.bitmapRef = null;
		entry.seq = -1;
		entry.inUse = true;
		entry.size = view.getWidth() * view.getHeight();
		// A view that has not been laid out has an area of 0; counting it as 1 keeps every cache
		// weight positive.
		if (entry.size <= 0) {
			entry.size = 1;
		}
		
		return entry;
	}
	
	private ViewCacheEntry() {
		
	}
	
	/**
	 * Clears every reference so that a pooled entry does not keep the view or bitmap alive; once
	 * the pool holds 32 entries, the extra entry is simply dropped.
	 */
	public void recycle() {
		inUse = false;
		if (view != null) {
			if (view instanceof IDropCache) {
				((IDropCache) view).dropCache();
			} else {
				view.destroyDrawingCache();
			}
		}
		bitmapRef = null;
		bitmap = null;
		view = null;
		parentView = null;
		layout = null;
		seq = -1;
		synchronized (sPool) {
			if (sPool.size() < MAX_POOLED_HINT) {
				sPool.add(this);
			}
		}
	}
	
	public static void clearPool() {
		synchronized (sPool) {
			sPool.clear();
		}
	}
	
	/**
	 * The mode is read at every call, so a getter running in a different mode from the matching
	 * setBitmap finds nothing there and returns null.
	 */
	public Bitmap getBitmap() {
		if (sConfigLowMemoryMode || DevicesUtils.lowMemoryDevices()) {
			return  bitmapRef != null ? bitmapRef.get() : null;
		}
		
		return bitmap;
	}
	
	public void setBitmap(Bitmap bitmap) {
		if (sConfigLowMemoryMode || DevicesUtils.lowMemoryDevices()) {
			bitmapRef = new SoftReference<Bitmap>(bitmap);
		} else {
			this.bitmap = bitmap;
		}
	}
}
