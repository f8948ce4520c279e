/*
 * Shows one task full screen in a two-page pager, built from the TaskInfo passed in the intent
 * extra "taskInfo". Page 0 is a TaskContentFragment created once in onCreate and handed back by
 * the adapter. Page 1 is a CommentFragment for the same task id. A wake lock is acquired in
 * onResume and released in onPause, and a window flag keeps the screen on. The fragment's comment
 * request switches the pager to page 1. The right title button opens a share dialog filled from
 * the task's fields.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.TaskAudioContentViewModel;
import com.bk.android.time.model.lightweight.TaskAutoAudioContentViewModel;
import com.bk.android.time.model.lightweight.TaskContentGroupViewModel;
import com.bk.android.time.model.lightweight.TaskContentViewModel;
import com.bk.android.time.model.lightweight.TaskDrawingContentViewModel;
import com.bk.android.time.model.lightweight.TaskVideoContentViewModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.BaseAppFragment;
import com.bk.android.time.ui.WebContentCallback;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.ui.fragment.CommentFragment;
import com.bk.android.time.ui.widget.BaseWebView;
import com.bk.android.ui.widget.viewpager.FragmentTagPagerAdapter;
import com.bk.android.ui.widget.viewpager.LifeCycleView;
import com.bk.android.ui.widget.viewpager.NestedViewPager;

import gueei.binding.Binder;

import java.util.ArrayList;

/**
 * 描述：任务内容
 */
public class TaskContentActivity extends BaseAppActivity {
	/**
	 * Read once from the intent in onCreate, then used by the share handler and by the adapter's
	 * comment page.
	 */
	private TaskInfo taskInfo;
	private NestedViewPager viewPager;
	/**
	 * The adapter returns this instance for position 0, so the content page is never rebuilt by
	 * the adapter.
	 */
	private TaskContentFragment contentFragment;
	/**
	 * Made non-reference-counted, so a single release undoes any number of acquires; onResume and
	 * onPause pair them.
	 */
	private PowerManager.WakeLock mWakeLock;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this be called from a non-Activity context.
	 */
	static void start(Context context, TaskInfo taskInfo) {
		Intent intent = new Intent(context, TaskContentActivity.class);
		intent.putExtra("taskInfo", taskInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Unlike start, this only builds the intent and also sets the action to the class name; the
	 * caller decides how to launch it.
	 */
	static Intent createIntent(Context context, TaskInfo taskInfo){
		Intent intent = new Intent(context, TaskContentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(TaskContentActivity.class.getName());
		return intent.putExtra("taskInfo", taskInfo);
	}

	@Override
	protected boolean isActionBarEnabled() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.taskInfo = (TaskInfo) getIntent().getSerializableExtra("taskInfo");
		// With no task the activity finishes and returns before the pager or wake lock exist;
		// finish() below guards for the missing pager.
		if (this.taskInfo == null) {
			finish();
			return ;
		}
		setTitle(this.taskInfo.getName());
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRightButtonVisible(false);
		// Tasks flagged by isScreen are locked to landscape before any content is attached.
		if(this.taskInfo.isScreen()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏这一句
		}
		viewPager = new NestedViewPager(activity);
		// A pager created in code has no id, so it is given one taken from a resource value for
		// the fragments it hosts.
		viewPager.setId(R.string.tag_task_info);
		setContentView(viewPager);
		viewPager.setAdapter(new ContentPagerAdapter(getSupportFragmentManager()));
		contentFragment = new TaskContentFragment(this.taskInfo);

		// The dim wake lock and FLAG_KEEP_SCREEN_ON together keep the display on while the task
		// plays.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
		mWakeLock.setReferenceCounted(false);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setLeftButtonVisible(true);
		// Labels the right title button as share; its clicks arrive in onMenuClick with isLeft
		// false.
		setTitleText(getString(R.string.btn_text_share), R.drawable.ic_share_btn, 0);
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		if(!isLeft) {
			ShareEntity entity = new ShareEntity();
			entity.type = 2;
			entity.id = taskInfo.getId();
			entity.title = taskInfo.getName();
			// Summary falls back from category name to description to task name; for an empty
			// category and description "abc", the summary is "abc".
			if (!TextUtils.isEmpty(taskInfo.getCategoryName())) {
				entity.summary = taskInfo.getCategoryName();
			} else if (!TextUtils.isEmpty(taskInfo.getDesc())) {
				entity.summary = taskInfo.getDesc();
			} else {
				entity.summary = taskInfo.getName();
			}
			// Image list is set only when an icon URL exists; otherwise imgUrls keeps the entity's
			// default.
			if (taskInfo.getIconUrl() != null) {
				entity.imgUrls = new ArrayList<>();
				entity.imgUrls.add(taskInfo.getIconUrl());
			}
			entity.webUrl = "http://admin.share.example/content?id=" + taskInfo.getId();
			ShareDialogViewModel dialogViewModel = new ShareDialogViewModel(this, entity);
			// The dialog object is not kept; showing and cancel settings all go through the view
			// model passed to it.
			new WXShareDialog(this, dialogViewModel);
			dialogViewModel.setCancelable(true);
			dialogViewModel.setCanceledOnTouchOutside(true);
			dialogViewModel.show();
		}
		// The base handler runs for both buttons, including after the share dialog is shown.
		return super.onMenuClick(isLeft);
	}

	@Override
	public void finish() {
		super.finish();
		// Detaching the adapter lets the pager drop its fragments; the null check covers finish()
		// called from onCreate before the pager is built.
		if (viewPager != null)
			viewPager.setAdapter(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Holding the lock only between resume and pause means it is never held while the screen
		// is in the background.
		mWakeLock.release();
	}

	@Override
	protected void onResume() {

		super.onResume();
		mWakeLock.acquire();
	}

	/**
	 * Fixed two pages: content, then comments.
	 */
	private class ContentPagerAdapter extends FragmentTagPagerAdapter {
		public ContentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getFragment(int position) {
			// Position 0 reuses the activity's fragment; any other position builds a new
			// CommentFragment for the task id.
			return (position == 0) ? contentFragment
					: new CommentFragment(taskInfo.getId(), true);
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	/**
	 * Picks a content view model and layout from the task's style, shares one group view model
	 * across all styles, loads both in onContentReady and releases both in onContentRelease.
	 */
	public static class TaskContentFragment extends BaseAppFragment implements TaskContentGroupViewModel.Callback, WebContentCallback, LifeCycleView {

		private TaskContentGroupViewModel groupViewModel;
		private TaskContentViewModel contentViewModel;
		private View contentView2;
		private BaseWebView webView;

		/**
		 * Without arguments, createContentView returns an empty plain View.
		 */
		public TaskContentFragment() {

		}

		public TaskContentFragment(TaskInfo taskInfo) {
			// Keeping the task in the arguments bundle lets it survive when the framework
			// recreates the fragment.
			Bundle bundle = new Bundle();
			bundle.putSerializable("taskInfo", taskInfo);
			setArguments(bundle);
		}

		@Override
		public View createContentView(LayoutInflater layoutInflater,
				ViewGroup container, Bundle savedInstanceState) {
			View view = null;
			if (getArguments() == null) {
				view = new View(getActivity());
			} else {
				final TaskInfo taskInfo = (TaskInfo) getArguments()
						.getSerializable("taskInfo");
				groupViewModel = new TaskContentGroupViewModel(getActivity(),
						this, taskInfo, this);
				// Style 5 is drawing, 3 and 4 are auto audio that differ only in item layout, 2 is
				// click-read, 6 is audio, 7 is video, and any other value uses the default content
				// layout.
				if (taskInfo.getStyle() == 5) {
					contentViewModel = new TaskDrawingContentViewModel(
							getActivity(), this, R.layout.uniq_task_drawing_content_item_lay);
					view = bindView(R.layout.uniq_task_drawing_content_lay,
							null, contentViewModel, groupViewModel);
					// Only the drawing style keeps a reference to this inner view.
					contentView2 = view.findViewById(R.id.drawing_content_v);
					// Touch is enabled for styles 5, 2, 6 and the default; styles 3, 4 and 7 leave
					// it unchanged.
					setTouchEnabled(true);
				} else if (taskInfo.getStyle() == 3) {
					contentViewModel = new TaskAutoAudioContentViewModel(
							getActivity(), this,R.layout.uniq_task_anim_audio_content_item_lay, taskInfo);
					view = bindView(R.layout.uniq_task_auto_audio_content_lay,
							null, contentViewModel, groupViewModel);
				} else if (taskInfo.getStyle() == 4) {
					contentViewModel = new TaskAutoAudioContentViewModel(
							getActivity(), this,R.layout.uniq_task_un_anim_audio_content_item_lay, taskInfo);
					view = bindView(R.layout.uniq_task_auto_audio_content_lay,
							null, contentViewModel, groupViewModel);
				} else if (taskInfo.getStyle() == 2) {
					contentViewModel = new TaskContentViewModel(getActivity(),
							this, R.layout.uniq_task_click_read_content_item_lay);
					view = bindView(R.layout.uniq_task_click_read_content_lay, null,
							contentViewModel, groupViewModel);
					setTouchEnabled(true);
				} else if (taskInfo.getStyle() == 6) {
					contentViewModel = new TaskAudioContentViewModel(
							getActivity(), this, R.layout.uniq_task_audio_content_item_lay);
					view = bindView(R.layout.uniq_task_audio_content_lay,
							null, contentViewModel, groupViewModel);
					setTouchEnabled(true);
				} else if (taskInfo.getStyle() == 7) {
					// Style 7 inflates first so the web view can be looked up before binding; the
					// fragment is passed as the WebContentCallback so onMessage can reach that web
					// view.
					final Binder.InflateResult inflateResult = inflateView(R.layout.uniq_task_video_content_lay, null, false);
					view = inflateResult.rootView;
					webView = (BaseWebView) view.findViewById(R.id.task_web_v);
					contentViewModel = new TaskVideoContentViewModel(getActivity(), this, 0, this);
					bindView(inflateResult, contentViewModel, groupViewModel);
				} else {
					contentViewModel = new TaskContentViewModel(getActivity(),
							this, R.layout.uniq_task_content_item_lay);
					view = bindView(R.layout.uniq_task_content_lay, null,
							contentViewModel, groupViewModel);
					setTouchEnabled(true);
				}
			}
			return view;
		}

		@Override
		public void onShow() {

		}

		@Override
		public void onHide() {
		}

		@Override
		public void onCommentRequested() {
			// Skipped once detached; otherwise the host is cast to TaskContentActivity and moved
			// to the comment page.
			if (getActivity() != null) {
				((TaskContentActivity) getActivity()).viewPager.setCurrentItem(1);
			}
		}

		@Override
		public void onTaskUpdated(TaskInfo taskInfo) {
			// Forwards a changed task from the group view model to the content view model.
			contentViewModel.setTaskInfo(taskInfo);
		}


		@Override
		public void onContentRelease() {
			// Releases both view models in the same order they were loaded.
			groupViewModel.onDetailLoaded();
			contentViewModel.onDetailLoaded();
		}

		@Override
		public void onViewDestroyed() {

		}

		@Override
		public boolean onContentReady() {
			// Loads the group and content details together.
			groupViewModel.loadDetail();
			contentViewModel.loadDetail();
			return false;
		}

		@Override
		public void onMessage(String js) {
			// Only the video style sets webView, so messages for other styles are dropped.
			if(webView != null) {
				webView.loadUrl(js);
			}
		}

		@Override
		public void setLifeCycleEnabled(boolean isEnable) {

		}
	}
}
