/*
 * Task list limited to one category. The constructor builds a CategoryTaskListModel for the given
 * id and registers this view model as its listener. The model is then handed to
 * BaseTaskListViewModel through getTaskListModel, and results only pass through to the base class.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.data.DataResult;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.ui.FragmentHost;

/**
 * 分类任务列表页面
 * 
 */
public class CategoryTaskListViewModel extends BaseTaskListViewModel {
    private CategoryTaskListModel taskListModel;

    public CategoryTaskListViewModel(Context context, FragmentHost host, String categoryId) {
        super(context, host);
        taskListModel = new CategoryTaskListModel(categoryId);
        taskListModel.addListener(this);
    }

    @Override
    protected PagedDataModel<?, TaskInfo> getTaskListModel() {
        return taskListModel;
    }

    @Override
    public boolean onRequestResult(String arg0, Object arg1, DataResult<?> arg2) {
        return super.onRequestResult(arg0, arg1, arg2);
    }
}
