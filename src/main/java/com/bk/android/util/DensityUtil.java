package com.bk.android.util;

import android.util.TypedValue;

/**
 * 尺寸换算（同{@link DimensionUtil}）
 */
public class DensityUtil {

	public static int dip2px(float dp) {
		return DimensionUtil.dpToPxInt(dp);
	}

	public static int dp2px(float dp) {
		return DimensionUtil.dpToPxInt(dp);
	}

	public static int sp2px(float sp) {
		return (int) DimensionUtil.toDimension(TypedValue.COMPLEX_UNIT_SP, sp);
	}
}
