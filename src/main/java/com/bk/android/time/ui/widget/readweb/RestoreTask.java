/*
 * Runs on the model's executor. It loads the saved draft into the model's cachedContent, parses it
 * with Gson into a PrintInfo with mJsonData cleared, and then runs a save on this thread. One
 * second later, it posts OpenEditorTask on the main handler, which reads this task's info and
 * timestamp.
 */
package com.bk.android.time.ui.widget.readweb;

import com.bk.android.time.app.App;
import com.google.gson.Gson;

class RestoreTask implements Runnable{
    final MagazineAutoSaveModel owner;
    final long timestamp;

    PrintInfo info;

    RestoreTask(MagazineAutoSaveModel owner, long timestamp) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.info = null;
    }

    @Override
    public void run() {
        RestoreTask self = this;
        // The raw text stays cached so takeSavedContent can hand it out without reading the file
        // again.
        self.owner.cachedContent = self.owner.readSavedFile();
        try{
            Gson gson = new Gson();
            self.info  = gson.fromJson(self.owner.cachedContent, PrintInfo.class);
            if(self.info != null){
                self.info.mJsonData = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        self.owner.saveAsync(null, false);
        App.getMainHandler().postDelayed(new OpenEditorTask(this), 1000L);
    }
}
