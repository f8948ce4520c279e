package com.bk.android.ui.widget.pageturn;

import android.graphics.Canvas;

/**
 * Holds a drawable surface for a page.
 */
public interface PageSurface {

	/**
	 * Returns the size given with the most recent bind.
	 */
	public int getSize();

	/**
	 * Get the canvas to use when rasterizing.
	 */
	public Canvas obtainCanvas(int width, int height);

	/**
	 * Draw to the given canvas.
	 */
	public void drawTo(Canvas target);

	/**
	 * Binds this surface to the specified id.
	 */
	public void bind(String id, int size);

	/**
	 * Returns whether this surface is bound to the given id.
	 */
	public boolean matches(String id);

	/**
	 * Time at which the current content began to be rasterized; BitmapSurface records it in
	 * obtainCanvas.
	 */
	public long getStartTime();

	/**
	 * Clears this surface
	 */
	public void clear();

}
