package com.bk.android.util;

/**
 * 图片工具：即{@link BitmapUtil}（getImageSize等）
 */
public class ImageUtil extends BitmapUtil {
}
