package com.bk.android.time.ui.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A decorator that forwards everything to a wrapped Drawable. It registers itself as that
 * drawable's callback, so the wrapped drawable's redraw and scheduling requests reach this
 * wrapper's own host.
 */
public class DrawableWrapper extends Drawable implements Drawable.Callback {
	/**
	 * Drawable the decorator's class is wrapping.
	 */
	private Drawable wrapped;
	/**
	 * The alpha
	 * value that was set by the system on the decorator. This value is given
	 * back to the drawable instance when a new drawable instance is provided.
	 */
	private Integer alpha = null;
	/**
	 * The color filter
	 * value that was set by the system on the decorator. This value is given
	 * back to the drawable instance when a new drawable instance is provided.
	 */
	private ColorFilter colorFilter = null;
	/**
	 * The dither
	 * value that was set by the system on the decorator. This value is given
	 * back to the drawable instance when a new drawable instance is provided.
	 */
	private Boolean dither = null;
	/**
	 * The filter
	 * value that was set by the system on the decorator. This value is given
	 * back to the drawable instance when a new drawable instance is provided.
	 */
	private Boolean filterBitmap = null;
	
	/**
	 * @param wrapped the {@link Drawable} to wrap up.
	 */
	public DrawableWrapper(Drawable wrapped) {
		// wrapped must not be null, because setCallback is called on it at once.
		this.wrapped = wrapped;
		this.wrapped.setCallback(this);
	}




	/**
	 * Allows subclasses to swap in a new {@link Drawable} while keeping all of
	 * the properties (setColorFilter(), setAlpha(), etc).
	 * @param wrapped the new Drawable to wrap.
	 */
	public void setWrapped(Drawable wrapped) {
		// Passing a drawable equal to the current one does nothing.
		if (wrapped.equals(this.wrapped) == false) {
			// The old drawable's runtime state is captured before it is detached, so the new one
			// starts from the same bounds, level, state and visibility.
			Rect tuteBounds = this.wrapped.copyBounds();
			int tuteChangeConfiguration = this.wrapped
					.getChangingConfigurations();
			int tuteLevel = this.wrapped.getLevel();
			int[] tuteState = this.wrapped.getState();
			boolean tuteVisible = this.wrapped.isVisible();
			// Detached so the old drawable's invalidations no longer reach this wrapper.
			this.wrapped.setCallback(null);

			this.wrapped = wrapped;
			this.wrapped.setCallback(this);

			// Only properties that were set on the wrapper are reapplied. Null means never set,
			// and the new drawable keeps its own value.
			if (alpha != null) this.wrapped.setAlpha(alpha);
			if (dither != null) this.wrapped.setDither(dither);
			if (filterBitmap != null) this.wrapped.setFilterBitmap(filterBitmap);
			if (colorFilter != null) this.wrapped.setColorFilter(colorFilter);

			this.wrapped.setBounds(tuteBounds);
			this.wrapped.setChangingConfigurations(tuteChangeConfiguration);
			this.wrapped.setLevel(tuteLevel);
			this.wrapped.setState(tuteState);
			// restart is false so that switching drawables does not restart an animation.
			this.wrapped.setVisible(tuteVisible, false);

			invalidateSelf();
		}
	}




	/**
	 * @return the {@link Drawable} wrapped by the DrawableWrapper.
	 */
	public Drawable getWrapped() {
		return wrapped;
	}






	@Override
	public void draw(Canvas canvas) {
		getWrapped().draw(canvas);
	}





	/**
	 * Returns the callback registered with the decorated drawable if the API
	 * level of the device is 11 or higher. For API levels below 11, this method
	 * returns {@code null}.
	 */
	@Override
	public Callback getCallback() {
		if (Build.VERSION.SDK_INT >= 11) {
			return super.getCallback();
		} else {
			return null;
		}
	}





	@Override
	public int getChangingConfigurations() {
		return getWrapped().getChangingConfigurations();
	}





	@Override
	public ConstantState getConstantState() {
		return getWrapped().getConstantState();
	}





	@Override
	public Drawable getCurrent() {
		return getWrapped().getCurrent();
	}





	@Override
	public int getIntrinsicHeight() {
		return getWrapped().getIntrinsicHeight();
	}





	@Override
	public int getIntrinsicWidth() {
		return getWrapped().getIntrinsicWidth();
	}





	@Override
	public int getMinimumHeight() {
		return getWrapped().getMinimumHeight();
	}





	@Override
	public int getMinimumWidth() {
		return getWrapped().getMinimumWidth();
	}





	@Override
	public int getOpacity() {
		return getWrapped().getOpacity();
	}





	@Override
	public boolean getPadding(Rect padding) {
		return getWrapped().getPadding(padding);
	}





	@Override
	public int[] getState() {
		return getWrapped().getState();
	}





	@Override
	public Region getTransparentRegion() {
		return getWrapped().getTransparentRegion();
	}




	@Override
	public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs)
			throws XmlPullParserException, IOException {
		getWrapped().inflate(r, parser, attrs);
	}





	@Override
	public void invalidateDrawable(Drawable who) {
		// Calls Drawable's own invalidateSelf, which reports to this wrapper's callback. The
		// overridden invalidateSelf goes to the wrapped drawable, which calls back here, so using
		// it would loop.
		super.invalidateSelf();
	}





	/**
	 * Routed through the wrapped drawable, whose callback is this wrapper, so the request arrives
	 * at invalidateDrawable above.
	 */
	@Override
	public void invalidateSelf() {
		getWrapped().invalidateSelf();
	}





	@Override
	public boolean isStateful() {
		return getWrapped().isStateful();
	}





	/**
	 * Returns this wrapper itself instead of a mutated copy of the wrapped
	 * drawable.
	 */
	@Override
	public Drawable mutate() {
		return this;
	}





	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		// Uses the super implementation for the same reason as invalidateDrawable: the override
		// would send the request back to the wrapped drawable.
		super.scheduleSelf(what, when);
	}





	@Override
	public void scheduleSelf(Runnable what, long when) {
		getWrapped().scheduleSelf(what, when);
	}





	@Override
	public void setAlpha(int alpha) {
		// 1. Save the state of the parameter...
		this.alpha = alpha;

		// 2. Propagate call to wrapped...
		getWrapped().setAlpha(alpha);
	}





	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		// Both are set so that getBounds on the wrapper matches the wrapped drawable's bounds.
		getWrapped().setBounds(left, top, right, bottom);
		super.setBounds(left, top, right, bottom);
	}





	@Override
	public void setBounds(Rect bounds) {
		getWrapped().setBounds(bounds);
		super.setBounds(bounds);
	}





	@Override
	public void setChangingConfigurations(int configs) {
		getWrapped().setChangingConfigurations(configs);
	}





	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		// 1. Save the state of the parameter...
		this.colorFilter = colorFilter;

		// 2. Propagate call to wrapped...
		getWrapped().setColorFilter(colorFilter);
	}




	@Override
	public void setDither(boolean dither) {
		// 1. Save the state of the parameter...
		this.dither = dither;

		// 2. Propagate call to wrapped...
		getWrapped().setDither(dither);
	}




	@Override
	public void setFilterBitmap(boolean filterBitmap) {
		// 1. Save the state of the parameter...
		this.filterBitmap = filterBitmap;

		// 2. Propagate call to wrapped...
		getWrapped().setFilterBitmap(filterBitmap);
	}




	@Override
	public boolean setState(int[] stateSet) {
		return getWrapped().setState(stateSet);
	}




	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		return getWrapped().setVisible(visible, restart);
	}




	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		super.unscheduleSelf(what);
	}




	@Override
	public void unscheduleSelf(Runnable what) {
		getWrapped().unscheduleSelf(what);
	}
}
