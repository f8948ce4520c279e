/*
 * Shows the categories loaded by a CategoryListModel as bound ItemViewModels and tells a
 * CategoryChangeListener which category is current. Each request result rebuilds bItems from the
 * model, skipping ids "8" and "1", and selects the first kept entry. The listener is told only
 * when that entry's id differs from the previously selected one. ItemSelectCommand moves the
 * selection on taps, and onDetailLoaded clears selectedItem so the next build notifies again.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.CategoryInfo;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.ViewModelHost;
import com.bk.android.time.util.ResourceIds;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 任务分类列表页面
 * 
 */
public class CategoryViewModel extends PagingLoadViewModel {
    CategoryChangeListener changeListener;
    private CategoryListModel listModel;

    /**
     * Package-visible so ItemSelectCommand can read and replace it; it is null until the first
     * build with a kept category.
     */
    ItemViewModel selectedItem;
    public ArrayListObservable<ItemViewModel> bItems;
    public ItemClickCommand bOnItemClickCommand;

    public CategoryViewModel(Context context, ViewModelHost host) {
        super(context, host);
        listModel = new CategoryListModel();
        listModel.addListener(this);
        bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
    }

    public void setCallback(CategoryChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public boolean handleTask(Runnable arg0, String arg1, int arg2) {
        // Once items are shown, list-model tasks skip the base handling; with an empty list the
        // base class handles them.
        if (listModel.isRequestKey(arg1) && !bItems.isEmpty()) {
            return false;
        }
        return super.handleTask(arg0, arg1, arg2);
    }

    @Override
    public boolean handleTaskError(Runnable arg0, String arg1, Object arg2) {
        if (listModel.isRequestKey(arg1) && !bItems.isEmpty()) {
            return false;
        }
        return super.handleTaskError(arg0, arg1, arg2);
    }

    @Override
    protected boolean isRetryable(String arg0) {
        // Retry is offered only while the model holds no categories.
        return listModel.isEmptyList();
    }

    @Override
    public boolean onRequestResult(String arg0, Object arg1, DataResult<?> arg2) {
        buildItems();
        return super.onRequestResult(arg0, arg1, arg2);
    }

    private void buildItems() {
        CategoryInfo currentCategory = null;
        ArrayList<CategoryInfo> list = listModel.getItems();
        // A null list leaves bItems and the current selection untouched.
        if (list != null) {
            ArrayListObservable<ItemViewModel> items = new ArrayListObservable<CategoryViewModel.ItemViewModel>(
                    ItemViewModel.class);
            ItemViewModel selectedItem = null;
            for (int index = 0; index < list.size(); index++) {
                CategoryInfo category = list.get(index);
                // Entries with id "8" or "1" never appear, so if every entry is one of these,
                // nothing is selected and no one is notified.
                if ("8".equals(category.getId()) || "1".equals(category.getId())) {
                    continue;
                }
                ItemViewModel item = createItem(category, index);
                items.add(item);
                // Only the first kept category is selected. For example, with ids 1, 3, 5 the item
                // for 3 is selected and the rest start unselected.
                if (currentCategory == null) {
                    item.bSelected.set(true);
                    selectedItem = item;
                    currentCategory = category;
                }
            }
            bItems.setAll(items);
            // Comparing ids means a rebuild that keeps the same first category sends no duplicate
            // notification.
            if (changeListener != null &&currentCategory!=null&& (this.selectedItem == null || !this.selectedItem.mDataSource.getId()
                    .equals(currentCategory.getId()))) {
                changeListener.onCategoryChanged(currentCategory);
            }
            // The field is replaced even when no notification fired, because setAll has swapped in
            // new item objects.
            this.selectedItem = selectedItem;
        }
    }

    private ItemViewModel createItem(CategoryInfo recordInfo, int arg1) {
        ItemViewModel arg0 = new ItemViewModel();
        arg0.mDataSource = recordInfo;
        arg0.bCoverUrl.set(recordInfo.getIconUrl());
        arg0.bTitle.set(recordInfo.getName());
        arg0.bSize.set(CategoryViewModel.this.getString(ResourceIds.tipCategorySize, recordInfo.getSize()));
        arg0.bContent.set(recordInfo.getDesc());
        return arg0;
    }

    @Override
    public void onDetailLoaded() {
        selectedItem = null;
    }

    @Override
    public void loadDetail() {
        listModel.refresh();
    }

    @Override
    protected PagedDataModel<?, ?> getDataModel() {
        return listModel;
    }

    @Override
    protected boolean hasNetwork() {
        // Reports network as available only when the model already has categories.
        return !listModel.isEmptyList();
    }

    public class ItemViewModel {
        public final StringObservable bCoverUrl = new StringObservable();
        public final StringObservable bTitle = new StringObservable();
        public final StringObservable bSize = new StringObservable();
        public final StringObservable bContent = new StringObservable();
        public final BooleanObservable bSelected = new BooleanObservable(false);
        public CategoryInfo mDataSource;
    }

    public interface CategoryChangeListener {
        void onCategoryChanged(CategoryInfo category);
    }
}
