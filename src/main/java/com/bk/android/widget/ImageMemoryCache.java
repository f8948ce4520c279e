/*
 * Keeps at most fifteen bitmap soft references; when a put pushes past fifteen, the eldest entry
 * is dropped and its bitmap, if still alive, moves into the shared cache's bitmaps map.
 */
package com.bk.android.widget;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 说明：内存图片缓存，超出容量的条目移入软引用缓存
 */
class ImageMemoryCache extends LinkedHashMap<String, SoftReference<Bitmap>> {
	private static final long serialVersionUID = 8873184667639123345L;
	/**
	 * Must be set before a sixteenth entry is added.
	 */
	BitmapCache cache;

	@Override
	protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
		// Checked after each put, so the sixteenth put evicts the eldest, leaving fifteen.
		if (size() > 15) {
			synchronized (cache.bitmaps) {
				Map.Entry<String, SoftReference<Bitmap>> entry = eldest;
				if (entry.getValue().get() != null) {
					cache.bitmaps.put(entry.getKey(), new SoftReference<Bitmap>(entry.getValue().get()));
				}
			}
			return true;
		}
		return false;
	}
}
