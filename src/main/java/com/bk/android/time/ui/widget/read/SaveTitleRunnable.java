/*
 * Finishes the activity with two values: the title captured at construction and the title model's
 * bTitle, which is read at run time so later edits are included.
 */
package com.bk.android.time.ui.widget.read;

class SaveTitleRunnable implements Runnable {

    final MagazineActivity activity;
    final String title;
    final MagazineActivity.MagazineTitleSettingViewModel titleModel;

    SaveTitleRunnable(MagazineActivity activity, String title, MagazineActivity.MagazineTitleSettingViewModel titleModel) {
        this.activity = activity;
        this.title = title;
        this.titleModel = titleModel;
    }

    @Override
    public void run() {
        activity.finishWithResult(title, titleModel.bTitle.get());
    }
}
