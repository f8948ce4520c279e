package com.bk.android.util;

/**
 * 时间工具：即{@link DateUtil}（isToday等）
 */
public class TimeUtil extends DateUtil {

	/**
	 * 相对时间，如“3天前”（同{@link DateUtil#formatRelativeTime(long)}）
	 */
	public static String formatTime(long time) {
		return formatRelativeTime(time);
	}
}
