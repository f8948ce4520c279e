package com.bk.android.data.http;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.AbstractHttpEntity;

public class MultipartEntity extends AbstractHttpEntity implements Cloneable {
	private String lineEnd = "\r\n";
	private String boundaryPrefix = "--";
	private String boundary = "---------------------------7d4a6d158c9";
	private HashMap<String, String> fields;
	private HashMap<String, File> files;
	private RequestData request;
	int fileCount = 0;

	public MultipartEntity(RequestData requestData) {
		HashMap<String, String> httpParams = requestData.getParams();
		// The check is on the params map, so a RequestData built with a body rather than params is
		// rejected here; a null requestData throws NullPointerException on the line above.
		if (httpParams == null)
			throw new IllegalArgumentException("requestData may not be null");

		request = requestData;
		files = new HashMap<String, File>();
		fields = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : httpParams.entrySet()) {
			String v = entry.getValue();
			if (TextUtils.isEmpty(v))
				continue;
			boolean isFile = false;
			if (v.indexOf("file://") != -1)
				v = v.substring("file://".length());
			File f = new File(v);
			if (f.exists() && f.isFile()) {
				files.put(entry.getKey(), f);
				isFile = true;
			}
			if (!isFile)
				fields.put(entry.getKey(), entry.getValue());
		}

		setContentType("multipart/form-data;" + "charset=UTF-8;" + "boundary=" + boundary);
		request.notifyProgress(0, files.size());
	}

	private void writeFilePart(DataOutputStream dos, String key, File uploadFile) throws IOException {
		dos.writeBytes(boundaryPrefix + boundary + lineEnd);

		String fileName = uploadFile.getName();
		dos.writeBytes("Content-Disposition: form-data; " + "name=\"" + key + "\";" + "filename=\"" + fileName + "\"" + lineEnd);
		dos.writeBytes(lineEnd);

		FileInputStream fStream = new FileInputStream(uploadFile);
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		int length;

		long totalLength = uploadFile.length();
		long curDownLen = 0;
		while ((length = fStream.read(buffer)) != -1) {
			dos.write(buffer, 0, length);

			if (totalLength > 0) {
				curDownLen += length;
				// Each file counts for 100 units: with two files, halfway through the second gives
				// 50 + 1 * 100 = 150 of a max of 200.
				request.notifyProgress((int) (curDownLen * 1.0f / totalLength * 100 + fileCount * 100), files.size() * 100);
			}

		}

		dos.writeBytes(lineEnd);

		fStream.close();

		fileCount++;
	}

	@Override
	public InputStream getContent() {
		return null;
	}

	@Override
	public long getContentLength() {
		// A length of -1 marks the body size as unknown.
		return -1;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public void writeTo(OutputStream outputStream) throws IOException {
		if (outputStream == null)
			throw new IllegalArgumentException("Output stream may not be null");

		DataOutputStream dos = new DataOutputStream(outputStream);

		StringBuffer strBuf = new StringBuffer();

		for (Map.Entry<String, String> entry : fields.entrySet()) {
			strBuf.append(boundaryPrefix).append(boundary).append(lineEnd);
			strBuf.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"").append(lineEnd);
			strBuf.append(lineEnd);
			strBuf.append(entry.getValue());
			strBuf.append(lineEnd);
		}
		// getBytes() without an argument encodes the text fields in the platform default charset.
		dos.write(strBuf.toString().getBytes());
		for (Map.Entry<String, File> entry : files.entrySet())
			writeFilePart(dos, entry.getKey(), entry.getValue());

		// The closing delimiter is the boundary followed by a trailing "--".
		dos.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineEnd);

		dos.flush();
	}

}
