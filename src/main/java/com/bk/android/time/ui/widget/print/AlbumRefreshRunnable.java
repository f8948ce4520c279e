/*
 * Reads the album view's current data and does nothing if it is empty. If a print loader exists
 * and reports that data unchanged, it shows and prints again. Otherwise it builds a new
 * PrintLoader with that data and the print info's gid, then starts it.
 */
package com.bk.android.time.ui.widget.print;

import android.text.TextUtils;

class AlbumRefreshRunnable implements Runnable {
    final MagazinePrintActivity activity;

    AlbumRefreshRunnable(MagazinePrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String albumData = activity.albumView.getAlbumData();
        if (!TextUtils.isEmpty(albumData)) {
            if (activity.printLoader != null && !activity.printLoader.isDataChanged(albumData)) {
                activity.printLoader.showAndPrint();
            } else {
                activity.printLoader = activity.new PrintLoader(albumData, activity.printInfo.mGid);
                activity.printLoader.start();
            }
        }

    }
}
