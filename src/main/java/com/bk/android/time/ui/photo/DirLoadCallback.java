package com.bk.android.time.ui.photo;

import com.bk.android.time.model.lightweight.AddImgModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 目录加载完：列出目录；上次打开的目录（AppSettings 里的 key）仍在时标为选中。
 */
class DirLoadCallback implements LocalMediaLoadTask.PhotoLoadListener {
    final PhotoDirListActivity activity;
    final String firstKey;

    DirLoadCallback(PhotoDirListActivity activity, String firstKey, String firstPath) {
        this.activity = activity;
        this.firstKey = firstKey;
    }

    @Override
    public void onPhotosLoaded(ArrayList<PhotoDir> albums, LinkedHashMap<String, ArrayList<AddImgModel.BitmapInfo>> dirPhotoMap) {
        if (activity.isFinishing()) {
            return;
        }
        activity.folderImages = dirPhotoMap;
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).getDirKey().equals(firstKey)) {
                activity.dirListView.setChoicePosition(i);
            }
        }
        activity.dirListView.setData(albums);
        activity.hideLoadView();
    }
}
