package com.bk.android.time.ui.photo;

/**
 * 点目录：记下它（返回时重开），打开该目录的照片页。
 */
class DirSelectListener implements OnSelectListener {
    final PhotoDirListActivity activity;

    DirSelectListener(PhotoDirListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(PhotoDir dir, int position) {
        PhotoDirListActivity.pendingTarget = dir.getDirKey();
        activity.atRoot = false;
        PhotoChoiceActivity.start(activity, activity.folderImages.get(dir.getDirKey()), dir.getDirName(),
                activity.imageHandler, 1002);
    }
}
