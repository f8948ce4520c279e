package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.SubjectTaskListRequest;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.entity.TaskList;
import com.bk.android.time.entity.TaskListData;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.ui.FragmentHost;

import java.util.ArrayList;

/**
 * 专题任务列表页面
 */
public class SubjectListTaskViewModel extends BaseTaskListViewModel {
    private SubjectTaskListModel taskListModel;

    public SubjectListTaskViewModel(Context context, FragmentHost host, String subjectId) {
        super(context, host);
        taskListModel = new SubjectTaskListModel(subjectId);
        taskListModel.addListener(this);
    }

    @Override
    protected PagedDataModel<?, TaskInfo> getTaskListModel() {
        return taskListModel;
    }

    /**
     * A subject's tasks, paged by offset like the category's.
     */
    static class SubjectTaskListModel extends PagedDataModel<TaskListData, TaskInfo> {
        private String subjectId;

        SubjectTaskListModel(String subjectId) {
            this.subjectId = subjectId;
        }

        @Override
        protected BaseDataRequest createRequest(TaskListData lastResult, boolean forceRefresh, boolean pullUp, boolean more) {
            return lastResult == null ? new SubjectTaskListRequest(subjectId, 0) : new SubjectTaskListRequest(subjectId, lastResult.getData().getNextStartPos());
        }

        @Override
        protected ArrayList<TaskInfo> extractItems(TaskListData result) {
            TaskList list = result.getData();
            return list != null ? list.getDataList() : null;
        }

        @Override
        protected boolean shouldLoad(TaskListData lastResult, boolean forceRefresh, boolean pullUp) {
            if (lastResult != null) {
                TaskList list = lastResult.getData();
                return list != null ? (forceRefresh && list.hasNext()) : false;
            }
            return true;
        }
    }
}
