/*
 * Static HTTP helpers: building a query string from alternating key/value arguments, optionally
 * passing each value through a ParamEncoder, and creating Apache HttpClient instances with fixed
 * connect and read timeouts, an 8 KB socket buffer and redirects enabled. The proxied variant
 * builds on the plain client and, off Wi-Fi, routes through the system default proxy host.
 */
package com.bk.android.data.http;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.util.NetworkUtil;

import org.apache.http.HttpHost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class HttpUtils {

	/**
	 * Encodes a value before it is appended to a query string
	 */
	public static interface ParamEncoder {
		String encode(String key, String value);
	}

	/**
	 * Builds a URL query from key/value strings
	 *
	 * @param args
	 *            name/value pairs
	 * @return the query string
	 */
	public static String buildQuery(String... args) {
		return buildQueryEncoded((ParamEncoder) null, args);
	}

	public static String buildQueryEncoded(ParamEncoder encoder, String... args) {
		StringBuilder queryBuilder = new StringBuilder();
		// Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on
		// the last key; for example ("a", "1", "b", null) yields "a=1".
		for (int i = 0, l = args.length; i < l; i += 2) {
			String key = args[i];
			String val = args[i + 1];

			// A pair with a null key or value is dropped before the separator is added, so no
			// stray "&" appears.
			if (key == null || val == null)
				continue;

			if (queryBuilder.length() != 0)
				queryBuilder.append("&");
			queryBuilder.append(key + "=");

			if (encoder != null) {
				// Only the value is run through the encoder; if it returns null or empty, the raw
				// value is appended instead, and an empty raw value leaves just "key=".
				String keyVal = encoder.encode(key, val);
				if (TextUtils.isEmpty(keyVal)) {
					if (!TextUtils.isEmpty(val))
						queryBuilder.append(val);
				} else
					queryBuilder.append(keyVal);
			} else {
				if (!TextUtils.isEmpty(val))
					queryBuilder.append(val);
			}
		}
		return queryBuilder.toString();
	}

	public static DefaultHttpClient createHttpClient() {
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 120000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		int bufferSize = 1024 * 8;
		HttpConnectionParams.setSocketBufferSize(httpParameters, bufferSize);
		HttpClientParams.setRedirecting(httpParameters, true);

		return new DefaultHttpClient(httpParameters);
	}

	public static DefaultHttpClient createProxiedHttpClient(Context cxt) {
		DefaultHttpClient client = HttpUtils.createHttpClient();

		// These are process-wide system properties, so clearing them is not limited to this
		// client.
		System.getProperties().remove("proxySet");
		System.getProperties().remove("http.proxyHost");
		System.getProperties().remove("http.proxyPort");

		if (!NetworkUtil.isWifiConnected(cxt)) {
			String proxyHost = android.net.Proxy.getDefaultHost();
			if (proxyHost != null) {
				// The port is fixed at 80, whatever port the system proxy setting holds.
				HttpHost proxy = new HttpHost(proxyHost, 80);
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}

		return client;
	}
}
