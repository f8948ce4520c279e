/*
 * Click handler that closes RecordPhotoDetailsActivity's comment input, but only while replyAddLay
 * is showing.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

class ClickToHideListener implements View.OnClickListener {
    final RecordPhotoDetailsActivity activity;

    ClickToHideListener(RecordPhotoDetailsActivity recordphotodetails) {
        this.activity = recordphotodetails;
    }

    @Override
    public void onClick(View view) {
            // isShown also requires every ancestor to be visible.
            if (this.activity.replyAddLay.isShown()) {
                this.activity.showCommentInput(false);
            }
    }
}
