/*
 * Turns the outcome of the status request sent by doShare into the ShareCallback result: any
 * response string counts as success, and an exception counts as failure after its stack trace is
 * printed.
 */
package com.bk.android.time.thridparty;

import com.sina.weibo.sdk.exception.WeiboException;

class WeiboShareRequestListener implements com.sina.weibo.sdk.net.d {
	final WeiboShareHelper owner;
	final com.bk.android.time.thridparty.WeiboShareHelper.ShareCallback callback;
	WeiboShareRequestListener(WeiboShareHelper owner,
			final WeiboShareHelper.ShareCallback callback) {
		super();
		this.owner = owner;
		this.callback = callback;
	}

	@Override
    public void a(String response) {
		callback.onResult(true);
    }

    @Override
    public void a(WeiboException e) {
    	callback.onResult(false);
        e.printStackTrace();
    }

}
