/*
 * Measures audio bitrates and opens ranged HTTP streams for a voice player. A bitrate is first
 * derived from MediaPlayer's duration and a byte length; getFileBitrate falls back to parsing an
 * MP3 header through getMp3Bitrate when that fails. openStreamAt uses an Apache client when
 * NetworkUtil.isWifiConnected is true and an HttpURLConnection otherwise, then wraps the body, its
 * Content-Length and a ConnectionReleaser in an HttpStream. Callers read from getStream() and call
 * release() when done, which closes the connection on a background thread.
 */
package com.bk.android.time.widget.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Proxy;
import android.text.TextUtils;

import com.bk.android.time.app.App;
import com.bk.android.util.Logger;
import com.bk.android.util.NetworkUtil;
import com.bk.android.data.http.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VoiceUtils {
	/**
	 * Sentinel value -1, returned by all three bitrate methods when no bitrate could be measured.
	 */
	public static int invalidBitrate = -1;
	
	/**
	 * Prepares the player synchronously on the URL, so the call blocks on network I/O; the byte
	 * count comes from the caller because only the duration is read from the player.
	 */
	public static int estimateBitrate(Context context, String url, long contentLength){
		int bitrate = invalidBitrate;
		if(!TextUtils.isEmpty(url) && bitrate == invalidBitrate){
			try {
				MediaPlayer mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(url);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.prepare();
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					// getDuration is in milliseconds, so bits divided by ms gives kilobits per
					// second: 480000 bytes over 60000 ms gives 3840000 / 60000 = 64. A duration of
					// 0 or less keeps the sentinel.
					bitrate = (int)(contentLength*8 / duration);
				}
				mediaPlayer.release();
			} catch (IOException e) {
				Logger.error("VoiceUtils", e);
			}
		}
		return bitrate;
	}
	
	public static int getFileBitrate(File file){
		int bitrate = invalidBitrate;
		if(file != null && file.exists()){
			try {
				MediaPlayer mediaPlayer = new MediaPlayer();
				FileInputStream fileInput = new FileInputStream(file);
				// The player receives the file descriptor, and the stream is closed in finally
				// whether or not setDataSource succeeds.
				try {
					mediaPlayer.setDataSource(fileInput.getFD());
				} finally {
					fileInput.close();
				}
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.prepare();
				// A zero duration makes this long division throw ArithmeticException, which leaves
				// -1, and a negative duration gives a negative result; either way bitrate <= 0
				// triggers the MP3 header fallback below.
				bitrate = (int)(file.length()*8 / mediaPlayer.getDuration());
				mediaPlayer.release();
			} catch (Exception e) {
				Logger.error("VoiceUtils", e);
			}
			if(bitrate <= 0){
				try {
					InputStream inputStream = new FileInputStream(file);
					// The fallback parses only the first block of the file, which is closed here
					// after the parse.
					bitrate = getMp3Bitrate(inputStream);
					if(inputStream != null){
						inputStream.close();
					}
				} catch (IOException e) {
					Logger.error("VoiceUtils", e);
				}
			}
		}
		return bitrate;
	}
	
	/**
	 * Copies a single read of the stream, at most 10240 bytes, into a fixed cache file that every
	 * call overwrites, then lets mp3agic parse that file. Parse failures are swallowed and give
	 * the sentinel, while I/O errors from writing the file propagate. The stream is advanced but
	 * not closed.
	 */
	public static int getMp3Bitrate(InputStream inputStream) throws IOException{
		int bitrate = invalidBitrate;
		if(inputStream != null){
			String filePath = App.getInstance().getCacheDir()
					+ File.separator + "GetMP3Bitrate.dat";
			File file=new File(filePath);
			FileOutputStream output = new FileOutputStream(file, false);
			byte[] datas = new byte[10240];
			int count;
			// One read may return fewer than 10240 bytes, so the copied prefix can be shorter than
			// the buffer.
			count = inputStream.read(datas);
			// an empty stream reads -1
			if (count > 0) {
				output.write(datas, 0, count);
			}
			output.close();
			try {
				com.mpatric.mp3agic.Mp3File mp3 = new com.mpatric.mp3agic.Mp3File(file.getPath());
				bitrate = mp3.getBitrate();
			} catch (Exception e) {
			}
		}
		return bitrate;
	}

	/**
	 * Offset 0 sends "bytes=0-", which asks for the whole resource.
	 */
	public static HttpStream openStream(Context context, String url) {
		return openStreamAt(context, url, 0);
	}

	/**
	 * Any exception is printed and swallowed, so the returned HttpStream may hold a null stream
	 * and length -1. Callers must check getStream() before reading; release() still frees whatever
	 * handle was opened before the failure.
	 */
	public static HttpStream openStreamAt(Context context, String url, long offset) {
		HttpURLConnection connection = null;
		DefaultHttpClient client = null;
		long contentLength = -1;
		InputStream inputStream = null;

		try {
			if (NetworkUtil.isWifiConnected(context)) {
				client = HttpUtils.createProxiedHttpClient(context);
				HttpGet getRequest = new HttpGet(url);
				// "bytes=N-" asks for everything from byte N to the end; for example, offset 1000
				// sends "bytes=1000-".
				getRequest.setHeader("Range", "bytes=" + offset + "-");
				HttpResponse response = client.execute(getRequest);
				Header[] headers = response.getAllHeaders();
				
				for (final Header header : headers) {
					Logger.error("VoiceUtils","respone header: "+header.getName()+" value: "+header.getValue());
				}
				
				final int statusCode = response.getStatusLine().getStatusCode();
				final HttpEntity entity;
				// Only 200 and 206 produce a body; any other status leaves the stream null and the
				// length -1. With 200 the server ignored the range, so the body starts at byte 0
				// even for a nonzero offset and Content-Length is the full size. With 206 it
				// counts only the bytes from offset onward.
				switch (statusCode) {
				case HttpStatus.SC_OK:
					Header contentLengthHeader = response
							.getFirstHeader("Content-Length");
					if (contentLengthHeader != null
							&& contentLengthHeader.getValue() != null
							&& TextUtils.isDigitsOnly(contentLengthHeader
									.getValue())) {
						// isDigitsOnly rejects signs and letters, but a value above
						// Integer.MAX_VALUE still throws NumberFormatException before getContent,
						// and the outer catch then leaves the stream null.
						contentLength = Integer
								.valueOf(contentLengthHeader.getValue());
					}
					entity = response.getEntity();
					inputStream = entity.getContent();

					break;
				case HttpStatus.SC_PARTIAL_CONTENT:
					Header contentLengthHeader2 = response
							.getFirstHeader("Content-Length");
					if (contentLengthHeader2 != null
							&& contentLengthHeader2.getValue() != null
							&& TextUtils.isDigitsOnly(contentLengthHeader2
									.getValue())) {
						contentLength = Integer
								.valueOf(contentLengthHeader2.getValue());
					}
					entity = response.getEntity();
					inputStream = entity.getContent();
					break;
				}
			} else {
				URL u = null;
				// Uses the system's default HTTP proxy when one is configured and a direct
				// connection otherwise.
				if (Proxy.getDefaultHost() != null) {
					java.net.Proxy proxy = new java.net.Proxy(
							java.net.Proxy.Type.HTTP, new InetSocketAddress(
									Proxy.getDefaultHost(),
									Proxy.getDefaultPort()));
					u = new URL(url);
					connection = (HttpURLConnection) u.openConnection(proxy);
				} else {
					u = new URL(url);
					connection = (HttpURLConnection) u.openConnection();
				}
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("Range", "bytes=" + offset + "-");
				// A read on the returned stream that blocks longer than 5000 ms throws
				// SocketTimeoutException to whoever is reading.
				connection.setReadTimeout(5000);
				connection.connect();
				// Completes the request, but the status is not checked; for 4xx and 5xx responses
				// getInputStream throws, and the catch absorbs it, leaving the stream null while a
				// header length may already be set.
				connection.getResponseCode();
				
				Map<String, List<String>> map = connection.getHeaderFields();
				
				for(Entry<String, List<String>> entry: map.entrySet()){
					Logger.debug("Voice player head", entry.getKey() + ": " + entry.getValue());
				}

				String str = connection.getHeaderField("Content-Length");
				if (str == null || !TextUtils.isDigitsOnly(str)) {
					contentLength = -1;
				} else {
					contentLength = Integer.valueOf(str);
				}

				inputStream = connection.getInputStream();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Built even after a failure, so release() can shut down whichever handle was created
		// before the exception.
		ConnectionReleaser releaser = new ConnectionReleaser(client, connection);
		return new HttpStream(inputStream, contentLength, releaser);
	}
	
	/**
	 * Result of openStreamAt: the body (null on failure), its length from Content-Length (-1 when
	 * unknown) and its releaser. The private constructor means only VoiceUtils creates it.
	 */
	public static final class HttpStream {
		private InputStream stream;
		private long length;
		Releasable releaser;

		private HttpStream(InputStream stream, long length,
				Releasable releaser) {
			this.stream = stream;
			this.length = length;
			this.releaser = releaser;
		}

		public InputStream getStream() {
			return stream;
		}

		public long getLength() {
			return length;
		}

		/**
		 * call this method when loading is finished. disconnects the
		 * connection on a background thread.
		 */
		public void release() {
			if (releaser != null) {
				// Returns at once; the releaser runs later on a new ReleaseThread, and each call
				// starts another thread.
				new ReleaseThread(this).start();
			}
		}
	}

	/**
	 * Lets HttpStream close its connection without knowing which HTTP stack opened it;
	 * ConnectionReleaser is the implementation that openStreamAt supplies.
	 */
	interface Releasable {
		void release();
	}
}
