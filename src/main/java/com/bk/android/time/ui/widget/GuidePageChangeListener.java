/*
 * Shows the login overlay only while the guide pager sits on its last page, at 0xcc background
 * alpha, and attaches a GuideLoginTouchListener so a tap there is reported as action 3. On any
 * other page the overlay is hidden.
 */
package com.bk.android.time.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.bk.android.assistant.R;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	final GuideView guideView;

	GuidePageChangeListener(GuideView guideView) {
		this.guideView = guideView;
	}

	public void onPageScrollStateChanged(int state) {

	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixel) {
		// The position passed here is the page at the left edge, so the overlay appears once the
		// last page has settled and hides as soon as a drag back starts.
		if (position == this.guideView.viewPager.getCount() - 1) {
			this.guideView.findViewById(R.id.guide_login_type).setVisibility(
					View.VISIBLE);
			this.guideView.findViewById(R.id.guide_login_type).getBackground()
					.setAlpha(0xcc);
			this.guideView.findViewById(R.id.guide_login_type).setOnTouchListener(
					new GuideLoginTouchListener(this));
		} else {
			this.guideView.findViewById(R.id.guide_login_type).setVisibility(
					View.GONE);
		}

	}

	public void onPageSelected(int position) {
	}
}
