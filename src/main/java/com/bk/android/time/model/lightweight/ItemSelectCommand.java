/*
 * Handles taps on the category list. The tapped ItemViewModel becomes viewModel.selectedItem and
 * its bSelected turns on, while the previous one turns off. The change listener is then told the
 * new category. viewModel must be assigned before any tap.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;

class ItemSelectCommand extends ItemClickCommand {
    CategoryViewModel viewModel;

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        CategoryViewModel.ItemViewModel curSelectItem = (CategoryViewModel.ItemViewModel) arg0.getItemAtPosition(arg2);
        // Tapping the entry that is already selected changes nothing and sends no notification.
        if (viewModel.selectedItem != curSelectItem) {
            if (viewModel.selectedItem != null) {
                viewModel.selectedItem.bSelected.set(false);
            }
            viewModel.selectedItem = curSelectItem;
            viewModel.selectedItem.bSelected.set(true);
            if (viewModel.changeListener != null) {
                viewModel.changeListener.onCategoryChanged(curSelectItem.mDataSource);
            }
        }
    }
}
