package com.bk.android.time.ui.photo;

import android.view.View;
import android.widget.AdapterView;

/**
 * 目录列表的点击：表头（拍照项与间隔）不算目录，点中的目录交给选择监听。
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoDirListView view;

    ItemClickListener(PhotoDirListView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof PhotoDir) {
            int dirPosition = position - ((android.widget.ListView) parent).getHeaderViewsCount();
            view.setChoicePosition(dirPosition);
            if (view.selectListener != null) {
                view.selectListener.onSelect((PhotoDir) item, dirPosition);
            }
        }
    }
}
