package com.bk.android.time.ui.widget.imgedit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bk.android.util.DimensionUtil;

/**
 * <p>
 * A crop controller for {@link ImgEditView}
 * </p>
 * 
 */
public class CropController {

    /**
     * {@link ImgEditView} listen for crop events
     */
    public interface CropListener {
        /**
         * Reset the view for a new crop area
         * 
         * @param fitWidth need to fit to width or height
         * @param keepAspectRatio need to keep aspect ratio of the image
         */
        void onCropReset(boolean fitWidth, boolean keepAspectRatio);

        /**
         * @return whether the image view completely fits the crop area
         */
        boolean isCropFitted();
    }

    // view holding crop controller
    private ImgEditHost view;

    // crop listener
    private CropListener listener;

    // crop rect of inner coordinates
    private Rect cropRect;

    // active state
    private boolean active;

    // paint to drawCropOverlay crop boundary
    private Paint borderPaint;

    // paint to clear crop area
    private Paint clearPaint;

    // aspect ratio of crop area
    private int[] aspectRatio;

    // set while exporting, hides the grid lines
    private boolean exporting;

    /**
     * Defaults to a 1:1 aspect. DST_OUT removes the destination wherever clearPaint draws, cutting
     * the crop window out of the shadow.
     */
    public CropController(ImgEditHost host, CropListener listener) {
        view = host;
        aspectRatio = new int[2];
        aspectRatio[0] = 1;
        aspectRatio[1] = 1;
        this.listener = listener;
        borderPaint = new Paint();
        clearPaint = new Paint();
        clearPaint.setFilterBitmap(false);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    private void notifyCropReset(boolean fitWidth, boolean keepAspectRatio) {
        // Dropping cropRect makes the next computeCropRect rebuild it from the current image rect.
        cropRect = null;
        listener.onCropReset(fitWidth, keepAspectRatio);
        view.invalidate();
    }

    /**
     * Set aspect ratio of crop area
     * 
     * @param w numerator of aspect
     * @param h denominator of aspect
     */
    public void setAspectRatio(int w, int h) {
        // Resets only when the ratio changes while active, passing true for fitWidth.
        if (!(aspectRatio[0] == w && aspectRatio[1] == h)) {
            aspectRatio = new int[] { w, h };
            if (active) {
                notifyCropReset(active, true);
            }
        }
    }

    /**
     * draw the crop overlay
     */
    public void drawCropOverlay(Canvas canvas) {
        // Nothing is drawn until the listener reports the image fitted and a crop rect exists.
        if (active && listener.isCropFitted() && cropRect != null) {

            Rect view = this.view.getViewBoundary();

            // save layer
            int saveCount = canvas.saveLayer((float) view.left, (float) view.top, (float) view.right,
                    (float) view.bottom, null, Canvas.ALL_SAVE_FLAG);

            // draw translucent shadow background
            borderPaint.setColor(0xbb000000);
            // Shadow and border go on a separate layer, so the DST_OUT erase below clears only
            // that layer, not the image under it.
            canvas.drawRect(view, borderPaint);

            // draw crop boundary
            borderPaint.setColor(0xffffffff);
            final int border = DimensionUtil.dpToPxInt(1.0f);
            borderPaint.setStrokeWidth(border);

            // draw thick lines at corners
            int interval = border + DimensionUtil.dpToPxInt(2.0f);
            // Corner arms are one fifth of the shorter side: 600x400 gives 80.
            int stroke = (cropRect.width() < cropRect.height() ? cropRect.width() : cropRect.height()) / 5;

            // upper left corner
            canvas.drawRect(cropRect.left - interval, cropRect.top - interval, cropRect.left + stroke, cropRect.top
                    + stroke, borderPaint);
            // lower left corner
            canvas.drawRect(cropRect.left - interval, cropRect.bottom - stroke, cropRect.left + stroke, cropRect.bottom
                    + interval, borderPaint);
            // upper right corner
            canvas.drawRect(cropRect.right - stroke, cropRect.top - interval, cropRect.right + interval, cropRect.top
                    + stroke, borderPaint);
            // lower right corner
            canvas.drawRect(cropRect.right - stroke, cropRect.bottom - stroke, cropRect.right + interval,
                    cropRect.bottom + interval, borderPaint);
            // draw the thin lines
            canvas.drawRect(cropRect.left - border, cropRect.top - border, cropRect.right + border, cropRect.bottom
                    + border, borderPaint);

            // erase the cropped area
            canvas.drawRect(cropRect, clearPaint);

            // restore layer
            canvas.restoreToCount(saveCount);

            // Grid lines are drawn after the layer is restored, straight onto the canvas. For a
            // height of 400 they fall at top+133, 266 and 399.
            if (!exporting) {
                // draw horizontal lines
                int offset = cropRect.top + cropRect.height() / 3;
                canvas.drawLine(cropRect.left, offset, cropRect.right, offset, borderPaint);
                offset += cropRect.height() / 3;
                canvas.drawLine(cropRect.left, offset, cropRect.right, offset, borderPaint);
                offset += cropRect.height() / 3;
                canvas.drawLine(cropRect.left, offset, cropRect.right, offset, borderPaint);
                // draw vertical lines
                offset = cropRect.left + cropRect.width() / 3;
                canvas.drawLine(offset, cropRect.top, offset, cropRect.bottom, borderPaint);
                offset += cropRect.width() / 3;
                canvas.drawLine(offset, cropRect.top, offset, cropRect.bottom, borderPaint);
                offset += cropRect.width() / 3;
                canvas.drawLine(offset, cropRect.top, offset, cropRect.bottom, borderPaint);
            }

        }
    }

    /**
     * set the crop state
     * 
     * @param active if true, crop area is userable
     */
    public void setActive(boolean active) {
        // Does nothing when the state is unchanged; the new state doubles as fitWidth for the
        // reset.
        if (active != this.active) {
            this.active = active;
            notifyCropReset(active, false);
        }
    }

    /**
     * @return whether the crop area is active
     */
    public boolean isActive() {
        return this.active;
    }

    /**
     * @param imgRect rectangle of the image
     * @param rect crop rectangle
     */
    boolean computeCropRect(RectF imgRect, Rect rect, Rect maxRect) {
        // Fills rect with the crop rect and returns whether width limits it. The rect is built
        // only on the first call after a reset and is reused until the next reset.
        Rect ret = rect;
        boolean fitW = true;

        // get aspect ratio
        float ratio = aspectRatio[0] * 1.0f / aspectRatio[1];

        int w = (int) imgRect.width();
        int h = (int) imgRect.height();

        // whether the width limits the crop area
        fitW = (w / ratio < h);

        // resize the crop rectangle
        if (cropRect == null) {
            int crw;
            int crh;

            // calculate crop width & height
            if (fitW) {
                // width is fit
                crw = maxRect.width() < w ? maxRect.width() : w;
                crh = (int) (crw / ratio);
            } else {
                // height is fit
                crh = maxRect.height() < h ? maxRect.height() : h;
                crw = (int) (crh * ratio);
            }

            int clx = (int) imgRect.left + (w - crw) / 2;
            int cly = (int) imgRect.top + (h - crh) / 2;

            // get crop rectangle
            cropRect = new Rect(clx, cly, clx + crw, cly + crh);
        }

        ret.set(cropRect);

        return fitW;
    }

    /**
     * Exports the overlap of the image boundary and the crop rect. Returns null when inactive or
     * no crop rect exists.
     */
    public Bitmap exportCropBitmap() {
        Bitmap ret = null;

        if (cropRect == null || (!active)) {
            return ret;
        }

        // Create a canvas
        Rect imgBoundary = view.getImgBoundary();
        int width = imgBoundary.width();
        int height = imgBoundary.height();

        Rect bound = new Rect();
        bound.left = (imgBoundary.left > cropRect.left) ? imgBoundary.left : cropRect.left;
        bound.top = (imgBoundary.top > cropRect.top) ? imgBoundary.top : cropRect.top;
        bound.right = (imgBoundary.left + width) < cropRect.right ? imgBoundary.left + width : cropRect.right;
        bound.bottom = (imgBoundary.top + height) < cropRect.bottom ? imgBoundary.top + height : cropRect.bottom;

        ret = Bitmap.createBitmap(bound.width(), bound.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        canvas.translate(-bound.left, -bound.top);
        canvas.clipRect(bound);
        // Inside cropRect the shadow layer is erased and the grid is the only overlay drawn, so
        // hiding it keeps the export free of overlay.
        exporting = true;
        view.drawOverlay(canvas);
        exporting = false;
        return ret;
    }
}
