package com.bk.android.time.ui.widget.imgedit;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * <p>
 * Interface to extend basic functions of {@link ImgEditView}
 * </p>
 * 
 */
public interface ImgEditHost {
    /**
     * invalidate the view
     */
    void invalidate();

    /**
     * Get view boundary
     * 
     * @return boundary of current view
     */
    Rect getViewBoundary();

    /**
     * Displayed image bounds in host coordinates; the crop export is limited to this area.
     */
    Rect getImgBoundary();

    /**
     * Draw content on overlay canvas
     * 
     * @param canvas
     */
    void drawOverlay(Canvas canvas);
}
