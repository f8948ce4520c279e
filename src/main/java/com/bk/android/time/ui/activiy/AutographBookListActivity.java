/*
 * Shows two tabs, each a PostMessageFragment (false for the first, true for the second), and marks
 * each tab with a red dot driven by the shared NewServerMsgModel singleton. onCreate builds the
 * tab host with AutographTabAdapter, registers this activity as a model listener, and opens on the
 * tab that has pending news. The adapter's getView2 stores the dot views in the activity fields,
 * and onRequestResult later flips those same views when the model's current request returns. The
 * left menu button runs a refresh task through RelationUtils for the current user and that user's
 * chosen baby.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.NewServerMsgModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.PostMessageFragment;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.ui.widget.viewpager.SlideTabWidget;
import com.bk.android.ui.widget.viewpager.ViewFragmentPagerAdapter;
import com.bk.android.ui.widget.viewpager.ViewPagerTabHost;
import com.bk.android.util.DimensionUtil;

public class AutographBookListActivity extends BaseAppActivity implements DataModel.DataModelListener {

	/**
	 * Red-dot views of the two tab indicators; each stays null unless getView2 found its flag set
	 * when inflating that tab, so later updates only reach dots that existed at first.
	 */
	private View myWorksDot, growthDot;
	
	private ViewPagerTabHost tabHost;

	/**
	 * Maps pager position to its fragment: 0 gives PostMessageFragment(false), 1 gives
	 * PostMessageFragment(true), and any other position gives null, so it relies on getCount
	 * returning 2.
	 */
	private Fragment createFragment(int pos) {
		Fragment fragment = null;
		if(pos == 0)
			fragment = new PostMessageFragment(false);
		else if(pos == 1)
			fragment = new PostMessageFragment(true);
		return fragment;
	}

	/**
	 * Package-private launcher with no extras; onCreate reads nothing from the intent.
	 */
	static void start(Context context) {
		Intent intent = new Intent(context, AutographBookListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public boolean handleTask(Runnable task, String id, int reason) {
		return false;
	}

	@Override
	public boolean handleTaskError(Runnable task, String id, Object userData) {
		return false;
	}

	@Override
	public boolean onRequestStart(String id, int state) {
		return false;
	}

	@Override
	public boolean onRequestProgress(String id, int progress, int max) {
		return false;
	}

	@Override
	public boolean onModelAttached(String id, DataModel model) {
		return false;
	}

	@Override
	public boolean onRequestResult(String id, Object userData,
			DataResult<?> result) {
		// Only results of the model's current request matter; both dots are then re-read from the
		// model's flags, so a dot shown earlier becomes INVISIBLE, keeping its layout space, once
		// its flag clears.
		if (NewServerMsgModel.getInstance().isCurrentRequest(id)) {
			if (myWorksDot != null) {
				if (NewServerMsgModel.getInstance().hasNewReply()) {
					myWorksDot.setVisibility(View.VISIBLE);
				}else {
					myWorksDot.setVisibility(View.INVISIBLE);
				}
			}
			if (growthDot != null) {
				if (NewServerMsgModel.getInstance().hasNewPost()) {
					growthDot.setVisibility(View.VISIBLE);
				}else {
					growthDot.setVisibility(View.INVISIBLE);
				}
			}
			
		}
		return false;
	}

	@Override
	public boolean onRequestEnd(String id, int state) {
		return false;
	}
	@Override
	public boolean onRequestStatus(String id, int stateType) {
		return false;
	}

	@Override
	public boolean onMenuClick(boolean isRight) {
		// The left button runs the refresh task via RelationUtils with the user id and that user's
		// chosen baby id; the click is still passed to super for both buttons, and super's result
		// is returned.
		if (!isRight) {
			BabyInfoManager babyInfoManager = BabyInfoManager.getInstance();
			RelationUtils.runWithContext(UserData.getUserId(), babyInfoManager.getChosenBabyId(UserData.getUserId()),
					activity, new AutographBookListRefreshRunnable(this));
		}
		return super.onMenuClick(isRight);
	}

	public boolean isFinishing2() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_pager_tab_lay);
		tabHost = (ViewPagerTabHost)findViewById(R.id.view_pager_tab);
		tabHost.setCanSlide(false);
		tabHost.setOffscreenPageLimit(1);
		SlideTabWidget titleWidget = ((SlideTabWidget) findViewById(android.R.id.tabs));
		titleWidget.setDividerStyle(DimensionUtil.dpToPxInt(5), new ColorDrawable(getResources()
				.getColor(R.color.transparent)));
		tabHost.setAdapter(new AutographTabAdapter(getSupportFragmentManager()));
		
		// Registration is what lets onRequestResult refresh the dots later.
		NewServerMsgModel.getInstance().addListener(this);
		
		// Reply news wins: with both flags set the first tab opens, and with neither the host's
		// default tab is kept.
		if (NewServerMsgModel.getInstance().hasNewReply()) {
			tabHost.setCurrentTab(0);
		}else if (NewServerMsgModel.getInstance().hasNewPost()) {
			tabHost.setCurrentTab(1);
		}
		
		setTitle(R.string.left_menu_autograph_book);
		setLeftButtonVisible(true);
		setTitleText(getString(R.string.btn_text_add),
				0, 0);
		
		EventReporter.trackNewUserPath(7);
	}
	
	/**
	 * Pager adapter for the two tabs; as an inner class it reaches the activity's createFragment,
	 * layout inflater and dot fields.
	 */
	private class AutographTabAdapter extends ViewFragmentPagerAdapter {

		public AutographTabAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
        public Fragment getFragment(int position) {
			return createFragment(position);
		}
		
	    @Override
		public String getTitle(int position) {
			// Title and tag are both the position as decimal text, e.g. position 1 gives "1"; the
			// indicator text itself is set in getView2.
			return position + "";
		}
	    
	    @Override
		public String getTag(int position) {
			return position + "";
		}
		
		@Override
		public View getView2(int position) {
			// Inflated with no parent; position 0 also shows the divider line, while position 1
			// leaves it as the layout defines it.
			View highLightView = getLayoutInflater()
					.inflate(R.layout.com_pager_tab_indicator_lay, null);
			TextView tv = (TextView) highLightView.findViewById(R.id.tv);
			View divider = highLightView.findViewById(R.id.line);
			if (position == 0) {
				tv.setText(R.string.autograph_book_list_tab_my_works);
				divider.setVisibility(View.VISIBLE);
				// The dot view is captured only when there is news, so with no new reply at this
				// point myWorksDot stays null and onRequestResult skips it.
				if (NewServerMsgModel.getInstance().hasNewReply()) {
					myWorksDot = highLightView.findViewById(R.id.new_iv_r);
					myWorksDot.setVisibility(View.VISIBLE);
				}
			} else if(position == 1){
				tv.setText(R.string.autograph_book_list_tab_growth_summary);
				if (NewServerMsgModel.getInstance().hasNewPost()) {
					growthDot = highLightView.findViewById(R.id.new_iv_r);
					growthDot.setVisibility(View.VISIBLE);
				}
			}
			return highLightView;
		}
		@Override
		public int getCount() {
			// Must match the positions that createFragment and getView2 handle.
			return 2;
		}
	}
}
