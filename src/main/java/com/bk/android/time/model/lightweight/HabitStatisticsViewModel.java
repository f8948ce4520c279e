/*
 * Drives one habit's calendar statistics. loadDetail asks BannerSignModel for sign states; the
 * result fills signStateMap, the summary strings, and the styling of each day on the current card.
 * onDayUpdated styles a cell from the map, and tapping a day up to today either opens its existing
 * posts or starts a new post for that day. onDetailLoaded submits the last sign-state data back to
 * the model.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.assistant.R;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.SignState;
import com.bk.android.time.entity.SignStateListData;
import com.bk.android.time.model.common.BaseCalendarViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.StringObservable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 习惯统计页面统计数据
 */
public class HabitStatisticsViewModel extends BaseCalendarViewModel {


    private BannerSignModel statisticsData;
    private BoardInfo habit;

    public final StringObservable bSignCountStr = new StringObservable();
    public final StringObservable bRecordCountStr = new StringObservable();
    public final StringObservable bLastSignTimeStr = new StringObservable();
    public final StringObservable bJoinCountStr = new StringObservable();

    private SignStateListData signStateData;
    /**
     * Keyed by each state's sign-in time and looked up by a cell's date in milliseconds, so a day
     * matches only when the two values are equal.
     */
    private HashMap<Long, SignState> signStateMap = new HashMap<>();

    public String getCardTag(int position) {
        return bCardItems.get(position).mTag;
    }

    public HabitStatisticsViewModel(Context context, FragmentHost fragment, BoardInfo dataSource) {
        super(context, fragment);
        habit = dataSource;
        statisticsData = new BannerSignModel();
        statisticsData.setBabyId(habit.getId());
        statisticsData.addListener(this);

    }

    /**
     * 点击日期相对当天凌晨时间
     */
    private String timeOfDaySeconds(long milliTime) {
        // Starts as the current time in milliseconds, which is returned unchanged if parsing
        // fails.
        long secondsOfDay = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Parsing the full timestamp with a date-only pattern reads just the date, giving
            // today's midnight. now minus midnight is the time of day, and milliTime is added to
            // it. For example, at 09:15 a milliTime at the start of a day gives that day at 09:15,
            // in epoch seconds.
            secondsOfDay = secondsOfDay - sdf.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
                    .format(new Date(secondsOfDay))).getTime() + milliTime;
        } catch (ParseException e) {
        }
        return "" + secondsOfDay / 1000;
    }

    /**
     * Starts a new post for the chosen day, filled from the habit and the current user. The local
     * id joins the day's milliseconds and the habit id, and the sign time is that day plus the
     * current time of day.
     */
    private void postSign(DayItemData dayItem) {
        PostInfo post = Navigator.buildPostFromBoard(habit);
        post.setUserName(UserData.getName());
        post.setUserIcon(UserData.getUserIcon());
        post.setLastTimeComment(System.currentTimeMillis() / 1000);
        long signTime = dayItem.getData().getDate().getTime();
        post.setLocalId(signTime + "_" + habit.getId());
        post.setSignTime(timeOfDaySeconds(signTime));
        Navigator.openPostAdd(getContext(), post);
    }

    @Override
    protected void onDaySelected(DayItemData dayItem) {
        // Days after today are refused with a toast.
        if (dayItem.getData().getDate().getTime() > todayCell.getDate().getTime()) {
            ToastUtils.showShortResToast(getContext(), R.string.habit_can_not_sign);
            return;
        }
        SignState state = signStateMap.get(dayItem.getData().getDate().getTime());
        // A day with posts (pnum > 0) opens the post list at that day and closes this screen; any
        // other day starts a new post.
        if (state != null && state.getPnum() > 0) {
            habit.setSelectDay(dayItem.getData().getDate().getTime());
            Navigator.openPostListChecked(getContext(), habit, true);
            finish();
        } else {
            postSign(dayItem);
        }
    }

    protected boolean canSelectDay() {
        return false;
    }

    @Override
    protected void selectCard(ItemCardViewModel currentCard, int position) {
        super.selectCard(currentCard, position);
        for (DayItemData dayItem : this.selectedCard.bItems) {
            onDayUpdated(dayItem);
        }
    }

    @Override
    protected boolean hasNetwork() {
        return true;
    }

    @Override
    protected boolean isRetryable(String modelKey) {
        return super.isRetryable(modelKey);
    }

    @Override
    public boolean onRequestStart(String requestKey, int startId) {
        return super.onRequestStart(requestKey, startId);
    }

    @Override
    public boolean onRequestResult(String requestKey, Object requestData, DataResult<?> dataResult) {
        // Fills the map first. If the data is missing, it returns through the base class and
        // leaves the summary strings unchanged.
        if (statisticsData.isSignListResponse(requestKey)) {
            signStateData = (SignStateListData) requestData;
            if (signStateData != null && signStateData.getData() != null) {
                List<SignState> signStateList = signStateData.getData().getDataList();
                for (SignState data : signStateList) {
                    signStateMap.put(data.getSignInTime(), data);
                }
            }

            if (signStateData == null || signStateData.getData() == null) {
                return super.onRequestResult(requestKey, requestData, dataResult);
            }
            bSignCountStr.set(getString3(R.string.habit_sign_statistics_count,
                    signStateData.getData().getListCount()));
            bRecordCountStr.set(getString3(R.string.habit_record_statistics_count,
                    signStateData.getData().getPostCount()));
            bJoinCountStr.set(getString3(R.string.habit_join_statistics_count,
                    signStateData.getData().getJoinCount()));

            // Whole days since the last sign-in, treated as milliseconds. Integer division rounds
            // down, so 36 hours gives 1, and anything under a day shows the "today" text.
            long day = (System.currentTimeMillis() - signStateData.getData().getLastSignin()) / 1000 / 60 / 60 / 24;
            if (day > 0) {
                bLastSignTimeStr.set(getString3(R.string.habit_last_sign_time, day));
            } else {
                bLastSignTimeStr.set(getString2(R.string.habit_last_sign_time_today));
            }

            // Restyles the visible days now that the map holds the new states.
            for (DayItemData dayItem : selectedCard.bItems) {
                onDayUpdated(dayItem);
            }
        }
        return super.onRequestResult(requestKey, requestData, dataResult);
    }

    @Override
    public boolean onRequestEnd(String requestKey, int endId) {
        return super.onRequestEnd(requestKey, endId);
    }

    @Override
    public void loadDetail() {
        // The base calendar loads first, then the sign list is requested.
        super.loadDetail();
        statisticsData.requestSignList();
    }

    @Override
    public void onDayUpdated(DayItemData dayItem) {
        super.onDayUpdated(dayItem);
        SignState state = signStateMap.get(dayItem.getData().getDate().getTime());
        int icon = R.drawable.calendar_day_bg;
        int color = R.color.com_color_3;
        if (state != null && state.getPnum() > 0) {
            icon = R.drawable.ic_habit_statistics_has_data;
            color = R.color.com_color_5;
        } else if (state != null) {
            icon = R.drawable.ic_habit_statistics_has_sin;
            color = R.color.com_color_3;
        }
        dayItem.setTextColor(getContext().getResources().getColor(color));
        dayItem.setBackgroundIcon(icon);
    }

    @Override
    public void onDetailLoaded() {
        super.onDetailLoaded();
        statisticsData.submitSign(signStateData);
    }

}
