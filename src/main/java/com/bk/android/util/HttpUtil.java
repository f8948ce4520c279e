package com.bk.android.util;

/**
 * HTTP工具
 */
public class HttpUtil {

	/**
	 * 下载文件到本地（同{@link BitmapUtil#downloadFile}）
	 *
	 * @return 是否成功
	 */
	public static boolean beginDownloadFile(String destPath, String url, BitmapUtil.ProgressCallback callback) {
		return BitmapUtil.downloadFile(destPath, url, callback);
	}
}
