/*
 * Effect attached to a layer: started, laid out against the layer and page, drawn below and above
 * its content, and stopped.
 */
package com.bk.android.time.ui.widget.read;

import android.graphics.Canvas;

public interface Decoration {
	void onStart();
	void layout(int width, int height, int x, int y, int bgWidth, int bgHeight);
	void drawAbove(Canvas canvas);
	void draw(Canvas canvas,boolean clipToBounds);
	boolean isAnimating();
	boolean isVisible();
	void onStop();

}
