/*
 * Runs a face check on one photo file on a pool thread and logs the result and its timing.
 * PhotoManager.loadPhotos creates each task, sets model and manager, and then queues it. The
 * manager's shared detectStartTime and detectedCount fields record when the first task began and
 * how many tasks have finished. The task that brings the count up to detectTotal logs the total
 * elapsed time.
 */
package com.bk.android.time.ui.photo;

import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.util.FaceDetectUtil;
import com.bk.android.util.Logger;

import java.util.Date;

class PhotoLoadTask implements Runnable{
    AddImgModel.BitmapInfo model;
    PhotoManager manager;
    
    @Override
    public void run() {
        synchronized (manager.detectStartTime) {
            // Only the first task to run sets the start time; later tasks see a nonzero value and
            // leave it alone.
            if (manager.detectStartTime == 0L) {
                manager.detectStartTime = System.currentTimeMillis();
            }
        }

        Logger.debug("PhotoLoadAsyncTask", "path: " + model.mPath);

        long st = System.currentTimeMillis();
        Logger.debug("PhotoLoadAsyncTask", "time: " + manager.dateFormat.format(new Date(model.mLastModified)));

        if (FaceDetectUtil.hasFaceInFile(model.mPath)) {
            Logger.debug("PhotoLoadAsyncTask", "have face");
        } else {
            Logger.debug("PhotoLoadAsyncTask", "no face");
        }

        long et = System.currentTimeMillis();
        Logger.debug("PhotoLoadAsyncTask", "total time: " + (et - st));
        Logger.debug("PhotoLoadAsyncTask", "current thread: " + Thread.currentThread());
        Logger.debug("PhotoLoadAsyncTask", "===========================================================");

        synchronized (manager.detectedCount) {
            ++manager.detectedCount;
            // Example: with 40 photos queued, detectTotal is 40, and the fortieth task to finish
            // logs the time since the first task started.
            if (manager.detectedCount == manager.detectTotal) {
                long end = System.currentTimeMillis();
                Logger.debug(
                        "PhotoLoadAsyncTask",
                        "detect face done, detect number: "
                                + String.valueOf(manager.detectedCount)
                                + " space time : " + (end - manager.detectStartTime));
            }
        }

    }

}
