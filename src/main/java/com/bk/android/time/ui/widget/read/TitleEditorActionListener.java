/*
 * Makes the keyboard's Done action in the title field confirm the title dialog, the same way its
 * confirm button does.
 */
package com.bk.android.time.ui.widget.read;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bk.android.binding.command.EditorActionListener;

class TitleEditorActionListener extends EditorActionListener {

    final MagazineActivity.MagazineTitleSettingViewModel model;

    TitleEditorActionListener(MagazineActivity.MagazineTitleSettingViewModel model) {
        this.model = model;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (model.dialog != null && actionId == EditorInfo.IME_ACTION_DONE) {
            model.dialog.bConfirmCommand.execute(null);
        }
        // Returning false leaves the event unconsumed, so default editor handling still runs.
        return false;
    }

}
