/*
 * Receives the outcome of the Weibo authorization started by WeiboShareHelper.authorizeAndShare
 * and carries the share content captured at that moment. When the returned token is non-null and
 * its check passes, it saves the token in AppPreferences and resumes the share through doShare;
 * otherwise it reports failure to the ShareCallback. Every outcome clears the helper's ssoHandler,
 * so onActivityResult stops forwarding results.
 */
package com.bk.android.time.thridparty;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.bk.android.time.data.AppPreferences;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboAuthCallback implements com.sina.weibo.sdk.auth.c {
	final WeiboShareHelper owner;
	final com.bk.android.time.thridparty.WeiboShareHelper.ShareCallback callback;
	final String title;
	final String summary;
	/**
	 * Holds the web URL: authorizeAndShare passes webUrl in this position, and a(Bundle) hands it
	 * to doShare as the link.
	 */
	final String content;
	final Bitmap image;
	
	WeiboAuthCallback(WeiboShareHelper owner,
			WeiboShareHelper.ShareCallback callback, String title, String summary,
			String content, Bitmap image) {
		super();
		this.owner = owner;
		this.callback = callback;
		this.title = title;
		this.summary = summary;
		this.content = content;
		this.image = image;
	}

	@Override
	public void a() {
		callback.onResult(false);
		owner.ssoHandler = null;
	}

	@Override
	public void a(Bundle pBundle) {
		com.sina.weibo.sdk.auth.a_2 accessToken = com.sina.weibo.sdk.auth.a_2.a(pBundle);
		if (accessToken != null && accessToken.a()) {
			// Saved before sharing so the next authorizeAndShare finds a stored token and skips
			// authorization.
			AppPreferences.getInstance().setWeiboAccessToken(accessToken);
			owner.doShare(accessToken, title, summary, content, image, callback);
		} else {
			callback.onResult(false);
		}
		owner.ssoHandler = null;
	}

	@Override
	public void a(WeiboException e) {
		callback.onResult(false);
		owner.ssoHandler = null;
	}

}
