/*
 * Abstract paging view that hosts a PageTurnView, which is created in init and receives touch,
 * size and drawing. It tracks a shown page index and a requested page index. Navigation asks the
 * subclass for neighbouring indices through findNextIndex and findPrevIndex and stores the target
 * in requestIndex. It then either starts a turn animation or fires the start and end callbacks at
 * once; onPageAnimEnd posts a PageAnimEndRunnable to the main thread. invalidate and
 * postToMainThread switch to the main thread when called from another thread.
 */
package com.bk.android.time.ui.widget.read;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.bk.android.ui.widget.pageturn.effect.PageTurnView;

/**
 * 翻页阅读控件基类
 */
public abstract class BasePageView extends View implements SurfaceHolder.Callback, PageTurnView.Host {

	protected static final String TAG = BasePageView.class.getSimpleName();

	private PageTurnView pageController;

	/** 请求页索引，以 -(index + 1) 的形式保存 **/
	int requestIndex;
	/** 显示页索引 **/
	int currentPageIndex;
	private Handler mainHandler;
	SurfaceHolder surfaceHolder;

	private boolean gotoPageAnimEnabled;

	public BasePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BasePageView(Context context) {
		super(context);
		init();
	}

	/**
	 * EXACTLY keeps the given size, AT_MOST caps the suggested minimum by it (min 40, limit 300
	 * gives 40), and UNSPECIFIED uses the suggested minimum alone.
	 */
	private int measureWidth(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int result = MeasureSpec.getSize(measureSpec);

		if (mode != MeasureSpec.EXACTLY) {
			int suggestedMinimumWidth = getSuggestedMinimumWidth();
			if (mode == MeasureSpec.AT_MOST)
				result = Math.min(suggestedMinimumWidth, result);
			else
				result = suggestedMinimumWidth;
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int result = MeasureSpec.getSize(measureSpec);

		if (mode != MeasureSpec.EXACTLY) {
			int suggestedMinimumHeight = getSuggestedMinimumHeight();
			if (mode == MeasureSpec.AT_MOST)
				result = Math.min(suggestedMinimumHeight, result);
			else
				result = suggestedMinimumHeight;
		}
		return result;
	}

	/**
	 * The handler must exist before anything calls invalidate or postToMainThread. The controller
	 * is created before onPrepare, so a subclass hook may already call isAnimating or
	 * stopAnimation.
	 */
	private void init() {
		mainHandler = new Handler(Looper.getMainLooper());
		resetIndices();
		pageController = PageTurnView.create(getContext(), 1);
		onPrepare();
		setGotoPageAnimEnabled(true);
	}

	// Not named refreshPage: AlbumReadView's public refreshPage() (pause the window) would hide it.
	void showCurrentPage() {
		showPage(currentPageIndex);
	}

	/** 子类复写该方法，可进行初始化 **/
	protected void onPrepare() {
	}

	/** 父类方法，该方法在定位到某一页时被调用 **/
	protected void onPageSelected(int index) {
	}

	/** 父类方法，绘制显示内容 **/
	protected void drawContent(Canvas canvas) {
		// drawFrame returns false when no frame was drawn, and then the current page is painted
		// directly.
		if (!pageController.drawFrame(canvas, this)) {
			onDrawPage(canvas, currentPageIndex);
		}
	}

	@Override
	public void onDrawPage(Canvas canvas, int type) {
		// A non-negative type selects the shown page; otherwise the requested page is drawn,
		// decoded from -(index + 1), so -6 becomes 5.
		boolean isCurrent = type >= 0;
		int index = isCurrent ? currentPageIndex : requestIndex;
		if (index < 0) {
			index = -index - 1;
		}

		// After resetIndices, both fields decode to Integer.MAX_VALUE, because -Integer.MIN_VALUE
		// overflows back to MIN_VALUE and minus one wraps to MAX_VALUE. That "no page" value skips
		// drawAnimation.
		if ((index == Integer.MAX_VALUE)
				|| !drawAnimation(canvas,
						isCurrent, index)) {
			// drawPage runs only on the main thread; calls from other threads draw nothing here.
			if (Thread.currentThread() == mainHandler.getLooper().getThread()) {
				drawPage(canvas, index);
			}
		}
	}

	public final void postToMainThread(Runnable runnable) {
		if (Thread.currentThread() != mainHandler.getLooper().getThread()) {
			mainHandler.post(runnable);
		} else {
			runnable.run();
		}
	}

	@Override
	public void onPageAnimStart(boolean toNext) {
	}

	public boolean gotoPage(int index, boolean anim) {
		if (isPageLocked(index)) {
			return false;
		}
		// Going to the page already shown never animates, so it takes the immediate callback path
		// below.
		if (currentPageIndex == index) {
			anim = false;
		}
		// A running turn is stopped first, so its end callback happens before requestIndex is
		// overwritten.
		if (anim && pageController.isAnimating()) {
			pageController.stopAnimation(this);
		}

		requestIndex = -(index + 1);

		if (anim && gotoPageAnimEnabled) {
			boolean toNext = index > currentPageIndex;
			onPageSelected(index);
			pageController.startGotoAnimation(currentPageIndex, requestIndex, toNext, this);
		} else {
			onPageSelected(index);
			onPageAnimStart(false);
			onPageAnimEnd(false);
		}
		postInvalidate();
		return true;
	}

	/** 该方法为父类方法，子类实现该方法，返回true表示不再让父类继续绘制，false表示交由父类来绘制页面 **/
	protected abstract boolean drawAnimation(Canvas canvas, boolean isCurrent, int currentPageIndex);

	/** 父类方法，重置页索引 **/
	public void resetIndices() {
		// MAX_VALUE marks that no page is shown yet; onTouchEvent ignores touches while it holds.
		currentPageIndex = Integer.MAX_VALUE;
		requestIndex = Integer.MIN_VALUE;
	}
	
	/** 子类方法，绘制页面 **/
	protected abstract void drawPage(Canvas canvas, int currentPageIndex);

	@Override
	public void onPageAnimEnd(final boolean toNext) {
		// The end work is posted through postToMainThread because the controller may report the
		// end from another thread. onFlipFinished(true) is called straight after, which may be
		// before that runnable runs.
		final Runnable runnable = new PageAnimEndRunnable(this, toNext);
		postToMainThread(runnable);
		onFlipFinished(true);
	}

	public void onFlipFinished(boolean flipped) {
	}

	public void onVisibilityChangedHook(boolean visible) {
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		onVisibilityChangedHook(visibility == View.VISIBLE);
	}
	
	protected abstract boolean isPageLocked(int index);

	@Override
	public Integer prepareNextPage() {
		// Returns the encoded request index to the controller, or null to refuse the turn. null is
		// returned for a negative or locked index, and also when no neighbour is known, after
		// asking the subclass to fetch more pages.
		Integer index = findNextIndex(currentPageIndex);
		if (index != null) {
			if (index < 0 || isPageLocked(index)) {
				return null;
			}
			requestIndex = -(index + 1);
			onPageSelected(index);
			return requestIndex;
		} else {
			requestNextPage(true);
			
		}
		return null;
	}

	/** 子类实现该方法来定位到某一页 **/
	protected abstract void showPage(int index);

	public boolean gotoPrevPage(boolean anim) {
		if (pageController.isAnimating()) {
			pageController.stopAnimation(this);
		}

		Integer nextIndex = findPrevIndex(currentPageIndex);
		if (nextIndex != null) {
			gotoPage(nextIndex, true);
		} else {
			requestPrevPage(anim);
		}
		// true only when findPrevIndex found a page; false means the request was handed to
		// requestPrevPage.
		return nextIndex != null;
	}

	@Override
	public Integer preparePrevPage() {
		Integer index = findPrevIndex(currentPageIndex);
		if (index != null) {
			if (index < 0 || isPageLocked(index)) {
				return null;
			}
			requestIndex = -(index + 1);
			onPageSelected(index);
			return requestIndex;
		} else {
			requestPrevPage(true);
		}
		return null;
	}

	/** 子类实现该方法返回上一页的索引 **/
	protected abstract Integer findPrevIndex(int currentPageIndex);

	public boolean gotoNextPage(boolean anim) {
		if (pageController.isAnimating()) {
			pageController.stopAnimation(this);
		}

		Integer index = findNextIndex(currentPageIndex);
		if (index != null) {
			gotoPage(index, true);
		} else {
			requestNextPage(anim);
		}
		// Like gotoPrevPage: false means the subclass was asked to supply the next page.
		return index != null;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Content is skipped while the attached surface is still being created.
		if ((surfaceHolder == null || !surfaceHolder.isCreating())) {
			drawContent(canvas);
		}
	}

	/** 子类实现该方法返回下一页的索引 **/
	protected abstract Integer findNextIndex(int currentPageIndex);

	@Override
	public void requestRedraw() {
		invalidate();
	}

	protected abstract void requestNextPage(boolean anim);

	protected abstract void requestPrevPage(boolean anim);

	protected boolean isAnimating() {
		return pageController.isAnimating();
	}

	protected void stopAnimation() {
		pageController.stopAnimation(this);
	}

	@Override
	public int getContentHeight() {
		return getHeight();
	}

	@Override
	public int getContentWidth() {
		return getWidth();
	}

	@Override
	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	@Override
	public int getPageBackgroundColor() {
		return Color.WHITE;
	}

	public int getRequestPageIndex() {
		// Decodes requestIndex; for a stored -1 this gives page 0.
		return -requestIndex - 1;
	}

	@Override
	public int getScreenHeight() {
		return this.getHeight();
	}

	@Override
	public int getScreenWidth() {
		return this.getWidth();
	}

	public boolean prevPage() {
		return gotoPrevPage(true);
	}

	public boolean nextPage() {
		return gotoNextPage(true);
	}

	@Override
	public void invalidate() {
		// On any other thread, postInvalidate schedules the redraw on the UI thread.
		if (Thread.currentThread() == mainHandler.getLooper().getThread()) {
			super.invalidate();
		} else {
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		pageController.onHostSizeChanged(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are not consumed until a page has been shown; after that every event goes to the
		// controller and is reported as handled.
		if (currentPageIndex == Integer.MAX_VALUE) {
			return false;
		}
		pageController.onTouchEvent(event, this);
		return true;
	}
	
	public void setGotoPageAnimEnabled(boolean gotoPageAnimEnabled) {
		this.gotoPageAnimEnabled = gotoPageAnimEnabled;	
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		invalidate();
		// Invalidates first so the view redraws with the new holder, then starts a
		// PendingWaitThread on this view.
		new PendingWaitThread(this).start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		invalidate();
	}
}
