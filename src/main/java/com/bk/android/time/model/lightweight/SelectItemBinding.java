/*
 * When its view binds, this selects the card stored as todayCardIndex on the owning calendar view
 * model.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.time.ui.widget.binding.callback.ViewBinding;

class SelectItemBinding extends ViewBinding {
    CalendarViewModel viewModel;

    @Override
    public void bind(View arg0) {
        viewModel.bSelectedItem.set(viewModel.todayCardIndex);
    }
}
