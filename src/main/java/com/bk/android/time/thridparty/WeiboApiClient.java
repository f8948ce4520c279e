/*
 * Sends Weibo Open API requests for user lookup and status posting, passing the SDK parameter
 * object to executeRequest in WeiboBaseRequest, which adds the access token. Status posting picks
 * the upload or the update endpoint depending on whether a picture is given. The app-icon variant
 * decodes a bundled drawable and reuses the picture path.
 */
package com.bk.android.time.thridparty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.bk.android.assistant.R;
import com.bk.android.time.app.App;

public class WeiboApiClient extends WeiboBaseRequest {

    /**
     * Endpoint table keyed 0 to 2 and filled once in the static block; fetchUserInfo reads key 0.
     */
    private static final SparseArray<String> userApiUrls = new SparseArray<String>();

    static {
        userApiUrls.put(0, "https://api.weibo.com/2/users/show.json");
        userApiUrls.put(1, "https://api.weibo.com/2/users/domain_show.json");
        userApiUrls.put(2, "https://api.weibo.com/2/users/counts.json");

    }

    public WeiboApiClient(com.sina.weibo.sdk.auth.a_2 accessToken) {
        super(accessToken);
    }

    public void fetchUserInfo(long uid, com.sina.weibo.sdk.net.d listener) {
        com.sina.weibo.sdk.net.e 
        params = new com.sina.weibo.sdk.net.e();
        params.a("uid", uid);
        executeRequest(userApiUrls.get(0), params, "GET", listener);
    }
    
    public void postStatusWithImage(String text, Bitmap image,
			com.sina.weibo.sdk.net.d listener) {
    	com.sina.weibo.sdk.net.e params = new com.sina.weibo.sdk.net.e();
		params.a("status", text);
		
		// With a bitmap the "pic" parameter goes to the upload endpoint; a null image posts the
		// text alone through update.json.
		if (image != null) {
			params.a("pic", image);
			executeRequest("https://upload.api.weibo.com/2/statuses/upload.json",
					params, "POST", listener);
		} else {
			executeRequest("https://upload.api.weibo.com/2/statuses/update.json",
					params, "POST", listener);
		}
		
	}
    public void postStatusWithAppIcon(String text,
			com.sina.weibo.sdk.net.d listener) {
    	// Decodes the share icon from resources on every call, then posts it through
    	// postStatusWithImage like any other picture.
    	Bitmap imageRes = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.ic_weibo_app_share);
    	postStatusWithImage(text, imageRes, listener);
	}

}
