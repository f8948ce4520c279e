/*
 * Holds one page element's geometry and draws it with rotation, scale and translation around a
 * subclass's drawContent. Position, offset and size are kept in raw units: the int setters divide
 * by scaleFactor, the plain getters multiply by it, and the getRaw getters return the stored
 * values. Pinch and drag handlers act only when isZoomable holds. They capture the starting scale
 * and offset on their first event, clamp anchored elements to the viewport, and report the new raw
 * offsets and scale through the page listener. clearGestureState must run between gestures so that
 * the next gesture captures fresh starting values.
 */
package com.bk.android.time.ui.widget.read;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public abstract class ReadElement
{

	/**
	 * Kinds returned by getKind; the image and drawable kinds count as bitmap types.
	 */
	public static int TYPE_IMAGE = 0;
	public static int TYPE_TEXT = 1;
	public static int TYPE_DRAWABLE = 2;

	public interface DrawableProvider
	{
		void releaseDrawable(String source);

		Drawable loadDrawable(String source, int type);
	}

	/**
	 * Set by bind together with viewport. ImageElement uses it to release sources, and draw passes
	 * it to drawContent.
	 */
	protected DrawableProvider drawableProvider;

	protected ReadLayer viewport;
	protected float scaleFactor;

	private String key;
	private int index;
	private String source;

	private int baseX;
	private int baseY;
	private int offsetX;
	private int offsetY;

	/**
	 * Zero means unscaled: draw and the gesture handlers read 0 as 1.
	 */
	private float scale;
	private int rotation;

	private int width;
	private int height;

	/**
	 * Raw units, set directly; getBoundWidth and getBoundHeight return them in pixels.
	 */
	private int boundWidth;
	private int boundHeight;

	protected PageManager.PageListener listener;

	private boolean autoSize;
	private boolean anchored;
	private boolean highlighted;

	private boolean hidden;
	private boolean scalable;

	/**
	 * Starting values of the current gesture, null when none is in progress. The offsets are
	 * pixels taken before the gesture scale is applied.
	 */
	private Integer savedOffsetX;
	private Integer savedOffsetY;
	private Float savedScale;
	private Float savedDistance;

	public ReadElement(float scaleFactor, String key, int index, String source, PageManager.PageListener listener)
	{
		super();
		this.scaleFactor = scaleFactor;
		this.key = key;
		this.index = index;
		this.source = source;
		this.listener = listener;
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	public void setOffsetX(int offsetX)
	{
		// Pixel input becomes raw units with truncation: at scaleFactor 1.5, an offset of 100
		// stores 66, which reads back as 99.
		this.offsetX = (int)(offsetX / scaleFactor);
	}

	public void setOffsetY(int offsetY)
	{
		this.offsetY = (int)(offsetY / scaleFactor);
	}

	///设置基础布局
	public void setLayout(int left, int top, int offsetX, int offsetY, float scale, int rotation, int width, int height)
	{
		// Unlike setBasePosition and setSize, these values are stored as given, so they must
		// already be in raw units.
		this.baseX = left;
		this.baseY = top;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.scale = scale;

		this.rotation = rotation;
		this.width = width;
		this.height = height;
	}

	public void setBasePosition(int left, int top)
	{
		this.baseX = (int)(left / scaleFactor);
		this.baseY = (int)(top / scaleFactor);
	}

	public void setSize(int width, int height)
	{
		this.width = (int)(width / scaleFactor);
		this.height = (int)(height / scaleFactor);
	}

	public void setBaseXY(int x, int y)
	{
		// Stores raw units directly, without the scaleFactor division done by setBasePosition.
		this.baseX = x;
		this.baseY = y;
	}

	public void setBoundWidth(int boundWidth)
	{
		this.boundWidth = boundWidth;
	}

	public void setBoundHeight(int boundHeight)
	{
		this.boundHeight = boundHeight;
	}

	public void setRotation(int rotation)
	{
		this.rotation = rotation;
	}

	public void setAutoSize(boolean autoSize)
	{
		this.autoSize = autoSize;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public void setScalable(boolean scalable)
	{
		this.scalable = scalable;
	}

	public void setAnchored(boolean anchored)
	{
		this.anchored = anchored;
	}

	public abstract int getKind();

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
	}

	public boolean isBitmapType()
	{
		return getKind() == TYPE_IMAGE || getKind() == TYPE_DRAWABLE;
	}

	public DrawableProvider getDrawableProvider()
	{
		return drawableProvider;
	}

	public ReadLayer getViewport()
	{
		return viewport;
	}

	public int[] getViewportLocation()
	{
		// Null until bind supplies a layer.
		return viewport != null ? new int[] { viewport.getLeft(), viewport.getTop() } : null;
	}

	public void bind(DrawableProvider drawableProvider, ReadLayer layer)
	{
		this.drawableProvider = drawableProvider;
		viewport = layer;
	}

	public void clearGestureState()
	{
		savedOffsetX = null;
		savedOffsetY = null;
		savedScale = null;
		savedDistance = null;
	}

	public String getKey()
	{
		return key;
	}

	public int getIndex()
	{
		return index;
	}

	public int getLeft()
	{
		return (int)(baseX * scaleFactor);
	}

	public int getRawLeft()
	{
		return baseX;
	}

	public int getTop()
	{
		return (int)(baseY * scaleFactor);
	}

	public int getRawTop()
	{
		return baseY;
	}

	public int getRawOffsetX()
	{
		return offsetX;
	}

	public int getRawOffsetY()
	{
		return offsetY;
	}

	public int getOffsetX()
	{
		return (int)(offsetX * scaleFactor);
	}

	public int getOffsetY()
	{
		return (int)(offsetY * scaleFactor);
	}

	public float getScale()
	{
		return scale;
	}

	public int getRotation()
	{
		return rotation;
	}

	public int getWidth()
	{
		return (int)(width * scaleFactor);
	}

	public int getHeight()
	{
		return (int)(height * scaleFactor);
	}

	public int getRawWidth()
	{
		return width;
	}

	public int getRawHeight()
	{
		return height;
	}

	public int getBoundWidth()
	{
		return (int)(boundWidth * scaleFactor);
	}

	public int getBoundHeight()
	{
		return (int)(boundHeight * scaleFactor);
	}

	public String getSource()
	{
		return source;
	}

	public boolean isAutoSize()
	{
		return autoSize;
	}

	public boolean isZoomable()
	{
		// Needs both scalable (also set by setMoveable) and a subclass that reports frame-only, so
		// the base class alone is never zoomable.
		return scalable && isFrameOnly();
	}

	public boolean isHighlighted()
	{
		return highlighted;
	}

	public boolean isFrameOnly()
	{
		return false;
	}

	public boolean isHit(float x, float y)
	{
		// Touch handling needs the point inside the element and the element either zoomable or
		// auto-sized; setEditable also sets autoSize.
		return containsPoint(x, y) && (isZoomable() || isAutoSize());
	}

	public boolean containsPoint(float px, float py)
	{
		// The offset is taken off as draw adds it, anchored or not, so the hit area follows the
		// element where it is drawn.
		px = px - getOffsetX();
		py = py - getOffsetY();
		// The test uses the unscaled, unrotated rectangle in pixels, and points on the edges count
		// as inside.
		float left = getLeft();
		float top = getTop();
		float right = left + getWidth();
		float bottom = top + getHeight();
		return px >= left && py >= top && px <= right && py <= bottom;
	}

	public interface TouchCallback
	{
		boolean onElementClick(ReadElement element);

		boolean onElementLongClick(ReadElement element);

		boolean onTouchEvent2(int action, MotionEvent event);

	}

	// Keeps an anchored element's offset within the viewport, allowing for 90/270 degree rotation.
	private float clampAxis(float current, float scale, boolean horizontal, ReadLayer viewport)
	{
		// Only anchored elements are limited. The result is a scaled offset in the same units as
		// the callers' nextOffset values.
		if (anchored)
		{
			int viewportWidth = viewport.getWidth();
			int viewportHeight = viewport.getHeight();
			int scaledWidth = (int)(getWidth() * scale);
			int scaledHeight = (int)(getHeight() * scale);
			boolean sideways = (Math.abs(getRotation() % 360) == 90 || Math.abs(getRotation() % 360) == 270);
			// When sideways, the drawn extent differs from the unrotated one by half the
			// height-width difference on each side, and that amount shifts both limits.
			int rotationPadding = sideways ? (scaledHeight - scaledWidth) / 2 : 0;
			int lower;
			int upper;
			int mode;
			if (horizontal)
			{
				lower = -scaledWidth + viewportWidth - rotationPadding;
				upper = rotationPadding;
				mode = sideways ? scaledHeight : scaledWidth;
				// An element larger than the viewport on this axis gets limits that keep it
				// covering the viewport; a smaller one is kept inside it. With a viewport width of
				// 100, a scaled width of 200, no rotation and left 0, the offset is held in [-100,
				// 0].
				if (viewport.getWidth() > mode)
				{
					lower = rotationPadding;
					upper = viewportWidth - scaledWidth - rotationPadding;
				}
				// The base position is scaled too, so it is subtracted to turn edge limits into
				// offset limits.
				int start = (int)(lower - getLeft() * scale);
				int end = (int)(upper - getLeft() * scale);
				return current < start ? start : (current > end ? end : current);
			}
			else
			{
				lower = -scaledHeight + viewportHeight + rotationPadding;
				upper = -rotationPadding;
				mode = sideways ? scaledWidth : scaledHeight;
				if (viewport.getHeight() > mode)
				{
					lower = -rotationPadding;
					upper = viewportHeight - scaledHeight + rotationPadding;
				}
				int start = (int)(lower - getTop() * scale);
				int end = (int)(upper - getTop() * scale);
				return current < start ? start : (current > end ? end : current);
			}
		}
		return current;
	}

	boolean dispatchTouch(float x, float y, ReadElement.TouchCallback callback)
	{
		// A hit is reported to the callback as a long click. With no callback or no hit, the
		// result is false.
		return callback == null ? false : isHit(x, y) ? callback.onElementLongClick(ReadElement.this) : false;
	}

	boolean dispatchDrag(float x, float y, ReadElement.TouchCallback callback)
	{
		// A hit is reported to the callback as a click.
		return callback == null ? false : isHit(x, y) ? callback.onElementClick(ReadElement.this) : false;
	}

	public final void draw(Canvas canvas, ReadLayer viewport)
	{
		if (hidden)
			return;
		// Transforms are applied as rotate, scale, then translate, and are undone in exact
		// reverse, so the canvas is left as it was without save and restore. A hidden element
		// leaves the canvas untouched.
		float scale = getScale() == 0 ? 1.0f : getScale();
		int centerX = getLeft() + getOffsetX() + getWidth() / 2;
		int centerY = getTop() + getOffsetY() + getHeight() / 2;
		// The pivot is the element's center multiplied by scale because the rotation is applied
		// before the scale.
		int pivotX = (int)(centerX * scale);
		int pivotY = (int)(centerY * scale);
		if (getRotation() % 360 != 0)
			canvas.rotate(getRotation(), pivotX, pivotY);
		if (scale != 1)
			canvas.scale(scale, scale);
		// The translation is in pre-scale units, so a scale of 2 doubles the on-screen shift.
		if (getLeft() + getOffsetX() != 0 || getTop() + getOffsetY() != 0)
			canvas.translate(getLeft() + getOffsetX(), getTop() + getOffsetY());
		drawContent(canvas, viewport, drawableProvider);
		if (getLeft() + getOffsetX() != 0 || getTop() + getOffsetY() != 0)
			canvas.translate(-getLeft() - getOffsetX(), -getTop() - getOffsetY());
		if (scale != 1)
			canvas.scale(1 / scale, 1 / scale);
		if (getRotation() % 360 != 0)
			canvas.rotate(-getRotation(), pivotX, pivotY);
	}

	public abstract void drawContent(Canvas canvas, ReadLayer viewport, DrawableProvider manager);

	private void captureScaleState(float distance)
	{
		// Records the pinch baseline: the scale (0 read as 1), the pixel offsets and the finger
		// distance.
		savedScale = getScale() == 0 ? 1.0f : getScale();
		savedOffsetX = getOffsetX();
		savedOffsetY = getOffsetY();
		savedDistance = distance;
	}

	boolean onScale(float firstX, float firstY, float secondX, float secondY, ReadLayer viewport)
	{
		if (isZoomable())
		{
			float distance = PointF.length(firstX - secondX, firstY - secondY);
			if (savedScale == null)
				captureScaleState(distance);
			// Finger spread changes scale linearly: from a saved scale of 1, spreading 100 px
			// further with a unit width of 200 px gives 1 + 100/200*2 = 2.
			float nextScale = savedScale + (distance - savedDistance) / viewport.getUnitWidthPx() * 2;
			float maxScale;
			float minScale;
			// Limits come from the shorter side: for a 500-wide portrait element in a 1000-wide
			// viewport, the scale stays within 0.6 to 6.
			if (getWidth() < getHeight())
			{
				maxScale = viewport.getWidth() * 3.0f / getWidth();
				minScale = viewport.getWidth() * 0.3f / (float)getWidth();
			}
			else
			{
				maxScale = viewport.getHeight() * 3.0f / getHeight();
				minScale = viewport.getHeight() * 0.3f / (float)getHeight();
			}
			if (nextScale > maxScale)
				nextScale = maxScale;
			if (nextScale < minScale)
				nextScale = minScale;
			float currentScale = getScale() == 0 ? 1.0f : getScale();
			// When the clamped scale equals the current one, nothing is moved or reported, but the
			// gesture still counts as handled.
			if (currentScale == nextScale)
				return true;
			float startOffsetX = savedOffsetX * savedScale;
			float startOffsetY = savedOffsetY * savedScale;
			float scaleDelta = nextScale - savedScale;
			float deltaX = scaleDelta * getWidth() / 2;
			float deltaY = scaleDelta * getHeight() / 2;
			float pinchCenterX = Math.abs((secondX - firstX) / 2 + firstX);
			float pinchCenterY = Math.abs((secondY - firstY) / 2 + firstY);
			float originX = (getLeft() + getOffsetX()) * currentScale;
			float originY = (getTop() + getOffsetY()) * currentScale;
			// The pinch center is measured from the element's left or top edge in half-sizes: 0 at
			// that edge, 1 at the center, 2 at the far edge. The next offset works out to start
			// minus ratio times delta. So pinching at the left edge keeps the offset, and pinching
			// at the center shifts it left by half the growth.
			float pinchXRatio = (pinchCenterX - originX) / (currentScale * getWidth() / 2);
			float pinchYRatio = (pinchCenterY - originY) / (currentScale * getHeight() / 2);
			float nextOffsetX = startOffsetX - deltaX + (1 - pinchXRatio) * deltaX;
			float nextOffsetY = startOffsetY - deltaY + (1 - pinchYRatio) * deltaY;
			nextOffsetX = clampAxis(nextOffsetX, nextScale, true, viewport);
			nextOffsetY = clampAxis(nextOffsetY, nextScale, false, viewport);
			// Offsets are stored divided by the new scale because draw translates after scaling.
			setOffsetX((int)(nextOffsetX / nextScale));
			setOffsetY((int)(nextOffsetY / nextScale));
			setScale(nextScale);
			listener.onPageSize(getKey(), getRawOffsetX(), getRawOffsetY(), getScale());
			// After more than 50 px of horizontal growth the baseline is recaptured, so later
			// steps are measured from this point.
			if (Math.abs(deltaX) > 50)
				captureScaleState(distance);
			return true;
		}
		return false;
	}

	boolean onDrag(float x, float y, float deltaX, float deltaY, ReadLayer viewport)
	{
		if (isZoomable())
		{
			// The drag delta is added to the offset saved on the first event, so deltaX and deltaY
			// are totals since the gesture began. The result is clamped and stored back at scale
			// 1. True is returned whether or not the element moved.
			float currentScale = getScale() == 0 ? 1.0f : getScale();
			if (savedOffsetX == null)
			{
				savedOffsetX = getOffsetX();
				savedOffsetY = getOffsetY();
			}
			float nextOffsetX = savedOffsetX * currentScale + deltaX;
			float nextOffsetY = savedOffsetY * currentScale + deltaY;
			nextOffsetX = clampAxis(nextOffsetX, currentScale, true, viewport);
			nextOffsetY = clampAxis(nextOffsetY, currentScale, false, viewport);
			setOffsetX((int)(nextOffsetX / currentScale));
			setOffsetY((int)(nextOffsetY / currentScale));
			listener.onPageSize(getKey(), getRawOffsetX(), getRawOffsetY(), getScale());
		}
		return true;
	}

	public void setMoveable(boolean moveable)
	{
		// Writes the same field as setScalable.
		this.scalable = moveable;
	}

	public void setEditable(boolean editable)
	{
		// Writes the same field as setAutoSize.
		this.autoSize = editable;
	}
}
