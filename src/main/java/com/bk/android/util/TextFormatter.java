package com.bk.android.util;

/**
 * 文字格式化：即{@link DateUtil}（formatAge等）
 */
public class TextFormatter extends DateUtil {

	/**
	 * 相对时间，如“3天前”（同{@link DateUtil#formatRelativeTime(long)}）
	 */
	public static String formatTime(long time) {
		return formatRelativeTime(time);
	}

	public static String formatTime(String format, long time) {
		return formatDate(format, time);
	}

	/**
	 * 楼层，如“沙发”、“5F”（同{@link DateUtil#getFloorLabel(int)}）
	 */
	public static String formatFloor(int floor) {
		return getFloorLabel(floor);
	}

	/**
	 * 数量，如“1万”（同{@link DateUtil#formatCompactCount(long)}）
	 */
	public static String formatCount(long count) {
		return formatCompactCount(count);
	}

	/**
	 * 数字字符串转long，不是数字时为0
	 */
	public static long parseLong(String text) {
		try {
			return Long.parseLong(text);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 毫秒时间字符串转long，不是数字时为0
	 */
	public static long parseMillis(String text) {
		return parseLong(text);
	}
}
