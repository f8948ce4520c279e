/*
 * Connects the idle timer to MagazineAutoSaveModel. When the timer starts, it runs one save on the
 * calling thread through the model. On every tick, it asks the model's registered AutoSaveCallback
 * to save, and does nothing if no callback is set.
 */
package com.bk.android.time.ui.widget.readweb;

import com.bk.android.util.Logger;
import com.bk.android.widget.ElapsedTimer;

class AutoSaveTimerListener implements ElapsedTimer.TimerListener {

    final MagazineAutoSaveModel owner;

    AutoSaveTimerListener(MagazineAutoSaveModel owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        // Passing async false makes saveAsync run the save inline. It is still skipped while the
        // model's saving flag is set.
        owner.saveAsync(null, false);// 启动保存
        Logger.log("MagazineAutoSaveModel", "onStop");
    }

    @Override
    public void onTick(long elapsedTime) {
        // 需要保存
        if (owner.callback != null) {
            owner.callback.onSave();
            Logger.log("MagazineAutoSaveModel", "onNeedSave");
        }
    }

    @Override
    public void onStop() {
        Logger.log("MagazineAutoSaveModel", "onStart");
    }
}
