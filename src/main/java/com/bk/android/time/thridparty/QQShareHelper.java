/*
 * Builds the parameter Bundle for the Tencent SDK's QQ and Qzone share calls and hands it to one
 * shared Tencent instance. A lazily created singleton holds that instance and the app name, which
 * is read from resources once. Each share method fills a fresh Bundle, shortens over-long title
 * and summary text, and substitutes the server logo when no image is given. The caller's listener
 * is passed straight through to the SDK, so results arrive there and not in this class.
 */
package com.bk.android.time.thridparty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.member.third.ui.R;
import com.bk.android.time.data.config.UrlProvider;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QQShareHelper {
	private static QQShareHelper instance;
	
	private String appName;
	private Tencent tencent;
	
	/**
	 * Reads app_name once; the QQ share methods put it into their Bundle as "appName", while the
	 * Qzone method does not.
	 */
	private QQShareHelper(Context applicationContext) {
		appName = applicationContext.getString(R.string.app_name);
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", applicationContext);
	}
	
	public static QQShareHelper getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context rather than the caller's, so the long-lived singleton
			// does not hold on to an Activity.
			instance = new QQShareHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	public void shareImageToQQ(Activity activity, String imageLocalUrl, IUiListener listener) {
		Bundle params = new Bundle();
		// req_type 5, unlike the 1 used by the web shares, carries only a local image path and the
		// app name.
		params.putInt("req_type", 5);
		params.putString("imageLocalUrl", imageLocalUrl);
		params.putString("appName", appName);
		tencent.shareToQQ(activity, params, listener);
	}
	
	/**
	 * 
	 * @param activity 上下文
	 * @param targetUrl 目标链接
	 * @param title 标题，超过30个字符时截断
	 * @param imageUrl 图片链接，为空时使用默认logo
	 * @param summary 摘要，超过80个字符时截断
	 * @param listener 回调
	 */
	public void shareWebToQQ(Activity activity, String targetUrl, String title, String imageUrl, String summary, IUiListener listener) {
		// A title longer than 30 characters keeps its first 28 plus an ellipsis: a 35-character
		// title becomes 29 characters. The summary below follows the same rule with 80 and 78.
		if (title != null && title.length() > 30) {
			title = title.substring(0, 28) + "…";
		}
		if (summary != null && summary.length() > 80) {
			summary = summary.substring(0, 78) + "…";
		}
		// A null or empty imageUrl falls back to the server host followed by
		// "static/image/logo.png".
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = UrlProvider.getInstance().getServerHost() + "static/image/logo.png";
		}
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		params.putString("imageUrl", imageUrl);
		params.putString("appName", appName);
		tencent.shareToQQ(activity, params, listener);
	}
	
	/**
	 * 
	 * @param activity 上下文
	 * @param targetUrl 目标链接
	 * @param title 标题，超过200个字符时截断
	 * @param imageUrls 图片链接表，为空时使用默认logo
	 * @param summary 摘要，超过600个字符时截断
	 * @param listener 回调
	 */
	public void shareWebToQzone(Activity activity, String targetUrl, String title,
			ArrayList<String> imageUrls, String summary, IUiListener listener) {
		// Qzone allows longer text: a 250-character title becomes the first 198 plus an ellipsis,
		// and a summary over 600 keeps 598.
		if (title != null && title.length() > 200) {
			title = title.substring(0, 198) + "…";
		}
		if (summary != null && summary.length() > 600) {
			summary = summary.substring(0, 598) + "…";
		}
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		// Only a null list gets the default logo; an empty list is passed to the SDK as it is.
		if (imageUrls == null) {
			imageUrls = new ArrayList<String>();
			imageUrls.add(UrlProvider.getInstance().getServerHost() + "static/image/logo.png");
		}
		params.putStringArrayList("imageUrl", imageUrls);
		tencent.shareToQzone(activity, params, listener);
	}
}
