/*
 * Initializes TuSdk on devices running HONEYCOMB or later. It reports the library ready only when
 * that initialization has run and the system config enables TuSDK.
 */
package com.bk.android.time.util;

import android.content.Context;
import android.os.Build;

import com.bk.android.time.data.config.ApiClient;
import com.bk.android.util.SystemUtil;

import org.lasque.tusdk.core.TuSdk;

/**
 * 图像处理
 * 
 */
public class TuSdkHelper {
	private static boolean initialized;   //初始化

	/**初始化图像处理*/
	public static void initTuSdk(Context context) {
		// 初始化图像处理
		if(SystemUtil.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) { //Android 版本支持
			TuSdk.init(context, "YOUR_TUSDK_APP_KEY");
			initialized = true;
		} else {
			// Older versions reset the flag, so isReady stays false on them.
			initialized = false;
		}
	}
	
	/**判断初始化图像处理是否完成*/
	public static boolean isReady(){
		return !ApiClient.getSystemConfig().isSupportTuSDK() ? false : initialized;
	}
	
}
