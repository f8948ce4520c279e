/*
 * Paged list of baby records with a date header. RecordDataLoader supplies pages, and
 * onDataUpdated passes them to updateItems. updateItems wraps each record in an item view model
 * through buildItem, adds one empty record row, sets the header flag and scrolls to selectedDate
 * when it can. scrollToDate stores the target date and either scrolls now or has the loader load
 * from that date, after which updateItems does the scrolling. BabyStateStore tracks sync progress
 * and handles deletes, and the share callback is called by the rows' share commands.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ItemLongClickCommand;
import com.bk.android.time.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.BabyRecord;
import com.bk.android.time.entity.ContentPart;
import com.bk.android.time.model.RecordSource;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.ui.PageView;
import com.bk.android.time.ui.activiy.ActivityNavigator;
import com.bk.android.time.util.ContentFormatter;
import com.bk.android.time.util.LunarCalendarUtils;
import com.bk.android.time.util.RecordHelper;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;
import com.bk.android.util.TextFormatter;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.IntegerObservable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RecordListViewModel extends PagingLoadViewModel {

    /**
     * Tag of the delete confirmation dialog that the row delete and long-press commands create.
     */
    public static final String DELETE_TIP_DILOG = "DELETE_TIP_DILOG";
    /**
     * Date string the list should show. scrollToDate sets it, findScrollPosition matches it
     * against record ids, and the header tap action reads it.
     */
    String selectedDate;

    /**
     * Set to an item index to make the bound list scroll there.
     */
    public final IntegerObservable bScrollToPosition = new IntegerObservable();

    /**
     * Rows bound to the list view; updateItems replaces them and the delete callbacks remove from
     * them.
     */
    public final ArrayListObservable<RecordListViewModel$ItemViewModel> bItems = new ArrayListObservable<>(
            RecordListViewModel$ItemViewModel.class);

    /**
     * Row tap and long-press handlers, defined in RecordListViewModel$1 and RecordListViewModel$2.
     */
    public final ItemClickCommand bOnItemClickCommand = new RecordListViewModel$1(this);
    public final ItemLongClickCommand bOnItemLongClicked = new RecordListViewModel$2(this);

    public final RecordListViewModel$HeaderViewModel bHeaderViewModel = new RecordListViewModel$HeaderViewModel(this);
    /**
     * Source of the record pages; getDataModel also returns it as the paged data model.
     */
    private RecordDataLoader recordLoader = new RecordDataLoader();
    /**
     * Package-private so the row commands and callbacks can reach sync, delete and share.
     */
    BabyStateStore recordSyncManager;
    RecordListViewModel$ShareBut shareHandler;
    /**
     * When true, the list reloads the latest records on every onShow and uses its own rule for the
     * header flag.
     */
    private boolean todayOnly;

    public RecordListViewModel(Context context, PageView view, boolean todayOnly, RecordListViewModel$ShareBut handler) {
        super(context, view);
        // Both listeners are registered before initPaging starts paging.
        recordLoader.setListener(this);
        recordSyncManager = new BabyStateStore();
        recordSyncManager.setListener(this);
        shareHandler = handler;
        this.todayOnly = todayOnly;
        initPaging();
    }

    /**
     * Builds a row from a record. The title and cover are the first non-empty ones among the
     * content parts, and the dates and age come from the time parsed from the record id. The state
     * text is a span with weather icons followed by the named baby states. preKey is the previous
     * record's id, or null for the first row.
     */
    private RecordListViewModel$ItemViewModel buildItem(BabyRecord record, String preKey) {
        long itemTime = TextFormatter.parseMillis(record.getRecordId());
        RecordListViewModel$ItemViewModel model = new RecordListViewModel$ItemViewModel(this);
        model.mDataSource = record;
        model.mMixDataInfos = ContentPart.parseList(record.getContent());

        String title = null;
        String imgUrl = null;
        // title is tested with TextUtils.isEmpty and imgUrl with null; because only non-empty
        // covers are taken, both keep the first match.
        for (ContentPart info : model.mMixDataInfos) {
            if (!TextUtils.isEmpty(info.getTitle()) && TextUtils.isEmpty(title)) {
                title = info.getTitle();
            }
            if (!TextUtils.isEmpty(info.getCoverUrl()) && imgUrl == null) {
                imgUrl = info.getCoverUrl();
            }
        }

        model.bTitle.set(ContentFormatter.formatTitle(title));
        model.bCoverUrl.set(imgUrl);
        // Left unset for an empty URL, so bAudioUrl stays null and the play command does nothing.
        if (!TextUtils.isEmpty(record.getAudioUrl())) {
            model.bAudioUrl.set(record.getAudioUrl());
        }

        //日期显示
        Calendar curCalendar = Calendar.getInstance();
        if (preKey != null) {
            long preLong = TextFormatter.parseMillis(preKey);
            TextFormatter.dateFormat.format(new Date(preLong));
        }
        curCalendar.setTime(new Date(itemTime));
        int curYear = curCalendar.get(Calendar.YEAR);
        // Calendar months are 0-based, hence the +1: March gives 3.
        int month = curCalendar.get(Calendar.MONTH) + 1;
        int day = curCalendar.get(Calendar.DAY_OF_MONTH);

        // The month goes through the format_month_day string with the day appended; bDateDay holds
        // the day alone and bDateMonth holds month, a dash, then the year.
        model.bDate.set(getFormattedString(R.string.format_month_day,
                String.valueOf(month)) + day);

        model.bDateDay.set(String.valueOf(day));
        model.bDateMonth.set(month + "" + "-" + curYear);

        // The age at the record's time needs the baby's birthday; without baby info the field is
        // cleared.
        BabyInfo user = UserData.getBabyInfo();
        if (user != null) {
            model.bAge.set(TextFormatter.formatAge(user.getBirthday(), itemTime));
        } else {
            model.bAge.set(null);
        }

        // Unsynced records keep the default progress of 0.
        if (record.isSynced()) {
            model.bSyncProgress.set(100);
        }

        String format = TextFormatter.formatTime("HH:mm", itemTime);
        model.bTime.set(format);
        // Local records are marked as not editable; the edit command only opens them for viewing.
        model.bCanEdit.set(!RecordHelper.isLocalRecord(record));

        // Registers the row with recordSyncManager under its record id; the row itself is a
        // ProgressListener.
        recordSyncManager.bindItem(record.getRecordId(), model);

        String iconCode = record.getIconCodes();
        String str = record.getStateIndexes();
        // With no icons and no states, bState is left unset.
        if (TextUtils.isEmpty(str) && TextUtils.isEmpty(iconCode)) {
            return model;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Each digit 1 to 7 found anywhere in iconCode adds its icon once, always in digit order:
        // "51" gives the sunny icon first, then the icon for 5. A line break then separates the
        // icons from the states.
        if (!TextUtils.isEmpty(iconCode)) {
            if (iconCode.indexOf("1") != -1) {
                appendImageSpan(builder, R.drawable.ic_sunny);
            }

            if (iconCode.indexOf("2") != -1) {
                appendImageSpan(builder, R.drawable.ic_clody);
            }

            if (iconCode.indexOf("3") != -1) {
                appendImageSpan(builder, R.drawable.ic_cloudy);
            }

            if (iconCode.indexOf("4") != -1) {
                appendImageSpan(builder, R.drawable.ic_rain);
            }

            if (iconCode.indexOf("5") != -1) {
                appendImageSpan(builder, R.drawable.ic_rain_thi);
            }

            if (iconCode.indexOf("6") != -1) {
                appendImageSpan(builder, R.drawable.ic_snow);
            }

            if (iconCode.indexOf("7") != -1) {
                appendImageSpan(builder, R.drawable.ic_snow_thi);
            }
            builder.append("\n");
        }

        if (!TextUtils.isEmpty(str)) {
            // States are 1-based indexes into the baby_state array; empty, non-digit and
            // out-of-range entries are skipped. With a five-entry array, "2,x,9" yields only
            // outStates[1].
            String[] states = str.split(",");
            String[] outStates = getResources().getStringArray(R.array.baby_state);

            String s = "";
            for (String state : states) {
                if (!TextUtils.isEmpty(state) && TextUtils.isDigitsOnly(state)) {
                    int value = Integer.valueOf(state) - 1;
                    if (value >= 0 && value < outStates.length) {
                        s += outStates[value] + ",";
                    }
                }
            }

            // Drops the trailing comma the loop leaves behind.
            if (s.length() > 0) {
                s = s.substring(0, s.length() - 1);
            }
            builder.append(s);
        }

        model.bState.set(builder);
        return model;
    }

    /**
     * Appends one image as U+FFFC, the object replacement character, covered by an ImageSpan, then
     * a space so icons do not touch. The exclusive flags keep text appended later out of the span.
     */
    private void appendImageSpan(SpannableStringBuilder builder, int id) {
        ImageSpan span = new ImageSpan(getContext(), id);
        int start = builder.length();
        builder.append("\uFFFC");
        builder.setSpan(span, start, builder.length(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" ");
    }

    /**
     * Fills the header for a time in milliseconds, where 0 or less means the current date. The
     * date field shows the today string for today or an unset time; otherwise it shows the day, a
     * line break and the formatted month.
     */
    private void updateHeader(RecordListViewModel$HeaderViewModel model, long time) {
        Calendar calendar = Calendar.getInstance(); // 今天
        if (time > 0) {
            calendar.setTime(new Date(time));
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (time > 0 ? isToday(time) : true) {
            model.bDate.set(getString(R.string.today));
        } else {
            model.bDate.set(day + "\n"
                    + getFormattedString(R.string.format_month_day, String.valueOf(month)));
        }

        model.bWeek.set(LunarCalendarUtils.getWeekName(
                calendar.getTimeInMillis()));
        // The lunar date uses the same 1-based month as the text above.
        model.bLunar.set(LunarCalendarUtils.getLunarDate(getContext(), year, month, day));
    }

    /**
     * Rebuilds the rows from a loaded page. A null list leaves bItems unchanged, with count 0 for
     * the header rule below.
     */
    private void updateItems(ArrayList<BabyRecord> records) {
        ArrayListObservable<RecordListViewModel$ItemViewModel> items = null;
        int count = 0;
        boolean isTodayHadData = false;
        if (records != null) {
            items = new ArrayListObservable<>(RecordListViewModel$ItemViewModel.class);
            count = records.size();
            // Whether there is data for today is judged from the first record alone.
            if (count > 0) {
                isTodayHadData = isToday(TextFormatter.parseMillis(records.get(0).getRecordId()));
            }

            String preKey = null;
            // preKey trails one record behind, so after the loop it holds the last record's id.
            for (int index = 0; index < count; index++) {
                BabyRecord record = records.get(index);
                items.add(buildItem(record, preKey));
                preKey = record.getRecordId();
            }

            // setAll replaces the whole bound list in one step.
            bItems.setAll(items);

            // After a page is loaded, one empty record row is added. For a logged-in user it goes
            // at the end, dated 59940 ms before the last record: a last record at time T gives T
            // minus 59940. Otherwise it goes first, dated 59940 ms after the first row. With no
            // records loaded, no date is set.
            BabyRecord newRecord = RecordHelper.createEmptyRecord();
            if (UserData.isLoggedIn()) {
                if (!bItems.isEmpty()) {
                    long time = TextFormatter.parseMillis(preKey);
                    newRecord.setRecordDate(TextFormatter.fullDateFormat.format(new Date(time - 59940L)));
                }
                bItems.add(buildItem(newRecord, preKey));
            } else {
                if (!bItems.isEmpty()) {
                    RecordListViewModel$ItemViewModel targetModel = bItems.get(0);
                    long time = TextFormatter.parseMillis(targetModel.mDataSource.getRecordId());
                    newRecord.setRecordDate(TextFormatter.fullDateFormat.format(new Date(time + 59940L)));
                }
                bItems.add(0, buildItem(newRecord, null));
            }
        }


        // The header flag decides what a tap on position 0 does. In todayOnly mode the flag is
        // set, and the header refreshed, when the first record is not from today. In the other
        // mode this happens only when nothing was loaded.
        if (todayOnly) {
            if (!isTodayHadData) {
                refreshHeaderDate();
                bHeaderViewModel.bIsTodayHadData.set(true);
            } else {
                bHeaderViewModel.bIsTodayHadData.set(false);
            }
        } else {
            if (count == 0) {
                refreshHeaderDate();
                bHeaderViewModel.bIsTodayHadData.set(true);
            } else {
                bHeaderViewModel.bIsTodayHadData.set(false);
            }
        }
        // Scrolling to selectedDate is tried once the page is full or while the loader reports not
        // loaded; a result of -1 means no row fits, and then no scroll happens.
        if (recordLoader.isPageFull(bItems.size()) || !recordLoader.isLoaded()) {
            int position = findScrollPosition(selectedDate);
            if (position >= 0) {
                bScrollToPosition.set(position);
            }
        }
    }

    /**
     * Compares year, month and day with the current date; a time of 0 or less is treated as now
     * and so counts as today.
     */
    private boolean isToday(long time) {
        Calendar calendar = Calendar.getInstance(); // 今天
        if (time > 0) {
            calendar.setTime(new Date(time));
        }
        Calendar today = Calendar.getInstance(); // 今天
        boolean result = today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH);
        return result;
    }

    /**
     * Returns the row to scroll to for a date string, or -1. The rows are walked in order, and a
     * row whose id contains the date is the answer. At the first row whose time is at or before
     * the date, the answer is the row before it: times 10, 8, 5 with a date time of 7 give index
     * 1. If no row stops the walk, the result is -1.
     */
    private int findScrollPosition(String selectDate) {
        int index = -1;
        if (!TextUtils.isEmpty(selectDate)) {
            index = 0;
            for (RecordListViewModel$ItemViewModel item : bItems) {
                if (item.mDataSource.getRecordId().indexOf(selectDate) != -1) {
                    break;
                }
                if (TextFormatter.parseMillis(item.mDataSource.getRecordId()) <= TextFormatter.parseMillis(selectDate)) {
                    // If the very first row is already at or before the date, this yields -1.
                    index--;
                    break;
                }
                index++;
            }
            if (index == bItems.size()) {
                index = -1;
            }
        }
        return index;
    }

    /**
     * Parses selectedDate with TextFormatter.dateFormat. An empty or unparsable date leaves time
     * at 0, which updateHeader shows as today.
     */
    private void refreshHeaderDate() {
        long time = 0;
        if (!TextUtils.isEmpty(selectedDate)) {
            try {
                Date date = TextFormatter.dateFormat.parse(selectedDate);
                time = date.getTime();
            } catch (Exception e) {
            }
        }
        updateHeader(bHeaderViewModel, time);
    }

    @Override
    protected PagedDataModel<?, ?> getDataModel() {
        return recordLoader;
    }

    /**
     * While the loader is fetching for this tag and the list is empty, a single empty record row
     * is shown before the base class handles the load.
     */
    @Override
    public boolean onLoadData(Runnable action, String dataTag, int taskId) {
        if (recordLoader.isLoadingFor(dataTag) && bItems.isEmpty()) {
            RecordListViewModel$ItemViewModel model = buildItem(
                    RecordHelper.createEmptyRecord(), null);
            bItems.add(model);
        }
        return super.onLoadData(action, dataTag, taskId);
    }

    @Override
    public boolean onLoadComplete(String dataTag, int taskId) {
        refreshItems();
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * When the loader's record group changes, reloads from selectedDate if one is set, otherwise
     * the latest records, before the base class handles the change.
     */
    @Override
    public boolean onDataGroupChanged(String groupName, RecordSource source) {
        if (source.equals(recordLoader) && "RECORD_DATA_GROUP_KEY".equals(groupName)) {
            if (!TextUtils.isEmpty(selectedDate)) {
                recordLoader.loadFromDate(selectedDate);
            } else {
                recordLoader.loadLatest();
            }
        }
        return super.onDataGroupChanged(groupName, source);
    }

    /**
     * Only data for the loader's current tag rebuilds the rows.
     */
    @Override
    public boolean onDataUpdated(String dataTag, Object data) {
        if (recordLoader.isLoadingFor(dataTag)) {
            updateItems(recordLoader.getRecords());
        }
        return super.onDataUpdated(dataTag, data);
    }

    /**
     * Only the todayOnly list reloads when shown; the full list keeps the pages it has.
     */
    @Override
    public void onShow() {
        if (todayOnly) {
            recordLoader.loadLatest();
        }
    }

    /**
     * Refresh requests are not handled here.
     */
    @Override
    public boolean onRefresh(String dataTag, int taskId) {
        return false;
    }

    /**
     * Opens the record BabyStateStore finds for selectedDate, the same action the header tap runs.
     */
    public void openCurrentRecord() {
        ActivityNavigator.openRecord(getContext(), BabyStateStore.findRecord(selectedDate));
    }

    /**
     * If the date already matches a row, scrolls there now; otherwise loads from that date, and
     * updateItems scrolls once the page arrives.
     */
    public void scrollToDate(String dateTime) {
        selectedDate = dateTime;
        int index = findScrollPosition(selectedDate);
        if (index >= 0) {
            bScrollToPosition.set(index);
        } else {
            recordLoader.loadFromDate(dateTime);
        }
    }

    /**
     * Stops playback when any row's audio is the one playing. stop takes no URL, so one call is
     * enough and the loop ends.
     */
    @Override
    public void onPause() {
        for (RecordListViewModel$ItemViewModel item : bItems) {
            if (SimpleAudioPlayerManager.getInstance().isPlaying(item.bAudioUrl.get())) {
                SimpleAudioPlayerManager.getInstance().stop();
                break;
            }
        }
    }
}
