/*
 * Shares to Weibo in two ways: posting a status through the Open API with a stored or freshly
 * obtained access token, or handing a message to the installed Weibo client. authorizeAndShare
 * looks for a token in AppPreferences; without a usable one it starts authorization and keeps the
 * handler in ssoHandler, so the hosting Activity's onActivityResult can forward to it.
 * WeiboAuthCallback later calls doShare. doShare builds the status text, trims it to 280
 * characters and posts it, and WeiboShareRequestListener reports the result to the ShareCallback.
 */
package com.bk.android.time.thridparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bk.android.time.app.App;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.util.ToastUtils;
import com.sina.weibo.sdk.a.a.l;
import com.sina.weibo.sdk.a.h;

public class WeiboShareHelper {
	private static WeiboShareHelper instance;
	
	/** 微博分享接口实例 */
    private com.sina.weibo.sdk.a.a.e weiboApi;
    /** 微博授权处理 */
    com.sina.weibo.sdk.auth.a.a_2 ssoHandler;
    
    private WeiboShareHelper(Context applicationContext) {
        /**
         * 初始化微博的分享SDK接口
         */
        weiboApi = l.a(applicationContext, "YOUR_WEIBO_APP_KEY");
        /**
         * 注册接口到新浪微博客户端
         */
        weiboApi.b();
	}
    
    public static WeiboShareHelper getInstance(Context context) {
		if (instance == null) {
			// The context is passed as given and used only inside the constructor.
			instance = new WeiboShareHelper(context);
		}

		return instance;
	}
    
    void doShare(com.sina.weibo.sdk.auth.a_2 accessToken, String title, String summary, String webUrl, Bitmap image, final ShareCallback callback) {
    	// Called after the onStart from authorizeAndShare; onResult follows later from
    	// WeiboShareRequestListener.
    	callback.onPrepare();
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(title)) {
			builder.append(title + "\n");
		}
		if (summary == null) {
			summary = "";
		}
		if (webUrl == null) {
			webUrl = "";
		}
		// Text is an optional title line, then the summary, a space and the link; a null summary
		// or link becomes empty.
		builder.append(summary + " " + webUrl);
		
		String text = builder.toString();
		// 超过280个字符时截断摘要
		if (text.length() > 280) {
			builder = new StringBuilder();
			if (!TextUtils.isEmpty(title)) {
				builder.append(title + "\n");
			}
			// Removes the overflow plus 2 from the summary: text of 300 with a 200-character
			// summary keeps 200 - 20 - 2 = 178 characters, followed directly by the ellipsis and
			// the link. Math.max keeps the index at 0 when the overflow exceeds the summary, so
			// the whole summary is dropped and only the ellipsis and link remain.
			int endIndex = Math.max(0, summary.length() - (text.length() - 280) - 2);
			builder.append(summary.substring(0, endIndex) + "…" + webUrl);
			text = builder.toString();
		}
		
		new WeiboApiClient(accessToken)
			.postStatusWithImage(text, image, new WeiboShareRequestListener(this, callback));
    }
    
	/**
	 * onStart fires when a share is requested, onPrepare just before the status is posted, and
	 * onResult with the outcome; failures before posting skip onPrepare.
	 */
	public interface ShareCallback {
		void onStart();
		void onResult(boolean isOk);
		void onPrepare();
	}
	
	public void onActivityResult(int pRequestCode, int pResultCode,
			Intent pData) {
		// Forwards only while an authorization handler exists; other results are ignored.
		if(ssoHandler != null){
			ssoHandler.a(pRequestCode,pResultCode,pData);
        }
	}
	public void shareContent(Activity activity, String content, Bitmap shareImage, final ShareCallback callback) {
		shareArticle(activity, content, "", shareImage, callback);
	}
	
	public void shareArticle(Activity activity, String summary, String webUrl, Bitmap shareImage, final ShareCallback callback) {
		authorizeAndShare(activity, "", summary, webUrl, shareImage, callback);
	}
	
	public void authorizeAndShare(final Activity activity, final String title, final String summary, final String webUrl, final Bitmap image, final ShareCallback callback) {
		com.sina.weibo.sdk.auth.a_2 authInfo = AppPreferences.getInstance().getWeiboAccessToken();
		callback.onStart();
		// A missing token, or one whose a() returns false, needs authorization; weiboApi.a() then
		// decides between starting it and showing the install toast.
		if (null == authInfo || !authInfo.a()) {
			if (weiboApi.a()) {
				ssoHandler = new com.sina.weibo.sdk.auth.a.a_2(activity,
                            // 创建授权认证信息
                            new com.sina.weibo.sdk.auth.b(activity.getApplicationContext(),
							 "YOUR_WEIBO_APP_KEY",
							 "http://www.sharehost.example/",
							 "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write") );
				// The callback keeps the share content, so the share resumes with it once
				// authorization returns.
				ssoHandler.a(new WeiboAuthCallback(this, callback, title, summary, webUrl, image));
			} else {
				ToastUtils.showShortToast(App.getInstance(), "请安装微博客户端进行分享^_^！");
				callback.onResult(false);
			}
			
		} else {
			// A stored token that passes its check skips authorization and posts at once.
			doShare(authInfo, title, summary, webUrl, image, callback);
		}
	}
	
	/**
	 * Sends through the installed client instead of the API, so no token or ShareCallback is used;
	 * the image is attached by URL only when imageUrl is non-empty.
	 */
	public void sendTextAndImage(String title, String summary, String webUrl, String imageUrl) {
		if (!weiboApi.a()) {
			ToastUtils.showShortToast(App.getInstance(), "请安装微博客户端进行分享^_^！");
			return;
		}
		String title_ = title == null ? "" : title;
		String summary_ = summary == null ? "" : summary;
		String webUrl_ = webUrl == null ? "" : webUrl;
		
		h message = new h();
        com.sina.weibo.sdk.a.f textObject = new com.sina.weibo.sdk.a.f();
        textObject.g = summary_ + " " + webUrl_;
        textObject.d = title_;
        message.a = textObject;
        
        if (!TextUtils.isEmpty(imageUrl)) {
        	com.sina.weibo.sdk.a.d imageObject = new com.sina.weibo.sdk.a.d();
        	imageObject.h = imageUrl;
            message.b = imageObject;
        }
        
        com.sina.weibo.sdk.a.a.f req = new com.sina.weibo.sdk.a.a.f();
        req.a = String.valueOf(System.currentTimeMillis());
        req.b = message;
        weiboApi.a(req);
	}
}
