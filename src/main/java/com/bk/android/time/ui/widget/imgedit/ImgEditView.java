/*
 * Shows an image that can be zoomed, cropped, rotated and exported, and serves as both host and
 * listener for a CropController. Turning crop on or off, or changing the aspect ratio while crop
 * is on, goes through onCropReset. That method starts a zoom toward a target scale and clears
 * fitted. Each later onDraw calls adjustCropAfterZoom until the scale lands on that target. Then,
 * with crop on, the crop rectangle is computed, the padding is set to it, and the controller draws
 * its overlay. applyCropBitmap replaces the image with the rendered crop area, and exportBitmap
 * renders the image area with crop turned off.
 */
package com.bk.android.time.ui.widget.imgedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.bk.android.time.ui.widget.AsyncPhotoView;
import com.bk.android.time.ui.widget.ImageLoadHelper;

public class ImgEditView extends AsyncPhotoView implements ImgEditHost, CropController.CropListener {

    // scale definition,fit means the whole image visable
    // normal means image filled the whole view area
    private float fitScale = 0.95f;
    private float normalScale = 1.0f;
    /**
     * Starts equal to normalScale, 1.0. With crop off, adjustCropAfterZoom passes it as the last
     * argument of its settling zoomTo call.
     */
    private float initialScale = normalScale;
    /**
     * Passed first to every three-argument zoomTo. With fitScale 0.95, the middle argument in
     * onCropReset works out to 3 - (3 - 0.95) / 2 = 1.975.
     */
    private float maxScale = 3.0f;

    private CropController cropController;

    /** indicate the image scaled fit */
    private boolean fitted = true;

    // crop related
    private boolean fitWidth;
    private boolean keepAspect;
    /**
     * False from the start of each onCropReset until the image was ready and the reset zooms were
     * issued. While it stays false, onDraw runs the reset again.
     */
    private boolean ready;
    /**
     * Written by the getScale override. It is set to -1 after a reset so the next needsCropAdjust
     * check sees a scale different from any positive one.
     */
    private float lastScale = -1;

    private Rect viewBoundary;
    private Rect imgBoundary;

    public ImgEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropController = new CropController(this, this);
    }

    /**
     * Does nothing once fitted. Otherwise it tests the scale against its target with exact float
     * equality, so it acts only on the draw where the zoom has landed on fitScale (crop on) or
     * normalScale (crop off).
     */
    private void adjustCropAfterZoom() {
        Rect newPadding = null;
        Float scale = null;
        Float initialTo = null;
        RectF disp = null;

        if (fitted)
            return;

        if (cropController.isActive()) {
            if (getScale() == fitScale) {
                fitted = true;

                // caculate the crop area
                newPadding = new Rect();
                float scaleTo = 0.0f;
                // The view's position in its parent caps the fitted side of a newly computed crop
                // rectangle at the view's width or height.
                Rect viewBoundary = new Rect(getLeft(), getTop(), getRight(), getBottom());

                boolean fitW = cropController.computeCropRect(getDisplayRect(), newPadding, viewBoundary);
                // The padded content area is made to coincide with the crop rectangle: the right
                // and bottom padding are the gaps from the crop's right and bottom edges to the
                // view's width and height.
                setPadding(newPadding.left, newPadding.top, getWidth() - newPadding.right,
                        getHeight() - newPadding.bottom);
                refreshDisplay();
                disp = getDisplayRect();
                if (fitW) {
                    // Scale that makes the limiting side of the image fill the crop. For example,
                    // a 400 px wide crop over a 500 px wide display gives 0.8.
                    scaleTo = newPadding.width() * 1.0f / disp.width();
                    scale = scaleTo;
                } else {
                    scaleTo = newPadding.height() * 1.0f / disp.height();
                    scale = scaleTo;
                }
                initialTo = scaleTo;
            }
        } else {
            if (getScale() == normalScale) {
                fitted = true;
            }
        }

        if (fitted) {
            if (initialTo == null) {
                initialTo = initialScale;
            }
            // With crop off, initialTo is 1.0, so this call is zoomTo(3, 2, 1).
            zoomTo(maxScale, maxScale - (maxScale - initialTo) / 2, initialTo);
        }

        if (scale != null) {
            // zoom to center
            disp = getDisplayRect();
            // Zooms about the centre of the display rectangle to the scale computed for the crop.
            zoomTo(scale, disp.width() / 2, disp.height() / 2, false);
        }
    }

    private boolean needsCropAdjust() {
        // Reads super.getScale() so that the check itself leaves lastScale unchanged.
        return fitted || (lastScale != super.getScale());
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        // CropController calls this with its export canvas, and it redraws the whole view there,
        // including onDraw and the crop overlay.
        draw(canvas);
    }

    @Override
    public Rect getViewBoundary() {
        if (viewBoundary == null) {
            viewBoundary = new Rect();
        }

        // One Rect is reused, so a caller's copy changes on the next call. The values are the
        // view's position in its parent.
        viewBoundary.set(getLeft(), getTop(), getRight(), getBottom());
        return viewBoundary;
    }

    @Override
    public Rect getImgBoundary() {
        if (imgBoundary == null) {
            imgBoundary = new Rect();
        }

        RectF disp = getDisplayRect();
        // Display rectangle shifted by the left and top padding, which after a crop are the crop
        // rectangle's left and top.
        imgBoundary.set((int) disp.left + getPaddingLeft(), (int) disp.top + getPaddingTop(), (int) disp.right
                + getPaddingLeft(), (int) disp.bottom + getPaddingTop());
        return imgBoundary;
    }

    @Override
    public float getScale() {
        // Every scale read through this override is recorded for needsCropAdjust.
        lastScale = super.getScale();
        return lastScale;
    }

    @Override
    public void onCropReset(boolean fitWidth, boolean keepAspect) {
        this.fitWidth = fitWidth;
        this.keepAspect = keepAspect;
        ready = false;
        lastScale = -1;

        // If the image is not ready yet, ready stays false and onDraw calls this again on later
        // draws.
        if (isImageReady()) {
            setPadding(0, 0, 0, 0);
            refreshDisplay();

            zoomTo(maxScale, maxScale - (maxScale - fitScale) / 2, fitScale);
            // CropController passes the crop's new active state as fitWidth, so crop on takes this
            // branch and crop off takes the fit-height branch.
            if (fitWidth) {
                zoomTo(fitScale, !keepAspect);
            } else {
                // fit height
                setScale(fitScale);
                zoomTo(normalScale, true);
            }

            // Clearing fitted makes onDraw keep invalidating and adjusting until the target scale
            // is reached.
            fitted = false;
            ready = true;
        }
    }

    @Override
    public boolean isImageReady() {
        // A sized drawable must also have been drawn before the view counts as ready.
        if (getDrawable() instanceof ImageLoadHelper.SizedDrawable) {
            return super.isImageReady() && ((ImageLoadHelper.SizedDrawable) getDrawable()).isDrawn();
        }
        return super.isImageReady();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (isImageReady()) {
                if (ready && needsCropAdjust()) {
                    adjustCropAfterZoom();
                    cropController.drawCropOverlay(canvas);
                    // Keeps frames coming until adjustCropAfterZoom has seen the zoom settle.
                    if (!fitted)
                        invalidate();
                } else {
                    // Runs the reset again with the flags stored by the previous one.
                    onCropReset(fitWidth, keepAspect);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set preferred output aspect ratio of the crop area
     * 
     * @param x aspect width (the numerator)
     * @param y aspect height (the denominator)
     */
    public boolean setAspectRatio(int x, int y) {
        cropController.setAspectRatio(x, y);
        return true;
    }

    /**
     * set the crop status of the image view
     * 
     * @param crop true if crop should be active
     */
    public boolean setCropActive(boolean crop) {
        cropController.setActive(crop);
        return true;
    }

    public Bitmap exportBitmap(boolean safetyCheck) {
        Bitmap ret = null;
        if (!isImageReady())
            return ret;

        // Turns crop off first, which resets padding and zoom, so the export covers the whole
        // image rather than the crop overlay.
        setCropActive(false);
        refreshDisplay();

        Rect imgBoundary = getImgBoundary();
        float scale = 1.0f;

        if (safetyCheck) {
            // For example, an image area of 1000 x 1000 gives 1,000,000 pixels and a scale of
            // sqrt(0.25) = 0.5, so the bitmap is 500 x 500.
            long area = imgBoundary.width() * imgBoundary.height();
            if (area > 250000.0f) {
                // limit the output to 250000 pixels
                scale = (float) Math.sqrt(250000.0f / area);
            }
        }

        ret = Bitmap.createBitmap((int) (imgBoundary.width() * scale), (int) (imgBoundary.height() * scale),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(ret);
        // Maps the image boundary's top-left to the bitmap origin and scales about that same
        // point, so only the image area lands in the bitmap.
        canvas.translate(-imgBoundary.left, -imgBoundary.top);
        canvas.clipRect(imgBoundary);
        if (scale != 1.0f)
            canvas.scale(scale, scale, imgBoundary.left, imgBoundary.top);
        draw(canvas);
        return ret;
    }

    @Override
    public boolean isCropFitted() {
        return fitted;
    }

    public boolean applyCropBitmap() {
        boolean ret = false;
        if (isImageReady()) {
            if (cropController.isActive()) {
                // The controller renders through drawOverlay with grid lines hidden. A null result
                // leaves the current image in place.
                Bitmap cropBitmap = cropController.exportCropBitmap();
                if (cropBitmap != null)
                    this.setImageBitmap(cropBitmap);
            }
            // Reports whether crop mode was on, even when no bitmap was produced.
            ret = cropController.isActive();
        }
        return ret;
    }

    /**
     * zoom the image to the minimum scale once it is fitted
     */
    public boolean zoomToMinimum() {
        boolean ret = false;
        if (!isImageReady())
            return ret;

        if (fitted) {
            RectF disp = getDisplayRect();
            // Zooms about the centre of the display rectangle.
            zoomTo(getMinimumScale(), disp.width() / 2, disp.height() / 2, true);
        }
        return fitted;
    }

    /**
     * rotate image clockwise
     */
    public boolean rotateImage() {
        boolean ret = false;
        if (isImageReady()) {
            Drawable drawable = getDrawable();
            int ih = drawable.getIntrinsicHeight();
            int iw = drawable.getIntrinsicWidth();

            // Example: a 400 x 200 drawable gives a 200 x 400 bitmap and borders of 100. Rotating
            // about (200, 100) puts the image at x 100..300 and y -100..300, and translate(-100,
            // 100) then moves it onto 0..200 and 0..400.
            int borderV = Math.abs(ih - drawable.getIntrinsicWidth()) / 2;
            int borderH = Math.abs(iw - drawable.getIntrinsicHeight()) / 2;

            // Width and height are swapped for the rotated result.
            Bitmap bitmap = Bitmap.createBitmap(ih, iw, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            if (ih > iw)
                canvas.translate(borderV, -borderH);
            else
                canvas.translate(-borderV, borderH);

            canvas.rotate(90, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);

            setImageBitmap(bitmap);
            ret = true;
        }
        return ret;
    }

    /**
     * check if image editing is in crop mode
     */
    public boolean isCropActive() {
        return cropController.isActive();
    }
}
