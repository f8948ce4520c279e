/*
 * A full-screen onboarding pager with one background image per page that reports how the user
 * leaves it through OnGuideActionListener codes. Every touch is first fed to a GestureDetector. On
 * the last page, a leftward fling there becomes action 2, and a single tap reports whatever code
 * lastTouchY holds. The login overlay's touch listener sets that code to 3 during the same
 * gesture. The back key is answered only on key-up, with a code that depends on whether the last
 * page is showing.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bk.android.assistant.R;
import com.bk.android.ui.widget.FlowHorizontalChildViewPager;
import com.bk.android.ui.widget.viewflow.CircleFlowIndicator;
import com.bk.android.ui.widget.viewpager.DelegatingPagerAdapter;

public class GuideView extends FrameLayout implements GestureDetector.OnGestureListener {
	FlowHorizontalChildViewPager viewPager;
	private int[] guideImages = new int[] { R.drawable.ic_main_guide_1,
			R.drawable.ic_main_guide_2 };
	private int[] guideColors = new int[] { 0xfffff0dc, 0xfffff0dc };
	private OnGuideActionListener actionListener;
	private GestureDetector gestureDetector;
	/**
	 * Y of the latest ACTION_DOWN; every later event of the gesture is moved to this Y before the
	 * children see it.
	 */
	private int touchY;
	/**
	 * Pending tap code. It is reset to -1 on each ACTION_DOWN, set to 3 by the login overlay and
	 * read by onSingleTapUp; a negative value means no action.
	 */
	int lastTouchY;

	public GuideView(Context context, OnGuideActionListener listener) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.uniq_main_guide_lay,
				this);
		viewPager = (FlowHorizontalChildViewPager) this
				.findViewById(R.id.guide_viewPager_lay);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(new GuidePagerAdapter());
		CircleFlowIndicator indicator = (CircleFlowIndicator) this
				.findViewById(R.id.guide_indicator_lay);
		viewPager.setFlowIndicator(indicator);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
		gestureDetector = new GestureDetector(context, this);
		actionListener = listener;
		// Focus lets the view receive the back key in dispatchKeyEvent.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only key-up is consumed; the key-down of the same press falls through to super.
			if (event.getAction() == KeyEvent.ACTION_UP) {
			if (viewPager.getCurrentItem() == viewPager.getCount() - 1) {
				actionListener.onGuideAction(1);
			} else {
				actionListener.onGuideAction(0);
			}
			return true;
			}
		} 
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchY = (int) ev.getY();
			// The reset runs before super dispatches the down event, so the overlay, reached
			// through super, can still set 3 for this gesture.
			lastTouchY = -1;
		}
		gestureDetector.onTouchEvent(ev);
		// The detector has already seen the real coordinates; pinning Y for the children means the
		// pager sees only horizontal movement.
		ev.setLocation(ev.getX(), touchY);
		return super.dispatchTouchEvent(ev);
	}

	private class GuidePagerAdapter extends DelegatingPagerAdapter {

		@Override
		public View createView(ViewGroup container, int position) {
			LinearLayout layout = new LinearLayout(getContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.setBackgroundResource(guideImages[position]);
			return layout;
		}

		@Override
		public int getCount() {
			// Page count equals the image count, two pages here.
			return guideImages.length;
		}

	}

	/**
	 * Action codes: 0 back pressed before the last page, 1 back pressed on the
	 * last page, 2 flung past the last page, 3 login area tapped.
	 */
	public interface OnGuideActionListener {
		void onGuideAction(int actionType);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A negative velocityX is a leftward fling, which on the last page is an attempt to go
		// past it.
		if (viewPager.getCurrentItem() == viewPager.getCount() - 1
				&& velocityX < 0) {
			actionListener.onGuideAction(2);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// -1 means the gesture did not start on the login overlay, so plain taps on a page report
		// nothing.
		if (lastTouchY >= 0) {
			actionListener.onGuideAction(lastTouchY);
		}
		return false;
	}

}
