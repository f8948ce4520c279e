package com.bk.android.util;

import android.net.Uri;

import java.util.HashMap;

/**
 * 应用内链接解析，如 bbzslaunch://invite_family?invite_code=xx：scheme为bbzslaunch，
 * action（host）为invite_family，参数为invite_code=xx（值不解码）
 */
public class UrlParser {

	/**
	 * @return scheme，没有时为空字符串
	 */
	public static String getScheme(String url) {
		String scheme = url != null ? Uri.parse(url).getScheme() : null;
		return scheme != null ? scheme : "";
	}

	/**
	 * @return host，没有时为null
	 */
	public static String getHost(String url) {
		return url != null ? Uri.parse(url).getHost() : null;
	}

	/**
	 * 链接的动作，即host
	 */
	public static String getAction(String url) {
		return getHost(url);
	}

	/**
	 * 查询参数（值保持原样，不做URL解码）
	 */
	public static HashMap<String, String> getParams(String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		String query = url != null ? Uri.parse(url).getEncodedQuery() : null;
		if (query != null) {
			for (String pair : query.split("&")) {
				int index = pair.indexOf('=');
				if (index > 0) {
					params.put(pair.substring(0, index), pair.substring(index + 1));
				} else if (pair.length() > 0) {
					params.put(pair, "");
				}
			}
		}
		return params;
	}
}
