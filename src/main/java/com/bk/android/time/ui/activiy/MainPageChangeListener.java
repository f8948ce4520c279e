/*
 * Keeps fragment views in step with the ViewPager. While a swipe is under way, the two pages being
 * crossed are made visible; once it settles, each tab other than the current one is hidden.
 * Selecting a page stores it as the main tab, tells the activity, and sends a tracking event with
 * the one-based index.
 */
package com.bk.android.time.ui.activiy;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.BabyFamilyManager;
import com.bk.android.time.model.lightweight.TrackModel;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity activity;

	MainPageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if(positionOffset==0){
			// settled: only the current page stays visible
			for (int i = 0; i < 5; i++) {
				// Assumes five tabs. Fragments or views not yet created are skipped.
				Fragment fragment = activity.getSupportFragmentManager()
						.findFragmentByTag(activity.getTabTag(i));
				if (fragment != null && fragment.getView() != null) {
					if (i != position) {
						fragment.getView().setVisibility(View.GONE);
					} else {
						fragment.getView().setVisibility(View.VISIBLE);
					}
				}
			}
		}else{
			// Mid-scroll, position is the left page and position+1 the page coming in, so both are
			// shown.
			Fragment fragment = activity.getSupportFragmentManager()
					.findFragmentByTag(activity.getTabTag(position));
			if (fragment != null && fragment.getView() != null) {
				fragment.getView().setVisibility(View.VISIBLE);
			}
			fragment = activity.getSupportFragmentManager()
					.findFragmentByTag(activity.getTabTag(position+1));
			if (fragment != null && fragment.getView() != null) {
				fragment.getView().setVisibility(View.VISIBLE);
			}
		}
		// This runs on every scroll callback while position is 1, so the visit request can go out
		// many times in one swipe.
		if(position==1){
			BabyFamilyManager.getInstance().requestVisitBaby();
		}
	}

	@Override
	public void onPageSelected(int position) {
		UserData.setMainTab(position);
		activity.onTabSelected(position);
		// Example: tab 0 is tracked as "1", tab 4 as "5".
		TrackModel.getInstance().track("7",
				"" + (position + 1));
	}
}
