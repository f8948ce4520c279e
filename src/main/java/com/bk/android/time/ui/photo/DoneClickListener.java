package com.bk.android.time.ui.photo;

import android.view.View;

/**
 * 完成：带着已选照片关闭目录页。
 */
class DoneClickListener implements View.OnClickListener {
    final PhotoDirListActivity activity;

    DoneClickListener(PhotoDirListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmPending = true;
        activity.finish();
    }
}
