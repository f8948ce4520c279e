package com.bk.android.util;

/**
 * 日志（同{@link Logger}）
 */
public class LogUtil {

	public static void info(String msg) {
		Logger.logInfo(msg);
	}

	public static void log(String tag, String msg) {
		Logger.log(tag, msg);
	}
}
