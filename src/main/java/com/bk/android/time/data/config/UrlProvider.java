/*
 * Builds the server and web-page URLs that the app opens. Every relative page hangs off
 * getServerHost, which prefers a host saved in AppPreferences and otherwise picks one of two fixed
 * hosts by App's login flag. getApiUrl adds the API prefix that ApiClient uses. Invite, share and
 * download links prefer values from ApiClient's cached SystemConfig, which exists only after its
 * sysconfig fetch, and fall back to fixed addresses.
 */
package com.bk.android.time.data.config;

import android.text.TextUtils;

import com.bk.android.time.app.App;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.SystemConfig;

public class UrlProvider {
    private static UrlProvider instance;

    private UrlProvider() {
    }

    /**
     * Lazy singleton without locking; the class keeps no other state, so any instance gives the
     * same results.
     */
    public static UrlProvider getInstance() {
        if (instance == null) {
            instance = new UrlProvider();
        }
        return instance;
    }

    public String getInviteUrl(String uid) {
        String url;
        SystemConfig systemConfig = ApiClient.getSystemConfig();
        // The config invite URL is used as a prefix with uid appended directly; the fallback
        // passes uid as the code query parameter.
        if (systemConfig != null && !TextUtils.isEmpty(systemConfig.getInviteUrl())) {
            url = systemConfig.getInviteUrl()+uid;
        } else {
            url = getBaseUrl() + "view/invitefamily?code=" + uid;
        }
        return url;
    }

    public String getServerHost() {
        String url = AppPreferences.getInstance().getServerHost();
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        // An empty saved preference is checked first; only then does App's login flag choose
        // between the two built-in hosts.
        boolean isLoggedIn = App.initCrashHandler().isLoggedIn();
        if (isLoggedIn) {
            url = "http://admin.app.example/";
        } else {
            url = "http://test.app.example/";
        }
        return url;
    }

    public String getShareUrl(String share) {
        // Marks the link as shared: "a/b" becomes "a/b?share=1" and "a/b?x=1" becomes
        // "a/b?x=1&share=1". An empty value is left as it is.
        if (!TextUtils.isEmpty(share)) {
            if (share.indexOf("?") > -1) {
                share += "&share=1";
            } else {
                share += "?share=1";
            }
        }
        boolean isLoggedIn = App.initCrashHandler().isLoggedIn();
        String url;
        // When logged in, a share URL from the config wins over the fixed share host; otherwise
        // the fixed test host is used regardless of the config.
        if (isLoggedIn) {
            SystemConfig systemConfig = ApiClient.getSystemConfig();
            if (systemConfig != null && !TextUtils.isEmpty(systemConfig.getShareUrl())) {
                url = systemConfig.getShareUrl() + "/" + share;
            } else {
                url = String.format("http://share.app.example/share/%s",
                        share);
            }
        } else {
            url = String.format("http://test.app.example/share/%s", share);
        }
        return url;
    }

    public String getWapUrl() {
        String url;
        SystemConfig systemConfig = ApiClient.getSystemConfig();
        if (systemConfig != null && !TextUtils.isEmpty(systemConfig.getAppDownloadUrl())) {
            url = systemConfig.getAppDownloadUrl();
        } else {
            url = "http://share.app.example/wap";
        }
        return url;
    }

    public String getMyLogUrl(String uid) {
        // "000000" is treated like a missing uid, so the page gets an empty uid parameter; the
        // other uid pages below do the same.
        if (uid == null || uid.equals("000000")) {
            uid = "";
        }
        return getBaseUrl() + "logrecord/mylog?uid=" + uid;
    }

    public String getAdImageUrl() {
        return "http://osscdn2.app.example/apk/_699914741848520029.jpg";
    }

    public String getMyConventionUrl(String uid) {
        if (uid == null || uid.equals("000000")) {
            uid = "";
        }
        return getBaseUrl() + "logrecord/myconvent?uid=" + uid;
    }

    /**
     * This is ApiClient's base URL. It follows getServerHost, so a changed host preference applies
     * on the next request.
     */
    public String getApiUrl() {
        return getServerHost() + "newapi/";
    }

    public String getGoodsListUrl(String uid) {
        if (uid == null || uid.equals("000000")) {
            uid = "";
        }
        return getBaseUrl() + "view/goodslist?uid=" + uid;
    }

    /**
     * Same as getServerHost, without the API prefix.
     */
    public String getBaseUrl() {
        return getServerHost();
    }

    /**
     * 分享码，邀请码
     */
    public String getShareInviteCodeUrl(String uid) {
        if (uid == null || uid.equals("000000")) {
            uid = "";
        }
        return getBaseUrl() + "view/shareinvitecode?uid=" + uid;
    }

    public String getSelectMusicUrl() {
        return getBaseUrl() + "view/selmusic";
    }

    public String getMyGoldsUrl() {
        return getBaseUrl() + "wap/mygolds";
    }

    /**
     * 服务条款和隐私政策
     */
    public String getServiceContractUrl() {
        return "http://www.app.example/service_contract.html";
    }

    public String getYumiaoUrl() {
        return getBaseUrl() + "netcontent/yumiao";
    }

    public String getManagementUrl() {
        return getBaseUrl() + "management/index";
    }

    public String getFaqUrl() {
        return getBaseUrl() + "view/faq";
    }

    public String getFamilyInviteCodeUrl() {
        return getBaseUrl() + "view/familyinvitecode";
    }

    /**
     * Uses the saved host as it is when present; otherwise picks between two coin hosts by the
     * login flag. The uid from UserData is appended as the last path segment.
     */
    public String getCoinListUrl() {
        String path;
        String host = AppPreferences.getInstance().getServerHost();
        boolean isLoggedIn = App.initCrashHandler().isLoggedIn();
        if (!TextUtils.isEmpty(host)) {
            path = host + "money_show/show_list/" + UserData.getUid();
        } else if (isLoggedIn) {
            path = "http://coin.app.example/money_show/show_list/" + UserData.getUid();
        } else {
            path = "http://cointest.app.example/money_show/show_list/" + UserData.getUid();
        }
        return path;
    }

    //商品商城
    public String getGoodsWapUrl() {
        String path;
        boolean isLoggedIn = App.initCrashHandler().isLoggedIn();
        // Both branches build the same URL; only getServerHost varies with the login state.
        if (isLoggedIn) {
            path = getServerHost() + "wapview/goods?btype=0&uid=" + UserData.getUserId();
        } else {
            path = getServerHost() + "wapview/goods?btype=0&uid=" + UserData.getUserId();
        }
        return path;
    }

    public String getPrintGoodsListUrl() {
        String path;
        boolean isLoggedIn = App.initCrashHandler().isLoggedIn();
        if (isLoggedIn) {
            path = getServerHost() + "view/printGoodslist";
        } else {
            path = getServerHost() + "view/printGoodslist";
        }
        return path;
    }
}
