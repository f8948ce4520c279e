package com.bk.android.util;

/**
 * 图片工具：即{@link BitmapUtil}
 */
public class ImageUtils extends BitmapUtil {

	public static int[] readImageSize(String imagePath, Integer approachLevelId) {
		return BitmapUtil.readImageSize(imagePath, approachLevelId, false);
	}
}
