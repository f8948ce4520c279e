/*
 * Drives the habit home list: habitData loads the user's joined habits, and refreshItems turns
 * each BoardInfo into an ItemViewModel whose observables the binding layer shows. A list result
 * rebuilds bItems in full, while privacy and alarm changes from other models patch the existing
 * rows through updateDisplay. Deleting goes from a row's confirm dialog to warnData, whose result
 * removes the matching row, updates bIsHadHabit and the title count, then asks habitData for more.
 * pendingItem ties a sign request to the row that receives signIn when the response arrives; an
 * error just clears it. All four models report back through the onRequest* and onModelAttached
 * overrides below.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 首页元数据
 */
public class HabitHomeViewModel extends PagingLoadViewModel {

    private boolean hadHabit;

    /**
     * Told the remaining row count after a delete; may be null, so every call is guarded.
     */
    private OnSetTitleListener titleListener;
    /**
     * Replaced in one step by refreshItems through setAll; single rows are removed when a delete
     * result arrives.
     */
    public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
            ItemViewModel.class);
    /**
     * Set false when the loaded list is empty, when a delete leaves no rows, or when the user is
     * not logged in.
     */
    public final BooleanObservable bIsHadHabit = new BooleanObservable(true);//用于切换习惯列表页面

    public final ClickCommand bAddHabitCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            addHabit();
        }
    };
    /**
     * Item 点击
     */
    public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            openItem(position);
        }

    };

    /**
     * Alarms due today are labelled with timeFormat, later ones with dateFormat (month and day
     * only).
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");

    public class HeaderViewModel {
        public StringObservable bImgUrl;
    }

    /**
     * One bound row. mDataSource is changed in place by signIn and by privacy and alarm updates,
     * so rows stay tied to the same BoardInfo objects. mIndex picks the colour slot in signIn.
     */
    public class ItemViewModel {
        public final StringObservable bName = new StringObservable();
        public final StringObservable bCount = new StringObservable(); //总记录数量
        public final StringObservable bLastTime = new StringObservable();  //最后一条记录的时间
        public final IntegerObservable bSignColor = new IntegerObservable();
        public final IntegerObservable bBackgroundColor = new IntegerObservable();
        public BoardInfo mDataSource;
        public int mIndex;

        public final IntegerObservable bPrivacySrc = new IntegerObservable();
        public final BooleanObservable bSignVisibility = new BooleanObservable(
                false);
        public final BooleanObservable bAlarmVisibility
                = new BooleanObservable(false); //闹钟
        public final BooleanObservable bPrivacyVisibility
                = new BooleanObservable(false); //私隐设置按钮
        public final BooleanObservable bIsEdit = new BooleanObservable(false); //编辑

        public final StringObservable bAlarm = new StringObservable();//闹钟时间
        public final StringObservable bPrivacyText = new StringObservable();//私隐设置按钮文字

        /**
         * Derives the privacy and alarm fields from mDataSource, which must be non-null. Privacy 1
         * hides the badge, 2 shows the friend icon, and any other value shows the self-only icon.
         */
        public void updateDisplay() {
            //显示隐私设置icon和文字
            if (mDataSource.getPrivacy() == 1) {//公开
                bPrivacyVisibility.set(false);
            } else {
                bPrivacyVisibility.set(true);
                if (mDataSource.getPrivacy() == 2) { //好友可见
                    bPrivacySrc.set(R.drawable.ic_privacy_friend);
                    bPrivacyText.set(CallbackDispatcher.getString2(R.string.habit_privacy_home_friend));
                } else { //隐私-仅自己可见
                    bPrivacySrc.set(R.drawable.ic_privacy_self);
                    bPrivacyText.set(CallbackDispatcher.getString2(R.string.habit_privacy_home_self));
                }
            }

            //闹钟
            bAlarmVisibility.set(false);
            if (mDataSource.getHabitAlarm() != null &&
                    mDataSource.getHabitAlarm().getInterval() != 0) {
                // The label needs both a non-zero interval and a next time other than -1 from
                // HabitReminderModel.
                HabitReminderModel.AlarmTiming alarmTiming = HabitReminderModel.getInstance()
                        .getAlarmTiming(mDataSource.getId());
                if(alarmTiming != null){
                    if (alarmTiming.nextAlarmTime != -1){
                        // An alarm due today at 07:30 shows "07:30"; one due on a later day shows
                        // only its month and day.
                        if(DateUtil.isToday(alarmTiming.nextAlarmTime)){
                            bAlarm.set(timeFormat.format(alarmTiming.nextAlarmTime));
                        }else {
                            bAlarm.set(dateFormat.format(alarmTiming.nextAlarmTime));
                        }
                        bAlarmVisibility.set(true);
                    }
                }
            }
        }

        //习惯打卡
        public void signIn() {
            mDataSource.setMyJoinCount(mDataSource.getMyJoinCount() + 1);
            pendingItem.bCount.set("" + mDataSource.getMyJoinCount());
            // Seconds, the same unit that createItemViewModel passes to DateUtil.
            mDataSource.setLastSignIn(System.currentTimeMillis() / 1000);
            if (mDataSource.getLastSignIn() == 0) {
                bLastTime.set(CallbackDispatcher.getString2(R.string.habit_my_join_null));
            } else {
                bLastTime.set(DateUtil.formatDayLabel(mDataSource.getLastSignIn()));
            }
            int colorId = R.color.home_habit_1;
            // Colours cycle through four slots by index; for example mIndex 6 gives 6 % 4 = 2,
            // which is home_habit_3.
            if (mIndex % 4 == 0) {
                colorId = R.color.home_habit_1;
            } else if (mIndex % 4 == 1) {
                colorId = R.color.home_habit_2;
            } else if (mIndex % 4 == 2) {
                colorId = R.color.home_habit_3;
            } else if (mIndex % 4 == 3) {
                colorId = R.color.home_habit_4;
            }

            //日期打卡点亮
            if (DateUtil.isToday(mDataSource.getLastSignIn())) {
                bSignColor.set(CallbackDispatcher.getResources().getColor(colorId));
                bSignVisibility.set(true);
            } else {
                bSignColor.set(CallbackDispatcher.getResources().getColor(R.color.com_color_2));
                bSignVisibility.set(false);
            }
        }

        //删除习惯
        public final ClickCommand bDeleteCommand = new ClickCommand() {

            @Override
            public void onClick(View v) {
                DialogFactory.createDialogWithCallback(HabitHomeViewModel.this.getContext(),
                        "确定要删除" + mDataSource.getName() + "模块，删除后将同时删除该习惯下的记录！",
                        (dialog, vm) -> {
                            warnData.deleteHabit(mDataSource);
                            vm.finish();
                        }).show();

            }
        };
    }

    /**
     * The row waiting for a sign response. A sign result calls its signIn once and then clears it,
     * and a sign error only clears it.
     */
    private ItemViewModel pendingItem;

    HabitAlarmModel warnData;

    /**
     * Paged source of the joined habits. getDataModel also returns it, so the base paging logic
     * works on this model.
     */
    private BannerJoinListModel habitData = new BannerJoinListModel(1, null);
    private BoardSyncModel signData;
    private BannerPrivacyModel privacyData;

    /**
     * Registers this view model with all four models so that their callbacks reach the overrides
     * below.
     */
    public HabitHomeViewModel(Context context, FragmentHost fragment) {
        super(context, fragment);
        habitData.addListener(this);
        signData = new BoardSyncModel();
        signData.addListener(this);
        privacyData = new BannerPrivacyModel();
        privacyData.addListener(this);
        warnData = new HabitAlarmModel();
        warnData.addListener(this);
    }

    /**
     * Builds a row from one habit. index picks one of four colours in a cycle, e.g. index 5 gives
     * 5 % 4 = 1, which is home_habit_2. A last sign-in of 0 means never signed and shows the
     * habit_my_join_null text. The sign mark is coloured only when the last sign-in is today,
     * otherwise it uses com_color_4. updateDisplay then fills in privacy and alarm.
     */
    private ItemViewModel createItemViewModel(BoardInfo data, int index) {
        ItemViewModel item = new ItemViewModel();
        item.mDataSource = data;
        item.bName.set(data.getName());
        item.bCount.set("" + data.getMyJoinCount());

        if (data.getLastSignIn() == 0) {
            item.bLastTime.set(getString2(R.string.habit_my_join_null));
        } else {
            item.bLastTime.set(DateUtil.formatDayLabel(data.getLastSignIn()));
        }

        int colorId = R.color.home_habit_1;

        if (index % 4 == 0) {
            colorId = R.color.home_habit_1;
        } else if (index % 4 == 1) {
            colorId = R.color.home_habit_2;
        } else if (index % 4 == 2) {
            colorId = R.color.home_habit_3;
        } else if (index % 4 == 3) {
            colorId = R.color.home_habit_4;
        }
        item.bBackgroundColor.set(getResources().getColor(colorId));

        //日期打卡点亮
        if (DateUtil.isToday(data.getLastSignIn())) {
            item.bSignColor.set(getResources().getColor(colorId));
            item.bSignVisibility.set(true);
        } else {
            item.bSignColor.set(getResources().getColor(R.color.com_color_4));
            item.bSignVisibility.set(false);
        }

        item.updateDisplay();
        return item;
    }

    /**
     * Rebuilds every row from habitData's items into a new list, then swaps it in with a single
     * setAll.
     */
    private void refreshItems() {
        ArrayList<BoardInfo> list = habitData.getItems();
        int size = list.size();

        if(0 == size){
            bIsHadHabit.set(false);
        }else{
            bIsHadHabit.set(true);
        }

        ArrayListObservable<ItemViewModel> items = new ArrayListObservable<HabitHomeViewModel.ItemViewModel>(
                ItemViewModel.class);
        for (int i = 0; i < size; i++)
            items.add(createItemViewModel(list.get(i), i));
        bItems.setAll(items);

    }

    /**
     * position indexes bItems directly, so it must be a valid row position.
     */
    public void openItem(int position) {
        ItemViewModel item = bItems.get(position);
        Navigator.openPostListChecked(getContext(), item.mDataSource, true);
        EventReporter.trackHabitClick(2, item.mDataSource.getName());
    }


    public void setTitleListener(OnSetTitleListener l) {
        titleListener = l;
    }

    public interface OnSetTitleListener {
        void onCountChanged(int count);
    }

    /**
     * A failed sign request drops pendingItem, so no row is updated and the base error handling is
     * skipped; other errors go to the base class.
     */
    @Override
    public boolean handleTaskError(Runnable retry, String requestKey,
                                   Object userData) {
        boolean handled;
        if (signData.isLoadResponse(requestKey)) {
            pendingItem = null;
            handled = true;
        } else {
            handled = super.handleTaskError(retry, requestKey, userData);
        }
        return handled;
    }

    @Override
    protected boolean isRetryable(String modelKey) {
        boolean retryable;
        if (signData.isLoadResponse(modelKey)) {
            retryable = false;
        } else {
            retryable = super.isRetryable(modelKey);
        }
        return retryable;
    }

    @Override
    protected boolean hasNetwork() {
        return true;
    }

    @Override
    public boolean onRequestStart(String requestKey, int startId) {
        boolean handled;
        if (habitData.isRequestKey(requestKey)) {
            handled = false;
        } else if (signData.isLoadResponse(requestKey)) {
            showDefaultWaitingDialog();
            handled = false;
        } else {
            handled = super.onRequestStart(requestKey, startId);
        }
        return handled;
    }

    @Override
    public boolean onModelAttached(String modelKey, DataModel dataModel) {
        boolean handled;
        if (habitData.equals(dataModel)
                && "BANNER_JOIN_DATA_GROUP_KEY".equals(modelKey) ||
                (signData.equals(dataModel) && "BANNER_SIGN_DATA_GROUP_KEY".equals(modelKey))
                || (signData.equals(dataModel) && "POST_DATA_GROUP_KEY".equals(modelKey))) {
            habitData.refreshSilently();
            handled = super.onModelAttached(modelKey, dataModel);
        } else if (privacyData.equals(dataModel)
                && "BANNER_SET_PRIVACY_GROUP_KEY".equals(modelKey)) {
            //刷新我的习惯列表中设置过隐私的item
            for (ItemViewModel itemViewModel : bItems) {
                BoardInfo bannerInfo = itemViewModel.mDataSource;
                if (bannerInfo != null) {
                    int privacy = UserData.getBannelJoinPrivacy(bannerInfo.getId());
                    if (privacy != 0) {
                        bannerInfo.setPrivacy(privacy);
                        itemViewModel.updateDisplay();
                    }
                }
            }
            handled = true;
        } else if (warnData.equals(dataModel)
                && "HABIT_SET_WARN_GROUP_KEY".equals(modelKey)) {
            for (ItemViewModel itemViewModel : bItems) {
                BoardInfo bannerInfo = itemViewModel.mDataSource;
                if (bannerInfo != null) {
                    // Reloads every row's alarm from HabitReminderModel, since the changed habit is
                    // not identified here.
                    bannerInfo.setHabitAlarm(HabitReminderModel
                            .getAlarm(bannerInfo.getId()));
                    itemViewModel.updateDisplay();
                }
            }
            handled = true;
        } else {
            handled = super.onModelAttached(modelKey, dataModel);
        }

        return handled;
    }

    /**
     * List results rebuild the rows, and sign results apply signIn to the pending row. Delete
     * results carry a SimpleData whose data is the deleted habit's id; the first row with that id
     * is removed.
     */
    @Override
    public boolean onRequestResult(String requestKey, Object requestData,
                                   DataResult<?> dataResult) {
        boolean handled;
        if (habitData.isRequestKey(requestKey)) {
            refreshItems();
            handled = true;
        } else if (signData.isLoadResponse(requestKey)) {
            if (pendingItem != null) {
                pendingItem.signIn();
                pendingItem = null;
            }
            handled = true;
        } else if (warnData.isDeleteRequest(requestKey)) {
            SimpleData sd = (SimpleData) requestData;
            if (sd != null && !TextUtils.isEmpty(sd.getData())) {
                for (ItemViewModel itemViewModel : bItems) {
                    BoardInfo bannerInfo = itemViewModel.mDataSource;
                    if (sd.getData().equals(bannerInfo.getId())) {
                        bItems.remove(itemViewModel);
                        // Stops the for-each right after the removal, since going on iterating a
                        // list that was just changed would fail.
                        break;
                    }
                }
                if (bItems.size() == 0) {
                    bIsHadHabit.set(false);
                    hadHabit = false;
                } else {
                    bIsHadHabit.set(true);
                }
                if (titleListener != null) {
                    titleListener.onCountChanged(bItems.size());
                }
                // After the removal, asks habitData to load more items.
                habitData.loadMore();
            }
            handled = true;
        } else {
            handled = super.onRequestResult(requestKey, requestData, dataResult);
        }
        return handled;
    }

    @Override
    protected PagedDataModel<?, ?> getDataModel() {
        return habitData;
    }

    /**
     * Opens the habit list screen and reports the entry event with source 1.
     */
    public void addHabit() {
        Navigator.openHabitList(getContext());
        EventReporter.trackEnterHabitList(1);
    }

    @Override
    public boolean onRequestEnd(String requestKey, int endId) {
        boolean handled;
        if (habitData.isRequestKey(requestKey)) {
            handled = false;
        } else if (signData.isLoadResponse(requestKey)) {
            dismissWaitingDialog();
            handled = false;
        } else {
            handled = super.onRequestEnd(requestKey, endId);
        }
        return handled;
    }

    @Override
    public void loadDetail() {
        if (UserData.isLoggedIn()) {
            habitData.refresh();
        } else {
            // 重置习惯列表为空
            bIsHadHabit.set(false);
        }

    }

    @Override
    public void onDetailLoaded() {
    }

    @Override
    public void onUserLoginStateChange(boolean emptyToLogin) {
        if (emptyToLogin) {
            habitData.refresh();
        } else {
            bIsHadHabit.set(false);
        }
        super.onUserLoginStateChange(emptyToLogin);
    }
}
