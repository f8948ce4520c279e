/*
 * Shows a paged list of boards (topics) and, when enabled, a header carousel of subjects above it,
 * binding both to view observables. The list comes from a TopicListModel and the header from a
 * ModelRequestHelper; both are attached to this view model, so their request callbacks arrive here
 * and are told apart by key. Header results go to HeaderViewModel, which rebuilds its subject
 * items and drives the carousel position through a delayed runnable on the main handler. Item
 * clicks either open a board's post list or, in post mode, open the post editor after a user-level
 * check and then finish this screen.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ItemSelectedCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.app.App;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.News;
import com.bk.android.time.entity.RecommendHeaderInfo;
import com.bk.android.time.data.request.net.SubjectListRequest;
import com.bk.android.time.entity.SubjectData;
import com.bk.android.time.entity.SubjectInfo;
import com.bk.android.time.entity.TopicInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EventReporter;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TopicListViewModel extends PagingLoadViewModel {
	private ModelRequestHelper headerModel;
	private TopicListModel listModel;
	private boolean showHeader;
	private boolean postMode;
	public final HeaderViewModel bHeaderViewModel = new HeaderViewModel();

	public TopicListViewModel(Context context, String title, FragmentHost host) {
		this(context, title, host, false, false);
	}

	public TopicListViewModel(Context context, String title, FragmentHost host, boolean showHeader, boolean postMode) {
		super(context, host);
		// Both models are attached in the constructor so their request events reach the callbacks
		// below; the header helper is created even when showHeader is false, but it is only
		// refreshed when showHeader is true.
		listModel = new TopicListModel(title);
		listModel.attachTo(this);
		headerModel = new ModelRequestHelper(SubjectListRequest.TYPE_TRIBE);
		headerModel.attachTo(this);
		this.showHeader = showHeader;
		this.postMode = postMode;
	}

	/**
	 * Holds the header carousel state; its items are replaced only by updateSubjects, which runs
	 * from onRequestResult for header requests.
	 */
	public class HeaderViewModel {
		private Handler handler = App.getMainHandler();
		// 当前活动索引
		public final IntegerObservable bSubjectScrollToPosition = new IntegerObservable();
		public final BooleanObservable bIsLoading = new BooleanObservable(false);
		public final ArrayListObservable<HeaderSubjectItem> bSubjectItems = new ArrayListObservable<HeaderSubjectItem>(
				HeaderSubjectItem.class);
		/**
		 * True when the header holds at most one subject, so the view can treat the carousel as a
		 * single item.
		 */
		public final BooleanObservable bIsSingle = new BooleanObservable(true);

		public final ClickCommand bHotActivityClickCommand = new ClickCommand() {

			@Override
			public void onClick(View view) {
				// Builds a TopicInfo with fixed id "1" and a localized name and opens the topic
				// list for it; the hot-topic command below does the same with id "2".
				TopicInfo info = new TopicInfo();
				info.setId("1");
				info.setName(getString2(R.string.tag_hot_activity));
				Navigator.openTopicList(getContext(), info);
			}
		};
		public final ClickCommand bHotTopicClickCommand = new ClickCommand() {

			@Override
			public void onClick(View view) {
				TopicInfo info = new TopicInfo();
				info.setId("2");
				info.setName(getString2(R.string.tag_hot_topic));
				Navigator.openTopicList(getContext(), info);
			}
		};

		public final ItemSelectedCommand bOnSubjectItemSelectedCommand = new ItemSelectedCommand() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Each selection change cancels any pending advance and restarts the 3-second
				// delay.
				scheduleScroll(position);
			}
		};

		public final ItemClickCommand bOnSubjectItemClickCommand = new ItemClickCommand() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				onSubjectClick(position);
			}
		};

		private HeaderSubjectItem createSubjectItem(SubjectInfo dataSource,
				int i) {
			HeaderSubjectItem item = new HeaderSubjectItem();
			item.mDataSource = dataSource;
			item.bTitle.set(dataSource.getName());
			item.bCoverUrl.set(dataSource.getIconUrl());
			return item;
		}

		private void scheduleScroll(int position) {
			handler.removeCallbacks(scrollRunnable);
			// Only one advance is ever pending, because the previous post is removed first.
			handler.postDelayed(scrollRunnable, 3000);
		}

		public void resetScroll() {
			bSubjectScrollToPosition.set(0);
			// Sets the index back to 0 and starts the delay, so new header data always begins at
			// the first subject.
			scheduleScroll(bSubjectScrollToPosition.get());
		}

		public void stopScroll() {
			// Called from onDetailLoaded so no pending advance runs after the detail has loaded.
			handler.removeCallbacks(scrollRunnable);
		}

		/**
		 * Each run moves the index forward by one and wraps to 0 after the last item; with 3 items
		 * the sequence is 0, 1, 2, 0.
		 */
		private Runnable scrollRunnable = new Runnable() {
			@Override
			public void run() {
				if (bSubjectItems != null) {
					if (bSubjectScrollToPosition.get() == bSubjectItems.size() - 1) {
						bSubjectScrollToPosition.set(0);
					} else {
						bSubjectScrollToPosition
								.set(bSubjectScrollToPosition.get() + 1);
					}
				}
			}
		};

		final void onSubjectClick(int item) {
			// Out-of-range positions are ignored entirely, including the tracking call.
			if ((item >= 0) && (item < bSubjectItems.size())) {
				final SubjectInfo subjectInfo = bSubjectItems.get(item).mDataSource;
				// Chooses the screen to open from the subject's type code; a type with no branch
				// opens nothing but is still tracked below.
				if (subjectInfo.getType() == 3 || subjectInfo.getType() == 4) {
					News news = new News();
					news.setId(subjectInfo.getId());
					news.setTitle(subjectInfo.getName());
					news.setIcon(subjectInfo.getIconUrl());
					news.setUrl(subjectInfo.getUrl());
					news.setContent(subjectInfo.getDesc());
					// Types 3 and 4 are copied into a News object so the news screen gets its id,
					// title, icon, URL and content.
					Navigator.openNewsAndTrack(getContext(), news, 6);
				} else if (subjectInfo.getType() == 5) {
					Navigator.openNewsList(getContext(), subjectInfo.getName(), subjectInfo.getId());
				} else if (subjectInfo.getType() == 1) {
					Navigator
							.openSubjectListTask(getContext(), subjectInfo.getId(),
									subjectInfo.getName());
				} else if (subjectInfo.getType() == 9) {
					Navigator.openPostById(getContext(), subjectInfo.getId());
				} else if (subjectInfo.getType() == 8) {
					BoardInfo boardInfo = new BoardInfo();
					boardInfo.setId(subjectInfo.getId());
					Navigator.openPostList(getContext(), boardInfo);
				} else if (subjectInfo.getType() == 7) {
					// Type 7 hands the subject's URL to any app that can view it; a failure to
					// start it is caught and ignored.
					Intent itent = new Intent();
					itent.setAction(Intent.ACTION_VIEW);
					itent.setData(Uri.parse(subjectInfo.getUrl()));
					try {
						getContext().startActivity(itent);
					} catch (Exception ex) {
					}
				}
				// Runs for every in-range click, whichever branch was taken.
				EventReporter.trackBanner(1,subjectInfo.getName());
			}
		}

		private void updateSubjects(SubjectData result) {
			// A null result or null data leaves the current items in place and only recomputes
			// bIsSingle.
			if ((result != null) && result.getData() != null) {
				// The payload is cast to RecommendHeaderInfo, so header requests must return that
				// type.
				ArrayList<SubjectInfo> items = ((RecommendHeaderInfo) result
						.getData()).getList();
				// An empty list keeps the previous subjects rather than clearing the carousel.
				if ((items != null) && !items.isEmpty()) {
					ArrayListObservable<HeaderSubjectItem> subjects = new ArrayListObservable<HeaderSubjectItem>(
							HeaderSubjectItem.class);
					for (int i = 0; i < items.size(); i++) {
						subjects.add(createSubjectItem(items.get(i), i));
					}
					// The items are built in a separate list and swapped in with one setAll, so
					// the bound view sees one replacement.
					bSubjectItems.setAll(subjects);
					resetScroll();
					// For example, 3 subjects give false and 1 subject gives true.
					bIsSingle.set(bSubjectItems.size() > 1 ? false : true);
				} else {
					bIsSingle.set(bSubjectItems.size() > 1 ? false : true);
				}
			}else{
				bIsSingle.set(bSubjectItems.size() > 1 ? false : true);
			}
		}
	}

	/**
	 * One carousel entry: the bound title and cover plus the SubjectInfo used when it is clicked.
	 */
	public class HeaderSubjectItem {
		public final StringObservable bTitle = new StringObservable();
		public final StringObservable bCoverUrl = new StringObservable();

		public SubjectInfo mDataSource;
	}

	/**
	 * One board row; mDataSource is the board opened on click, and mIshabit sends a click to the
	 * habit screen instead.
	 */
	public class ItemViewModel {
		public final StringObservable bTopicImgUrl = new StringObservable();
		public final StringObservable bIconUrl = new StringObservable();
		public final StringObservable bTitle = new StringObservable();
		public final StringObservable bDesc = new StringObservable();
		public final StringObservable bEndTime = new StringObservable();
		public final StringObservable bTodayCommentCount = new StringObservable();
		public final ObjectObservable bPostNum = new ObjectObservable();
		public final BooleanObservable bIsExpired = new BooleanObservable(false);
		public final BooleanObservable bPostType = new BooleanObservable(false);
		public final BooleanObservable bIsHot = new BooleanObservable(false);
		public boolean mIshabit = false;
		public BoardInfo mDataSource;
		public final ClickCommand bClickCommand = new ClickCommand() {
			@Override
			public void onClick(View view) {
				openBoard(mDataSource);
			}
		};
	}

	/**
	 * Formats board end times as year-month-day, such as 2020-05-01, before they are placed into
	 * the end-time string.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<TopicListViewModel.ItemViewModel>(
			ItemViewModel.class);

	private void openBoard(BoardInfo mDataSource) {
		// Tracking differs by mode: with the header shown the click counts as a tribe click,
		// otherwise as a topic click.
		Navigator.openPostList(getContext(), mDataSource);
		if (showHeader) {
			EventReporter
					.trackTribeClick(mDataSource.getName());
		} else {
			EventReporter
					.trackTopicClick(1,mDataSource.getName());
		}
	}

	/**
	 * Copies a board into a new row; postMode decides whether the description is the latest post
	 * title plus today's comment count or the board's own description.
	 */
	private ItemViewModel createItem(BoardInfo result) {
		ItemViewModel item = new ItemViewModel();
		BoardInfo data = result;
		item.mDataSource = data;
		item.bTopicImgUrl.set(data.getImage());
		item.bIconUrl.set(data.getIcon());
		item.bTitle.set(data.getName());
		item.bEndTime.set(getString3(R.string.topic_list_end_time,
				dateFormat.format(data.getEndTime())));
		item.bPostNum.set(getString3(R.string.topic_broswer_and_post_num,
				data.getHotValue(), data.getPostCount()));
		// Only an expired value of 2 marks the row as expired; any other value clears the flag.
		if (2 == data.getIsExpired()) {
			item.bIsExpired.set(true);
		} else {
			item.bIsExpired.set(false);
		}
		item.bPostType.set(postMode);
		item.bIsHot.set(data.isHot());
		if (!postMode) {
			item.bTodayCommentCount.set(getString3(R.string.topic_today_comment_count,
					data.getTodayCommentCount()));
			item.bDesc.set(data.getTodayLastPostTitle());
		}else{
			item.bDesc.set(data.getDesc());
		}
		return item;
	}

	private void refreshItems() {
		// When the model has no items the bound list is left unchanged rather than cleared.
		if (!listModel.getItems().isEmpty()) {
			ArrayListObservable<ItemViewModel> itemList = new ArrayListObservable<ItemViewModel>(
					ItemViewModel.class);
			ItemViewModel itemViewModel = null;
			for (BoardInfo boardInfo : listModel.getItems()) {
				// Null boards are skipped, so the row count can be smaller than the model's item
				// count.
				if (boardInfo != null) {
					itemViewModel = createItem(boardInfo);
					if (itemViewModel != null) {
						itemList.add(itemViewModel);
					}
				}
			}
			bItems.setAll(itemList);
		}

	}

	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			ItemViewModel item = (ItemViewModel) adapterView
					.getItemAtPosition(position);
			if (item != null) {
				if (item.mIshabit) {
					Navigator.openHabit(getContext());
				} else {
					openBoard(item.mDataSource);
				}
			}
		}
	};

	/**
	 * Used when picking a board to post in; a user below the board's limit level gets a dialog
	 * instead of the editor.
	 */
	public final ItemClickCommand bOnItemClickPostAddCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			ItemViewModel item = (ItemViewModel) adapterView
					.getItemAtPosition(position);
			if (item != null) {
				// For example, a user at level 2 choosing a board limited to level 3 sees the
				// dialog, and its earn button opens the integration rules.
				if(UserData.getLevel() < item.mDataSource.getLimitLevel()){
					DialogFactory
					.createTwoButtonDialog(
							getContext(),
							getString3(R.string.result_code_err_post_limit_level, item.mDataSource.getLimitLevel()),
							getString2(R.string.btn_text_earn),
							getString2(R.string.btn_text_cancel),
							new BaseDialogViewModel.OnBtnClickCallBack() {
								@Override
								public void onClick(
										View view, BaseDialogViewModel dialog) {
									Navigator.openIntegrationRules(getContext());
									dialog.finish();
								}
							}).show();
					// Returning here keeps this screen open while the dialog is shown.
					return;
				}
				BoardInfo data = item.mDataSource;
				if (data != null) {
					Navigator.openPostAddDefault(getContext(), data);
					EventReporter.trackAddPostSelectBoard(0,data.getName());
				}
			}
			// Reached after the editor is opened and also when the clicked row is null, so both
			// cases close this screen.
			TopicListViewModel.this.finish();
		}
	};

	@Override
	protected boolean isRetryable(String key) {
		// Header requests are never offered for retry; all other keys use the base rule.
		if(headerModel.isHeaderRequest(key)){
			return false;
		}else{
			return super.isRetryable(key);
		}
	}
	
	@Override
	public boolean onRequestStart(String key, int requestGroup) {
		// Header requests only toggle the header's loading flag and are marked handled, so the
		// base class's loading handling does not run for them.
		if(headerModel.isHeaderRequest(key)){
			bHeaderViewModel.bIsLoading.set(true);
			return true;
		}else{
			return super.onRequestStart(key, requestGroup);
		}
	}
	
	@Override
	public boolean onModelAttached(String key, DataModel model) {
		// Only the header helper attaching under this key triggers a rebuild of the list rows;
		// every attach still goes on to the base class.
		if(headerModel.equals(model)){
			if("BANNER_JOIN_HOME_DATA_GROUP_KEY".equals(key)){
				refreshItems();
			}
		}
		return super.onModelAttached(key, model);
	}
	
	@Override
	public boolean onRequestResult(String key, Object rs, DataResult<?> error) {
		// Header keys are checked first, then list keys; a key matching neither falls through to
		// the base class.
		if(headerModel.isHeaderRequest(key)){
			bHeaderViewModel.updateSubjects((SubjectData)rs);
			return true;
		}else if (listModel.isRequestKey(key)) {
			refreshItems();
			return true;
		}else{
			return super.onRequestResult(key, rs, error);
		}
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return listModel;
	}

	@Override
	public boolean onRequestEnd(String key, int requestGroup) {
		if(headerModel.isHeaderRequest(key)){
			bHeaderViewModel.bIsLoading.set(false);
			return true;
		}else{
			return super.onRequestEnd(key, requestGroup);
		}
	}

	/**
	 * With the header enabled, a banner-join model is refreshed and the header helper is reset
	 * before the list itself is refreshed.
	 */
	@Override
	public void loadDetail() {
		if(showHeader){
			new BannerJoinListModel(1,null).refresh();
			headerModel.reset();
		}
		listModel.refresh();
	}

	@Override
	public void onDetailLoaded() {
		if(showHeader){
			// The carousel advance is only scheduled when header data arrives, so stopping it is
			// only needed when the header is shown.
			bHeaderViewModel.stopScroll();
		}
	}

	@Override
	protected void refreshData() {
		if(showHeader){
			// The header is reloaded before the base refresh so both parts of the screen request
			// new data.
			headerModel.reload();
		}
		super.refreshData();
	}

}
