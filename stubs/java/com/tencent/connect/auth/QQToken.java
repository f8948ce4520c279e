/*
 * Stand-in for the QQ connect SDK's QQToken (com.tencent.connect.auth): the signed-in account's
 * app id, token and open id. Written from this app's callers.
 */
package com.tencent.connect.auth;

public class QQToken {
    private String accessToken;
    private String openId;

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
