/*
 * Holds bitmaps by string key through soft references, so the garbage collector can reclaim them
 * when memory runs low.
 */
package com.bk.android.widget;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 说明：软引用图片缓存
 */
public class BitmapCache {
	ConcurrentHashMap<String, SoftReference<Bitmap>> bitmaps;
}
