/*
 * Builds a habit board's header from the user's sign history. When the header shows the user's own
 * signs, it lays out one row for each of the last 185 days and fetches sign states through a
 * BannerSignModel. Each row is then marked as finished and as editable or locked. For the
 * sign-list request, the lifecycle callbacks drive the loading and failure flags and store a retry
 * task; other requests go to the base class. Rows are keyed by midnight timestamps, and the
 * "time_babyId" local id links each row to PostSendManager and drafts.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.SignState;
import com.bk.android.time.entity.SignStateList;
import com.bk.android.time.entity.SignStateListData;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.lightweight.BannerSignModel;
import com.bk.android.time.model.lightweight.PostDraftModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class HabitHeaderViewModel extends AbsHeaderViewModel {
	public final BooleanObservable bIsLoading = new BooleanObservable(false);
	public final BooleanObservable bIsFail = new BooleanObservable(false);
	public final BooleanObservable bIsShowSelf = new BooleanObservable(false);
	public final StringObservable bDaySize = new StringObservable();
	public final IntegerObservable bScrollToPosition = new IntegerObservable();
	public final ClickCommand bOnFailClickCommand = new ClickCommand() {
		@Override
		public void onClick(View mView) {
			// retryTask is stored only by the failure handlers for the sign-list request. It is
			// cleared after running, so a second tap does nothing until another failure stores a
			// new task.
			if (retryTask != null) {
				retryTask.run();
				retryTask = null;
			}
		}
	};
	public final ClickCommand bOnStatisticalClickCommand = new ClickCommand() {
		@Override
		public void onClick(View mView) {
			Navigator.openHabitStatistics(getContext(), boardInfo);
			EventReporter.trackHabitPostList(4);
		}
	};

	public final ClickCommand bPrivacyCommand = new ClickCommand() {
		@Override
		public void onClick(View mView) {
			Navigator.openPrivacySetting(getContext(), boardInfo.getBabyId());
			EventReporter.trackHabitPostList(0);
			UserTrackModel.getInstance().track(14);
		}
	};

	public final ClickCommand bWarnCommand = new ClickCommand() {
		@Override
		public void onClick(View mView) {
			Navigator.openWarnSetting(getContext(), boardInfo);
			EventReporter.trackHabitPostList(1);
			UserTrackModel.getInstance().track(13);
		}
	};

	public final ClickCommand bRecommendHabitClickCommand = new ClickCommand() {
		@Override
		public void onClick(View mView) {
			Navigator.openRecommendHabits(getContext(), boardInfo);
			EventReporter.trackHabitPostList(2);
			UserTrackModel.getInstance().track(11);
		}
	};

	public final ClickCommand bDarenHabitClickCommand = new ClickCommand() {
		@Override
		public void onClick(View mView) {
			Navigator.openHabitDaRen(getContext(), boardInfo.getBabyId());
			EventReporter.trackHabitPostList(3);
			UserTrackModel.getInstance().track(12);
		}
	};

	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Keys are the midnight millis made by buildDayItems. bindSignStates looks rows up by
	 * getSignInTime, so a state matches only if that value is exactly equal to a key.
	 */
	private HashMap<Long, ItemViewModel> itemsByTime = new HashMap<Long, ItemViewModel>();

	private PostSendManager sendManager;
	private Long selectedTime;
	private BannerSignModel signModel;
	private SignStateListData signStateData;
	Runnable retryTask;

	public HabitHeaderViewModel(Context mContext, FragmentHost fragmentHost, Integer boardInfoId, boolean isShowSelf,
			Long scrollToTime) {
		super(mContext, fragmentHost, boardInfoId);
		// Read only when the rows are first built, to choose the initial scroll target.
		selectedTime = scrollToTime;
		bIsShowSelf.set(isShowSelf);
		sendManager = PostSendManager.getInstance();
		signModel = new BannerSignModel();
		// Registers this view model with signModel as a listener.
		signModel.addListener(this);
	}

	public class ItemViewModel {
		public long mTime;
		public final BooleanObservable bIsFinish = new BooleanObservable(false);
		public final BooleanObservable bCanEdit = new BooleanObservable(true);
		public final StringObservable bTimeStr = new StringObservable();
		public final StringObservable bAddTipStr = new StringObservable();
		public final ClickCommand bAddDailyClickCommand = new ClickCommand() {
			@Override
			public void onClick(View mView) {
				// bCanEdit is false once the day has a post count or a sending, drafted or sent
				// post, and then a toast is shown instead. The details command below skips this
				// check.
				if (bCanEdit.get()) {
					addSign();
				} else {
					ToastUtils.showShortResToast(getContext(), R.string.habit_sign_had_and_had_record);
				}
			}
		};
		public final ClickCommand bAddDailyDetailsClickCommand = new ClickCommand() {
			@Override
			public void onClick(View mView) {
				addSign();
			}
		};

		// Current time of day added to the given day, in seconds
		public String formatSignTime(long time) {
			long nowtime = System.currentTimeMillis();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat yMdHms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

			try {
				// Formatting now and parsing it back with a day-only pattern gives today's
				// midnight. So nowtime - dayMill is the time elapsed today, which is added to the
				// row's midnight. For example, at 09:30, a row three days back yields 09:30 on
				// that day. If parsing fails, the current time is used unchanged.
				long dayMill = df.parse(yMdHms.format(new Date(nowtime))).getTime();
				nowtime = nowtime - dayMill + time;
			} catch (ParseException e) {
			}

			// Integer division turns millis into whole seconds, returned as a string.
			return nowtime / 1000 + "";
		}

		public void addSign() {
			PostInfo postInfo = Navigator.buildPostFromBoard(boardInfo);
			postInfo.setUserName(UserData.getName());
			postInfo.setUserIcon(UserData.getUserIcon());
			int checkCount = 0;
			// Counts rows that are finished and no longer editable, across the whole list. With
			// four such rows, the new post gets sequence 5.
			for (int i = bItems.size() - 1; i >= 0; i--) {
				ItemViewModel item = bItems.get(i);
				if (item.bIsFinish.get() && !item.bCanEdit.get()) {
					checkCount++;
				}
			}

			postInfo.setSequence(checkCount + 1);
			postInfo.setLastTimeComment(System.currentTimeMillis() / 1000);
			// This local id format must match the ones built in bindSignStates, onDetailLoaded and
			// getSignedPosts, or sending and draft state will not line up.
			postInfo.setLocalId(mTime + "_" + boardInfo.getBabyId());
			postInfo.setSignTime(formatSignTime(mTime));
			Navigator.openPostAdd(getContext(), postInfo);
			UserTrackModel.getInstance().track(10);
		}
	}

	private void buildDayItems() {
		// Rows are built only once; later calls leave the existing list and scroll position alone.
		if (bItems.isEmpty()) {
			List<ItemViewModel> list = new LinkedList<ItemViewModel>();
			long nowTime = System.currentTimeMillis();
			try {
				// Truncates to local midnight. If that fails, the raw current millis stay, and no
				// sign time will equal the keys.
				nowTime = dayFormat.parse(dayFormat.format(new Date(nowTime))).getTime();
			} catch (Exception e) {
			}

			ItemViewModel tmp;
			int position = -1;
			// i = 0 is today, and each pass moves back 86400000 ms. Inserting at the head leaves
			// the list oldest first, with today last.
			for (int i = 0; i < 185; i++) {
				tmp = new ItemViewModel();
				tmp.mTime = nowTime;
				tmp.bTimeStr.set(DateUtil.formatDayLabel(nowTime));
				tmp.bAddTipStr.set(getString3(R.string.habit_sign_un, tmp.bTimeStr.get()));
				itemsByTime.put(nowTime, tmp);
				list.add(0, tmp);
				if (selectedTime != null && selectedTime == nowTime) {
					position = i;
				}
				nowTime -= 86400000L;
			}

			bItems.setAll(list);
			// i counts back from today, but the list is reversed, so the index is size - i - 1.
			// For example, two days ago with 185 rows gives 182. If there is no match, the view
			// scrolls to today, the last row.
			if (position == -1) {
				bScrollToPosition.set(bItems.size() - 1);
			} else {
				bScrollToPosition.set(bItems.size() - position - 1);
			}
		}
	}

	/**
	 * Reads data.getData() with no check, so data and its wrapper must be non-null. Only the inner
	 * list may be null.
	 */
	public void bindSignStates(SignStateListData data) {
		signStateData = data;
		SignStateList listData = signStateData.getData();
		List<SignState> list = listData.getDataList();
		if (list != null) {
			boolean canAdd;
			ItemViewModel model;
			for (SignState state : list) {
				model = itemsByTime.get(state.getSignInTime());
				if (model != null) {
					// A positive pnum locks the row. Otherwise the row is also locked while a post
					// for that day is sending, drafted or already sent.
					canAdd = state.getPnum() <= 0 ? true : false;
					if (canAdd) {
						String localId = "" + model.mTime + "_" + boardInfo.getBabyId();
						if (sendManager.isSending(localId) || PostDraftModel.hasDraft(localId)
								|| sendManager.isSent(localId)) {
							canAdd = false;
						}
					}
					model.bCanEdit.set(canAdd);
					model.bAddTipStr
							.set(canAdd ? getString3(R.string.habit_sign_un, model.bTimeStr.get()) : getString3(
									R.string.habit_sign_done, model.bTimeStr.get()));

					// Every matched state marks the row finished, even when it stays editable.
					model.bIsFinish.set(true);
				}
			}
		}
		// The count is the size of the returned list, including states that matched no row.
		bDaySize.set(getString3(R.string.habit_sign_count, list == null ? 0 : list.size()));
	}

	/**
	 * Unlike buildDayItems, the matching loop here already yields a list index, so it is used
	 * directly. With no match or a null date, the view scrolls to the last row.
	 */
	public void scrollToDate(Long selectDate) {
		selectedTime = selectDate;
		int position = -1;
		ItemViewModel temp;
		for (int i = 0; i < bItems.size(); i++) {
			temp = bItems.getItem(i);
			// Comparing the Long with the primitive unboxes it, so the null check must come first.
			if (selectDate != null && temp.mTime == selectDate) {
				position = i;
			}
		}

		if (position == -1) {
			bScrollToPosition.set(bItems.size() - 1);
		} else {
			bScrollToPosition.set(position);
		}
	}

	@Override
	public boolean handleTask(Runnable task, String requestKey, int result) {
		boolean intercept = false;
		// A sign-list result arriving here is treated as a failure: the task is kept for the retry
		// command, the fail flag is shown, and false is returned so the event is not intercepted.
		if (signModel.isSignListResponse(requestKey)) {
			retryTask = task;
			bIsFail.set(true);
			intercept = false;
		} else {
			intercept = super.handleTask(task, requestKey, result);
		}
		return intercept;
	}

	@Override
	public boolean handleTaskError(Runnable task, String requestKey, Object results) {
		boolean intercept = false;
		// Handles sign-list errors the same way handleTask does; other keys fall through to the
		// base class.
		if (signModel.isSignListResponse(requestKey)) {
			retryTask = task;
			bIsFail.set(true);
			intercept = false;
		} else {
			intercept = super.handleTaskError(task, requestKey, results);
		}
		return intercept;
	}

	@Override
	protected boolean isRetryable(String requestKey) {
		return super.isRetryable(requestKey);
	}

	@Override
	public boolean onRequestStart(String requestKey, int result) {
		boolean intercept = false;
		// Starting the sign-list request shows loading and clears any earlier failure.
		if (signModel.isSignListResponse(requestKey)) {
			bIsLoading.set(true);
			bIsFail.set(false);
		} else {
			intercept = super.onRequestStart(requestKey, result);
		}
		return intercept;

	}

	@Override
	public boolean onModelAttached(String typeKey, DataModel model) {
		// The send-post key rebinds the cached states so sending and draft changes re-lock rows,
		// and the post data key fetches the list again. The base class is always notified
		// afterwards.
		if (signModel.equals(model) && "DATA_GROUP_SEND_POST_KEY".equals(typeKey)) {
			bindSignStates(signStateData);
		}

		else if (signModel.equals(model) && "POST_DATA_GROUP_KEY".equals(typeKey)) {
			signModel.requestSignList();
		}
		return super.onModelAttached(typeKey, model);
	}

	@Override
	public boolean onRequestResult(String requestKey, Object holder, DataResult<?> cookies) {
		boolean intercept = false;
		// The holder is cast to SignStateListData, which bindSignStates needs to be non-null.
		if (signModel.isSignListResponse(requestKey)) {
			bindSignStates((SignStateListData) holder);
			intercept = false;
		} else {
			intercept = super.onRequestResult(requestKey, holder, cookies);
		}
		return intercept;

	}

	@Override
	public boolean onRequestEnd(String requestKey, int result) {
		boolean intercept = false;
		// Ending the request clears both flags. This runs after the failure handlers, so it can
		// hide a failure set moments earlier.
		if (signModel.isSignListResponse(requestKey)) {
			bIsLoading.set(false);
			bIsFail.set(false);
		} else {
			intercept = super.onRequestEnd(requestKey, result);
		}
		return intercept;

	}

	@Override
	public void loadDetail() {
		super.loadDetail();
		boolean self = bIsShowSelf.get();
		// Own signs are shown only when the constructor flag was set. Otherwise showSelfSigns must
		// be called later.
		if (self) {
			showSelfSigns();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (bIsShowSelf.get()) {
			// While showing own signs, pausing requests the sign list again, so the list is fresh
			// on return.
			signModel.requestSignList();
		}
		UserTrackModel.getInstance().track(15);
	}

	@Override
	public void onDetailLoaded() {
		super.onDetailLoaded();
		// Submits the cached states, then drops the sent marker for every row's local id. After
		// that, isSent no longer locks those days.
		signModel.submitSign(signStateData);
		String localId;
		for (ItemViewModel item : bItems) {
			localId = item.mTime + "_" + boardInfo.getBabyId();
			sendManager.removeSent(localId);
		}
	}

	public void showSelfSigns() {
		bIsShowSelf.set(true);
		buildDayItems();
		// The baby id must be set on signModel before the request.
		signModel.setBabyId(boardInfo.getBabyId());
		signModel.requestSignList();
	}

	public ArrayList<PostInfo> getSignedPosts() {
		ArrayList<PostInfo> list = new ArrayList<PostInfo>();
		PostInfo tempInfo;
		for (ItemViewModel item : bItems) {
			// Collects the sent posts known to PostSendManager, in row order from oldest to today.
			tempInfo = sendManager.getSentInfo(item.mTime + "_" + boardInfo.getBabyId());
			if (tempInfo != null) {
				list.add(tempInfo);
			}
		}

		return list;
	}

}
