/*
 * Auto-save callback that asks the web activity's magazine fragment to request its print output
 * each time the auto-save model calls onSave.
 */
package com.bk.android.time.ui.widget.print;

import com.bk.android.time.ui.widget.readweb.MagazineAutoSaveModel;

class MagazinePrintRefreshCallback implements MagazineAutoSaveModel.AutoSaveCallback {

    final MagazinePrintWebActivity activity;

    MagazinePrintRefreshCallback(MagazinePrintWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSave() {
        activity.magazineFragment.requestPrint();
    }
}
