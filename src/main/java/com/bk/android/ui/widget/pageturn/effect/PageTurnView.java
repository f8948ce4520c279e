package com.bk.android.ui.widget.pageturn.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 翻页效果基类：由宿主（{@link Host}，显示页面的View）驱动，在宿主的画布上绘制翻页动画
 */
public abstract class PageTurnView {

	/**
	 * 翻页效果的宿主。页序号：非负为当前页，负数为待显示页的编码（-(页序号 + 1)）
	 */
	public interface Host {
		/** 绘制一页 */
		void onDrawPage(Canvas canvas, int index);

		/** 翻页动画开始 */
		void onPageAnimStart(boolean toNext);

		/** 翻页动画结束，页面已切换 */
		void onPageAnimEnd(boolean toNext);

		/** 准备下一页，返回其编码页序号，没有时返回null */
		Integer prepareNextPage();

		/** 准备上一页，返回其编码页序号，没有时返回null */
		Integer preparePrevPage();

		void requestRedraw();

		int getContentWidth();

		int getContentHeight();

		int getScreenWidth();

		int getScreenHeight();

		int getCurrentPageIndex();

		int getPageBackgroundColor();

		void invalidate();

		default void drawPageTo(Canvas canvas, int index) {
			onDrawPage(canvas, index);
		}

		default void setAnimating(boolean toNext) {
			onPageAnimStart(toNext);
		}

		default void setPageCleared(boolean toNext) {
			onPageAnimEnd(toNext);
		}

		default Integer getNextPageIndex() {
			return prepareNextPage();
		}

		default Integer getPrevPageIndex() {
			return preparePrevPage();
		}
	}

	protected final Context context;

	PageTurnView(Context context) {
		this.context = context;
	}

	/**
	 * @param type 2：定时自动翻页，其它：覆盖翻页
	 */
	public static PageTurnView create(Context context, int type) {
		return type == 2 ? new TimedTurn(context) : new CoverTurn(context);
	}

	/** 没有进行中的翻页 */
	public abstract boolean isIdle();

	public abstract void startTurn(int currentPageIndex, int otherPageIndex, boolean browsing, Host host);

	/** 绘制一帧，没有翻页时返回false（由宿主直接绘制当前页） */
	public abstract boolean drawFrame(Canvas canvas, Host host);

	public abstract void onSizeChanged(Host host);

	public abstract void cancelTurn(Host host);

	public abstract void handleTouch(MotionEvent e, Host host);

	public boolean isAnimating() {
		return !isIdle();
	}

	public void stopAnimation(Host host) {
		cancelTurn(host);
	}

	public void startGotoAnimation(int currentPageIndex, int requestIndex, boolean toNext, Host host) {
		startTurn(currentPageIndex, requestIndex, toNext, host);
	}

	public void onHostSizeChanged(Host host) {
		onSizeChanged(host);
	}

	public void onTouchEvent(MotionEvent e, Host host) {
		handleTouch(e, host);
	}
}
