/*
 * Receives the grouped media from LocalMediaLoadTask and decides which album the picker opens
 * first. It stores the album list and folder map on the activity, then picks a folder key from the
 * handler's remembered selection or a default. It ends by calling switchMode with a number from 0
 * to 3 and hiding the loading view. Nothing happens once the activity is finishing.
 */
package com.bk.android.time.ui.photo;

import android.text.TextUtils;

import com.bk.android.time.model.lightweight.AddImgModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

class AlbumLoadCallback implements LocalMediaLoadTask.PhotoLoadListener {
    final PhotoSelectActivity activity;

    AlbumLoadCallback(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotosLoaded(ArrayList<PhotoDir> albums, LinkedHashMap<String, ArrayList<AddImgModel.BitmapInfo>> dirPhotoMap) {
        if(!this.activity.isFinishing()) {
            this.activity.dirList = albums;
            this.activity.dirPhotoMap = dirPhotoMap;
            int mode = 0;
            String dirKey = this.activity.imageHandler.getSelectedDirKey();
            if((dirKey == null || !dirKey.startsWith("http://")) && (dirKey != null || !this.activity.imageHandler.isCloudAlbumDefault())) {
                // A remembered key that is empty or absent from the new map is dropped, so a
                // folder that vanished between loads falls back to a default.
                if(TextUtils.isEmpty(dirKey) || !this.activity.dirPhotoMap.containsKey(dirKey)) {
                    dirKey = null;
                }

                if(dirKey == null) {
                    // With defaults allowed, the largest counted folder wins when preferred;
                    // otherwise media type 0 and 1 map to the fixed keys under which groupByFolder
                    // stores its all-photos and all-videos lists. With defaults skipped, only the
                    // largest-folder preference can still set a key; otherwise mode 1 follows.
                    if(!this.activity.imageHandler.skipDefaultDir()) {
                        if(this.activity.imageHandler.preferLargestDir()) {
                            dirKey = LocalMediaLoadTask.findLargestFolder();
                        } else if(this.activity.imageHandler.getMediaType() == 0) {
                            dirKey = "所有图片";
                        } else if(this.activity.imageHandler.getMediaType() == 1) {
                            dirKey = "所有视频";
                        } else {
                            dirKey = LocalMediaLoadTask.findLargestFolder();
                        }
                    } else if(this.activity.imageHandler.preferLargestDir()) {
                        dirKey = LocalMediaLoadTask.findLargestFolder();
                    }
                }

                if(dirKey != null) {
                    ArrayList photos = (ArrayList)this.activity.dirPhotoMap.get(dirKey);
                    if(photos != null) {
                        mode = 2;
                        Iterator iterator = albums.iterator();
                        // The key itself is the display name unless an album matches it; if
                        // several albums match, the last one wins.
                        String dirName = dirKey;

                        while(iterator.hasNext()) {
                            PhotoDir dir = (PhotoDir)iterator.next();
                            if(dir.getDirKey().equals(dirKey)) {
                                dirName = dir.getDirName();
                            }
                        }

                        this.activity.currentDirName = dirName;
                        this.activity.currentDirPhotos = photos;
                    } else {
                        mode = 1;
                    }
                } else {
                    mode = 1;
                }
            } else {
                mode = 3;
            }

            this.activity.switchMode(mode);
            this.activity.hideLoadView();
        }
    }
}
