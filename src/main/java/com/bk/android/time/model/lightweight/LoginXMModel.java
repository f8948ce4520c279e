/*
 * Starts an openauth login from an activity and turns its activity result into a server login
 * request that carries the returned token fields.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.data.request.net.LoginXMRequest;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.time.util.ToastUtils;
import com.xiaomi.channel.openauth.AuthorizeActivity;

public class LoginXMModel extends DataModel {
    public static long appId = 0L;
    public static String redirectUrl = "http://admin.example/newapi/xiaomilogin";
    private String requestKey;

    public void loginXiaomi(Activity activity) {
        com.xiaomi.channel.openauth.c.a(activity, appId,
                redirectUrl, null, null);
    }

    /**
     * Returns true only when requestCode equals c.b. If resultCode equals AuthorizeActivity.a, the
     * access token and MAC extras go into a LoginXMRequest. If it equals AuthorizeActivity.b, the
     * login error toast is shown. Any other result code is claimed without action.
     */
    public boolean onAuthResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        // The extras are read before the request code is checked, so data must be non-null even
        // for other requests.
        Bundle bundle = data.getExtras();
        if (com.xiaomi.channel.openauth.c.b == requestCode) {
            handled = true;
            if (AuthorizeActivity.a == resultCode) {
                String access_token = bundle.getString("access_token");
                String mac_key = bundle.getString("mac_key");
                String mac_algorithm = bundle.getString("mac_algorithm");
                LoginXMRequest request = new LoginXMRequest(access_token, mac_key, mac_algorithm);
                requestKey = request.getRequestName();
                executeRequest(request);
            } else if (AuthorizeActivity.b == resultCode) {
                ToastUtils.showLongResToast(getContext(), ResourceIds.LOGIN_ERR);
            }
        }
        return handled;
    }

    public boolean matchesRequest(String requestName) {
        return requestName.equals(requestKey);
    }

}
