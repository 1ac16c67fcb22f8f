/*
 * Lets a view release its own cached drawing when its ViewCacheEntry is recycled.
 */
package com.zenvivel.ui;

public interface IDropCache {
    public void dropCache();
}
