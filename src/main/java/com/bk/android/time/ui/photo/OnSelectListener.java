package com.bk.android.time.ui.photo;

/**
 * PhotoDirListView 的目录点击回调。
 */
public interface OnSelectListener {
    void onSelect(PhotoDir dir, int position);
}
