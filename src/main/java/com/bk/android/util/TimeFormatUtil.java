package com.bk.android.util;

/**
 * 时间格式化
 */
public class TimeFormatUtil {

	/**
	 * 当天内的时刻，如“09:30”（同{@link DateUtil#formatDate(String, long)}）
	 */
	public static String formatTime(long time) {
		return DateUtil.formatDate("HH:mm", time);
	}
}
