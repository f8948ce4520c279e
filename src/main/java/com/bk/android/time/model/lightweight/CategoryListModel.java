/*
 * Supplies the paging hooks of PagedDataModel for the category list. The first request starts at
 * position 0 and later ones at the next start position of the previous page, and the items come
 * from each page's data list.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.CategoryListRequest;
import com.bk.android.time.entity.CategoryData;
import com.bk.android.time.entity.CategoryInfo;
import com.bk.android.time.entity.CategoryList;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class CategoryListModel extends PagedDataModel<CategoryData, CategoryInfo>{

    @Override
    protected BaseDataRequest createRequest(CategoryData lastResult, boolean forceRefresh, boolean pullUp, boolean more) {
        return lastResult == null ? new CategoryListRequest(0) : new CategoryListRequest(lastResult.getData().getNextStartPos());
    }

    @Override
    protected ArrayList<CategoryInfo> extractItems(CategoryData result) {
        CategoryList list = result.getData();
        return list != null ? list.getDataList() : null;
    }

    @Override
    protected boolean shouldLoad(CategoryData lastResult, boolean forceRefresh, boolean pullUp) {
        // With no previous page a load is always allowed. After one, only a forced refresh of a
        // page that reports more data loads, and a page with null data never does.
        if (lastResult != null) {
            CategoryList list = lastResult.getData();
            return  list != null ? (forceRefresh && list.hasNext()) : false;
        }
        return true;
    }
}
