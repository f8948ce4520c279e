/*
 * Plain mutable holder for a response's body text, headers, trailers and raw bytes.
 */
package com.bk.android.data.http;

import org.apache.http.Header;
import org.apache.http.util.ByteArrayBuffer;

public class ResponseBuffer {
	
	public String body = "";
	public Header[] headers;
	public Header[] trailers;

	public ByteArrayBuffer buffer;
}
