package com.bk.android.ui.widget.pageturn.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.bk.android.util.Logger;

/**
 * Serves as the base class of turn implementations
 * that depend on direct user interaction such as
 * "hold-and-drag".<br>
 * Subclasses must implement {@linkplain #drawPage(Canvas, boolean, boolean, Host)}
 */
public abstract class BasePageTurn extends PageTurnView {
	
	protected static final String TAG = BasePageTurn.class.getSimpleName();
	
	/** the scroller used to animate the turn */
	private Scroller scroller;
	/** turn direction: true towards the next page, false towards the previous one, null when idle */
	private Boolean direction;
	/** whether we're in a forward scroll animation */
	private boolean forward;
	/** the current touch location */
	protected PointF currentPoint, downPoint;
	/** the last delta move of the finger */
	private int lastDelta;
	/** system touch slop threshold */
	protected int touchSlop;
	/** whether the current user interaction has started */
	protected boolean turning, turnStarted;
	/** whether the current user is touching */
	protected boolean touching;
	/** the center point of host's content area */
	protected int screenCenterX, screenCenterY, contentCenterX, contentCenterY;
	/** the content area's width & height */
	protected int screenWidth, screenHeight, contentWidth, contentHeight;

	/**
	 * Subclass defined drawing logic
	 */
	protected abstract void drawPage(Canvas canvas, boolean forward, boolean browsing, Host host);

	/**
	 * Constructor
	 */
	BasePageTurn(Context context) {
		super(context);
		scroller = new Scroller(context);
		currentPoint = new PointF();
		downPoint = new PointF();
		// -1 marks the sizes as not yet read; ensureSize fetches them from the host on first use.
		contentWidth = -1;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private void ensureSize(Host host) {
		if (contentWidth == -1) {
			updateSizes(host);
		}
	}
	
	/**
	 * Called when an animation starts
	 */
	private void onTurnStart(Host host) {
		turning = true;
		onDirectionChanged(forward);
		host.setAnimating(forward);
		host.invalidate();
	}

	/**
	 * Called when an animation ends
	 */
	private void onTurnEnd(Host host) {
		// clearPages and setPageCleared must see the forward flag of the turn that just finished,
		// so it is reset only after them.
		turning = false;
		direction = null;
		clearPages(forward);
		host.setPageCleared(forward);
		forward = false;
		host.invalidate();
	}

	/**
	 * Called when a turn animation starts
	 */
	protected abstract void onDirectionChanged(boolean forward);
	
	/**
	 * Called to set indexes of pages involved in the turn
	 */
	protected abstract void setPageIndexes(boolean browsing, int currentPageIndex, int otherPageIndex, float x, float y);
	
	@Override
	public boolean isIdle() {
		return direction == null;
	}

	@Override
	public void startTurn(int currentPageIndex, int otherPageIndex, boolean browsing, Host host) {
		// A running animation is ended first so its pages are released before the new indexes are
		// set; sizes must be known before resetPoint reads contentWidth.
		cancelTurn(host);
		ensureSize(host);
		// set the direction
		this.direction = browsing;
		// reset
		resetPoint(this.direction);
		// initialize pages to draw.
		setPageIndexes(this.direction, currentPageIndex, otherPageIndex, currentPoint.x, currentPoint.y);
		// start the animation
		animateBackward(this.direction, host);
	}

	@Override
	public boolean drawFrame(Canvas canvas, Host host) {
		if (direction == null) {
			return false;
		}
		if (host == null) {
			return false;
		}
		ensureSize(host);
		// The scroller is only advanced while unfinished; once it finishes, frames still draw
		// while a finger is down, and the turn ends at the first frame with neither.
		boolean keepInvalidating = !scroller.isFinished() && scroller.computeScrollOffset();
		if (keepInvalidating) {
			// using the scroller to update new location during the animation
			currentPoint.set(scroller.getCurrX(), scroller.getCurrY());
		}
		if (!keepInvalidating && !touching) {
			onTurnEnd(host);
			return false;
		} else {
			drawPage(canvas, forward, direction.booleanValue(), host);
			host.invalidate();
			return true;
		}
	}
	
	/**
	 * forward true scrolls back to the touch-down point; false carries the page a full content
	 * width past it.
	 */
	protected void startScrollAnim(Scroller scroller, boolean browsing, boolean forward, Host host) {
		if (!forward) {
			int endX;
			int endY;
			endY = (int)currentPoint.y;
			if (browsing) {
				// slide to left
				endX = (int)-(host.getContentWidth() - (downPoint.x - currentPoint.x));
			}else{
				// slide to right
				endX = (int)(host.getContentWidth() - (currentPoint.x - downPoint.x));
			} 
			// startScroll takes distances, not end coordinates. Example: browsing with down 900,
			// current 600, width 1080 gives dx -780, ending at x -180 (down minus width).
			scroller.startScroll((int)currentPoint.x, (int)currentPoint.y, endX, endY,
					800);
		}else{
			int endX;
			int endY;
			// return to the touch-down point
			if (browsing) {
				// Distance back to the down point, e.g. down 900, current 600 gives dx 300.
				endX = (int) (downPoint.x - currentPoint.x);
			} else {
				endX = (int) -(currentPoint.x - downPoint.x);
			}
			endY = (int) currentPoint.y;
			scroller.startScroll((int)currentPoint.x, (int)currentPoint.y, endX, endY,
					800);
		}
	}

	protected void animateForward(boolean browsing, Host host) {
		forward = true;
		startScrollAnim(scroller, browsing, forward, host);
		onTurnStart(host);
	}
	
	protected void animateBackward(boolean browsing, Host host) {
		forward = false;
		startScrollAnim(scroller, browsing, forward, host);
		onTurnStart(host);
	}

	/**
	 * A programmatic turn starts at the right edge towards the next page and at the left edge
	 * otherwise, with zero dragged distance.
	 */
	protected void resetPoint(boolean browsing) {
		if (browsing) {
			downPoint.set(contentWidth, 0);
		} else {
			downPoint.set(0, 0);
		}
		currentPoint.set(downPoint);
	}

	@Override
	public void onSizeChanged(Host host) {
		updateSizes(host);
	}
	
	protected void updateSizes(Host host) {
		// record the content width
		contentWidth = host.getContentWidth();
		contentHeight = host.getContentHeight();
		// Halved by shift, e.g. 1080 >> 1 = 540.
		contentCenterX = contentWidth >> 1;
		contentCenterY = contentHeight >> 1;
		
		screenWidth = host.getScreenWidth();
		screenHeight = host.getScreenHeight();
		screenCenterX = screenWidth >> 1;
		screenCenterY = screenHeight >> 1;
	}
	/** Called when a turn ends to release the pages involved. */
	protected abstract void clearPages(boolean browsing);

	@Override
	public void cancelTurn(Host host) {
		// Only a running animation is ended; the point jumps to the scroll's end so the last state
		// matches a completed scroll.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			
			currentPoint.set(scroller.getFinalX(), scroller.getFinalY());
			
			onTurnEnd(host);
		}
	}

	// @formatter:off
	@Override
	public void handleTouch(MotionEvent e, Host host) {
		// ACTION_DOWN is always handled; other actions only while touching, so a gesture rejected
		// earlier (no page in that direction) drops its remaining events.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			touching = false;
		}else if(touching){
			// a turn is in progress that this gesture has not started
			if ((direction != null && !turnStarted)) {
				touching = false;
				return;
			}
		}else{
			touching = false;
			return;
		}
		
		// Touching during an animation aborts it and ends the turn at once.
		if (!scroller.isFinished()) {
			Logger.d(TAG, "dispatchTouchEvent isAnimStop");
			cancelTurn(host);
		}
		ensureSize(host);
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(direction != null){
					onTurnEnd(host);
				}
				touching = true;
				turnStarted = false;
				downPoint.set(e.getX(), e.getY());
				currentPoint.set(e.getX(), e.getY());
				lastDelta = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger is left of the down point.
				int delta = (int) (downPoint.x - e.getX());
				if (direction == null) {
					// not started yet
					if (Math.abs(delta) > touchSlop) {
						// a turn has started
						if (delta > 0) {
							// slide to left
							Integer nextPageIndex = host.getNextPageIndex();
							if(nextPageIndex != null){
								direction = true;
								int currentPageIndex = host.getCurrentPageIndex();
								setPageIndexes(direction, currentPageIndex, nextPageIndex, currentPoint.x, currentPoint.y);
								turnStarted = true;
							}else{
								touching = false;
							}
						} else {
							// slide to right
							Integer prevPageIndex = host.getPrevPageIndex();
							if(prevPageIndex != null){
								direction = false;
								int currentPageIndex = host.getCurrentPageIndex();
								setPageIndexes(direction, currentPageIndex, prevPageIndex, currentPoint.x, currentPoint.y);
								turnStarted = true;
							}else{
								touching = false;
							}
						}
					}
				} else {
					// already started
					if(direction){
						if(delta < 0){ // from left to right
							// Moving back past the down point drags the down point along, so the
							// dragged distance never changes sign. Example: down 900, finger 950
							// gives delta -50 and down becomes 950.
							downPoint.set(downPoint.x - delta, downPoint.y);
						}
					}else{
						if(delta > 0){ // from right to left
							downPoint.set(downPoint.x - delta, downPoint.y);
						}
					}
				}
				// currentPoint still holds the previous event here, so this is the last step only;
				// positive means the finger last moved left.
				lastDelta = (int) (currentPoint.x - e.getX());
				break;
			case MotionEvent.ACTION_UP:
				if (direction != null){
				    // A final step against the turn's direction snaps the page back; anything else
				    // completes the turn.
				    if(direction && lastDelta < 0){
	                    animateForward(direction, host);
	                }else if(!direction && lastDelta > 0){
	                    animateForward(direction, host);
	                }else{
	                    animateBackward(direction, host);
	                }
				}else{
				    // Tap zones, e.g. 1080x1920: the top half right of x 720 or the bottom half
				    // right of x 360 goes next; y exactly 960 always goes back.
				    int width = host.getContentWidth();
					int height = host.getContentHeight();
					// tap
					if((downPoint.y < height / 2 && downPoint.x > width * 2 / 3)
							|| (downPoint.y > height / 2 && downPoint.x > width / 3)){
						// click on the bottom right corner
						// go next
						cancelTurn(host);
						Integer nextPage = host.getNextPageIndex();
						if(nextPage != null){
							direction = true;
							startTurn(host.getCurrentPageIndex(), nextPage, direction, host);
						}
					}else{
						// click on the top left corner
						// go prev
						cancelTurn(host);
						Integer prevPage = host.getPrevPageIndex();
						if(prevPage != null){
							direction = false;
							startTurn(host.getCurrentPageIndex(), prevPage, direction, host);
						}
					}
					if (direction != null) {
						animateBackward(direction, host);
					}
				}
				touching = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				if (direction != null) {
					// an interrupted drag snaps the page back
					animateForward(direction, host);
				}
				touching = false;
				break;
		}
		currentPoint.set(e.getX(), e.getY());
		host.invalidate();
	}
	// @formatter:on

}
