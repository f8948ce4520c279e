/*
 * Message screen with two tabs, PostMessageFragment(false) and PostMessageFragment(true), labelled
 * as comment and reply messages, each with a red dot. The shared NewServerMsgModel singleton
 * decides which tab opens and, through onRequestResult, which dots show. The adapter's getView2
 * hands the dot views to the activity fields. When the activity stops while finishing, the tab
 * host is reset through init.
 */
package com.bk.android.time.ui.activiy;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.data.DataResult;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.lightweight.NewServerMsgModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.PostMessageFragment;
import com.bk.android.ui.widget.viewpager.SlideTabWidget;
import com.bk.android.ui.widget.viewpager.ViewFragmentPagerAdapter;
import com.bk.android.ui.widget.viewpager.ViewPagerTabHost;
import com.bk.android.util.DimensionUtil;

public class BabyDataActivity extends BaseAppActivity implements DataModel.DataModelListener {
	
	private ViewPagerTabHost tabHost;
	/**
	 * Dot views of tab 0 and tab 1; commentDot follows hasNewReply and replyDot follows
	 * hasNewPost, and each is set only if getView2 saw its flag when inflating, otherwise it stays
	 * null.
	 */
	private View commentDot;
	private View replyDot;

	/**
	 * Positions 0 and 1 give the two fragment variants; other positions give null, matching
	 * getCount of 2.
	 */
	private Fragment createFragment(int pos) {
		Fragment fragment = null;
		if(pos == 0)
			fragment = new PostMessageFragment(false);
		else if(pos == 1)
			fragment = new PostMessageFragment(true);
		return fragment;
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
		// Reacts only to the model's current request; each existing dot is set from the latest
		// flags, e.g. if hasNewReply now returns false, commentDot is hidden but keeps its layout
		// space.
		if (NewServerMsgModel.getInstance().isCurrentRequest(id)) {
			if (commentDot != null) {
				if (NewServerMsgModel.getInstance().hasNewReply()) {
					commentDot.setVisibility(View.VISIBLE);
				}else {
					commentDot.setVisibility(View.INVISIBLE);
				}
			}
			if (replyDot != null) {
				if (NewServerMsgModel.getInstance().hasNewPost()) {
					replyDot.setVisibility(View.VISIBLE);
				}else {
					replyDot.setVisibility(View.INVISIBLE);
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

	public boolean isFinishing2() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_pager_tab_lay);
		setTitle(R.string.tag_my_message);
		tabHost = (ViewPagerTabHost)findViewById(R.id.view_pager_tab);
		tabHost.setCanSlide(false);
		tabHost.setOffscreenPageLimit(1);
		SlideTabWidget titleWidget = ((SlideTabWidget) findViewById(android.R.id.tabs));
		titleWidget.setDividerStyle(DimensionUtil.dpToPxInt(5), new ColorDrawable(getResources()
				.getColor(R.color.transparent)));
		tabHost.setAdapter(new BabyDataTabAdapter(getSupportFragmentManager()));
		
		// Listener registration is what lets onRequestResult update the dots.
		NewServerMsgModel.getInstance().addListener(this);
		
		// A new reply opens tab 0 first; a new post alone opens tab 1; with neither, the host's
		// default tab stays.
		if (NewServerMsgModel.getInstance().hasNewReply()) {
			tabHost.setCurrentTab(0);
		}else if (NewServerMsgModel.getInstance().hasNewPost()) {
			tabHost.setCurrentTab(1);
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// init runs only when the activity is really going away, not on an ordinary stop such as
		// moving to the background.
		if (isFinishing()) {
			tabHost.init();
		}
	}
	
	private class BabyDataTabAdapter extends ViewFragmentPagerAdapter {

		public BabyDataTabAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
        public Fragment getFragment(int position) {
			return createFragment(position);
		}
		
	    @Override
		public String getTitle(int position) {
			// Title and tag are the position as text, "0" or "1".
			return position + "";
		}
	    
	    @Override
		public String getTag(int position) {
			return position + "";
		}
		
		@Override
		public View getView2(int position) {
			View highLightView = getLayoutInflater()
					.inflate(R.layout.com_pager_tab_indicator_lay, null);
			TextView tv = (TextView) highLightView.findViewById(R.id.tv);
			View divider = highLightView.findViewById(R.id.line);
			if (position == 0) {
				tv.setText(R.string.tip_my_post_comment_msg);
				divider.setVisibility(View.VISIBLE);
				// The dot is captured only when the flag is set, so a tab with no news at
				// inflation never gets a dot later from onRequestResult.
				if (NewServerMsgModel.getInstance().hasNewReply()) {
					commentDot = highLightView.findViewById(R.id.new_iv_r);
					commentDot.setVisibility(View.VISIBLE);
				}
			} else if(position == 1){
				tv.setText(R.string.tip_my_post_reply_msg);
				if (NewServerMsgModel.getInstance().hasNewPost()) {
					replyDot = highLightView.findViewById(R.id.new_iv_r);
					replyDot.setVisibility(View.VISIBLE);
				}
			}
			return highLightView;			
		}
		@Override
		public int getCount() {
			return 2;
		}
	}
	
}
