/*
 * Renders a page into an off-screen bitmap: obtainCanvas returns a canvas on a bitmap of the
 * requested size and stamps the start time, drawTo copies the bitmap onto a target and stamps the
 * draw time, and bind/matches tag the surface with an id so it can be reused. Before the first
 * obtainCanvas, drawTo and clear do nothing.
 */
package com.bk.android.ui.widget.pageturn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.SystemClock;

/**
 * A bitmap-backed {@link PageSurface}
 */
public class BitmapSurface implements PageSurface {

	private Bitmap.Config config;
	private Bitmap bitmap;
	private Canvas canvas;
	private String id;
	private int size;
	private long startTime;
	private long drawTime;

	public BitmapSurface(String id, int size, Bitmap.Config bitmapConfig) {
		this.config = bitmapConfig;
		bind(id, size);
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public Canvas obtainCanvas(int width, int height) {
		// Reallocates only when the size changes, so a reused bitmap keeps its old pixels until
		// clear is called.
		if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
			bitmap = Bitmap.createBitmap(width, height, config);
			if (bitmap != null) {
				canvas = new Canvas(bitmap);
			}
		}
		startTime = SystemClock.uptimeMillis();
		drawTime = 0;
		return canvas;
	}

	@Override
	public void drawTo(Canvas target) {
		if (bitmap != null) {
			target.drawBitmap(bitmap, 0, 0, null);
			drawTime = SystemClock.uptimeMillis();
		}
	}

	@Override
	public void bind(String id, int size) {
		this.id = id;
		this.size = size;
	}

	@Override
	public boolean matches(String id) {
		// An unbound (null) id matches nothing.
		return this.id != null && this.id.equals(id);
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public void clear() {
		synchronized (this) {
			if (canvas != null) {
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			}
		}
	}

	@Override
	public String toString() {
		return "id:" + id + " s:" + size + " ct:" + startTime + " dt:" + drawTime;
	}
}
