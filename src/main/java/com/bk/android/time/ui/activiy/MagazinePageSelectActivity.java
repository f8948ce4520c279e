/*
 * Lets the user add a magazine page by picking from two tabs, template pages and custom pages,
 * each a MagazinePageSelectFragment for the given magazine id. A fragment reports its choice
 * through the Callback interface, and onPageSelected returns the page data and source medias to
 * the caller as RESULT_OK.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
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
import com.bk.android.time.model.lightweight.MagazinePageSelectViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.MagazinePageSelectFragment;
import com.bk.android.ui.widget.viewpager.SlideTabWidget;
import com.bk.android.ui.widget.viewpager.ViewFragmentPagerAdapter;
import com.bk.android.ui.widget.viewpager.ViewPagerTabHost;
import com.bk.android.util.DimensionUtil;

/**
 * 选择杂志页
 * 
 */
public class MagazinePageSelectActivity extends BaseAppActivity implements
		MagazinePageSelectViewModel.Callback {
	
	/**
	 * These two arrays are parallel. getCount uses only pageIndexes, so pageTitleIds must have at
	 * least as many entries, or getView2 fails.
	 */
	private int[] pageIndexes = {0,1};
	private int[] pageTitleIds = {R.string.add_template_page,R.string.add_custom_page};

	/**
	 * The magazine id travels under the "id" extra. A result is requested only when the context is
	 * an Activity and a request code is given.
	 */
	public static void start(Context context,String magzineId,Integer requestCode) {
		Intent intent = new Intent(context, MagazinePageSelectActivity.class);
		intent.putExtra("id", magzineId);
		if (requestCode != null && context instanceof Activity) {
			((Activity) context).startActivityForResult(intent,
					requestCode.intValue());
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Read in onCreate before the adapter is set, so the fragments it creates receive the id.
	 */
	private String pageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.add_new_page);
		setContentView(R.layout.uniq_magazine_page_select_lay);
		pageId=getIntent().getStringExtra("id");

		final ViewPagerTabHost pager = (ViewPagerTabHost) findViewById(R.id.pager);
		// With two tabs, a limit of 1 keeps the other page alive while one is shown.
		pager.setOffscreenPageLimit(1);

		final SlideTabWidget slideTabs = (SlideTabWidget) findViewById(android.R.id.tabs);

		final PageAdapter pageAdapter = new PageAdapter(getSupportFragmentManager());
		pager.setAdapter(pageAdapter);

		// The tab indicator is 3 dp tall and uses com_color_1.
		slideTabs.setIndicator(DimensionUtil.dpToPxInt(3.0F), 
				new ColorDrawable(getResources().getColor(R.color.com_color_1)));
	}

	private class PageAdapter extends ViewFragmentPagerAdapter {

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public View getView2(int position) {
			final TextView textView = new TextView(this_);
			textView.setText(getString(pageTitleIds[position]));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(DimensionUtil.dpToPxInt(10.0F), DimensionUtil.dpToPxInt(10.0F), DimensionUtil.dpToPxInt(10.0F), DimensionUtil.dpToPxInt(10.0F));
			textView.setTextColor(getResources().getColorStateList(R.drawable.viewpager_title_textcolor));
			return textView;
		}

		@Override
		public String getTitle(int position) {
			// Gives "tag_0" and "tag_1", also used as the tags through getTag.
			return "tag_" + position;
		}

		@Override
		public int getCount() {
			return pageIndexes.length;
		}

		@Override
		public String getTag(int position) {
			return getTitle(position);
		}

		@Override
		public Fragment getFragment(int position) {
			// Each call creates a new fragment with this activity as its callback, so selections
			// reach onPageSelected.
			return new MagazinePageSelectFragment(pageId,pageIndexes[position],MagazinePageSelectActivity.this);
		}
	}

	@Override
	public void onPageSelected(String pageData, String sourceMedias) {
		// The caller reads the selection under KEY_PAGE_DATA and KEY_SOURCE_MEDIAS.
		Intent intent=new Intent();
		intent.putExtra("KEY_PAGE_DATA", pageData);
		intent.putExtra("KEY_SOURCE_MEDIAS", sourceMedias);
		setResult(RESULT_OK, intent);
		finish();
	}
}
