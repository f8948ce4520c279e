/*
 * Stand-in for the QQ connect SDK's UserInfo (com.tencent.connect): fetches the signed-in user's
 * profile. No QQ service is reachable here, so it answers onError. Written from this app's callers.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ service is not reachable", null));
    }
}
