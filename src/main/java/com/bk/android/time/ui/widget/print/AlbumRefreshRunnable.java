package com.bk.android.time.ui.widget.print;

import android.text.TextUtils;

class AlbumRefreshRunnable implements Runnable {
    final MagazinePrintActivity activity;

    AlbumRefreshRunnable(MagazinePrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String albumData = activity.pageView.getAlbumData();
        // Empty album data is ignored. Unchanged data reuses the running task, since isSameData is
        // true on a differing hash. printInfo must be set here.
        if (!TextUtils.isEmpty(albumData)) {
            if (activity.albumPrintTask != null && !activity.albumPrintTask.isSameData(albumData)) {
                activity.albumPrintTask.onDataReady();
            } else {
                activity.albumPrintTask = activity.new AlbumPrintTask(albumData, activity.printInfo.mGid);
                activity.albumPrintTask.start();
            }
        }

    }
}
