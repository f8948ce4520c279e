package com.bk.android.util;

import java.security.MessageDigest;

/**
 * 摘要工具（MD5，十六进制）
 */
public class DigestUtil {
	/**
	 * 字符串的MD5摘要（十六进制小写）
	 */
	public static String digestToString(String str) {
		return CryptoUtil.md5(str);
	}

	/**
	 * MD5摘要的十六进制字符（ASCII字节），可直接放入请求头
	 */
	public static byte[] digestBytes(byte[] data) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return CryptoUtil.toHex(md5.digest(data)).getBytes("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new byte[0];
	}
}
