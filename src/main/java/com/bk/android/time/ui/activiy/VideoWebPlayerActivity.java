/*
 * Plays a video in a WebView by loading a bundled HTML player page and driving it through
 * JavaScript, and can cache a remote http video to the media cache in the background. onCreate
 * reads the size and URL extras and sets up the WebView with a JSObject bridge named android.
 * loadVideo turns the URL into a local file when a copy exists and loads the page. The page's
 * onInit callback then receives the source and the dp rectangle written by updateVideoLayout.
 * Later player events from JSObject switch the wait and cover views and pause or resume
 * DownloadCacheThread, whose .tmp file becomes the cache entry once it is complete.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bk.android.assistant.R;
import com.bk.android.data.http.HttpUtils;
import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.ui.widget.AsyncPhotoView;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.util.FileUtil;
import com.bk.android.util.Logger;
import com.bk.android.util.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideoWebPlayerActivity extends Activity {
	WebView webView;
	/**
	 * Set on the UI thread by the page's pause, end and playing callbacks; the stall watchdog does
	 * nothing while it is true.
	 */
	boolean paused;
	/**
	 * Becomes true only after onInit has sent setVideoSrc; until then every other bridge callback
	 * returns without acting.
	 */
	boolean playerReady = false;
	boolean hasError;
	/**
	 * True when playUrl is not http (a local file); it selects the audio error toast in onError,
	 * and loadVideo creates no download thread in that case.
	 */
	boolean audioOnly;
	AsyncPhotoView coverView;
	/**
	 * The outer instance, used by the inner classes as the Context for network checks, toasts and
	 * the proxied HTTP client.
	 */
	Activity hostActivity = this;
	View waitView;
	String playUrl;

	private String videoUrl;

	/**
	 * Set by onPause so that only a resume that follows a pause restarts the WebView and calls
	 * playVideo; the first resume after onCreate does not.
	 */
	private boolean resumePending;
	DownloadCacheThread downloadThread;
	/**
	 * Pixel size taken from the intent extras, used to pick the orientation and to scale the
	 * video.
	 */
	private int videoWidth;
	private int videoHeight;

	/**
	 * The video rectangle in dp, written by updateVideoLayout and passed to the page in onInit.
	 */
	int videoWidthDp;
	int videoHeightDp;
	int videoLeftDp;
	int videoTopDp;

	/**
	 * Fits the video inside the decor view while keeping its aspect ratio, then centers it along
	 * the other axis.
	 */
	final void updateVideoLayout() {
		View view = getWindow().getDecorView();
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		int vWidth = videoWidth;
		int vHeight = videoHeight;

		int vx = 0;
		int vy = 0;

		// True when the video is relatively wider than the page, so the width is fitted. For
		// example, a 1920x1080 video on a 1080x1920 page gives 472 > -840, so the result is width
		// 1080, height 607 and a top offset of 656 px.
		if ((vWidth - pageWidth) * vHeight / vWidth > vHeight - pageHeight) {
			vWidth = pageWidth;
			vHeight = videoHeight * vWidth / videoWidth;
			// Negating the overflow gives a positive margin when the video is smaller than the
			// page, which centers it.
			vy = -(vHeight - pageHeight) / 2;
		} else {
			vHeight = pageHeight;
			vWidth = videoWidth * vHeight / videoHeight;
			vx = -(vWidth - pageWidth) / 2;
		}

		// Dividing by density turns the pixel values into the dp values sent to setVideoSrc, and
		// the casts truncate. At density 3 the example above becomes 360x202 dp at (0, 218).
		float density = getResources().getDisplayMetrics().density;

		videoWidthDp = (int) (vWidth / density);
		videoHeightDp = (int) (vHeight / density);
		videoLeftDp = (int) (vx / density);
		videoTopDp = (int) (vy / density);
	}

	/**
	 * Picks the URL handed to the player. A value without a scheme is treated as a local path. An
	 * http URL is replaced by a local file if RecordFlieNetUrlData has an existing path for it, or
	 * else if the media cache already holds the file. Only the http scheme is checked.
	 */
	final void loadVideo() {
		Uri url = Uri.parse(videoUrl);
		if (TextUtils.isEmpty(url.getScheme())) {
			url = Uri.parse("file://" + videoUrl);
		}

		if ("http".equalsIgnoreCase(url.getScheme())) {
			String strPath = RecordFlieNetUrlData.getLocalUrl(videoUrl);
			if (TextUtils.isEmpty(strPath)
					|| !FileUtil.sdcardFileExists(strPath)) {
				strPath = TimeImageCache.cacheDir().getMediaCacheKey(videoUrl,
						true);
				if (!FileUtil.sdcardFileExists(strPath)) {
					strPath = null;
				}
			}
			if (strPath != null) {
				url = Uri.parse("file://" + strPath);
			}
		}

		playUrl = url.toString();

		webView.loadUrl("file:///android_asset/VideoPlayerl.html");
		Logger.info("VideoWebPlayerActivity", "Video init w=" + videoWidth
				+ " h=" + videoHeight + " url=" + playUrl);

		waitView.setVisibility(View.VISIBLE);
		coverView.setVisibility(View.VISIBLE);

		// The thread is created only when no local copy was found. It is not started here but by
		// startDownload, from onError or the first time update.
		if ("http".equalsIgnoreCase(url.getScheme())) {
			downloadThread = new DownloadCacheThread();
			audioOnly = false;
		} else {
			audioOnly = true;
		}
		hasError = false;
	}

	private static String toJsStringContent(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || ":/._-?=&#+,;~".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	@Override
	public void finish() {
		super.finish();
		// Cancelling shuts the connection and wakes the thread even if it is sleeping while
		// paused.
		if (downloadThread != null) {
			downloadThread.cancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		videoWidth = getIntent()
				.getIntExtra("videoWidth", 0);
		videoHeight = getIntent().getIntExtra(
				"videoHeight", 0);

		// The orientation is requested before super.onCreate. Landscape is chosen only when the
		// video is strictly wider, so a square video gets portrait. No request is made if either
		// extra is missing or zero.
		if (videoWidth > 0 && videoHeight > 0) {
			if (videoWidth > videoHeight) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		// Passing 0 for both turns off the enter and exit animations.
		overridePendingTransition(0, 0);

		videoUrl = getIntent().getStringExtra("url");

		String coverUrl = getIntent().getStringExtra(
				"coverUrl");

		setContentView(R.layout.uniq_web_video_player_lay);
		webView = (WebView) findViewById(R.id.video_view_web);
		coverView = (AsyncPhotoView) findViewById(R.id.video_cover_iv);
		waitView = findViewById(R.id.video_wait_lay);
		findViewById(R.id.video_tools_lay).setOnClickListener(
				new VideoWebPlayPauseListener(this));

		if (!TextUtils.isEmpty(coverUrl)) {
			coverView.setQuality(0);
			coverView.setImageUrl(coverUrl);
		}

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Page script reaches the JSObject methods through the global name android.
		webView.addJavascriptInterface(new JSObject(), "android");

		webView.getViewTreeObserver().addOnPreDrawListener(
				new VideoWebPreDrawListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
		resumePending = true;
		EventReporter.onActivityPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumePending) {
			webView.onResume();
			webView.loadUrl("javascript:playVideo();");
			resumePending = false;
		}
		EventReporter.onActivityResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only when the activity is finishing: the page is swapped for an empty document and
		// hidden, then System.exit(0) ends the whole process.
		if (isFinishing()) {
			webView.stopLoading();
			webView.loadData("<a></a>", null, null);
			webView.setVisibility(View.GONE);
			System.exit(0);
		}
	}

	// android js

	public class JSObject {
		/**
		 * Bridge methods run on a WebView background thread, not the UI thread, so each one posts
		 * its view work through runOnUiThread. Here the source and dp rectangle go back to the
		 * page through setVideoSrc.
		 */
		@JavascriptInterface
		public void onInit() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logger.info("VideoWebPlayerActivity", "onInit mVideoCLeft="
							+ videoLeftDp + " mVideoCTop=" + videoTopDp
							+ " mVideoCWidth=" + videoWidthDp
							+ " mVideoCHeight=" + videoHeightDp);
					webView.loadUrl("javascript:setVideoSrc('" + toJsStringContent(playUrl)
							+ "' , " + videoLeftDp + " , " + videoTopDp + ", "
							+ videoWidthDp + " , " + videoHeightDp + ");");
					playerReady = true;
				}
			});
		}

		@JavascriptInterface
		public void onLoadstart() {
			// Loading or waiting shows the wait view and pauses caching while the player buffers.
			if (playerReady) {
				Logger.info("VideoWebPlayerActivity", "onLoadstart");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						waitView.setVisibility(View.VISIBLE);
						if (downloadThread != null) {
							downloadThread.pauseDownload();
						}
					}
				});
			}
		}

		@JavascriptInterface
		public void onWaiting() {
			if (playerReady) {
				Logger.info("VideoWebPlayerActivity", "onWaiting");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						waitView.setVisibility(View.VISIBLE);
						if (downloadThread != null) {
							downloadThread.pauseDownload();
						}
					}
				});
			}
		}

		@JavascriptInterface
		public void onPlay() {
			if (playerReady) {
				Logger.info("VideoWebPlayerActivity", "onPlay");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}

		@JavascriptInterface
		public void onPlaying() {
			if (playerReady) {
				// Zeroing the last update time disarms the stall watchdog until the next time
				// update.
				mLastTimeUpdate = 0;
				Logger.info("VideoWebPlayerActivity", "onPlaying");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The cover view's tag is a three-state flag: null before the first
						// playing event, true after it, and false once the first time update has
						// hidden the cover. A repeated playing event only hides the wait view.
						if (coverView.getTag() == null) {
							coverView.setTag(true);
						} else {
							waitView.setVisibility(View.INVISIBLE);
						}
						paused = false;
					}
				});
			}
		}

		@JavascriptInterface
		public void onPause() {
			if (playerReady) {
				Logger.info("VideoWebPlayerActivity", "onPause");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						paused = true;
					}
				});
			}
		}

		@JavascriptInterface
		public void onEnded() {
			if (playerReady) {
				Logger.info("VideoWebPlayerActivity", "onEnded");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						paused = true;
						finish();
					}
				});
			}
		}

		@JavascriptInterface
		public void onCanplay(final int currentTime, final int duration) {
			if (playerReady) {
				Logger.info("VideoWebPlayerActivity", "onCanplay currentTime="
						+ currentTime + " duration=" + duration);
				// webView.postDelayed runs playVideo on the UI thread 400 ms later.
				webView.postDelayed(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:playVideo();");
					}
				}, 400);

			}
		}

		@JavascriptInterface
		public void onError() {
			if (playerReady) {
				hasError = true;
				Logger.error("VideoWebPlayerActivity", "onError");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						waitView.setVisibility(View.INVISIBLE);
						if (!audioOnly) {
							if (!NetworkUtil.isNetworkConnected(hostActivity)) {
								ToastUtils.showShortResToast(hostActivity,
										R.string.tip_on_net);
							} else {
								ToastUtils.showShortResToast(hostActivity,
										R.string.tip_err_server);
							}
						} else {
							ToastUtils.showShortResToast(hostActivity,
									R.string.audio_err_tip);
						}

						if (downloadThread != null) {
							downloadThread.startDownload();
						}
					}
				});
			}
		}

		long mLastTimeUpdate;
		/**
		 * Stall watchdog, posted 1100 ms after each time update. If playback is not paused and
		 * more than 1000 ms have passed since the last update, it shows the wait view and pauses
		 * caching. For example, an update at 5000 ms uptime followed by none leads to a run at
		 * 6100, and 1100 > 1000 flags a stall.
		 */
		Runnable mTimeUpdateTimeOut = new Runnable() {

			@Override
			public void run() {
				if (!paused && mLastTimeUpdate > 0
						&& SystemClock.uptimeMillis() - mLastTimeUpdate > 1000) {
					waitView.setVisibility(View.VISIBLE);
					if (downloadThread != null) {
						downloadThread.pauseDownload();
					}
				}
			}
		};

		@JavascriptInterface
		public void onTimeUpdate(final int currentTime, final int duration) {
			if (playerReady) {
				Logger.debug("VideoWebPlayerActivity", "onTimeUpdate currentTime="
						+ currentTime + " duration=" + duration);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (coverView.getTag() == null) {
							return;
						}
						// On the first update after the first playing event, the wait view is
						// hidden, caching starts and the cover is hidden 100 ms later.
						if ((Boolean) coverView.getTag()) {
							coverView.setTag(false);
							waitView.setVisibility(View.INVISIBLE);

							if (downloadThread != null) {
								downloadThread.startDownload();
							}
							coverView.postDelayed(new Runnable() {
								@Override
								public void run() {
									coverView.setVisibility(View.INVISIBLE);
								}
							}, 100);
						} else {
							// Later updates rearm the watchdog and, if a stall was shown, clear it
							// and resume caching.
							webView.removeCallbacks(mTimeUpdateTimeOut);
							webView.postDelayed(mTimeUpdateTimeOut, 1100);
							mLastTimeUpdate = SystemClock.uptimeMillis();
							if (waitView.isShown()) {
								waitView.setVisibility(View.INVISIBLE);

								if (downloadThread != null) {
									downloadThread.startDownload();
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Downloads the http video into cacheKey.tmp in the background, resuming from the temp file's
	 * length. It is driven from the UI thread through the cancelled and paused flags and through
	 * interrupts.
	 */
	class DownloadCacheThread extends Thread {

		private DefaultHttpClient httpClient;
		private boolean cancelled;
		private boolean started;
		private boolean downloadPaused;

		private DownloadCacheThread() {
		}

		/**
		 * Repeated calls are allowed because start runs only once. When paused, it clears the flag
		 * and interrupts to cut short the 100 s sleep in run.
		 */
		public void startDownload() {
			start();
			if (downloadPaused) {
				downloadPaused = false;
				if (!isInterrupted()) {
					interrupt();
				}
			}
		}

		public void pauseDownload() {
			downloadPaused = true;
		}

		/**
		 * Shutting down the connection manager stops the transfer, and the interrupt wakes any
		 * sleep. The loop also exits on the cancelled flag at the next chunk.
		 */
		public void cancel() {
			cancelled = true;
			if (httpClient != null) {
				synchronized (httpClient) {
					if (httpClient.getConnectionManager() != null)
						httpClient.getConnectionManager().shutdown();
					httpClient = null;
				}
			}
			if (!isInterrupted()) {
				interrupt();
			}
		}

		@Override
		public synchronized void start() {
			if (!started) {
				started = true;
				super.start();
			}
		}

		@Override
		public void run() {
			String cacheKey = TimeImageCache.cacheDir().getMediaCacheKey(
					videoUrl, true);

			String url = videoUrl;
			// There is nothing to do without a URL, a cache key or a mounted sdcard.
			if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cacheKey)) {
				return;
			}

			if (!FileUtil.isSdcardMounted()) {
				return;
			}

			Logger.info("VideoWebPlayerActivity", "start DownloadCacheThread");

			httpClient = HttpUtils.createProxiedHttpClient(hostActivity);
			File file = new File(cacheKey + ".tmp");
			HttpGet httpGet = null;
			try {
				try {
					file.createNewFile();
				} catch (Exception e) {
					file.getParentFile().delete();
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
				FileUtil.ensureDirectory(file.getParent() + "/");

				// resume a partial download from the current temp file size
				long offset = file.length();
				httpGet = new HttpGet(url);
				httpGet.setHeader("RANGE", "bytes=" + offset + "-");

				HttpResponse resp = httpClient.execute(httpGet);
				HttpEntity resEntity = resp.getEntity();
				int status = resp.getStatusLine().getStatusCode();

				// 206 is accepted at any offset, but 200 only at offset 0, because a full body
				// appended to partial data would duplicate bytes.
				if (resEntity != null && !cancelled
						&& (status == 206 || (status == 200 && offset == 0))) {
					// The expected final length: an offset of 1,000,000 plus a content length of
					// 4,000,000 is 5,000,000, and the rename needs the file to reach exactly that.
					long size = offset + resEntity.getContentLength();
					InputStream inputStream = resEntity.getContent();

					byte[] buffer = new byte[48 * 1024];
					FileOutputStream outputStream = new FileOutputStream(file,
							true);

					int count;
					while ((count = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, count);
						// Each chunk is written first and then followed by a 200 ms sleep, which
						// caps the rate near 48 KB x 5 = 245,760 bytes/s. While paused, it sleeps
						// up to 100 s per chunk until startDownload interrupts. Interrupts are
						// printed and the loop goes on.
						if (!cancelled) {
							try {
								if (downloadPaused) {
									sleep(1000 * 100);
									continue;
								} else {
									sleep(200);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							break;
						}
					}

					outputStream.close();
					inputStream.close();
					// A complete file is renamed to the cache key, where loadVideo finds it later.
					// An empty or short file, including one left by cancel, is deleted, so the
					// next run starts at offset 0. An exception skips this step and keeps the temp
					// file for resuming.
					if (resEntity.getContentLength() == 0
							|| size == file.length()) {
						if (file.length() > 0) {
							Logger.info("VideoWebPlayerActivity",
									"finish DownloadCacheThread");
							file.renameTo(new File(cacheKey));
						} else {
							file.delete();
						}
					} else {
						file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The same shutdown as in cancel, done here when run ends by itself.
				if (httpClient != null) {
					synchronized (httpClient) {
						if (httpClient.getConnectionManager() != null) {
							httpClient.getConnectionManager().shutdown();
						}
						httpClient = null;
					}
				}
			}
		}

	}
}
