/*
 * Handles the confirm button by copying the handler's selected images, in the map's iteration
 * order, into a list. It opens that list through Navigator at index 0 with request code 10001,
 * then reports photo-browser event 6.
 */
package com.bk.android.time.ui.photo;

import android.view.View;

import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

class ConfirmClickListener implements View.OnClickListener {
    final PhotoSelectActivity activity;

    ConfirmClickListener(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ArrayList selected = new ArrayList();
        LinkedHashMap selectedMap = this.activity.imageHandler.getSelectedImages();
        // A null selection map still opens the viewer, with an empty list.
        if(selectedMap != null) {
            Iterator iterator = selectedMap.values().iterator();

            while(iterator.hasNext()) {
                AddImgModel.BitmapInfo info = (AddImgModel.BitmapInfo)iterator.next();
                selected.add(info);
            }
        }

        Navigator.openImagesWithHandler(this.activity.this_, selected, 0, this.activity.imageHandler, 10001);
        EventReporter.trackPhotoBrowser(6);
    }
}
