/*
 * Builds client tokens and digest-derived strings: createToken puts two random letters in front of
 * a digest of a timestamp, shuffleString reorders a string's digest bytes by the timestamp's
 * decimal digits, and md5 returns the lowercase hex MD5 of UTF-8 text through toHex. The methods
 * share no state; the first two depend on DigestUtil for hashing.
 */
package com.bk.android.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

public class CryptoUtil {
	/**
	 * 创建客户端token
	 */
	public static String createToken(long tt) {
		String tokenMd5 = DigestUtil.digestToString(String.valueOf(tt));

		// 97 is 'a' and 65 is 'A', so c1 is a random lowercase letter and c2 a random uppercase
		// one; the token is uppercase letter, lowercase letter, then digest.
		char c1 = (char) (97 + (int) (26 * Math.random()));
		char c2 = (char) (65 + (int) (26 * Math.random()));
		String rtn = c2 + "" + c1 + tokenMd5;
		return rtn;
	}

	/**
	 * 打乱字符串
	 */
	public static String shuffleString(long tt, String str) {
		byte[] mdHashBuffer = DigestUtil.digestBytes(str.getBytes());
		LinkedList<Byte> list = new LinkedList<Byte>();
		for (int i = 0; i < mdHashBuffer.length; i++) {
			list.add(mdHashBuffer[i]);
		}
		String ttStr = String.valueOf(tt);

		for (int i = 0; i < ttStr.length(); i++) {
			String c = String.valueOf(ttStr.charAt(i));
			// Each decimal digit d of tt moves the byte at index d to the end of the list; e.g.
			// tt=21 moves index 2, then index 1. A negative tt contains '-', which Integer.valueOf
			// rejects with NumberFormatException.
			list.add(list.remove(Integer.valueOf(c).intValue()));
		}
		for (int i = 0; i < list.size(); i++) {
			mdHashBuffer[i] = list.get(i);
		}
		String rtn = null;
		try {
			// Raw digest bytes are decoded as UTF-8, so invalid sequences become replacement
			// characters; null is returned if decoding throws.
			rtn = new String(mdHashBuffer, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}

	public final static String md5(String s) {
		if (s == null)
			return "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(s.getBytes("utf-8"));
			byte b[] = md5.digest();
			return toHex(b);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String toHex(byte[] buffer) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buffer.length; i++) {
			// Bytes below 0x10 get a leading zero so every byte is exactly two hex characters,
			// e.g. 0x0a becomes "0a".
			if ((buffer[i] & 0xff) < 0x10) {
				sb.append("0" + Integer.toHexString((0x000000FF & buffer[i])));
			} else {
				sb.append(Integer.toHexString(0x000000FF & buffer[i]));
			}
		}
		return sb.toString();
	}
}
