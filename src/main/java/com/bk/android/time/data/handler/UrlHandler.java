package com.bk.android.time.data.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bk.android.time.ui.activiy.ActionDispatchActivity;
import com.bk.android.util.UrlParser;

/**
 * 应用自己的链接（bbzslaunch://）交给 ActionDispatchActivity 处理，其他链接不处理。
 */
public class UrlHandler {

	/**
	 * @return true 表示链接已由应用处理
	 */
	public static boolean handleUrl(String url, Context context) {
		if (!"bbzslaunch".equals(UrlParser.getScheme(url))) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), context, ActionDispatchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
