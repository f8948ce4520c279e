/*
 * Places one image on a page element and draws it. setContent and applyRotation fit the image size
 * into the element's bounds with fitRect, reset or set offsets, size and rotation through the base
 * class, and report the new raw geometry to the page listener. drawContent asks the bound
 * DrawableProvider for the drawable on each draw, takes a size from it when none is set yet, and
 * draws it either normally or as a DST_IN bitmap mask. Changing the source hands the old one back
 * to the provider, except while setContentWithRotation is running.
 */
package com.bk.android.time.ui.widget.read;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class ImageElement extends ReadElement
{
	/**
	 * Shared by every instance. With DST_IN, the bitmap's alpha masks what is already on the
	 * canvas instead of painting its colours. Filtering is off, so scaled pixels are not smoothed.
	 */
	private static final Paint bitmapPaint = new Paint();

	static
		{
		bitmapPaint.setFilterBitmap(false);
		bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		}
	
	private String secondarySource;
	private boolean useBitmapDraw;
	private int padding;
	/**
	 * True only while setContentWithRotation runs, where it stops setSource from releasing the
	 * previous drawable.
	 */
	private boolean suppressCallback;
	
	public ImageElement(float scaleFactor, String key, int index, String source, PageManager.PageListener listener)
		{
		super(scaleFactor, key, index, source, listener);
		}
	
	
	// Scales the image size against the available area and centers it; null for an empty image
	private Rect fitRect(int availableWidth, int availableHeight, int naturalWidth, int naturalHeight, int mode)
	{
		if (naturalWidth > 0 && naturalHeight > 0)
		{
			if (mode != 0)
			{
				int left = 0;
				int top = 0;
				// Mode 2 with an area of 100x100 and an image of 200x100: overflow is
				// (200-100)*100/200 = 50, which exceeds 100-100 = 0. So the width becomes
				// 200*100/100 = 200, left is -50, and the result is (-50, 0, 150, 100), which
				// fills the area and crops the sides. Mode 0 stretches to the whole area. All the
				// arithmetic is integer division.
				int overflow = (naturalWidth - availableWidth) * naturalHeight / naturalWidth;
				if (mode == 2 ? overflow > naturalHeight - availableHeight : overflow <= naturalHeight - availableHeight)
				{
					int targetWidth = naturalWidth * availableHeight / naturalHeight;
					left = -(targetWidth - availableWidth) / 2;
					availableWidth = targetWidth;
				}
				else
				{
					int targetHeight = naturalHeight * availableWidth / naturalWidth;
					top = -(targetHeight - availableHeight) / 2;
					availableHeight = targetHeight;
				}
				return new Rect(left, top, left + availableWidth, top + availableHeight);
			}
			return new Rect(0, 0, 0 + availableWidth, 0 + availableHeight);
		}
		return null;
	}

	public void rotate90()
	{
		// Steps by 90 degrees and wraps at 360, so 270 becomes 0, then refits through
		// applyRotation.
		applyRotation((getRotation() + 90) % 360);
	}

	public String getSecondarySource()
	{
		return secondarySource;
	}

	@Override
	public void setSource(String source)
	{
		String old = getSource();
		super.setSource(source);
		// The base value is replaced first. The old source is released only when a provider is
		// bound, the old source was non-empty and it differs from the new one, so setting the same
		// source again keeps its drawable.
		if (drawableProvider != null && !this.suppressCallback && !TextUtils.isEmpty(old) && !old.equals(source))
			drawableProvider.releaseDrawable(old);
	}

	@Override
	public void drawContent(Canvas canvas, ReadLayer viewport, DrawableProvider manager)
	{
		String source = getSource();
		if (!TextUtils.isEmpty(source))
		{
			Drawable drawable = manager.loadDrawable(source, 0);
			if (drawable != null)
			{
				int width = getWidth();
				int height = getHeight();
				// A missing size is taken from the drawable: a playing remote image or a plain
				// drawable gives its intrinsic size, while a remote image not yet playing or a
				// colour fills the viewport. setSize stores raw units, while the locals keep
				// pixels for this draw.
				if (width <= 0 || height <= 0)
				{
					if (drawable instanceof com.bk.android.time.ui.widget.RemoteImageDrawable)
					{
						boolean playing = ((com.bk.android.time.ui.widget.RemoteImageDrawable)drawable).isPlaying();
						width = playing ? drawable.getIntrinsicWidth() : viewport.getWidth();
						height = playing ? drawable.getIntrinsicHeight() : viewport.getHeight();
						setSize(width, height);
					}
					else if (drawable instanceof ColorDrawable)
					{
						width = viewport.getWidth();
						height = viewport.getHeight();
						setSize(width, height);
					}
					else
					{
						width = drawable.getIntrinsicWidth();
						height = drawable.getIntrinsicHeight();
						setSize(width, height);
					}
				}
				// For an auto-sized, playing remote image, the unwrapped bitmap's orientation is
				// compared with the element's. When one is landscape and the other portrait,
				// setContent refits to the bitmap size. This draw still uses the old local width
				// and height, and invalidateSelf asks for a redraw.
				if (isAutoSize() && drawable instanceof com.bk.android.time.ui.widget.RemoteImageDrawable && ((com.bk.android.time.ui.widget.RemoteImageDrawable)drawable).isPlaying())
				{
					Drawable current = ((com.bk.android.time.ui.widget.RemoteImageDrawable)drawable).getImage();
					if (current instanceof com.bk.android.time.ui.widget.DrawableWrapper)
						current = ((com.bk.android.time.ui.widget.DrawableWrapper)current).getWrapped();
					if (current instanceof BitmapDrawable)
					{
						int intrinsicWidth = ((BitmapDrawable)current).getBitmap().getWidth();
						int intrinsicHeight = ((BitmapDrawable)current).getBitmap().getHeight();
						if ((intrinsicWidth > intrinsicHeight && width < height) || (intrinsicWidth < intrinsicHeight && width > height))
						{
							setContent(getSource(), getSecondarySource(), intrinsicWidth, intrinsicHeight);
							drawable.invalidateSelf();
						}
					}
				}
				// Padding grows the bounds outward on every side: a padding of 4 on a 100x50
				// element gives (-4, -4, 104, 54).
				drawable.setBounds(-this.padding, -this.padding, width + this.padding, height + this.padding);
				// Bitmap mode draws only a bitmap found directly or inside a remote image's
				// unwrapped content; any other drawable draws nothing in this mode.
				if (useBitmapDraw)
				{
					Bitmap bitmap = null;
					if (drawable instanceof BitmapDrawable)
						bitmap = ((BitmapDrawable)drawable).getBitmap();
					else if (drawable instanceof com.bk.android.time.ui.widget.RemoteImageDrawable)
					{
						Drawable current = ((com.bk.android.time.ui.widget.RemoteImageDrawable)drawable).getImage();
						if (current instanceof com.bk.android.time.ui.widget.DrawableWrapper)
							current = ((com.bk.android.time.ui.widget.DrawableWrapper)current).getWrapped();
						if (current instanceof BitmapDrawable)
							bitmap = ((BitmapDrawable)current).getBitmap();
					}
					if (bitmap != null)
						canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), drawable.getBounds(), bitmapPaint);
				}
				else
					drawable.draw(canvas);
			}
		}
	}

	public void setContent(String source, String secondarySource, int imageWidth, int imageHeight)
	{
		// A null source is stored as empty. The fit uses the bounds in pixels with mode 2. When
		// fitRect returns null, nothing is changed or reported.
		if (source == null)
			source = "";
		Rect target = fitRect(getBoundWidth(), getBoundHeight(), imageWidth, imageHeight, 2);
		if (target != null)
		{
			// Offset, scale and rotation are reset so the fitted rect alone defines placement; a
			// scale of 0 is read as 1 when drawing.
			setOffsetX(0);
			setOffsetY(0);
			setScale(0);
			setRotation(0);
			setSize(target.width(), target.height());
			setBasePosition(target.left, target.top);
			setSource(source);
			setSecondarySource(secondarySource);
			// The listener gets raw units for position and size, but the image size exactly as
			// passed in.
			listener.onReport(getKey(), source, secondarySource, getRawLeft(), getRawTop(), getRawWidth(), getRawHeight(), getRotation(), imageWidth, imageHeight);
		}
	}

	public void setContentWithRotation(String source, String secondarySource, int imageWidth, int imageHeight, int rotation)
		{
		// setContent resets rotation to 0, so the requested rotation is applied afterwards.
		// Multiples of 360 are skipped because the reset already matches them.
		this.suppressCallback = true;
		setContent(source, secondarySource, imageWidth, imageHeight);
		if (Math.abs(rotation % 360) != 0)
			applyRotation(rotation);
		this.suppressCallback = false;
		}
	
	public void copyFrom(ImageElement source, boolean withGeometry)
	{
		// The source's pixel getters feed setters that divide by this element's scaleFactor, so
		// geometry is converted between the two factors with integer truncation. Without geometry,
		// the source's pixel size is refitted into this element's bounds and its rotation is
		// applied again.
		if (withGeometry)
		{
			setOffsetX(source.getOffsetX());
			setOffsetY(source.getOffsetY());
			setScale(source.getScale());
			setRotation(source.getRotation());
			setSize(source.getWidth(), source.getHeight());
			setBasePosition(source.getLeft(), source.getTop());
			setSource(source.getSource());
			setSecondarySource(source.getSecondarySource());
			listener.onReport(getKey(), getSource(), getSecondarySource(), getRawLeft(), getRawTop(), getRawWidth(), getRawHeight(), getRotation(), Integer.valueOf(getWidth()), Integer.valueOf(getHeight()));
			listener.onPageSize(getKey(), getRawOffsetX(), getRawOffsetY(), getScale());
		}
		else
			setContentWithRotation(source.getSource(), source.getSecondarySource(), source.getWidth(), source.getHeight(), source.getRotation());
	}


	@Override
	public int getKind()
	{
		return TYPE_IMAGE;
	}

	public void setSecondarySource(String secondarySource)
	{
		this.secondarySource = secondarySource;
	}
	
	@Override
	public boolean isFrameOnly()
	{
		// A secondary source of "2" or "3" marks a frame-only image. The base class needs this
		// together with scalable before pinch and drag take effect.
		return "2".equals(getSecondarySource()) || "3".equals(getSecondarySource());
	}


	public void applyRotation(int rotation)
	{
		setRotation(rotation);
		int currentWidth = getWidth();
		int currentHeight = getHeight();
		int boundWidth = getBoundWidth();
		int boundHeight = getBoundHeight();
		// For 90 and 270 degrees the bounds are swapped, so the fit is done against the box the
		// rotated image must cover, using the element's current size as the image size.
		boolean sideways = (Math.abs(getRotation() % 360) == 90 || Math.abs(getRotation() % 360) == 270);
		if (sideways)
		{
			boundWidth = getBoundHeight();
			boundHeight = getBoundWidth();
		}
		Rect target = fitRect(boundWidth, boundHeight, currentWidth, currentHeight, 2);
		if (target != null)
		{
			// Sideways, the unrotated rect is centered in the unrotated bounds, so rotating about
			// its center leaves it centered. Bounds 300x200 with a 300x200 image at 90 degrees:
			// fitRect(200, 300, 300, 200, 2) gives width 450 and height 300. So offsetX =
			// (300-450)/2 = -75 and offsetY = (200-300)/2 = -50.
			if (sideways)
			{
				setOffsetY((boundWidth - target.height()) / 2);
				setOffsetX((boundHeight - target.width()) / 2);
			}
			else
			{
				setOffsetX(target.left);
				setOffsetY(target.top);
			}
			setScale(0);
			// The fit now lives in the offsets, so the base position returns to the origin and
			// scale returns to 0, which is drawn as 1.
			setBasePosition(0, 0);
			setSize(target.width(), target.height());
			listener.onPageSize(getKey(), getRawOffsetX(), getRawOffsetY(), getScale());
			listener.onReport(getKey(), getSource(), getSecondarySource(), getRawLeft(), getRawTop(), getRawWidth(), getRawHeight(), getRotation(), null, null);
		}
	}

	public void setBitmapDraw(boolean useBitmapDraw)
	{
		this.useBitmapDraw = useBitmapDraw;
	}

	public void setPadding(int padding)
	{
		this.padding = padding;
	}
	
	

	private boolean asBackground;
	private boolean attachment;

	public void setAsBackground(boolean asBackground)
	{
		this.asBackground = asBackground;
	}

	public void setAttachment(boolean attachment)
	{
		this.attachment = attachment;
	}
}
