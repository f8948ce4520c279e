package com.bk.android.time.ui.fragment;

import android.support.v4.app.FragmentManager;

import com.bk.android.time.entity.MarkInfo;

import java.util.ArrayList;

/**
 * 作品标签页：与资讯的标签页相同
 */
class WorkPagerAdapter extends NewsPagerAdapter {

	WorkPagerAdapter(WorkListFragment fragment, FragmentManager fm, ArrayList<MarkInfo> tabs) {
		super(fragment, fm, tabs);
	}
}
