/*
 * Drives a calendar screen on top of the base calendar view model and reports what the user picks
 * to a CalendarCallback, which owns a drawer and a date caption. After each card build, the index
 * left in selectedCardIndex is kept as todayCardIndex. The SelectItemBinding stored in
 * bOnDrawerOpenCommand writes that index back into bSelectedItem when its view binds. Selecting a
 * card reports the card's tag and repaints the record marks. Selecting a day refuses dates after
 * today, reports the date as yyyy-MM-dd and, unless immediate is set, closes the drawer 300 ms
 * later.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.BaseCalendarViewModel;
import com.bk.android.time.model.record.RecordSyncModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.widget.calendar.MonthDescriptor;
import com.bk.android.time.ui.widget.binding.callback.ViewBinding;
import com.bk.android.time.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//日历
public class CalendarViewModel extends BaseCalendarViewModel {
    public ViewBinding bOnDrawerOpenCommand;
    CalendarCallback callback;

    private RecordSyncModel recordModel;
    /**
     * Stays null until a logout sets it to an empty list; while it is null, updateRecordTips does
     * nothing.
     */
    private ArrayList<RecordInfo> recordList;
    private SimpleDateFormat dateFormat;
    /**
     * When true, a successful day selection does not schedule the drawer to close.
     */
    private boolean immediate;
    /**
     * Package-visible so SelectItemBinding can read it; it is refreshed on every buildCards call.
     */
    int todayCardIndex;

    public CalendarViewModel(Context context, FragmentHost host, CalendarCallback callback) {
        this(context, host, callback, false);
    }

    public CalendarViewModel(Context context, FragmentHost host, CalendarCallback callback, boolean immediate) {
        super(context, host);
        this.callback = callback;
        this.immediate = immediate;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The binding needs a back-reference because it reads todayCardIndex and writes
        // bSelectedItem on this model.
        SelectItemBinding selectToday = new SelectItemBinding();
        selectToday.viewModel = this;
        bOnDrawerOpenCommand = selectToday;
    }

    @Override
    protected void buildCards(List<MonthDescriptor> monthList) {
        super.buildCards(monthList);
        // Must run after super.buildCards, so that selectedCardIndex already reflects the new
        // cards.
        todayCardIndex = selectedCardIndex;
    }

    @Override
    public void onUserLoginStateChange(boolean arg0) {
        // Runs only on logout (false). The marks are recomputed against an empty list, so no day
        // gets a record mark.
        if (!arg0) {
            recordList = new ArrayList<RecordInfo>();
            refreshRecordTips();
        }
    }

    // Marks the days of the current card that have a record with content
    private void updateRecordTips(boolean arg0) {
        // This guard returns early when there are no cards or no record list yet; arg0 is not
        // used.
        if (bCardItems.isEmpty() || recordList == null) {
            return;
        }
        SimpleDateFormat tempFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Only the days of the current card are checked; days on other cards keep whatever they
        // had.
        for (DayItemData tempDayItem : bCardItems.get(currentCardIndex).bItems) {
            String pointcut = tempFormat.format(tempDayItem.getData().getDate());
            for (RecordInfo tempRecordItem : recordList) {
                // Both dates use the same ten-character pattern, so indexOf matches only identical
                // day strings. A matching record with an empty mix adds no mark, and the search
                // goes on through later records for that day. The break stops at the first record
                // that has content.
                if (tempFormat.format(tempRecordItem.getDay()).indexOf(pointcut) != -1) {
                    if (!TextUtils.isEmpty(tempRecordItem.getMix())) {
                        tempDayItem.setBackgroundIcon(R.drawable.ic_has_record_content_tip);
                        tempDayItem.setTextColor(getContext().getResources().getColor(R.color.com_color_5));
                        break;
                    }
                }
            }
        }
    }

    private void refreshRecordTips() {
        updateRecordTips(false);
    }

    @Override
    protected void selectCard(ItemCardViewModel arg0, int arg1) {
        super.selectCard(arg0, arg1);
        // The card's mTag is sent as the caption text, not a formatted date.
        callback.onDateTextChanged(selectedCard.mTag);
        refreshRecordTips();
    }

    @Override
    protected boolean selectDay(DayItemData arg0) {
        // Compares raw milliseconds. A refused day returns before super.selectDay, so neither the
        // caption nor the drawer changes.
        if (arg0.getData().getDate().getTime() > todayCell.getDate().getTime()) {
            ToastUtils.showShortResToast(getContext(), R.string.tip_can_not_edit_cfuture);
            return false;
        }
        boolean result = super.selectDay(arg0);
        if (result) {
            // The drawer is closed after a short delay rather than at once. In immediate mode it
            // is left as it is.
            if (!immediate) {
                postDelayed(new Runnable() {

                    public void run() {
                        callback.onDrawerToggled(false);
                    }
                }, 300);
            }
            callback.onDateTextChanged(dateFormat.format(selectedDay.getData().getDate()));
        } else {
            // When the base refuses the selection, the drawer's current open state is flipped.
            callback.onDrawerToggled(!callback.isDrawerOpen());
        }
        return result;
    }

    @Override
    public void onDayUpdated(DayItemData arg0) {
        super.onDayUpdated(arg0);
        // Days outside the current month always get the plain background, even when highlighted.
        int result = R.drawable.calendar_day_bg;
        if (arg0.getData().isCurrentMonth()) {
            if (arg0.getData().isToday()) {
                result = arg0.isHighlighted() ? R.drawable.calendar_today_select_bg: R.drawable.calendar_today_bg;
            } else {
                if (arg0.isHighlighted()) {
                    result = R.drawable.calendar_day_select_bg;
                }
            }
        }
        // This resets the text colour and background on every update, which replaces any record
        // mark that updateRecordTips set on this day.
        arg0.setTextColor(getContext().getResources().getColor(R.color.com_color_6));
        arg0.setBackgroundIcon(result);
    }

    @Override
    protected boolean hasNetwork() {
        // Always reports the network as available to the base class.
        return true;
    }

    @Override
    public boolean onRequestStart(String arg0, int arg1) {
        return false;
    }

    @Override
    public boolean onRequestResult(String arg0, final Object arg1, DataResult<?> arg2) {
        return super.onRequestResult(arg0, arg1, arg2);
    }

    @Override
    public boolean onRequestEnd(String arg0, int arg1) {
        return false;
    }

    @Override
    public boolean onModelAttached(String arg0, DataModel arg1) {
        if (arg1.equals(recordModel)) {
            if ("RECORD_DATA_GROUP_KEY".equals(arg0)) {

            }
        }
        return super.onModelAttached(arg0, arg1);
    }

    @Override
    public void loadDetail() {
        super.loadDetail();
    }

    /**
     * Implemented by the host; isDrawerOpen is read only to flip the drawer when a day selection
     * is refused.
     */
    public interface CalendarCallback {
        boolean isDrawerOpen();

        void onDrawerToggled(final boolean arg0);

        void onDateTextChanged(final String arg0);

        void onDateChanged(Date arg0);
    }
}
