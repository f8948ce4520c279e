package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * A paged list of tasks from the subclass's model; a row opens its task.
 */
public abstract class BaseTaskListViewModel extends PagingLoadViewModel {
    public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
    public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ItemViewModel item = (ItemViewModel) parent.getItemAtPosition(position);
            if (item != null) {
                Navigator.openTaskInfo(getContext(), item.mDataSource, 0);
            }
        }
    };

    public BaseTaskListViewModel(Context context, FragmentHost host) {
        super(context, host);
    }

    protected abstract PagedDataModel<?, TaskInfo> getTaskListModel();

    @Override
    protected PagedDataModel<?, ?> getDataModel() {
        return getTaskListModel();
    }

    @Override
    public boolean onRequestResult(String requestKey, Object data, DataResult<?> result) {
        if (getTaskListModel().isRequestKey(requestKey)) {
            ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
            ArrayList<TaskInfo> tasks = getTaskListModel().getItems();
            for (TaskInfo task : tasks) {
                ItemViewModel item = new ItemViewModel();
                item.mDataSource = task;
                item.bIconUrl.set(task.getIconUrl());
                item.bName.set(task.getName());
                item.bDesc.set(task.getDesc());
                items.add(item);
            }
            bItems.setAll(items);
            return true;
        }
        return super.onRequestResult(requestKey, data, result);
    }

    @Override
    public void loadDetail() {
        getTaskListModel().refresh();
    }

    @Override
    public void onDetailLoaded() {
    }

    public class ItemViewModel {
        public final StringObservable bIconUrl = new StringObservable();
        public final StringObservable bName = new StringObservable();
        public final StringObservable bDesc = new StringObservable();
        public TaskInfo mDataSource;
    }
}
