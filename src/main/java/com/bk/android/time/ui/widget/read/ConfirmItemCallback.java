/*
 * Dialog confirm handler: when the target is a TextElement, it writes the picked date into the
 * element as time text, redraws the view and reports action 5. The dialog is finished for any
 * element type.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.DatePickerViewModel;

class ConfirmItemCallback implements BaseDialogViewModel.OnBtnClickCallBack {
    final ReadElement element;
    final DatePickerViewModel datePicker;
    final AlbumReadView view;

    ConfirmItemCallback(AlbumReadView albumReadView, ReadElement readElement, DatePickerViewModel datePickerViewModel) {
        this.view = albumReadView;
        this.element = readElement;
        this.datePicker = datePickerViewModel;
    }

    @Override
    public void onClick(View view, BaseDialogViewModel baseDialogViewModel) {
        if (this.element instanceof TextElement) {
            // toMillis turns the picker's chosen date into milliseconds for updateTimeText.
            this.view.updateTimeText((TextElement) this.element, this.datePicker.toMillis());
            this.view.invalidate();
            this.view.notifyAction(5, false);
        }
        baseDialogViewModel.finish();
    }
}
