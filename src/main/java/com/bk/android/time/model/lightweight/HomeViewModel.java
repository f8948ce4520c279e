/*
 * Drives the home list of habits: HabitListModel loads the user's boards, refreshItems turns each
 * BoardInfo into an ItemViewModel whose observables the list binds to, and the add command or an
 * item click opens other screens. The view model listens to four models, and each callback
 * override below is routed by its post or group key. Habit loads and join, sign or post changes
 * rebuild or reload the whole list, while privacy and alarm changes only patch rows in place. A
 * delete success removes the matching row and reports the new count. currentItem, when set, gets
 * recordCheckIn on a sign success and is cleared on any sign result.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.CommandBase;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.AlarmSetting;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.HabitDeleteEvent;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.ActivityContext;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.DialogUtil;
import com.bk.android.time.util.StatUtil;
import com.bk.android.util.TimeUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 首页习惯模块
 */
public class HomeViewModel extends PagingLoadViewModel {
	public static class HeaderViewModel {
		public StringObservable bImgUrl;
	}

	/**
	 * One bound row of the habit list. mDataSource must be set before refreshState, recordCheckIn
	 * or the delete command run, and recordCheckIn takes its colour from mIndex.
	 */
	public static class ItemViewModel {
		public final StringObservable bName;
		public final StringObservable bCount;
		public final StringObservable bLastTime;
		public final IntegerObservable bSignColor;
		public final IntegerObservable bBackgroundColor;
		public final IntegerObservable bPrivacySrc;
		public final BooleanObservable bSignVisibility;
		public final BooleanObservable bAlarmVisibility;
		public final BooleanObservable bPrivacyVisibility;
		public final BooleanObservable bIsEdit;
		public final StringObservable bAlarm;
		public final StringObservable bPrivacyText;
		public final CommandBase bDeleteCommand;
		public BoardInfo mDataSource;
		public int mIndex;
		final HomeViewModel homeModel;

		public ItemViewModel(HomeViewModel homeModel) {
			this.homeModel = homeModel;
			bName = new StringObservable();
			bCount = new StringObservable();
			bLastTime = new StringObservable();
			bSignColor = new IntegerObservable();
			bBackgroundColor = new IntegerObservable();
			bPrivacySrc = new IntegerObservable();
			bSignVisibility = new BooleanObservable(false);
			bAlarmVisibility = new BooleanObservable(false);
			bPrivacyVisibility = new BooleanObservable(false);
			bIsEdit = new BooleanObservable(false);
			bAlarm = new StringObservable();
			bPrivacyText = new StringObservable();
			bDeleteCommand = new CommandBase() {
				@Override
				public void onInvoke(View contentView) {
					// Only asks for confirmation here; the confirm button calls deleteHabit, and
					// the row itself is removed later in onRequestSuccess when the delete key's
					// result arrives.
					DialogUtil.createConfirmDialog(
							homeModel.getContext(),
							"确定要删除" + mDataSource.getName() + "模块，删除后将同时删除该习惯下的记录！",

							new BaseDialogViewModel.OnBtnClickCallBack() {

								@Override
								public void onClick(View contentView, BaseDialogViewModel viewModel) {
									homeModel.habitRecords.deleteHabit(mDataSource);
									viewModel.finish();
								}
							}).show();
				}

			};
		}

		/**
		 * Recomputes the privacy badge and alarm label from mDataSource: privacy 1 hides the
		 * badge, 2 shows one icon and text pair, and any other value shows the other pair.
		 */
		public void refreshState() {
			if (mDataSource.getPrivacy() == 1) {
				bPrivacyVisibility.set(false);
			} else {
				bPrivacyVisibility.set(true);
				if (mDataSource.getPrivacy() == 2) {
					bPrivacySrc.set(2130838029);
					bPrivacyText.set(homeModel.getString(2131559128));
				} else {
					bPrivacySrc.set(2130838030);
					bPrivacyText.set(homeModel.getString(2131559127));
				}
			}
			// Hidden first, so a missing or disabled setting, missing alarm info or a nextTime of
			// -1 all end with no alarm label.
			bAlarmVisibility.set(false);
			AlarmSetting setting = mDataSource.getAlarmSetting();
			if (setting != null && setting.getState() != 0) {
				HabitAlarmInfo information = HabitAlarmManager.getInstance().getAlarmInfo(mDataSource.getId());
				if (information != null && information.nextTime != -1) {
					// An alarm due today shows only hour and minute, a later one only month and
					// day, using the outer model's shared formatters.
					if (TimeUtil.isToday(information.nextTime)) {
						bAlarm.set(homeModel.timeFormat.format(new Date(information.nextTime)));
					} else {
						bAlarm.set(homeModel.dateFormat.format(new Date(information.nextTime)));
					}
					bAlarmVisibility.set(true);
				}
			}

		}

		/**
		 * Applies a successful sign locally without reloading: the count goes up by one (4 becomes
		 * 5) and the last time is stamped with the current time in seconds.
		 */
		public void recordCheckIn() {
			mDataSource.setCount(mDataSource.getCount() + 1);
			homeModel.currentItem.bCount.set(mDataSource.getCount() + "");
			mDataSource.setLastTime(System.currentTimeMillis() / 1000);
			if (mDataSource.getLastTime() == 0) {
				bLastTime.set(homeModel.getString(2131559102));
			} else {
				bLastTime.set(TimeUtil.formatTime(mDataSource.getLastTime()));
			}

			int resColor = 0;
			// Same four-way colour cycle as createItem but keyed by mIndex: an index of 5 gives 5
			// % 4 = 1, the second colour.
			int flag = mIndex % 4;
			if (flag == 0) {
				resColor = 2131165228;
			} else if (flag == 1) {
				resColor = 2131165229;
			} else if (flag == 2) {
				resColor = 2131165230;
			} else {
				resColor = 2131165231;
			}

			// lastTime was just set to now, so this normally takes the today branch, tinting the
			// sign mark with the row colour and showing it.
			if (TimeUtil.isToday(mDataSource.getLastTime())) {
				bSignColor.set(getAppResources().getColor(resColor));
				bSignVisibility.set(true);
			} else {
				bSignColor.set(getAppResources().getColor(2131165206));
				bSignVisibility.set(false);
			}
		}
	}

	/**
	 * Told the remaining habit count after a delete succeeds.
	 */
	public static interface OnSetTitleListener {
		void onCountChanged(int count);
	}

	public final ArrayListObservable<ItemViewModel> bItems;
	public final BooleanObservable bIsHadHabit;
	public final CommandBase bAddHabitCommand;
	public final ItemClickCommand bOnItemClickCommand;
	private OnSetTitleListener titleListener;
	/**
	 * Shared by every ItemViewModel through homeModel, so refreshState does not build formatters
	 * per row.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
	HabitListModel habitRecords;
	private HabitSignModel signModel;
	private HabitPrivacyModel privacyModel;
	private HabitWarnModel warnModel;

	/**
	 * True while rows are in edit mode; flipped by toggleEdit and forced off when the last habit
	 * is deleted.
	 */
	private boolean editing;
	ItemViewModel currentItem;

	/**
	 * Registers this view model on all four models so their request and data callbacks reach the
	 * overrides below.
	 */
	public HomeViewModel(Context context, ActivityContext contentView) {
		super(context, contentView);
		bItems = new ArrayListObservable<HomeViewModel.ItemViewModel>(ItemViewModel.class);
		bIsHadHabit = new BooleanObservable(true);

		bAddHabitCommand = new CommandBase() {
			@Override
			public void onInvoke(View arg0) {
				onAddHabit();
			}
		};

		bOnItemClickCommand = new ItemClickCommand() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				HomeViewModel.this.onItemClick(arg2);
			}
		};
		habitRecords = new HabitListModel(1, null);
		habitRecords.addListener(this);
		signModel = new HabitSignModel();
		signModel.addListener(this);
		privacyModel = new HabitPrivacyModel();
		privacyModel.addListener(this);
		warnModel = new HabitWarnModel();
		warnModel.addListener(this);
	}

	/**
	 * Builds a fresh list and swaps it in with one setAll, so the bound view updates once; an
	 * empty result sets bIsHadHabit false for the empty-state view.
	 */
	private void refreshItems() {
		ArrayList<BoardInfo> lightObjects = habitRecords.getHabits();
		int count = lightObjects.size();
		if (count == 0) {
			bIsHadHabit.set(false);
		} else {
			bIsHadHabit.set(true);
		}
		ArrayListObservable<ItemViewModel> items = new ArrayListObservable<HomeViewModel.ItemViewModel>(ItemViewModel.class);
		for (int i = 0; i < count; i++) {
			ItemViewModel object = createItem(lightObjects.get(i), i);
			items.add(object);
		}

		bItems.setAll(items);
	}

	/**
	 * Fills a row from the board; e.g. position 6 gives 6 % 4 = 2, the third colour, for both
	 * background and sign mark.
	 */
	private ItemViewModel createItem(BoardInfo lightObject, int position) {
		ItemViewModel object = new ItemViewModel(this);
		object.mDataSource = lightObject;
		object.bName.set(lightObject.getName());
		object.bCount.set(lightObject.getCount() + "");
		if (lightObject.getLastTime() == 0) {
			object.bLastTime.set(getString(2131559102));
		} else {
			object.bLastTime.set(TimeUtil.formatTime(lightObject.getLastTime()));
		}
		// the background colour cycles through four habit colours
		int resColor = 0;
		int flag = position % 4;
		if (flag == 0) {
			resColor = 2131165228;
		} else if (flag == 1) {
			resColor = 2131165229;
		} else if (flag == 2) {
			resColor = 2131165230;
		} else {
			resColor = 2131165231;
		}

		object.bBackgroundColor.set(getAppResources().getColor(resColor));

		// A habit signed today gets its sign mark in the row colour and shown; otherwise a fixed
		// colour, hidden. refreshState then fills privacy and alarm.
		if (TimeUtil.isToday(lightObject.getLastTime())) {
			object.bSignColor.set(getAppResources().getColor(resColor));
			object.bSignVisibility.set(true);
		} else {
			object.bSignColor.set(getAppResources().getColor(2131165208));
			object.bSignVisibility.set(false);
		}
		object.refreshState();
		return object;
	}

	/**
	 * The paging base class loads through habitRecords.
	 */
	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return habitRecords;
	}

	public void onAddHabit() {
		Navigator.openHabitList(getContext());
		StatUtil.onAddHabitEvent(1);
	}

	/**
	 * position indexes bItems directly; opens that habit's post list and records a stat event with
	 * its name.
	 */
	public void onItemClick(int position) {
		ItemViewModel object = bItems.get(position);
		Navigator.openPostList(getContext(), object.mDataSource);
		StatUtil.onHabitEvent(2, object.mDataSource.getName());
	}

	public void setOnSetTitleListener(OnSetTitleListener titleListener) {
		this.titleListener = titleListener;
	}

	@Override
	public boolean onRefreshResult(Runnable afterRefreshTask, String postName, Object result) {
		// Sign results end here with currentItem cleared; every other key falls to the base class.
		if (signModel.isSignKey(postName)) {
			currentItem = null;
			return true;
		} else {
			return super.onRefreshResult(afterRefreshTask, postName, result);
		}
	}

	@Override
	protected boolean needShowLoading(String postName) {
		// Sign requests skip the base loading display because onRequestStart shows its own load
		// view for them.
		if (signModel.isSignKey(postName)) {
			return false;
		}
		return super.needShowLoading(postName);
	}

	@Override
	public boolean onRequestStart(String postName, int reqTaskId) {
		// Habit loads bypass the base handling entirely; the sign load view shown here is hidden
		// again in onRequestEnd.
		if (habitRecords.isLoadHabitsKey(postName)) {
			return false;
		} else if (signModel.isSignKey(postName)) {
			showLoadView();
		} else {
			return super.onRequestStart(postName, reqTaskId);
		}

		return false;
	}

	@Override
	public boolean onDataChanged(String groupName, DataModel model) {
		// Join, sign and post changes reload the whole list; privacy and alarm changes patch
		// existing rows and return true without the base class.
		if (habitRecords.equals(model) && "BANNER_JOIN_DATA_GROUP_KEY".equals(groupName)) {
			habitRecords.reload();
		} else if (signModel.equals(model) && "BANNER_SIGN_DATA_GROUP_KEY".equals(groupName)) {
			habitRecords.reload();
		} else if (signModel.equals(model) && "POST_DATA_GROUP_KEY".equals(groupName)) {
			habitRecords.reload();
		} else if (privacyModel.equals(model) && "BANNER_SET_PRIVACY_GROUP_KEY".equals(groupName)) {
			for (ItemViewModel itemModel : bItems) {
				BoardInfo light = itemModel.mDataSource;
				if (light != null) {
					int privacy = UserData.getBannelJoinPrivacy(light.getId());
					// A stored privacy of 0 leaves the board's current privacy untouched.
					if (privacy != 0) {
						light.setPrivacy(privacy);
						itemModel.refreshState();
					}
				}
			}
			return true;
		} else if (warnModel.equals(model) && "HABIT_SET_WARN_GROUP_KEY".equals(groupName)) {
			for (ItemViewModel item : bItems) {
				BoardInfo light = item.mDataSource;
				if (light != null) {
					light.setAlarmSetting(HabitAlarmManager.getAlarmSetting(light.getId()));
					item.refreshState();
				}
			}
			return true;
		}

		return super.onDataChanged(groupName, model);
	}

	@Override
	public boolean onRequestSuccess(String postName, Object result) {
		if (habitRecords.isLoadHabitsKey(postName)) {
			// A finished habit load rebuilds every row.
			refreshItems();
			return true;
		} else if (signModel.isSignKey(postName)) {
			if (currentItem != null) {
				currentItem.recordCheckIn();
				currentItem = null;
			}
			return true;
		} else if (habitRecords.isDeleteKey(postName)) {
			HabitDeleteEvent deleteEvent = (HabitDeleteEvent) result;
			if (deleteEvent != null && !TextUtils.isEmpty(deleteEvent.getHabitId())) {
				for (ItemViewModel item : bItems) {
					// Only the first matching row is removed; the break also stops iteration right
					// after bItems is changed.
					if (deleteEvent.getHabitId().equals(item.mDataSource.getId())) {
						bItems.remove(item);
						break;
					}
				}
				// Reaching zero rows also leaves edit mode, so habits added later start out of it.
				int count = bItems.size();
				if (count == 0) {
					bIsHadHabit.set(false);
					editing = false;
				} else {
					bIsHadHabit.set(true);
				}

				if (titleListener != null) {
					titleListener.onCountChanged(count);
				}
				habitRecords.notifyHabitCountChanged();
			}
			return true;
		}

		return super.onRequestSuccess(postName, result);
	}

	/**
	 * Does nothing with no rows; otherwise flips editing and pushes the new value to every row's
	 * bIsEdit.
	 */
	public void toggleEdit() {
		if (bItems.size() == 0) {
			return;
		}
		editing = !editing;
		for (ItemViewModel item : bItems) {
			item.bIsEdit.set(editing);
		}
	}

	@Override
	public boolean onRequestEnd(String groupName, int reqTaskId) {
		if (habitRecords.isLoadHabitsKey(groupName)) {
			return false;
		} else if (signModel.isSignKey(groupName)) {
			hideLoadView();
		} else {
			return super.onRequestEnd(groupName, reqTaskId);
		}
		return false;
	}

	@Override
	public void loadData() {
		// Logged-out users get the empty state without any request.
		if (UserData.isLoggedIn()) {
			habitRecords.load();
		} else {
			bIsHadHabit.set(false);
		}
	}

	@Override
	protected boolean isAutoLoad() {
		return true;
	}

	@Override
	public void onRefresh(boolean immediately) {
		// An immediate refresh reloads habits; otherwise only the empty state is set. The base
		// refresh runs after either way.
		if (immediately) {
			habitRecords.load();
		} else {
			bIsHadHabit.set(false);
		}
		super.onRefresh(immediately);
	}

	@Override
	public void onDetailLoaded() {
	}

	public boolean isEditing() {
		return editing;
	}
}
