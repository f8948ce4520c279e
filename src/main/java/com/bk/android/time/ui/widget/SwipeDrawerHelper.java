/*
 * Scrolls a host view's content between page offsets to act as a swipe drawer: page 1 sits at
 * view.getLeft() and page 0 one view width further left. onInterceptTouchEvent decides on a down
 * whether the gesture may belong to the drawer and starts a drag once movement passes the slop.
 * onTouchEvent then follows the finger and, on release, picks a page from distance and velocity.
 * Page changes animate through a Scroller advanced by computeScroll, and finishScroll reports the
 * settled state to the DrawerStateListener.
 */
package com.bk.android.time.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SwipeDrawerHelper {

	private boolean enabled = true;

	/**
	 * Last x given to scrollContentTo; it maps touch x into scrolled coordinates and drives the
	 * open fraction.
	 */
	private float scrollOffset = 0.0f;

	/**
	 * Starts at 0; the constructor moves it to 1, and clampPage only ever stores 0 or 1.
	 */
	private int currentPage;

	private Scroller scroller;

	private View view;

	private VelocityTracker velocityTracker;

	private int maxFlingVelocity;

	private int minFlingVelocity;

	private boolean scrollerRunning;

	private boolean dragging;

	/**
	 * Set by a down past the view's left edge on an edge page, so the release can snap to the
	 * center page.
	 */
	private boolean tapPending;

	/**
	 * Width in pixels from view.getLeft() where a touch on page 1 may start a drag; negative means
	 * anywhere, and the default 0 means nowhere.
	 */
	private int dragRange;

	private int touchSlop;

	private float lastMotionX;

	private float downX;
	
	private float downY;

	private int activePointerId;

	/**
	 * Minimum finger travel, 25 dp in pixels, for a release to count as a fling.
	 */
	private int flingThreshold;

	private Drawable shadowDrawable;

	private int shadowWidth;

	private boolean drawingCacheEnabled;

	private boolean shadowEnabled = true;

	private float shadowAlpha = 0.35f;

	private final Paint shadowPaint = new Paint();

	/**
	 * Once set, onInterceptTouchEvent resets and declines every event of the gesture until the
	 * next down.
	 */
	private boolean slopExceeded;

	private DrawerStateListener stateListener;

	public SwipeDrawerHelper(View view) {
		this.view = view;

		final ViewConfiguration configuration = ViewConfiguration.get(view.getContext());

		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		flingThreshold = (int) (25 * view.getContext().getResources().getDisplayMetrics().density);
		// Runs before scroller is assigned. This works because currentPage is 0 here, so the move
		// happens, and finishScroll touches the Scroller only while scrollerRunning is true.
		setCurrentPage(1, false);
		Interpolator interpolator = AnimationUtils.loadInterpolator(view.getContext(), android.R.anim.accelerate_interpolator);
		scroller = new Scroller(view.getContext(), interpolator);
	}

	/**
	 * A fling moves one page in the finger's direction, or stays when travel and velocity
	 * disagree. Otherwise the fractional position is rounded: page 1 with -0.6 gives round(0.4) =
	 * 0, while -0.4 gives round(0.6) = 1. Out-of-range results are clamped later by
	 * setPageWithVelocity.
	 */
	private int computeTargetPage(final float scrollProgress, final int velocityX, int deltaX) {
		int targetPage = currentPage;
		// We don't want to snap back if the gesture was a fling.
		if (Math.abs(deltaX) > flingThreshold && Math.abs(velocityX) > minFlingVelocity) {
			if (velocityX > 0 && deltaX > 0) {
				targetPage--;
			} else if (velocityX < 0 && deltaX < 0) {
				targetPage++;
			}
		} else {
			targetPage = Math.round(currentPage + scrollProgress);
		}
		return targetPage;
	}

	/**
	 * On a miss this also clears activePointerId, which is why callers test activePointerId
	 * afterwards rather than the index.
	 */
	private int getActivePointerIndex(MotionEvent event, int id) {

		int index = MotionEventCompat.findPointerIndex(event, id);
		if (index == -1) {
			activePointerId = -1;
		}
		return index;
	}

	private void scrollContentTo(int dx, int dy) {
		scrollOffset = dx;
		view.scrollTo(dx, dy);
		view.invalidate();
	}

	private void drawShadow(Canvas canvas, float openLevel) {

		if (shadowEnabled) {
			// Alpha falls linearly with the open fraction: 0.35 * 255 = 89.25, truncated to 89, at
			// fraction 0 (page 1), and 0 at fraction 1 (page 0).
			final int color = (int) (shadowAlpha * 255 * Math.abs(1 - openLevel));
			shadowPaint.setColor(Color.argb(color, 0, 0, 0));
			final float left = view.getLeft() - getViewWidth();
			canvas.drawRect(left, 0, view.getLeft(), view.getHeight(), shadowPaint);

		}
	}

	private boolean isPastPageEdge(int page, float xPos) {

		return xPos >= view.getLeft();
	}

	/**
	 * On an edge page the slop is halved. A drag starts when horizontal travel passes the slop,
	 * beats vertical travel and has an allowed direction. Travel past the full slop that fails
	 * those tests sets slopExceeded, and smaller travel waits for a later move.
	 */
	private void onMoveEvent(MotionEvent event) {

		final int pointerId = activePointerId;
		final int pointerIndex = getActivePointerIndex(event, pointerId);

		if (pointerId == INVALID_POINTER || pointerIndex == -1) {
			return;
		}

		final float x = MotionEventCompat.getX(event, pointerIndex);
		final float dx = x - lastMotionX;
		final float xDiff = Math.abs(dx);
		
		final float y = MotionEventCompat.getY(event, pointerIndex);
		final float yDiff = Math.abs(y - downY);
		
		int touchslop = touchSlop;
		if (isOnEdgePage()) {
			touchslop = touchSlop / 2;
		}
		if (xDiff > touchslop  && xDiff>yDiff && isDragAllowed(dx)) {
			startDrag();
			// Restarting from the current finger position keeps the first drag step from jumping
			// by the slop distance.
			lastMotionX = x;
			downY = y;
			setChildrenDrawingCache(true);
		} else if (xDiff > touchSlop ) {
			slopExceeded = true;
		}
	}

	// On an edge page only a leftward drag is accepted, otherwise only a rightward one.
	private boolean isDragAllowed(float dx) {
		if (isOnEdgePage()) {
			return dx < 0;
		} else {
			return dx > 0;
		}
	}

	private boolean isTouchOnPage(MotionEvent event) {

		final int x = (int) (event.getX() + scrollOffset);

		if (isOnEdgePage()) {
			return isPastPageEdge(currentPage, x);
		} else {
			return isInsideDragZone(x);
		}
	}

	// 处理多点触控
	private void onSecondaryPointerUp(MotionEvent event) {

		int pointerIndex = MotionEventCompat.getActionIndex(event);
		final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
		if (pointerId == activePointerId) {  // 抬起一个触控点
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastMotionX = MotionEventCompat.getX(event, newPointerIndex);
			activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
			// Samples from the old pointer would skew the fling speed.
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

	/**
	 * Pages 1 and 2 both map to view.getLeft(), page 0 to one view width less, and any other value
	 * to 0.
	 */
	private int getPageOffset(int toPage) {
		switch (toPage) {
			case 0:
				return view.getLeft() - getViewWidth();
			case 2:
				return view.getLeft();
			case 1:
				return view.getLeft();
			default:
				return 0;
		}
	}

	private float getLeftBound() {
		return view.getLeft();
	}

	/**
	 * Example with view.getLeft() 0 and dragRange 40: x from 0 to 40 is inside, 41 is not.
	 */
	private boolean isInsideDragZone(int x) {

		
		boolean inside = true;
		// -1 for dragging from anywhere on screen.
		if (dragRange >= 0) {
			if (dragRange == 0) {
				inside = false;
			} else {
				final int pageOffset = view.getLeft();
				inside = x >= pageOffset && x <= pageOffset + dragRange;
			}
		}
		return inside;
	}

	private float getMinScrollX() {
		return view.getLeft() - getViewWidth();
	}

	private int getViewWidth() {
		return view.getWidth();
	}

	private int getScrollYPos() {
		return view.getScrollY();
	}

	/**
	 * abortAnimation moves the Scroller to its end point. The content jumps there, drawing caches
	 * are turned off, and the listener learns whether the settled page is an edge page.
	 */
	private void finishScroll() {

		if (scrollerRunning) {
			setChildrenDrawingCache(false);
			scroller.abortAnimation();
			final int oldX = getScrollXPos();
			final int oldY = getScrollYPos();
			final int x = scroller.getCurrX();
			final int y = scroller.getCurrY();

			if (oldX != x || oldY != y) {
				scrollContentTo(x, y);
			}
			if (stateListener != null) {
				stateListener.onDrawerStateChanged(isOnEdgePage());
			}
		}
		scrollerRunning = false;
	}

	private void startDrag() {
		dragging = true;
		tapPending = false;
	}

	private void resetTouch() {

		tapPending = false;
		dragging = false;
		slopExceeded = false;
		activePointerId = INVALID_POINTER;

		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Sine easing around the midpoint: frac 0.5 gives 0, frac 1 gives sin(0.2356), about 0.233,
	 * and frac 0 gives about -0.233.
	 */
	float distortScrollProgress(float frac) {
		float distortTime = (float) ((frac - .5f) * 0.4712389167638204);
		return (float) Math.sin(distortTime);
	}

	

	public void setDragRange(int mDragRange) {
		this.dragRange = mDragRange;
	}

	void smoothScrollTo(int x, int y, int velocity) {

		final int dx = x - getScrollXPos();
		final int dy = y - getScrollYPos();

		if (dx == 0 && dy == 0) {
			// break early, nothing to do here...
			finishScroll();
			if (stateListener != null) {
				stateListener.onDrawerStateChanged(isOnEdgePage());
			}
			return;
		}

		setChildrenDrawingCache(true);

		scrollerRunning = true;

		final int width = getViewWidth();
		final int halfWidth = width / 2;
		final float distanceRatio = Math.min(1f, 1.0f * Math.abs(dx) / width);
		final float distance = halfWidth + halfWidth * distortScrollProgress(distanceRatio);
		int duration;
		velocity = Math.abs(velocity);
		if (velocity > 0) {
			// Example with width 1000 and dx 500: distance is 500, so 8000 px/s gives 4 *
			// round(62.5) = 252 ms, while 2000 px/s gives 1000 ms, which the cap cuts to 500.
			duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
		} else {
			final float pageDelta = 1.0f * Math.abs(dx) / width + 1;
			duration = 500;
		}
		duration = Math.min(duration, 500);

		scroller.startScroll(getScrollXPos(), getScrollYPos(), dx, dy, duration);

		view.invalidate();
	}

	public void setCurrentPage(int page, boolean animate) {
		movePage(page, animate,false);
	}
	
	public void setCurrentPageAnimated(int page, boolean animate, boolean force) {
		movePage(page, animate,force);
	}

	void setPageWithVelocity(int page, boolean animate,boolean force, int velocity) {
		// Without force, the current page only turns the cache off; release and cancel pass force
		// so a partly dragged view settles back onto its page.
		boolean dontAnimate = !force && currentPage == page;

		if (dontAnimate) {
			setChildrenDrawingCache(false);
		} else {
			// currentPage holds the target before animating, so isOnEdgePage already reports the
			// destination during the scroll.
			currentPage = clampPage(page);
			int offset = getPageOffset(currentPage); 

			if (animate) {
				smoothScrollTo(offset, 0, velocity);
			} else {
				finishScroll();
				scrollContentTo(offset, 0);
			}
			
		}
	}

	
	public void draw(Canvas canvas) {

		drawDrawerShadow(canvas);
		drawShadow(canvas, getOpenFraction());
	}

	protected float getOpenFraction() {
		return Math.abs(scrollOffset - view.getLeft()) / (float) getViewWidth();
	}

	private void drawDrawerShadow(Canvas canvas) {

		if (shadowDrawable != null && shadowWidth > 0) {
			final int left = view.getLeft() - shadowWidth;
			shadowDrawable.setBounds(left, 0, left + shadowWidth, view.getHeight());
			shadowDrawable.draw(canvas);
		}
	}
	
	public void setShadowDrawable(Drawable shadowDrawable) {

		this.shadowDrawable = shadowDrawable;
		view.invalidate();
	}

	public void setShadowWidth(int width) {

		shadowWidth = width;
		view.invalidate();
	}

	private void setChildrenDrawingCache(boolean enable) {

		if (drawingCacheEnabled == enable) {
			return;
		}
		drawingCacheEnabled = enable;
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;

			final int childCount = vg.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = vg.getChildAt(i);
				if (child.getVisibility() != View.GONE) {
					child.setDrawingCacheEnabled(enable);
				}
			}
		} else {
			view.setDrawingCacheEnabled(enable);
		}
	}

	
	void movePage(int page, boolean animate,boolean force) {
		setPageWithVelocity(page, animate,force, 0);
	}

	/**
	 * Acts only on gestures that interception has claimed. A down finishes any animation, moves
	 * follow the finger, and pointer changes hand over the active pointer. A release settles on
	 * the page from computeTargetPage or snaps a pending tap to page 1, and a cancel returns to
	 * the current page.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled) {
			return false;
		}
		// Events are handled only after onInterceptTouchEvent has started a drag or marked a tap
		// as pending.
		if (!dragging && !tapPending) {
			return false;
		}

		final int action = event.getAction();

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (action & MotionEventCompat.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				finishScroll();
				int pointerIndex = MotionEventCompat.getActionIndex(event);
				activePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
				downX = lastMotionX = event.getX();
				break;

			case MotionEvent.ACTION_MOVE:

				// A pending tap is not yet a drag; this move may start one, or set slopExceeded,
				// in which case the event is refused.
				if (!dragging) {
					onMoveEvent(event);

					if (slopExceeded) {
						return false;
					}
				}

				// Must check dragging again: if we are on the left page, the dragging state could change during onMoveEvent()
				if (dragging) {
					// Scroll to follow the motion event
					final int activePointerIndex = getActivePointerIndex(event, activePointerId);
					if (activePointerId != INVALID_POINTER) {

						final float x = MotionEventCompat.getX(event, activePointerIndex);
						final float deltaX = lastMotionX - x;
						lastMotionX = x;

						float oldScrollX = getScrollXPos();
						float scrollX = oldScrollX + deltaX;
						final float leftBound = getMinScrollX();
						final float rightBound = getLeftBound();

						if (scrollX < leftBound) {
							scrollX = leftBound;
						} else if (scrollX > rightBound) {
							scrollX = rightBound;
						}
						// Don't lose the rounded component
						lastMotionX += scrollX - (int) scrollX;
						// With scrollX -10.6 the view moves to -10 and lastMotionX drops by 0.6,
						// so the next deltaX is 0.6 lower and the lost fraction is still applied.
						scrollContentTo((int) scrollX, getScrollYPos());
					}
				}
				break;

			case MotionEventCompat.ACTION_POINTER_DOWN:
				final int index = MotionEventCompat.getActionIndex(event);
				final float x = MotionEventCompat.getX(event, index);
				lastMotionX = x;
				activePointerId = MotionEventCompat.getPointerId(event, index);
				break;

			case MotionEventCompat.ACTION_POINTER_UP:
				onSecondaryPointerUp(event);
				final int index2 = getActivePointerIndex(event, activePointerId);
				if (activePointerId != INVALID_POINTER) {
					final float x2 = MotionEventCompat.getX(event, index2);
					lastMotionX = x2;
				}
				break;
			case MotionEvent.ACTION_UP:

				if (dragging) {

					final VelocityTracker velocityTracker = this.velocityTracker;
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					int initialVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, activePointerId);

					final int scrollX = getScrollXPos();
					// For page 1, a 600 px drag to the right on a 1000 px view gives -0.6.
					final float pageOffset = (float) (scrollX - getPageOffset(currentPage)) / getViewWidth();
					final int activePointerIndex = getActivePointerIndex(event, activePointerId);

					if (activePointerId != INVALID_POINTER) {
						final float x3 = MotionEventCompat.getX(event, activePointerIndex);
						final int totalDelta = (int) (x3 - downX);
						int nextPage = computeTargetPage(pageOffset, initialVelocity, totalDelta);
						setPageWithVelocity(nextPage, true,true, initialVelocity);

					} else {
						setPageWithVelocity(currentPage, true,true, initialVelocity);
					}

					activePointerId = INVALID_POINTER;
					resetTouch();
				} else if (tapPending && isPastPageEdge(currentPage, event.getX() + scrollOffset)) {
					// snapToPage does not force, so this moves only from page 0, the one edge page
					// that can be current.
					snapToPage(CENTER_PAGE);
					resetTouch();
				}

				break;

			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					movePage(currentPage, true,true);
					activePointerId = INVALID_POINTER;
					resetTouch();
				}
				break;
		}
		return true;
	}

	/**
	 * While the Scroller is active, each call applies its position and invalidates for another
	 * frame; once it finishes, finishScroll notifies the listener only if an animation was
	 * running.
	 */
	public void computeScroll() {
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {

			int oldX = getScrollXPos();
			int oldY = getScrollYPos();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();

			if (oldX != x || oldY != y) {
				scrollContentTo(x, y);
			}

			// Keep on drawing until the animation has finished.
			view.invalidate();
			return;
		}
		finishScroll();
	}

	public int getScrollXPos() {
		return (int) view.getScrollX();
	}

	public void snapToPage(int nextPage) {
		movePage(nextPage, true,false);
	}

	// Only pages 0 and 1 are reachable; anything past the center maps back to 0.
	public int clampPage(int page) {
		if (page > 1) {
			page = 2;
		} else if (page < 1) {
			page = 0;
		}
		return page > 1 ? 0 : page;
	}

	/**
	 * Cancel, up, or any later event after slopExceeded resets state and declines. A down outside
	 * the page's touch area marks the whole gesture slopExceeded, and moves may start a drag.
	 * Returns true once dragging or a tap is pending, so the host then routes events to
	 * onTouchEvent.
	 */
	public boolean onInterceptTouchEvent(MotionEvent event) {

		if (!enabled) {
			return false;
		}

		final int action = event.getAction() & MotionEventCompat.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP || (action != MotionEvent.ACTION_DOWN && slopExceeded)) {
			resetTouch();
			return false;
		}

		switch (action) {
			case MotionEvent.ACTION_MOVE:
				onMoveEvent(event);
				break;

			case MotionEvent.ACTION_DOWN:
				final int pointerIndex = MotionEventCompat.getActionIndex(event);
				activePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
				if (activePointerId == INVALID_POINTER) {
					break;
				}
				downX = lastMotionX = MotionEventCompat.getX(event, pointerIndex);
				downY = MotionEventCompat.getY(event, pointerIndex);
				if (isTouchOnPage(event)) {
					dragging = false;
					slopExceeded = false;
					// Intercepted at once as a possible tap, which onTouchEvent turns into a snap
					// to page 1.
					if (isOnEdgePage() && isPastPageEdge(currentPage, event.getX() + scrollOffset)) {
						tapPending = true;
					}
				} else {
					slopExceeded = true;
				}

				break;

			case MotionEventCompat.ACTION_POINTER_UP:
				onSecondaryPointerUp(event);
				break;
		}

		// Pre-drag motion goes into the tracker here so the release velocity includes it; once
		// dragging, onTouchEvent adds the events.
		if (!dragging) {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);
		}

		return dragging || tapPending;
	}

	/**
	 * This value reaches DrawerStateListener as isOpen, so page 0 reports true.
	 */
	public boolean isOnEdgePage() {
		return  currentPage == 0 || currentPage == 2;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	private static final int CENTER_PAGE = 1;

	private static final int INVALID_POINTER = -1;

	public interface DrawerStateListener {

		void onDrawerStateChanged(boolean isOpen);
	}

	public void setStateListener(DrawerStateListener stateListener) {
		this.stateListener = stateListener;
	}


}
