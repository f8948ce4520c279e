/*
 * Deletes the current album page only while the delete icon is shown. The page state listener sets
 * that icon's visibility from canDeletePage.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;

import com.bk.android.assistant.R;

class DeletePageClickListener implements View.OnClickListener {

    final MagazineActivity activity;

    DeletePageClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View delIv = activity.findViewById(R.id.delete_page_iv);
        if (delIv.isShown()) {
            activity.albumReadView.deleteCurrentPage();
        }
    }
}
