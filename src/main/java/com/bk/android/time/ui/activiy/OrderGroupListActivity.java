/*
 * Lists orders in a four-tab pager, where each tab is an OrderListFragment filtered by one status
 * code. The right title button opens address management. statusCodes and titleResIds are read at
 * the same index, so tab i shows titleResIds[i] and loads statusCodes[i]. getCount follows
 * statusCodes.length.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.OrderListFragment;
import com.bk.android.ui.widget.viewpager.SlideTabWidget;
import com.bk.android.ui.widget.viewpager.ViewFragmentPagerAdapter;
import com.bk.android.ui.widget.viewpager.ViewPagerTabHost;
import com.bk.android.util.DimensionUtil;

public class OrderGroupListActivity extends BaseAppActivity {
	/**
	 * Both arrays must keep the same length and order. Adding a code without a title makes
	 * getView2 throw ArrayIndexOutOfBoundsException for that tab.
	 */
	private int[] statusCodes = {0, 100, 200, 400};
	private int[] titleResIds = {
			R.string.order_type_all, R.string.order_type_paying,
			R.string.order_type_shipping, R.string.order_type_receiving,
	};

	public static void start(Context context) {
		Intent intent = new Intent(context, OrderGroupListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public boolean onMenuClick(boolean isLeftButton) {
		if (!isLeftButton) {
			// Both buttons end in the base handling; the right one opens address management first.
			Navigator.openAddressManageDefault(this);
		}
		return super.onMenuClick(isLeftButton);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.order_group);
		setContentView(R.layout.uniq_order_group_list_lay);
		ViewPagerTabHost pager = (ViewPagerTabHost) findViewById(R.id.pager);
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(new OrderTabAdapter(getSupportFragmentManager()));
		((SlideTabWidget) findViewById(android.R.id.tabs)).setIndicator(
				DimensionUtil.dpToPxInt(3.0F),
				new ColorDrawable(getResources().getColor(R.color.com_color_1)));

		setLeftButtonVisible(true);
		// The right title button shows this text label with no icon.
		setTitleText("地址", 0, 0);
	}

	private class OrderTabAdapter extends ViewFragmentPagerAdapter {
		public OrderTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getFragment(int index) {
			return new OrderListFragment(statusCodes[index]);
		}

		@Override
		public View getView2(int index) {
			// Indicators are plain centred TextViews with 10dp padding on every side. Their text
			// colour comes from the viewpager_title_textcolor state list.
			TextView view = new TextView(activity);

			view.setText(getString(titleResIds[index]));
			view.setGravity(Gravity.CENTER);
			view.setPadding(
					DimensionUtil.dpToPxInt(10.0F),
					DimensionUtil.dpToPxInt(10.0F),
					DimensionUtil.dpToPxInt(10.0F),
					DimensionUtil.dpToPxInt(10.0F)
			);
			view.setTextColor(getResources().getColorStateList(R.drawable.viewpager_title_textcolor));
			return view;
		}

		@Override
		public String getTitle(int index) {
			// Titles run from tag_0 to tag_3, and getTag reuses them so each page is identified by
			// its position.
			return "tag_" + index;
		}

		@Override
		public String getTag(int index) {
			return getTitle(index);
		}

		@Override
		public int getCount() {
			return statusCodes.length;
		}
	}
}
