package com.bk.android.util;

/**
 * 尺寸换算（同{@link DimensionUtil}）
 */
public class DisplayUtil {

	/**
	 * dp转像素
	 */
	public static float toPixels(float dp) {
		return DimensionUtil.dpToPx(dp);
	}
}
