/*
 * Runnable that passes the stored key and the title currently in the dialog model to the
 * activity's saveAndFinish; the title is read when the task runs, not when it is created.
 */
package com.bk.android.time.ui.widget.readweb;

class TitleSaveTask implements Runnable {
    final MagazineMakeActivity activity;
    final MagazineMakeActivity.MagazineTitleSettingViewModel titleModel;
    final String key;

    TitleSaveTask(MagazineMakeActivity activity, String key,
                  MagazineMakeActivity.MagazineTitleSettingViewModel titleModel) {
        this.activity = activity;
        this.key = key;
        this.titleModel = titleModel;
    }

    @Override
    public void run() {
        activity.saveAndFinish(key, titleModel.bTitle.get());
    }

}
