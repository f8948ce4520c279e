/*
 * Writes the current print state to a single JSON cache file, replacing any earlier content, then
 * clears the owning model's saving flag.
 */
package com.bk.android.time.ui.widget.readweb;

import com.bk.android.time.util.CachePaths;
import com.bk.android.util.FileUtil;
import com.bk.android.util.Logger;
import com.google.gson.Gson;

class AutoSaveTask implements Runnable {
    final PrintInfo printInfo;
    final MagazineAutoSaveModel model;

    AutoSaveTask(MagazineAutoSaveModel model, PrintInfo info) {
        this.model = model;
        this.printInfo = info;
    }

    @Override
    public void run() {
        try {
            // 先删除再保存
            String jsFilePath = CachePaths.getRecordCacheDir()
                    + "MagazineAutoSave.json";
            // The old file is deleted first because the text is appended, not written over; a null
            // print state writes an empty string.
            FileUtil.deleteFileByPath(jsFilePath);
            String json = printInfo != null ? new Gson().toJson(printInfo) : "";
            FileUtil.appendText(json, jsFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log("MagazineAutoSaveModel", "saveData");
        // This runs even when serializing or file access threw, because the catch swallows the
        // error.
        model.saving = false;
    }
}
