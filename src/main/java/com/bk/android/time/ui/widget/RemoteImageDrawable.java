/*
 * A Drawable that shows a remote image through ImageLoadHelper. setImageRequest asks the helper to
 * load a source, and setImageDrawable, part of the ImageTarget contract, swaps the image being
 * shown. draw sizes that image inside this drawable's bounds according to scaleMode, then
 * translates the canvas and calls helper.drawContent. drawContent paints the image and, for video
 * requests, dims it and centers a tip icon over it.
 */
package com.bk.android.time.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import com.bk.android.assistant.R;
import com.bk.android.time.app.App;

public class RemoteImageDrawable extends Drawable implements
		Drawable.Callback, ImageLoadHelper.ImageTarget {
	private Drawable image;
	private Drawable videoTipDrawable;
	private Rect bounds = new Rect();
	private boolean clipToBounds;
	// 0 stretches to the bounds, 2 crops to fill them, other values fit inside
	private int scaleMode;

	private ImageLoadHelper helper = new ImageLoadHelper(this);
	/**
	 * Current request; draw does nothing while this or image is null.
	 */
	ImageLoadHelper.ImageRequest media;

	public RemoteImageDrawable() {
		helper.setProgressVisible(true);
		// Defaults are crop-to-fill, clipping to bounds and a visible progress indicator.
		setScaleMode(2);
		clipToBounds = true;
	}

	public void setScaleMode(int scaleMode) {
		this.scaleMode = scaleMode;
	}

	@Override
	public void onImageSet(Bitmap bitmap, String url, String cacheKey) {
		// The match is anywhere in the url, not only at its end.
		if (url != null && url.lastIndexOf(".gif") != -1) {// 加载gif动画
			GifLoadTask task = new GifLoadTask(this, url);
			task.start();
		}
	}

	public void setImageRequest(ImageLoadHelper.ImageRequest media) {
		// The first clause is false only when both requests are null. The second passes unless
		// both are non-null with equal sources, so a new request for the same mSrc at another size
		// neither reloads nor replaces media.
		if ((this.media != null || this.media != media)
				&& (media == null
				|| this.media == null
				|| !this.media.mSrc.equals(media.mSrc))) {
			this.media = media;
			if (this.media != null) {
				helper.load(this.media.mSrc, this.media.mWidth, this.media.mHeight);
			} else {
				helper.load((String) null);
			}
			invalidate();
		}
	}

	public void setClipToBounds(boolean clipToBounds) {
		this.clipToBounds = clipToBounds;
	}

	@Override
	public void drawContent(Canvas canvas) {
		if (image != null) {
			image.draw(canvas);

			if (media != null && media.isVideo) {
				if (videoTipDrawable == null) {
					videoTipDrawable = App.getInstance()
							.getResources()
							.getDrawable(R.drawable.ic_photo_video_tip);
				}

				Rect imageBounds = image.getBounds();
				// Dims the whole clip area before the tip is drawn on top.
				canvas.drawColor(0x77000000);
				// The tip takes half the image width at its own aspect ratio, capped at intrinsic
				// size. For an intrinsic 100x80 tip, a 120-wide image gives 60x48, while a
				// 400-wide image caps at 100x80 with left = 150.
				int tipWidth = imageBounds.width() / 2;
				int tipHeight = tipWidth * videoTipDrawable.getIntrinsicHeight()
						/ videoTipDrawable.getIntrinsicWidth();
				if (tipWidth > videoTipDrawable.getIntrinsicWidth()) {
					tipWidth = videoTipDrawable.getIntrinsicWidth();
					tipHeight = videoTipDrawable.getIntrinsicHeight();
				}

				int left = (imageBounds.width() - tipWidth) / 2;
				int top = (imageBounds.height() - tipHeight) / 2;
				videoTipDrawable.setBounds(left, top, left + tipWidth, top
						+ tipHeight);
				videoTipDrawable.draw(canvas);
			}

		}
	}

	public void setCornerRadius(int radius) {
		this.helper.setPlaceholder(radius);
	}

	public void setAnimating(boolean animating) {
		helper.setProgressVisible(animating);
	}

	public String getSrc() {
		return media != null ? media.mSrc : null;
	}

	public void setLoadMode(int loadMode) {
		helper.setLoadMode(loadMode);
	}

	public void setPlaceholder(int placeholder) {
		helper.setPlaceholder(placeholder);
	}

	public void setPaused(boolean paused) {
		helper.setResolveEnabled(paused);
	}

	@Override
	public void clearAnimation() {

	}

	@Override
	public void draw(Canvas canvas) {
		if (image != null && media != null) {
			copyBounds(bounds);
			Integer saveCount = null;
			if (clipToBounds) {
				saveCount = Integer.valueOf(canvas.save());
				canvas.clipRect(bounds);
			}
			int left = bounds.left;
			int top = bounds.top;
			// Scaling applies only once the helper reports a loaded bitmap; before that, or in
			// mode 0, the image is stretched to the bounds.
			if (isPlaying()) {
				if (scaleMode != 0) {
					int width = bounds.width();
					int height = bounds.height();
					int drawableWidth = image.getIntrinsicWidth();
					int drawableHeight = image.getIntrinsicHeight();
					if (drawableWidth > 0 && drawableHeight > 0) {
						// Width excess is scaled into height units so both can be compared. For
						// 100x100 bounds and a 200x100 image, widthExcess = 50 and heightExcess =
						// 0. Mode 2 scales to 200x100 with left shifted by -50, cropping the
						// sides. Other modes scale to 100x50 with top shifted by +25.
						int widthExcess = (drawableWidth - width)
								* drawableHeight / drawableWidth;
						int heightExcess = drawableHeight - height;
						int drawHeight;
						if (scaleMode == 2 ? widthExcess > heightExcess
								: widthExcess <= heightExcess) {
							int drawWidth = drawableWidth * height / drawableHeight;
							left = bounds.left - (drawWidth - width) / 2;
							top = bounds.top;
							width = drawWidth;
							drawHeight = height;
						} else {
							drawHeight = drawableHeight * width / drawableWidth;
							left = bounds.left;
							top = bounds.top - (drawHeight - height) / 2;
						}
						// The origin stays at 0,0; the placement comes from the canvas translate
						// below. If either intrinsic size is not positive, the bounds from the
						// previous draw are kept.
						image.setBounds(0, 0, width, drawHeight);
					}
				} else {
					image.setBounds(0, 0, bounds.width(), bounds.height());
				}
			} else {
				image.setBounds(0, 0, bounds.width(), bounds.height());
			}

			canvas.translate(left, top);
			helper.drawContent(canvas, bounds.width(), bounds.height());
			// Restoring the saved state also undoes the translate; without one, the translate is
			// reversed by hand.
			if (saveCount != null) {
				canvas.restoreToCount(saveCount.intValue());
			} else {
				canvas.translate(-left, -top);
			}
		}
	}
	
	public boolean isPlaying() {
		return helper.isBitmapLoaded();
	}

	public boolean isGif() {
		return helper.isShowingImage();
	}

	@Override
	public int getIntrinsicHeight() {
		return media != null && isGif() ? image.getIntrinsicHeight() : image != null ? image
				.getIntrinsicHeight() : super.getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return media != null && isGif() ? image.getIntrinsicWidth() : image != null ? image
				.getIntrinsicWidth() : super.getIntrinsicWidth();
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public int getVisibility() {
		return image == null ? View.GONE : View.VISIBLE;
	}

	@Override
	public void invalidate() {
		invalidateSelf();
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		super.invalidateSelf();
	}

	public void onAttach() {
		helper.attachView(null);
	}

	public void onDetach() {
		helper.detachView(null);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public void setAnimation(Animation anim) {
	}

	public Drawable getImage() {
		return image;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (this.image != null) {
			this.image.setCallback(null);
		}

		this.image = drawable;
		if (this.image != null) {
			// Routing the image's callback here sends its invalidations and scheduled frames
			// through invalidateDrawable and scheduleDrawable to this drawable's own callback.
			this.image.setCallback(this);
		}

		invalidate();
	}

	@Override
	public void startAnimation(Animation anim) {
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		super.scheduleSelf(what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		super.unscheduleSelf(what);
	}

	public boolean isLoaded() {
		return helper.isBitmapLoaded();
	}

	public void reload() {
		if (media != null) {
			// Unlike setImageRequest, this reloads even though the source is unchanged.
			helper.load(media.mSrc, media.mWidth, media.mHeight);
			invalidate();
		}
	}

	public void release() {
		// After release, media is null, so the next setImageRequest with any request loads again.
		helper.load((String) null);
		if (image != null) {
			image.setCallback(null);
		}

		image = null;
		media = null;
	}
}
