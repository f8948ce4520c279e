/*
 * Wraps the WeChat SDK API for one application id, turning share content objects into media
 * messages and send requests. The constructor creates and registers the API handle with the
 * subclass-supplied id. Each share method builds a WXMediaMessage around its media object, copies
 * title, description and thumbnails from the content and hands it to sendMessage, which adds a
 * transaction string and picks the chat or timeline scene. Payment requests and the installed-app
 * check use the same handle, and setBundle keeps a type and id in a static Bundle shared by all
 * instances.
 */
package com.bk.android.share;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class WeChatShareHelper {

    protected Context context;
    protected IWXAPI api;
    public static Bundle bundle;

    public WeChatShareHelper(Context context) {
        this.context = context;
        // getAppId is called from this constructor, before a subclass's own field initializers
        // run, so it must not rely on subclass instance fields.
        initApi(context, getAppId());
    }

    private void initApi(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
    }

    protected abstract String getAppId();

    private String buildTransaction(final String type) {
        // Prefix plus the current milliseconds, so "img" at 12345 gives "img12345"; a null type
        // gives just the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void sendMessage(String type, WXMediaMessage message, boolean isFriendsShare) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(type);
        req.message = message;
        // True selects the chat session scene and false the timeline, matching
        // ShareContent.isSession.
        req.scene = isFriendsShare ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    public void shareAppData(AppDataShareContent content) {
        // The app data object carries only extInfo; the message is built empty and given its media
        // object below.
        WXAppExtendObject appDataObj = new WXAppExtendObject();
        appDataObj.extInfo = content.getExtInfo();

        WXMediaMessage msg = new WXMediaMessage();
        if (content.getThumbnail() != null) {
            msg.setThumbImage(content.getThumbnail());
        }
        msg.title = content.getTitle();
        msg.description = content.getDescription();
        msg.mediaObject = appDataObj;

        sendMessage("appdata", msg, content.isSession());
    }

    public void shareImage(ShareContent content) {
        WXImageObject imageObj = new WXImageObject();
        imageObj.imagePath = content.getImagePath();

        WXMediaMessage msg = new WXMediaMessage(imageObj);
        if (content.getThumbnail() != null) {
            msg.setThumbImage(content.getThumbnail());
        }
        msg.title = content.getTitle();
        msg.description = content.getDescription();
        if (content.getThumbData() != null) {
            msg.thumbData = content.getThumbData();
        }

        sendMessage("img", msg, content.isSession());
    }

    public void shareWebpage(WebpageShareContent content) {
        WXWebpageObject webPageObj = new WXWebpageObject();
        webPageObj.webpageUrl = content.getWebpageUrl();

        WXMediaMessage msg = new WXMediaMessage(webPageObj);
        if (content.getThumbnail() != null) {
            msg.setThumbImage(content.getThumbnail());
        }
        msg.title = content.getTitle();
        msg.description = content.getDescription();
        if (content.getThumbData() != null) {
            msg.thumbData = content.getThumbData();
        }

        sendMessage("webpage", msg, content.isSession());
    }

    public boolean isWeChatInstalled() {
        return api.isWXAppInstalled();
    }


    /**
     * Replaces the static bundle on every call, so the latest call from any instance wins.
     */
    public void setBundle(int type, String id) {
        bundle=new Bundle();
        bundle.putInt("BUNDLE_TYPE",type);
        bundle.putString("BUNDLE_ID",id);
    }

    /**
     * Fields are passed through unchanged, and the result is whatever the SDK's sendReq returns.
     */
    public boolean sendPayRequest(String appId,String partnerId,String prepayId,String nonceStr,String timeStamp,String packageValue,String sign){
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        return api.sendReq(req);
    }
}
