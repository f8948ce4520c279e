/*
 * Template request model whose result handler feeds a loaded template back into the magazine
 * screen. After the base class handles the result, the template content of a pending request is
 * handled in one of two ways. Without applyTemplate it is parsed as magazine data. With
 * applyTemplate it is stored on the activity together with the template title and restored into
 * the album view at position 0.
 */
package com.bk.android.time.ui.widget.read;

import com.bk.android.data.DataResult;
import com.bk.android.time.entity.PhotoAlbumTemplate;
import com.bk.android.time.entity.PhotoAlbumTemplateData;
import com.bk.android.time.model.lightweight.PhotoAlbumTemplateModel;

class TemplateDataCallback extends  PhotoAlbumTemplateModel {

    final MagazineActivity activity;
    final boolean applyTemplate;

    TemplateDataCallback(MagazineActivity activity, boolean applyTemplate) {
        this.activity = activity;
        this.applyTemplate = applyTemplate;
    }

    @Override
    protected void notifyRequestResult(String fromId, Object fromObject, DataResult<?> result) {
        // The base handling runs first. The activity is updated only when isPendingRequest(fromId)
        // is true, and fromObject is then cast to PhotoAlbumTemplateData.
        super.notifyRequestResult(fromId, fromObject, result);
        if (isPendingRequest(fromId)) {
            PhotoAlbumTemplate template = ((PhotoAlbumTemplateData) fromObject).getData();
            String json = template.getContent();
            if (!applyTemplate) {
                activity.parseMagazineData(json);
            } else {
                activity.magazineJson = template.getContent();
                activity.title = template.getTitle();
                activity.albumReadView.restoreState(0, activity.magazineJson, activity.configure.isNewCreate,
                        activity.albumSaveState);
            }
        }
    }
}
