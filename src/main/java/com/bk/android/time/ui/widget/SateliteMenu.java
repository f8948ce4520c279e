/*
 * A corner-anchored radial menu. Child 0 is the toggle button placed in the chosen corner, and
 * every later child is laid out on a quarter circle of the given radius around that corner.
 * Clicking the toggle calls MenuCallback, spins the button a full turn and animates the items
 * toward or away from the corner, flipping animState between 1 (closed) and 0 (open). setCallback
 * must be called before any click or close. The corner comes from a styleable int or from
 * setPosition, which clears item animations and lays the children out again.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.bk.android.assistant.R;

public class SateliteMenu extends ViewGroup implements View.OnClickListener {
	public enum Position {
		POS_LEFT_TOP, POS_RIGHT_TOP, POS_LEFT_BOTTOM, POS_RIGHT_BOTTOM
	}

	private View centerView;
	private int radius;
	private MenuCallback callback;
	OnMenuItemClickListener menuItemClickListener;
	private Position position;
	/**
	 * Bit values matched against the styleable position int in the constructor.
	 */
	private final int flagLeftTop = 1;
	private final int flagRightTop = 1 << 1;
	private final int flagLeftBottom = 1 << 2;
	private final int flagRightBottom = 1 << 3;
	private final int flagNone = 0;
	private final int flagDefault = flagLeftTop;
	/**
	 * 1 means closed and 0 open; each animateChildren call flips it.
	 */
	int animState;

	public interface MenuCallback {
		public void onMenuToggle();
	}

	public interface OnMenuItemClickListener {
		public abstract void onItemClick(View v, int n);
	}

	public SateliteMenu(Context context) {
		this(context, null);
	}

	public SateliteMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SateliteMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.SateliteMenu);
		// Styleable value 1, 2, 4 or 8 picks the corner; a value of 0 falls back to the bottom-right corner.
		int position = ta.getInt(flagDefault, flagRightBottom);
		// Default radius of 100 dp, converted to pixels for this display.
		int r = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				100, context.getResources().getDisplayMetrics());
		switch (position) {
		case flagLeftTop:
			this.position = Position.POS_LEFT_TOP;
			break;
		case flagRightTop:
			this.position = Position.POS_RIGHT_TOP;
			break;
		case flagLeftBottom:
			this.position = Position.POS_LEFT_BOTTOM;
			break;
		case flagRightBottom:
			this.position = Position.POS_RIGHT_BOTTOM;
			break;
		case flagNone:
			this.position = Position.POS_RIGHT_BOTTOM;
			break;
		}
		// The radius is read from styleable index 0, falling back to the 100 dp value.
		radius = (int) ta.getDimension(flagNone,
				(float) r);
		ta.recycle();
		// The menu starts closed.
		animState = 1;
	}

	private void animateChildren(int duration) {
		int count = this.getChildCount();
		// The loop starts at 1 because child 0 is the toggle button.
		for (int i = 1; i < count; i++) {
			View child = this.getChildAt(i);
			int xFlag = 1;
			int yFlag = 1;
			if (this.position == Position.POS_LEFT_TOP
					|| this.position == Position.POS_LEFT_BOTTOM) {
				xFlag = -1;
			}

			if (this.position == Position.POS_LEFT_TOP
					|| this.position == Position.POS_RIGHT_TOP) {
				yFlag = -1;
			}
			@SuppressWarnings("unused")
			double angle = (double) 90 / (count - 2);
			// Item i sits at an angle of (i-1) quarter-turns divided by (count-2). With three
			// items (count 4) the angles are 0, 45 and 90 degrees, so item 1 is offset radius
			// along Y only. The flags make the offset point back toward the anchored corner.
			int x = (int) ((double) this.radius * Math.sin(Math.PI / 2 / (count - 2) * (i - 1)));
			int y = (int) ((double) this.radius * Math.cos(Math.PI / 2 / (count - 2) * (i - 1)));
			int xOffset = xFlag * x;
			int yOffset = yFlag * y;
			AnimationSet animSet = new AnimationSet(true);
			// When open, items slide by the offset toward the corner and fade out. When closed,
			// they start at that offset and slide back to their laid-out spot while fading in.
			if (this.animState == 0) {
				TranslateAnimation tAnim = new TranslateAnimation(0.0F,
						(float) xOffset, 0.0F, (float) yOffset);
				// The delay grows with the radius: a 300 px radius waits 50 ms before sliding.
				tAnim.setStartOffset((long) (this.radius / 6));
				animSet.addAnimation(tAnim);
				AlphaAnimation aAnim = new AlphaAnimation(1.0F, 0.0F);
				animSet.addAnimation(aAnim);
				animSet.setAnimationListener(new FontClickListener(this, child));
			} else {
				TranslateAnimation tAnim = new TranslateAnimation((float) xOffset, 0.0F, (float) yOffset, 0.0F);
				animSet.addAnimation(tAnim);
				AlphaAnimation aAnim = new AlphaAnimation(0.0F, 1.0F);
				animSet.addAnimation(aAnim);
				animSet.setAnimationListener(new MenuAnimationListener(this,
						child));
			}

			animSet.setDuration((long) duration);
			// fillAfter keeps each item at its end transform once the animation finishes.
			animSet.setFillAfter(true);
			child.startAnimation(animSet);
		}

		if (this.animState == 0) {
			this.animState = 1;
		} else {
			this.animState = 0;
		}

	}

	private void animateItemSelected(View view) {
		// The arguments 1 and 0.5F pivot at the view's own center; the chosen item grows to three
		// times its size while fading.
		ScaleAnimation sAnim = new ScaleAnimation(1.0F, 3.0F, 1.0F, 3.0F, 1, 0.5F, 1, 0.5F);
		AlphaAnimation aAnim = new AlphaAnimation(1.0F, 0.0F);
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(aAnim);
		animSet.addAnimation(sAnim);
		animSet.setDuration(800L);
		animSet.setFillAfter(true);
		view.startAnimation(animSet);
	}

	private void rotateView(View view, int degree, int duration) {
		RotateAnimation rotateAnim = new RotateAnimation(0,
				(float) degree, 1, 0.5F, 1, 0.5F);
		rotateAnim.setDuration((long) duration);
		rotateAnim.setFillAfter(false);
		view.startAnimation(rotateAnim);
	}

	final void setViewInteractive(View view, boolean interactive) {
		view.setClickable(interactive);
		view.setFocusable(interactive);
	}

	/**
	 * position is a child index, so 1 is the first item; every other item shrinks away.
	 */
	void selectItem(int position) {
		int count = this.getChildCount();
		for (int i = 1; i < count; i++) {
			View v = this.getChildAt(i);
			if (position == i) {
				this.animateItemSelected(v);
			} else {
				this.hideItem(v);
			}
			// All items, including the chosen one, stop taking clicks and focus.
			setViewInteractive(v, false);
		}

	}

	private void hideItem(View view) {
		ScaleAnimation sAnim = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F,
				1, 0.5F);
		AlphaAnimation aAnim = new AlphaAnimation(1.0F, 0.0F);
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(aAnim);
		animSet.addAnimation(sAnim);
		animSet.setFillAfter(true);
		animSet.setDuration(500L);
		view.startAnimation(animSet);
	}

	private void rotateBack(View view, int degree, int duration) {
		RotateAnimation rotateAnim = new RotateAnimation((float) degree, 0,
				1, 0.5F, 1, 0.5F);
		rotateAnim.setDuration((long) duration);
		rotateAnim.setFillAfter(false);
		view.startAnimation(rotateAnim);
	}

	private void layoutCenterView() {
		// Requires at least one child, which becomes the toggle button.
		this.centerView = this.getChildAt(0);
		int childWidth = this.centerView.getMeasuredWidth();
		int childHeight = this.centerView.getMeasuredHeight();
		int left = 0;
		int top = 0;
		switch (this.position) {
		case POS_LEFT_TOP:
			break;
		case POS_RIGHT_TOP:
			left = this.getMeasuredWidth() - childWidth;
			break;
		case POS_LEFT_BOTTOM:
			top = this.getMeasuredHeight() - childHeight;
			break;
		case POS_RIGHT_BOTTOM:
			left = this.getMeasuredWidth() - childWidth;
			top = this.getMeasuredHeight() - childHeight;
		}

		this.centerView.layout(left, top, left + childWidth, top + childHeight);
		this.centerView.setOnClickListener(this);
	}

	public boolean isOpen() {
		return this.animState == 0;
	}

	public void close() {
		if (this.isOpen()) {
			// onClick ignores its argument, so null is acceptable here.
			this.onClick((View) null);
		}

	}

	public void onClick(View v) {
		this.callback.onMenuToggle();
		// State is read before animateChildren flips it, so an open menu rotates back and a closed
		// one rotates forward.
		if (this.isOpen()) {
			this.rotateBack(this.centerView, 360, 500);
		} else {
			this.rotateView(this.centerView, 360, 500);
		}

		this.animateChildren(500);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		this.layoutCenterView();
		int count = this.getChildCount();
		// With a single item the divisor is zero, the product (i-1)*angle becomes NaN and the int
		// casts give 0, so that item lands at the corner itself.
		double angle = 90.0F / (float) (count - 2);
		for (int i = 1; i < count; i++) {
			View v = this.getChildAt(i);
			v.setVisibility(View.GONE);
			int childWidth = v.getMeasuredWidth();
			int childHeight = v.getMeasuredHeight();
			double x = (double) this.radius * Math.sin(Math.toRadians((i - 1) * angle));
			double y = (double) this.radius * Math.cos(Math.toRadians((i - 1) * angle));
			int left = (int) x;
			int top = (int) y;
			if (this.position == Position.POS_RIGHT_TOP
					|| this.position == Position.POS_RIGHT_BOTTOM) {
				// The position is mirrored for right and bottom corners. For example, with a 500
				// px wide menu, a 40 px item and x = 100, left becomes 360.
				left = this.getMeasuredWidth() - childWidth - left;
			}

			if (this.position == Position.POS_LEFT_BOTTOM
					|| this.position == Position.POS_RIGHT_BOTTOM) {
				top = this.getMeasuredHeight() - childHeight - top;
			}

			v.layout(left, top, left + childWidth, top + childHeight);
			v.setOnClickListener(new MenuItemClickListener(this, i));
		}

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = this.getChildCount();

		// Each child is measured against the same specs this view received.
		for (int i = 0; i < count; i++) {
			this.measureChild(this.getChildAt(i), widthMeasureSpec,
					heightMeasureSpec);
		}
	}

	public void setCallback(MenuCallback callback) {
		this.callback = callback;
	}

	public void setOnMenuItemClickListener(
			OnMenuItemClickListener menuItemClickListener) {
		this.menuItemClickListener = menuItemClickListener;
	}

	public void setPosition(Position position) {
		if (this.position != position) {
			this.position = position;
			int count = this.getChildCount();

			for (int i = 0; i < count; i++) {
				View v = this.getChildAt(i);
				// Clearing the animations drops any fill-after transforms left from the old corner
				// before the new layout runs.
				v.clearAnimation();
			}

			this.requestLayout();
		}

	}
}
