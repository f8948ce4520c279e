/*
 * Opens the magazine print editor with the PrintInfo parsed by a RestoreTask. This happens only
 * when parsing produced an object and the task's timestamp still equals the model's lastSaveTime,
 * so a superseded restore is ignored. lastSaveTime is passed as text, the token that
 * takeSavedContent matches later.
 */
package com.bk.android.time.ui.widget.readweb;

import com.bk.android.time.ui.activiy.Navigator;

class OpenEditorTask implements Runnable{

    final RestoreTask task;

    OpenEditorTask(RestoreTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if(task.info != null && task.timestamp == task.owner.lastSaveTime){
            Navigator.openMagazinePrint(task.owner.getContext(), task.info.mType, task.info.mGid, task.info.mBid, task.info.mBirthday, task.info.mExt, String.valueOf(task.owner.lastSaveTime));
        }

    }
}
