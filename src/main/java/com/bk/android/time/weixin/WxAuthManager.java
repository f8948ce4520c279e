package com.bk.android.time.weixin;

import android.content.Context;

import com.bk.android.share.AppDataShareContent;
import com.bk.android.share.ShareContent;
import com.bk.android.share.WeChatShareHelper;
import com.bk.android.share.WebpageShareContent;
import com.bk.android.time.entity.OrderInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * The app's WeChat helper: sign-in, shares and payment through one registered api. Created once
 * with the application context.
 */
public class WxAuthManager extends WeChatShareHelper {
    private static WxAuthManager instance;

    private WxAuthManager(Context applicationContext) {
        super(applicationContext);
    }

    public static WxAuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new WxAuthManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    protected String getAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    /**
     * The answer comes back to WXEntryActivity, which accepts only this state.
     */
    public boolean sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        return api.sendReq(req);
    }

    public void shareWebpageWithThumb(String title, String description, byte[] thumbData, String webpageUrl, boolean isFriendsShare) {
        WebpageShareContent content = new WebpageShareContent(webpageUrl, title, description, isFriendsShare);
        content.setThumbData(thumbData);
        shareWebpage(content);
    }

    /**
     * Shares the local image at imagePath.
     */
    public void shareWebpage(String title, String description, String imagePath, boolean isFriendsShare) {
        ShareContent content = new ShareContent(title, description, isFriendsShare);
        content.setImagePath(imagePath);
        shareImage(content);
    }

    /**
     * Shares app data whose extInfo is the description, so WeChat hands it back to
     * WXEntryActivity when the message is opened.
     */
    public void shareImage(String title, String description, byte[] thumbData, boolean isFriendsShare) {
        AppDataShareContent content = new AppDataShareContent(title, description, isFriendsShare, null);
        shareAppData(content);
    }

    public boolean shareOrder(OrderInfo orderInfo) {
        return sendPayRequest(orderInfo.getAppid(), orderInfo.getPartnerid(), orderInfo.getPrepayid(),
                orderInfo.getNoncestr(), orderInfo.getTimestamp(), orderInfo.getPackageData(), orderInfo.getSign());
    }
}
