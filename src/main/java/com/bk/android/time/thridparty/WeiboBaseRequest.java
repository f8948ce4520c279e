/*
 * Base for Weibo API clients: holds the access token and sends every request with it added as the
 * "access_token" parameter.
 */
package com.bk.android.time.thridparty;

import android.text.TextUtils;

public abstract class WeiboBaseRequest {

    private static final String TAG = WeiboBaseRequest.class.getName();

    protected com.sina.weibo.sdk.auth.a_2 authInfo;

    public WeiboBaseRequest(com.sina.weibo.sdk.auth.a_2 authInfo) {
        this.authInfo = authInfo;
    }

    protected void executeRequest(String url, com.sina.weibo.sdk.net.e params, String httpMethod,
            com.sina.weibo.sdk.net.d listener) {
        // Any null or empty argument only logs and returns, so the listener is never called and
        // the caller gets no result.
        if (null == authInfo || TextUtils.isEmpty(url)
                || null == params || TextUtils.isEmpty(httpMethod)
                || null == listener) {
            com.sina.weibo.sdk.c.a_2.c(TAG, "Argument error!");
            return;
        }
        // Writes the token into the caller's params object itself before the request is sent.
        params.a("access_token", authInfo.c());
        com.sina.weibo.sdk.net.a_2.a(url, params, httpMethod, listener);
    }

}
