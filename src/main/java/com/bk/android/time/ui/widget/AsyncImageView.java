/*
 * An ImageView that hands loading, placeholder, animations and progress to ImageLoadHelper, which
 * calls back into this view as its ImageTarget. setImageInfo also accepts a source containing the
 * marker "BKTimeFGInfo=". The text before the marker is loaded into a separate
 * RemoteImageDrawable, and the text after it supplies a path plus the query values viewX, viewY,
 * viewW, viewH, imgW and imgH. The helper then loads that path, and onDraw paints the separate
 * drawable at the scaled rectangle before passing the canvas to the helper.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bk.android.assistant.R;
import com.bk.android.util.DimensionUtil;

public class AsyncImageView extends ImageView implements ImageLoadHelper.ImageTarget {
    /**
     * Created in every constructor and tied to window attach and detach below.
     */
    private ImageLoadHelper helper;
    private RemoteImageDrawable foregroundDrawable;
    private ForegroundInfo foregroundInfo;
    /**
     * The full source last passed to setImageInfo, or the empty string for none; a change discards
     * the overlay state.
     */
    private String currentSrc;

    public AsyncImageView(Context context) {
        super(context);
        initHelper();
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AsyncImage);
        // Index 0 of the AsyncImage styleable, defaulting to 1, becomes the helper's load mode
        // through setQuality.
        int quality = a.getInt(0, 1);
        a.recycle();
        setQuality(quality);
    }

    private void initHelper() {
        helper = new ImageLoadHelper(this);
        helper.setProgressVisible(true);
    }

    @Override
    public void onImageSet(Bitmap bitmap, String path, String md5) {

    }

    /**
     * Draws only the helper's progress indicator, not the image.
     */
    public void drawContent(Canvas canvas, int width, int height) {
        helper.drawProgress(canvas, width, height);
    }

    public boolean isImageReady() {
        return getDrawable() != null && helper.isShowingImage();
    }

    @Override
    public void drawContent(Canvas canvas) {
        // The ImageView's own drawing is reached only through this callback, because onDraw below
        // does not call super.onDraw.
        super.onDraw(canvas);
    }

    public String getImgUrl() {
        return helper.getCurrentUrl();
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        // The overlay drawable uses this view as its callback but is not the ImageView's drawable,
        // so its invalidations have to redraw the whole view.
        if (dr != null && dr.equals(foregroundDrawable)) {
            invalidate();
        } else {
            super.invalidateDrawable(dr);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        helper.attachView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        helper.detachView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The overlay is drawn only while the helper shows an image and imgW is positive, which
        // also keeps the scale below from dividing by zero.
        if (foregroundInfo != null && foregroundDrawable != null
                && helper.isShowingImage()) {
            if (foregroundInfo.imgW > 0) {
                // One scale, the view width over imgW, is applied to both axes, e.g. width 300 and
                // imgW 600 give 0.5, so viewX 100 and viewW 400 become x 50 and w 200.
                float iw = (1.0f * getWidth() / foregroundInfo.imgW);
                int x = (int) (foregroundInfo.viewX * iw);
                int y = (int) (foregroundInfo.viewY * iw);
                int w = (int) (foregroundInfo.viewW * iw);
                int h = (int) (foregroundInfo.viewH * iw);
                // The clip area is shrunk to stay inside the view; the drawable keeps its full size
                int clipW = w;
                // Example: with width 300, x 200 and w 200 overshoot the view by 100, so clipW
                // becomes 100 minus 3dp.
                if ((x + w) > getWidth()) {
                    clipW = w - (x + w - getWidth())
                            - DimensionUtil.dpToPxInt(3);
                }
                int clipH = h;
                if ((y + h) > getHeight()) {
                    clipH = h - (y + h - getHeight())
                            - DimensionUtil.dpToPxInt(3);
                }

                canvas.save();
                canvas.clipRect(x, y, x + clipW, y + clipH);
                foregroundDrawable.setBounds(x, y, x + w, y + h);
                foregroundDrawable.draw(canvas);
                canvas.restore();
            }
        }

        // The helper draws after the overlay, so its content is painted on top of it.
        canvas.save();
        helper.drawContent(canvas, getWidth(), getHeight());
        canvas.restore();
    }

    @Override
    public void onFinishTemporaryDetach() {
        // Drops any animation left on the view when it returns from a temporary detach.
        clearAnimation();
        setAnimation(null);
    }

    public void setDefaultHeavyDraw(boolean filterBehavior) {
        helper.setProgressVisible(filterBehavior);
    }

    public void setDefaultImgRes(int resId) {
        helper.setPlaceholder(resId);
    }

    public void setFinishPostAnimation(int resId) {
        helper.setInAnimationRes(resId);
    }

    public void setFinishPostAnimation(Animation animation) {
        helper.setInAnimation(animation);
    }

    public void setFinishPreAnimation(int resId) {
        helper.setOutAnimationRes(resId);
    }

    public void setFinishPreAnimation(Animation animation) {
        helper.setOutAnimation(animation);
    }

    public void setImageInfo(ImageLoadHelper.ImageRequest imgInfo) {
        // A null request or source is treated as the empty string, which skips the marker parsing;
        // helper.load still receives the request as given.
        String tempUrl = imgInfo != null ? imgInfo.mSrc : null;
        if (tempUrl == null) {
            tempUrl = "";
        }
        // A new source discards the old overlay. Its drawable is detached and unhooked before
        // being dropped.
        if (!tempUrl.equals(currentSrc)) {
            currentSrc = tempUrl;
            foregroundInfo = null;
            if (foregroundDrawable != null) {
                foregroundDrawable.onDetach();
                foregroundDrawable.setCallback(null);
                foregroundDrawable = null;
            }
        }

        if (!TextUtils.isEmpty(tempUrl)) {
            int s = imgInfo.mSrc.indexOf("BKTimeFGInfo=");

            if (s != -1) {
                //有前景图需要解析
                String bgSrc = null;
                try {
                    bgSrc = imgInfo.mSrc.substring(0, s);
                    String fgSrc = imgInfo.mSrc.substring(s
                            + "BKTimeFGInfo=".length(), imgInfo.mSrc.length());
                    Uri uri = Uri.parse(fgSrc);
                    // The path is the text after the marker up to "?". Without a "?" the substring
                    // throws and the catch below applies, and so does a missing or non-numeric
                    // query value, which Integer.valueOf rejects.
                    foregroundInfo = new ForegroundInfo(fgSrc.substring(0,
                            fgSrc.indexOf("?")), uri.getQueryParameter("viewX"),
                            uri.getQueryParameter("viewY"),
                            uri.getQueryParameter("viewW"),
                            uri.getQueryParameter("viewH"),
                            uri.getQueryParameter("imgW"),
                            uri.getQueryParameter("imgH"));
                    if (foregroundDrawable != null) {
                        foregroundDrawable.onDetach();
                        foregroundDrawable.setCallback(null);
                    }
                    foregroundDrawable = new RemoteImageDrawable();
                    foregroundDrawable.setClipToBounds(false);
                    foregroundDrawable.setCallback(this);
                    // The overlay uses its own load mode and placeholder and is attached here,
                    // which pairs with the onDetach and setCallback(null) calls that release it.
                    foregroundDrawable.setLoadMode(2);
                    foregroundDrawable.setPlaceholder(R.drawable.default_icon);
                    foregroundDrawable.onAttach();
                    foregroundDrawable
                            .setImageRequest(new ImageLoadHelper.ImageRequest(bgSrc, imgInfo.mWidth,
                                    imgInfo.mHeight));

                    // The request is rewritten in place, so the helper loads the path after the
                    // marker at imgW by imgH, and the caller's object keeps these values
                    // afterwards.
                    imgInfo.mSrc = foregroundInfo.path;
                    imgInfo.mWidth = foregroundInfo.imgW;
                    imgInfo.mHeight = foregroundInfo.imgH;
                } catch (Exception ex) {
                    // On any parse failure the helper falls back to the text before the marker, if
                    // that text is not empty.
                    if (!TextUtils.isEmpty(bgSrc)) {
                        imgInfo.mSrc = bgSrc;
                    }
                }
            }
        }
        helper.load(imgInfo);
    }

    public void setImageUrl(String url) {
        // Passes through setImageInfo so that a URL containing the marker is split the same way,
        // with sizes of 0.
        setImageInfo(new ImageLoadHelper.ImageRequest(url, 0, 0));
    }

    public void setNeedBuildThumbUrl(boolean isNeedBuild) {
        helper.setResolveEnabled(isNeedBuild);
    }

    public void setQuality(int quality) {
        helper.setLoadMode(quality);
    }

    /**
     * The overlay's placement in image pixels, plus the path the helper loads; all numbers are
     * parsed in the constructor.
     */
    private class ForegroundInfo {
        private String path;
        private int viewX;
        private int viewY;
        private int viewW;
        private int viewH;
        private int imgW;
        private int imgH;

        public ForegroundInfo(String path, String viewX, String viewY,
                String viewW, String viewH, String imgW, String imgH) {
            super();
            this.path = path;
            this.viewX = Integer.valueOf(viewX);
            this.viewY = Integer.valueOf(viewY);
            this.viewW = Integer.valueOf(viewW);
            this.viewH = Integer.valueOf(viewH);
            this.imgW = Integer.valueOf(imgW);
            this.imgH = Integer.valueOf(imgH);
        }

    }
}
