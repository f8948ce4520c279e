package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.HabitType;
import com.bk.android.time.model.lightweight.HabitTypeViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.HabitListFragment;
import com.bk.android.ui.widget.viewpager.ViewFragmentPagerAdapter;
import com.bk.android.ui.widget.viewpager.ViewPagerTabHost;

import java.util.ArrayList;

/**
 * 添加习惯: one tab of habits per habit type, the types loaded from the server.
 */
public class HabitListActivity extends BaseAppActivity {
	final ArrayList<HabitType> habitTypes = new ArrayList<HabitType>();
	HabitTypeAdapter adapter;
	LoadingView loadingView;
	private HabitTypeViewModel viewModel;

	public static void start(Context context) {
		Intent intent = new Intent(context, HabitListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_pager_tab_lay);
		setTitle(R.string.tag_habit_list);
		ViewPagerTabHost tabHost = (ViewPagerTabHost) findViewById(R.id.view_pager_tab);
		tabHost.setOffscreenPageLimit(1);
		adapter = new HabitTypeAdapter(getSupportFragmentManager());
		tabHost.setAdapter(adapter);
		loadingView = new LoadingView();
		viewModel = new HabitTypeViewModel(this, this);
		viewModel.setTypeListener(new HabitTypeLoadListener(this));
		loadingView.show();
		viewModel.loadDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.onDetailLoaded();
	}

	/**
	 * The load view of this screen while the types are requested.
	 */
	class LoadingView {
		void show() {
			showLoadView();
		}

		void hide() {
			hideLoadView();
		}
	}

	class HabitTypeAdapter extends ViewFragmentPagerAdapter {

		HabitTypeAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getFragment(int index) {
			return new HabitListFragment(habitTypes.get(index).getId());
		}

		@Override
		public View getView2(int index) {
			View view = getLayoutInflater().inflate(R.layout.com_pager_tab_indicator_lay, null);
			((TextView) view.findViewById(R.id.tv)).setText(habitTypes.get(index).getName());
			return view;
		}

		@Override
		public String getTitle(int index) {
			return habitTypes.get(index).getName();
		}

		@Override
		public String getTag(int index) {
			return habitTypes.get(index).getId();
		}

		@Override
		public int getCount() {
			return habitTypes.size();
		}
	}
}
