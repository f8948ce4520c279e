package com.bk.android.time.ui.photo;

import com.bk.android.time.widget.TimeImageCache;

/**
 * 目录页离开前台 500ms 后清掉内存里的图片缓存；期间回到前台（onResume）会取消它。
 */
class ClearCacheRunnable implements Runnable {
    final PhotoDirListActivity activity;

    ClearCacheRunnable(PhotoDirListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.resumed) {
            TimeImageCache.getInstance().clearMemoryCache();
        }
    }
}
