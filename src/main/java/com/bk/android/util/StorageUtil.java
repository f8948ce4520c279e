package com.bk.android.util;

/**
 * 存储工具
 */
public class StorageUtil {

	/**
	 * 外部存储是否可用（同{@link FileUtil#isSdcardMounted()}）
	 */
	public static boolean isExternalStorageReady() {
		return FileUtil.isSdcardMounted();
	}
}
