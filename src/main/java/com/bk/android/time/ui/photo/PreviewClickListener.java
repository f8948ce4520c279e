package com.bk.android.time.ui.photo;

import android.view.View;
import android.widget.TextView;

import com.bk.android.time.model.lightweight.AddImgModel;

import java.util.ArrayList;

/**
 * 已选按钮：在照片页里只列出已选的照片。
 */
class PreviewClickListener implements View.OnClickListener {
    final PhotoDirListActivity activity;

    PreviewClickListener(PhotoDirListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList<AddImgModel.BitmapInfo> selected = new ArrayList<AddImgModel.BitmapInfo>(
                activity.imageHandler.getSelectedMap().values());
        PhotoChoiceActivity.start(activity, selected, ((TextView) v).getText().toString(),
                activity.imageHandler, 1002);
    }
}
