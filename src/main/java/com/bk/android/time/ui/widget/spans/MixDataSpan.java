/*
 * Replacement span that reserves space for an image (with video or album markers) and paints it
 * with an ImageLoadHelper, loading and freeing the bitmap as the span scrolls in and out of range.
 * getSize fits the image into the host's maximum size and stores spanWidth/spanHeight. draw only
 * records the span's position, and drawIfVisible later uses that position to paint or release the
 * image. Loaded drawables come back through setImageDrawable, which may change the stored image
 * size and tell the host through onSpanChanged2. hitTest and drawIfVisible do nothing until draw
 * has recorded a non-empty vertical extent.
 */
package com.bk.android.time.ui.widget.spans;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.animation.Animation;

import com.bk.android.assistant.R;
import com.bk.android.time.app.App;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.ui.widget.ImageLoadHelper;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.time.xgpush.XGPushActivity;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.DimensionUtil;

public class MixDataSpan extends ReplacementSpan implements ImageLoadHelper.ImageTarget {

	private SpanHost container;

	/**
	 * Position recorded by draw, used by hitTest and drawIfVisible.
	 */
	private float spanX;
	private int spanBaseline;
	private int spanTop;
	private int spanBottom;
	/**
	 * Set by invalidate and cleared after drawIfVisible paints.
	 */
	boolean needsRedraw = true;

	private Paint paint = new Paint();

	private MixDataInfo dataInfo;
	private String imagePath;
	private Drawable imageDrawable;
	private Drawable videoIcon;
	private Drawable albumIcon;
	private int imageWidth;
	private int imageHeight;

	/**
	 * Fitted image size from getSize, excluding padding.
	 */
	private int spanWidth;
	private int spanHeight;

	private ImageLoadHelper imageLoader;

	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;

	public MixDataSpan(MixDataInfo dataInfo, 
			String showImagePath,
			int showImageWidth,
			int showImageHeight,
			int placeHolder,
			SpanHost container) {
		this.dataInfo = dataInfo;
		this.imagePath = showImagePath;
		imageLoader = new ImageLoadHelper(this);
		imageLoader.setProgressVisible(true);
		this.imageWidth = showImageWidth;
		this.imageHeight = showImageHeight;
		this.container = container;
		// A zero size is read from the cached file of the resolved URL; imagePath itself keeps the
		// unresolved path. If no size is found, it stays zero.
		if(this.imageWidth == 0 || this.imageHeight == 0){
			showImagePath = imageLoader.resolveUrl(imagePath);
			int[] imageSize = BitmapUtil.getRawImageSize(TimeImageCache.cacheDir().getImageCacheKey(showImagePath));
			if(imageSize != null){
				imageWidth = imageSize[0];
				imageHeight = imageSize[1];
			}
		}
		// Load mode 1 when width × 1.1 ≥ height, else 0; for example 100x110 gives 1 and 100x111
		// gives 0.
		if (imageWidth * 1.1f >= imageHeight) {
			setState(1);
		} else {
			setState(0);
		}
		imageLoader.setPlaceholder(placeHolder);

		// Default padding is 5dp on each side and 15dp above and below.
		paddingLeft = paddingRight = DimensionUtil.dpToPxInt(5f);
		paddingTop = paddingBottom = DimensionUtil.dpToPxInt(15f);
		
		if(this.dataInfo != null){
			if ("video".equals(this.dataInfo.getClazz())) {
				videoIcon = App.initCrashHandler().getResources().getDrawable(R.drawable.ic_photo_video_tip);
			} else if ("album".equals(this.dataInfo.getClazz())) {
				albumIcon = App.initCrashHandler().getResources().getDrawable(R.drawable.ic_photo_album_tip);
			}
		}
	}

	private void drawContent(Canvas canvas,
			float x,
			int top,
			int y,
			int bottom) {

		// The load starts lazily, on the first paint with no current URL.
		if (imageLoader.getCurrentUrl() == null) {
			imageLoader.load(imagePath, imageWidth, imageHeight);
		}

		// The image is centred vertically in the recorded line box, offset by the host's top
		// padding. The host's left padding is added only when the span has horizontal padding,
		// because full-bleed spans were widened over it in getSize.
		int startTop = (bottom - top - spanHeight) / 2;
		int startLeft = (int) (x + paddingLeft);
		int startY = bottom - startTop - spanHeight + container.getViewPaddingTop();
		int startX = paddingLeft == 0 && paddingRight == 0 ? startLeft
				: startLeft + container.getViewPaddingLeft();
		canvas.save();
		canvas.translate(startX, startY);
		imageLoader.drawContent(canvas, spanWidth, spanHeight);
		canvas.restore();

	}

	public void clearImage() {
		imageLoader.attachView((View) null);
	}

	public void setState(int state) {
		imageLoader.setLoadMode(state);
	}
	
	public void setPadding(int left, int top, int right, int bottom){
		this.paddingLeft = left;
		this.paddingRight = right;
		this.paddingTop = top;
		this.paddingBottom = bottom;
	}

	@Override
	public void onImageSet(final Bitmap bo,
			final String url,
			final String id) {
	}

	/**
	 * Takes over the image of another span.
	 * @param data the span to copy from
	 */
	public void copyFrom(MixDataSpan data) {
		// Skips null or a span equal to this one. The new size picks the load mode again and
		// notifies the host, and the image is reloaded only when no drawable was taken over.
		if (data != null && ! equals(data)) {
			imagePath = data.imagePath;
			imageDrawable = data.imageDrawable;
			imageWidth = data.imageWidth;
			imageHeight = data.imageHeight;
			if (imageWidth * 1.1f >= imageHeight) {
				setState(1);
			} else {
				setState(0);
			}
			container.onSpanChanged2(this);
			if(imageDrawable == null){
				imageLoader.load(imagePath, imageWidth, imageHeight);
			}
		}
	}

	public boolean hitTest(int x, int y, boolean caclulated) {
		// An empty recorded extent means draw has not run yet, so nothing is hit.
		if (spanBottom - spanTop > 0) {
			// large images only react to touches away from their right and bottom quarter
			int halfWidth = spanWidth / 4;
			int halfHeight = spanHeight / 4;
			int frameHeigth = DimensionUtil.dpToPxInt(100f);
			if (spanWidth < frameHeigth || caclulated)
				halfWidth = 0;
			if (spanHeight < frameHeigth || caclulated)
				halfHeight = 0;

			int localFrom = spanTop + paddingTop;
			int localTo = localFrom + spanHeight - paddingBottom - halfHeight;

			int horizontalFrom = (int) (spanX + paddingLeft);
			int horizontalTo = horizontalFrom + spanWidth - paddingRight - halfWidth;

			if ((x > horizontalFrom + halfWidth && x < horizontalTo && y > localFrom + halfHeight && y < localTo)) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Releases the image when the span is scrolled far out of view, otherwise draws it.
	 * @return whether the span is out of view
	 */
	public boolean drawIfVisible(Canvas canvas, int scrollHeight, int scrollDominatingHeight) {
		boolean viewHidden = false;

		// With scrollHeight 2000 and scrollDominatingHeight 800, the span is hidden when it ends
		// above 1600 or begins below 3200. Hiding drops the drawable and loads a null URL, which
		// releases the image.
		if (scrollHeight - spanTop - scrollDominatingHeight / 2 > spanHeight) {
			viewHidden = true;
			imageDrawable = null;
			imageLoader.load((String) null);
		} else if (scrollHeight + scrollDominatingHeight + scrollDominatingHeight / 2 < spanTop) {
			viewHidden = true;
			imageDrawable = null;
			imageLoader.load((String) null);
		}

		if (spanBottom - spanTop > 0 && !viewHidden) {
			drawContent(canvas, spanX, spanTop, spanBaseline, spanBottom);
			needsRedraw = false;
		}

		return viewHidden;
	}
	
	@Override
	public void drawContent(Canvas canvas){
		if(imageDrawable != null){
			imageDrawable.setBounds(0, 0, spanWidth, spanHeight);
			imageDrawable.draw(canvas);
		}
		
		if (videoIcon != null) {
			// Video spans get a translucent black overlay and a centred icon at half the span
			// width, keeping its aspect ratio but never larger than its intrinsic size.
			paint.setColor(0x77000000);
			canvas.drawRect(0, 0, spanWidth, spanHeight, paint);
			int iconWidth = spanWidth / 2;
			int iconHeight = videoIcon.getIntrinsicHeight() * iconWidth / videoIcon.getIntrinsicWidth();
			if (iconWidth > videoIcon.getIntrinsicWidth()) {
				iconWidth = videoIcon.getIntrinsicWidth();
				iconHeight = videoIcon.getIntrinsicHeight();
			}
			int startLeft = (spanWidth - iconWidth) / 2;
			int startTop = (spanHeight - iconHeight) / 2;
			videoIcon.setBounds(startLeft, startTop, startLeft + iconWidth, startTop + iconHeight);
			videoIcon.draw(canvas);
		}
		if (albumIcon != null) {
			// The album marker sits at intrinsic size in the top-right corner.
			albumIcon.setBounds(spanWidth - albumIcon.getIntrinsicWidth(), 0, spanWidth,
					albumIcon.getIntrinsicHeight());
			albumIcon.draw(canvas);
		}
	}

	public void unbindView() {
		imageLoader.detachView((View) null);
	}

	public MixDataInfo getDataInfo() {
		return dataInfo;
	}

	@Override
	public void clearAnimation() {
	}
	
	public String getImagePath() {
		return imagePath;
	}
	
	// Span methods
	@Override
	public void draw(Canvas canvas,
			CharSequence text,
			int start,
			int end,
			float x,
			int top,
			int y,
			int bottom,
			Paint paint) {
		// Only the geometry is stored here; painting happens in drawIfVisible, so the host is
		// asked to redraw.
		spanX = x;
		spanBaseline = y;
		spanTop = top;
		spanBottom = bottom;
		container.invalidate();
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getSpanHeight() {
		return spanHeight;
	}

	@Override
	public int getSize(Paint paint,
			CharSequence text,
			int start,
			int end,
			Paint.FontMetricsInt fm) {
		int imageWidth1 = imageWidth;
		int imageHeight1 = imageHeight;
		int width = container.getMaxViewWidth();
		// With no horizontal padding the span is full-bleed and may also cover the host's left and
		// right padding. A zero max height falls back to the font's line height.
		if (paddingLeft == 0 && paddingRight == 0) {
			width += (container.getViewPaddingLeft() + container.getViewPaddingRight());
		}
		int height = container.getMaxViewHeight();
		if (height == 0) {
			Paint.FontMetricsInt fmInt = paint.getFontMetricsInt();
			height = fmInt.bottom - fmInt.top;
		}
		int realWidth = width - (paddingLeft + paddingRight);
		int realHeight = height - (paddingTop + paddingBottom);
		// scales down to fit 
		if (imageWidth1 > 0 && imageHeight1 > 0) {
			// The image is fitted to the axis that overflows more. For example, with a 680x940
			// area, a 1360x680 image becomes 680x340 and a 400x1600 image becomes 235x940.
			if ((imageWidth1 - realWidth) * imageHeight1 / imageWidth1 > (imageHeight1 - realHeight)) {
				realHeight = realWidth * imageHeight1 / imageWidth1;
			} else {
				realWidth = realHeight * imageWidth1 / imageHeight1;
			}
			
			if (null != fm) {
				// All of the height goes above the baseline: image plus vertical padding as
				// ascent, with zero descent.
				fm.ascent = -(paddingTop + realHeight + paddingBottom);
				fm.descent = 0;
				
				fm.top = fm.ascent;
				fm.bottom = 0;
			}
		}else{
			// With an unknown size the span has zero size and the font metrics are left as they
			// are.
			realWidth = imageWidth1;
			realHeight = imageHeight1;
		}
		spanWidth = realWidth;
		spanHeight = realHeight;
		// Full-bleed spans report the host's maximum width; otherwise the image width plus
		// horizontal padding.
		int realWidthOut = paddingLeft == 0 && paddingRight == 0 ? container.getMaxViewWidth()
				: paddingLeft + realWidth + paddingRight;
		return realWidthOut;
	}

	@Override
	public int getVisibility() {
		return View.VISIBLE;
	}
	
	public boolean isVideo(){
		return dataInfo != null && "video".equals(dataInfo.getClazz());
	}
	
	/**
	 * Opens the link of the data info, if it has one.
	 * @return whether a link was opened
	 */
	public boolean openLink(){
		// Opens only a non-empty link and reports whether it did.
		if (dataInfo != null && !TextUtils.isEmpty(dataInfo.getLinkData())) {
			XGPushActivity.openLink(App.initCrashHandler(), dataInfo.getLinkData());
			return true;
		}
		return false;
	}
	
	@Override
	public void invalidate() {
		needsRedraw = true;
		container.invalidate();
	}

	@Override
	public void setAnimation(Animation animation) {
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		imageDrawable = drawable;

		if(imageDrawable != null){
			// The stored size is replaced only after a bitmap load, when it is unknown or its
			// aspect ratio differs by more than 0.01. For example, 400x300 stays for an 800x600
			// drawable but becomes 600x600 for a 600x600 one.
			if (imageLoader.isBitmapLoaded()
					&& (imageHeight == 0 || imageWidth == 0 || Math.abs(imageWidth * 1.0f
							/ imageHeight - imageDrawable.getIntrinsicWidth() * 1.0F
							/ imageDrawable.getIntrinsicHeight()) > 0.01f)) {
				imageWidth = imageDrawable.getIntrinsicWidth();
				imageHeight = imageDrawable.getIntrinsicHeight();
				container.onSpanChanged2(this);
			}	
			invalidate();
		}
	
	}

	@Override
	public void startAnimation(Animation animation) {
	}
}
