package com.bk.android.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 应用市场工具
 */
public class MarketUtil {
	/**
	 * 打开应用市场中本应用的详情页（用于评分），没有应用市场时不做处理
	 */
	public static void openMarket(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
