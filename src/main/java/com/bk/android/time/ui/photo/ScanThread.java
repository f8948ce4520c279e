package com.bk.android.time.ui.photo;

import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.util.Logger;

import java.util.ArrayList;

/**
 * Runs one full image and video scan, then publishes the results into loadedPhotos.
 */
final class ScanThread extends Thread {
    @Override
    public void run() {
        ArrayList<AddImgModel.BitmapInfo> scanned;
        try {
            long startTime = System.currentTimeMillis();
            scanned = PhotoLoadTask2.queryImages();
            scanned.addAll(PhotoLoadTask2.queryVideos());
            Logger.debug("PhotoLoadAsyncTask", "all time: " + (System.currentTimeMillis() - startTime));
            synchronized (PhotoLoadTask2.loadedPhotos) {
                // An empty result keeps the previous list instead of clearing it.
                if (!scanned.isEmpty()) {
                    PhotoLoadTask2.loadedPhotos.clear();

                    for (AddImgModel.BitmapInfo info : scanned) {
                        // Keep the list sorted newest first; -2 marks a path already present
                        int insertIndex = -1;

                        // The insert position is the first older item. For example, with times
                        // [30, 20, 10], 25 goes at index 1. The loop continues past that point to
                        // look for a duplicate path.
                        for (int index = 0; index < PhotoLoadTask2.loadedPhotos.size(); ++index) {
                            AddImgModel.BitmapInfo existing = PhotoLoadTask2.loadedPhotos.get(index);
                            if (insertIndex == -1 && existing.mLastModified < info.mLastModified) {
                                insertIndex = index;
                            }

                            if (existing.mPath.equals(info.mPath)) {
                                insertIndex = -2;
                                break;
                            }
                        }

                        if (insertIndex == -1) {
                            insertIndex = PhotoLoadTask2.loadedPhotos.size();
                        }

                        if (insertIndex != -2) {
                            PhotoLoadTask2.loadedPhotos.add(insertIndex, info);
                        }
                    }
                }

                PhotoLoadTask2.loadDone = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PhotoLoadTask2.loadDone = false;
        }

        // Clearing scanThread under the lock lets the next startScanThread create a new thread. A
        // change that arrived during this scan starts that thread here.
        synchronized (PhotoLoadTask2.threadLock) {
            PhotoLoadTask2.scanThread = null;
            if (PhotoLoadTask2.changePending) {
                PhotoLoadTask2.startScanThread();
            }
        }
    }
}
