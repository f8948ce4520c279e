/*
 * Performs one full scan: images and then videos are queried, merged into
 * LocalMediaLoadTask.loadedPhotos under that list's lock, and loadDone is set. Afterwards it
 * clears scanThread under threadLock and starts a new scan if changePending was set in the
 * meantime. The elapsed time is logged at debug level.
 */
package com.bk.android.time.ui.photo;

import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.util.Logger;

import java.util.ArrayList;

final class ScanThread extends Thread {
    @Override
    public void run() {
        ArrayList<AddImgModel.BitmapInfo> scanned;
        try {
            long startTime = System.currentTimeMillis();
            scanned = LocalMediaLoadTask.queryImages();
            scanned.addAll(LocalMediaLoadTask.queryVideos());
            Logger.debug("PhotoLoadAsyncTask", "all time: " + (System.currentTimeMillis() - startTime));
            synchronized (LocalMediaLoadTask.loadedPhotos) {
                // An empty result leaves the previous list in place but still marks loading as
                // done.
                if (!scanned.isEmpty()) {
                    LocalMediaLoadTask.loadedPhotos.clear();

                    for (AddImgModel.BitmapInfo info : scanned) {
                        // Keep the list sorted newest first; -2 marks a path already present
                        int insertIndex = -1;

                        // For existing times 30, 20 and 10 and a new item at 25, the first older
                        // entry is at index 1, so the item goes there; an item older than all
                        // others is appended.
                        for (int index = 0; index < LocalMediaLoadTask.loadedPhotos.size(); ++index) {
                            AddImgModel.BitmapInfo existing = LocalMediaLoadTask.loadedPhotos.get(index);
                            if (insertIndex == -1 && existing.mLastModified < info.mLastModified) {
                                insertIndex = index;
                            }

                            if (existing.mPath.equals(info.mPath)) {
                                insertIndex = -2;
                                break;
                            }
                        }

                        if (insertIndex == -1) {
                            insertIndex = LocalMediaLoadTask.loadedPhotos.size();
                        }

                        if (insertIndex != -2) {
                            LocalMediaLoadTask.loadedPhotos.add(insertIndex, info);
                        }
                    }
                }

                LocalMediaLoadTask.loadDone = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LocalMediaLoadTask.loadDone = false;
        }

        // Runs after failures too, so scanThread is always released and a pending change can start
        // the next scan.
        synchronized (LocalMediaLoadTask.threadLock) {
            LocalMediaLoadTask.scanThread = null;
            if (LocalMediaLoadTask.changePending) {
                LocalMediaLoadTask.startScanThread();
            }
        }
    }
}
