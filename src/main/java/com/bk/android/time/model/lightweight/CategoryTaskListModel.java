/*
 * Supplies the paging hooks of PagedDataModel for the tasks of one category, passing the category
 * id into every request. Paging starts at position 0 and continues from the previous page's next
 * start position.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.CategoryTaskListRequest;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.entity.TaskList;
import com.bk.android.time.entity.TaskListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class CategoryTaskListModel extends PagedDataModel<TaskListData, TaskInfo> {
    
    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null, and
     * that null goes into each request.
     */
    private String categoryId;
    
    public CategoryTaskListModel() {
        super();
    }
    
    public CategoryTaskListModel(String categoryId){
        this.categoryId = categoryId;
    }

    @Override
    protected BaseDataRequest createRequest(TaskListData lastResult, boolean forceRefresh, boolean pullUp, boolean more) {
        return lastResult == null ? new CategoryTaskListRequest(categoryId, 0) : new CategoryTaskListRequest(categoryId, lastResult.getData().getNextStartPos());
    }

    @Override
    protected ArrayList<TaskInfo> extractItems(TaskListData result) {
        TaskList list = result.getData();
        return list != null ? list.getDataList() : null;
    }

    @Override
    protected boolean shouldLoad(TaskListData lastResult, boolean forceRefresh, boolean pullUp) {
        // Loads when there is no previous page, or on a forced refresh of a page whose data says
        // it has more; null data blocks loading.
        if (lastResult != null) {
            TaskList list = lastResult.getData();
            return  list != null ? (forceRefresh && list.hasNext()) : false;
        }
        return true;
    }

}
