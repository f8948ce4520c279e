/*
 * Listener given to the QQShareHelper calls in ShareHelper. On completion it reports the helper's
 * entity type and id, read at that moment, through InviteResponseModel.sendShareResult with code
 * 3; errors and cancellation are ignored.
 */
package com.bk.android.time.model.common;

import com.bk.android.time.model.lightweight.InviteResponseModel;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QQShareListener implements IUiListener {
    final ShareHelper helper;

    QQShareListener(ShareHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onComplete(Object object) {
        new InviteResponseModel().sendShareResult(this.helper.shareEntity.type, 3, this.helper.shareEntity.id);
    }

    @Override
    public void onError(UiError uiError) {
    }

    @Override
    public void onCancel() {
    }
}
