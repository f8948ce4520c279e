/*
 * Background thread that parses the print JSON into the activity's PrintInfo and works out the
 * page JSON to show. It then reports both to the activity on the UI thread through
 * InitDataCallback. If the PrintInfo carries its own JSON, that JSON is used once and cleared.
 * Otherwise the template model builds it, with edit type 3 taking the album path. The thread
 * writes activity.printInfo and may fill in its gid, so those values are complete only once the
 * callback runs.
 */
package com.bk.android.time.ui.widget.print;

import android.text.TextUtils;

import com.bk.android.time.entity.PrintJsonEntity;
import com.bk.android.time.ui.widget.readweb.MagazineTemplateModel;
import com.bk.android.time.ui.widget.readweb.PrintInfo;
import com.bk.android.util.Logger;
import com.google.gson.Gson;

class InitDataThread extends Thread {
    final MagazinePrintActivity activity;

    final String printJson;

    String errorMessage = null;

    String jsonData;

    InitDataThread(MagazinePrintActivity activity, String printJson) {
        this.activity = activity;
        this.printJson = printJson;
        // Starts as the raw input, so if parsing fails or yields null, the callback receives the
        // input string unchanged and no error message.
        this.jsonData = printJson;
    }

    @Override
    public void run() {
        Logger.log("MagazinePrintActivity", "initData");
        if (!TextUtils.isEmpty(printJson)) {
            try {
                activity.printInfo = new Gson().fromJson(printJson, PrintInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (activity.printInfo != null) {
                if (TextUtils.isEmpty(activity.printInfo.mJsonData)) {
                    PrintJsonEntity entity;
                    // Edit type 3 builds album print JSON from bid and ext alone; other types also
                    // pass the edit type and the birthday.
                    if (activity.editType == 3) {
                        entity = MagazineTemplateModel.createAlbumPrintJson(activity.printInfo.mBid, activity.printInfo.mExt);
                    } else {
                        entity = MagazineTemplateModel.createPrintJson(
                                activity.editType,
                                activity.printInfo.mBid,
                                activity.printInfo.mBirthday,
                                activity.printInfo.mExt);
                    }
                    if (entity != null) {
                        if (entity.isSuccess() && entity.getData() != null) {
                            jsonData = entity.getData().getJsonData();
                            // A gid already present in the PrintInfo is kept; the built one only
                            // fills a blank.
                            if (TextUtils.isEmpty(activity.printInfo.mGid)) {
                                activity.printInfo.mGid = entity.getData().getGid();
                            }
                        } else {
                            // A failed build sends null data with the server's error message; a
                            // null entity instead leaves jsonData as the input string.
                            jsonData = null;
                            errorMessage = entity.getErrMsg();
                        }
                    }
                } else {
                    jsonData = activity.printInfo.mJsonData;
                    // Cleared so the embedded JSON is consumed only once.
                    activity.printInfo.mJsonData = null;
                }
            }
        }
        // Reached after empty input and parse failures too, so the activity hears back even when
        // nothing was built.
        activity.runOnUiThread(new InitDataCallback(this));
    }
}
