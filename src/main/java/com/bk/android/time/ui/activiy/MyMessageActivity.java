/*
 * Shows the user's post messages either as a two-tab pager or as one page chosen by the
 * "extra_name_tab" extra. In pager mode both tabs hold a PostMessageFragment (flag false for tab
 * 0, true for tab 1). The activity also subscribes to the NewServerMsgModel singleton and picks
 * the opening tab from its new-reply and new-post flags. It then keeps the tab badges in step with
 * those flags whenever the model's current request returns. The static starters all build their
 * intent through newIntent.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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

public class MyMessageActivity extends BaseAppActivity implements DataModel.DataModelListener {
	/**
	 * Set only in pager mode and left null when a single tab is requested, which is why onStop
	 * checks it.
	 */
	private ViewPagerTabHost tabHost;

	/**
	 * Badge views are captured by getView2 only when the matching flag was set at the moment the
	 * indicator was inflated. A badge left null here is never toggled by onRequestResult.
	 */
	private View commentBadge;
	private View replyBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An absent or empty tag selects pager mode; any non-empty value selects a single
		// fragment.
		String tabTag = getIntent().getStringExtra("extra_name_tab");
		if (TextUtils.isEmpty(tabTag)) {
			setContentView(R.layout.com_pager_tab_lay);
			setTitle(R.string.tag_my_message);

			tabHost = (ViewPagerTabHost) findViewById(R.id.view_pager_tab);
			tabHost.setCanSlide(false);
			tabHost.setOffscreenPageLimit(1);

			((SlideTabWidget) findViewById(android.R.id.tabs)).setIndicator(
					DimensionUtil.dpToPxInt(5.0F),
					new ColorDrawable(getResources().getColor(R.color.transparent)));
			tabHost.setAdapter(new MessageTabAdapter(getSupportFragmentManager()));

			// Registering first lets onRequestResult update the badges later. New replies win over
			// new posts: with both flags set tab 0 opens, and with neither set the pager keeps its
			// default tab.
			NewServerMsgModel.getInstance().addListener(this);
			if (NewServerMsgModel.getInstance().hasNewReply()) {
				tabHost.setCurrentTab(0);
			} else if (NewServerMsgModel.getInstance().hasNewPost()) {
				tabHost.setCurrentTab(1);
			}
		} else {
			PostMessageFragment f;
			FragmentTransaction fragmentTransaction =
					getSupportFragmentManager().beginTransaction();

			// Only the exact tag TAB_COMMENT_MY picks the false-flag fragment. Every other
			// non-empty tag, unknown ones included, opens the reply page.
			if ("TAB_COMMENT_MY".equals(tabTag)) {
				f = new PostMessageFragment(false);
				setTitle(R.string.post_relate_my_post_be_comment);
			} else {
				f = new PostMessageFragment(true);
				setTitle(R.string.post_relate_my_post_be_reply);
			}

			// After recreation the fragment manager already holds a fragment under this tag, so
			// the new instance f is dropped instead of being stacked over it.
			if (getSupportFragmentManager().findFragmentByTag("Tag_Post_") == null) {
				fragmentTransaction.add(getRootId(), f, "Tag_Post_");
				fragmentTransaction.commit();
			}
		}
	}

	/**
	 * Builds the two tab pages and their indicators. getCount of 2 must match the indexes that
	 * createTabFragment and getView2 handle; any other index yields a null fragment and a bare
	 * indicator.
	 */
	private class MessageTabAdapter extends ViewFragmentPagerAdapter {

		public MessageTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getFragment(int index) {
			return createTabFragment(index);
		}

		@Override
		public View getView2(int index) {
			View view = getLayoutInflater().inflate(R.layout.com_pager_tab_indicator_lay, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			View line = view.findViewById(R.id.line);

			if (index == 0) {
				tv.setText(R.string.tip_my_post_comment_msg);
				line.setVisibility(View.VISIBLE);

				if (NewServerMsgModel.getInstance().hasNewReply()) {
					commentBadge = view.findViewById(R.id.new_iv_r);
					commentBadge.setVisibility(View.VISIBLE);
				}

			} else if (index == 1) {
				tv.setText(R.string.tip_my_post_reply_msg);
				if (NewServerMsgModel.getInstance().hasNewPost()) {
					replyBadge = view.findViewById(R.id.new_iv_r);
					replyBadge.setVisibility(View.VISIBLE);
				}
			}
			return view;
		}

		/**
		 * Titles and tags are simply the index as text, "0" and "1".
		 */
		@Override
		public String getTitle(int index) {
			return String.valueOf(index);
		}

		@Override
		public String getTag(int index) {
			return String.valueOf(index);
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	/**
	 * Returns null for any index other than 0 or 1.
	 */
	private Fragment createTabFragment(int index) {
		Fragment f = null;

		if (index == 0) {
			f = new PostMessageFragment(false);
		} else if (index == 1) {
			f = new PostMessageFragment(true);
		}

		return f;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen; the action is set to
	 * the class name.
	 */
	public static Intent newIntent(Context context) {
		Intent intent = new Intent(context, MyMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(MyMessageActivity.class.getName());
		return intent;
	}

	/**
	 * Passing TAB_COMMENT_MY opens the comment page alone, while any other non-empty tag opens the
	 * reply page alone.
	 */
	public static void startWithTab(Context context, String tabTag) {
		Intent intent = newIntent(context);
		intent.putExtra("extra_name_tab", tabTag);
		context.startActivity(intent);
	}

	public static void start(Context context) {
		context.startActivity(newIntent(context));
	}

	public boolean isFinishing2() {
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// isFinishing separates a final stop from a mere backgrounding. The null check covers
		// single-page mode, where no pager exists.
		if (isFinishing() && tabHost != null) {
			tabHost.init();
		}
	}

	@Override
	public boolean handleTask(Runnable task, String requestID, int requestType) {
		return false;
	}

	@Override
	public boolean handleTaskError(Runnable task, String requestID, Object errorObj) {
		return false;
	}

	@Override
	public boolean onRequestStart(String requestID, int requestType) {
		return false;
	}

	@Override
	public boolean onRequestResult(String requestID, Object response, DataResult<?> result) {
		if (NewServerMsgModel.getInstance().isCurrentRequest(requestID)) {
			if (commentBadge != null) {
				if (NewServerMsgModel.getInstance().hasNewReply()) {
					commentBadge.setVisibility(View.VISIBLE);
				} else {
					commentBadge.setVisibility(View.INVISIBLE);
				}
			}

			if (replyBadge != null) {
				if (NewServerMsgModel.getInstance().hasNewPost()) {
					replyBadge.setVisibility(View.VISIBLE);
				} else {
					replyBadge.setVisibility(View.INVISIBLE);
				}
			}
		}

		return false;
	}

	@Override
	public boolean onRequestProgress(String requestID, int requestType, int progress) {
		return false;
	}

	@Override
	public boolean onModelAttached(String requestID, DataModel model) {
		return false;
	}

	@Override
	public boolean onRequestEnd(String requestID, int requestType) {
		return false;
	}

	@Override
	public boolean onRequestStatus(String requestID, int requestType) {
		return false;
	}

}
