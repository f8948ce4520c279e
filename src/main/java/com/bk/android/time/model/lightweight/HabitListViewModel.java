/*
 * Shows a paged list of habits from a TopicListModel built with the constructor's string. Each
 * list result rebuilds bItems in full, and tapping a row opens that habit's post list and reports
 * a click event with source 1.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 习惯列表页面
 */
public class HabitListViewModel extends PagingLoadViewModel {

    private TopicListModel listData;
    public final ArrayListObservable<ItemViewModel> bItems;
    public final ItemClickCommand bOnItemClickCommand;

    /**
     * parms goes unchanged to TopicListModel and selects which habits are listed.
     */
    public HabitListViewModel(Context context, String parms, FragmentHost fragment) {
        super(context, fragment);
        bItems = new ArrayListObservable<HabitListViewModel.ItemViewModel>(
                ItemViewModel.class);
        listData = new TopicListModel(parms);
        listData.addListener(this);
        bOnItemClickCommand = new ItemClickCommand() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row comes from the adapter, so a null item at that position is ignored.
                ItemViewModel item = (ItemViewModel) parent.getItemAtPosition(position);
                if (item != null) {
                    openHabitDetail(item.mDataSource);
                }

            }

        };
    }

    private void openHabitDetail(BoardInfo info) {
        Navigator.openPostList(getContext(), info);
        EventReporter.trackHabitClick(1, info.getName());
    }

    /**
     * The description formats the habit's join count into the habit_join_count string.
     */
    private ItemViewModel createItemViewModel(BoardInfo data) {
        ItemViewModel item = new ItemViewModel();
        item.mDataSource = data;
        item.bIconUrl.set(data.getIcon());
        item.bName.set(data.getName());
        item.bDesc.set(getString3(R.string.habit_join_count, data.getJoinCount()));
        return item;
    }

    /**
     * Builds the new rows in a separate list and swaps them in with one setAll.
     */
    private void refreshItems() {
        ArrayList<BoardInfo> list = listData.getItems();

        ArrayListObservable<ItemViewModel> items = new ArrayListObservable<HabitListViewModel.ItemViewModel>(
                ItemViewModel.class);
        for (BoardInfo item : list)
            items.add(createItemViewModel(item));
        bItems.setAll(items);
    }

    @Override
    protected boolean isLoadViewEnabled() {
        return bItems.isEmpty();
    }

    @Override
    public boolean onRequestResult(String requestKey, Object requestData,
            DataResult<?> dataResult) {
        // Only this list's results rebuild the rows; other keys go to the base class.
        if (listData.isRequestKey(requestKey)) {
            refreshItems();
            return true;
        } else
            return super.onRequestResult(requestKey, requestData, dataResult);
    }

    @Override
    protected PagedDataModel<?, ?> getDataModel() {
        return listData;
    }

    @Override
    public void loadDetail() {
        listData.refresh();
    }

    @Override
    public void onDetailLoaded() {
    }

    public class ItemViewModel {
        public BoardInfo mDataSource;
        public final StringObservable bIconUrl = new StringObservable();
        public final ObjectObservable bName = new ObjectObservable();
        public final StringObservable bDesc = new StringObservable();
    }
}
