/*
 * Upload task for one local media file of a print job. It hands the path, context, shared task
 * list and progress listener to the base UploadTask, and on a result it replaces the MediaData's
 * source with the returned URL.
 */
package com.bk.android.time.ui.widget.print;

import android.content.Context;

import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.data.http.RequestData;

import java.util.ArrayList;

class MediaUploadTask extends RecordFlieNetUrlData.UploadTask {

    final MagazinePrintWebActivity.PrintTask task;

    final MixDataInfo.MediaData mediaData;

    MediaUploadTask(MagazinePrintWebActivity.PrintTask task, String localPath, Context ctx, ArrayList<RecordFlieNetUrlData.UploadTask> taskList, RequestData.ProgressListener progressListener, MixDataInfo.MediaData data) {
        super(localPath, ctx, taskList, progressListener);
        this.task = task;
        this.mediaData = data;
    }

    @Override
    protected void onResult(String url) {
        // A null URL leaves the local path in place.
        if (url != null) {
            mediaData.setSrc(url);
        }
    }
}
