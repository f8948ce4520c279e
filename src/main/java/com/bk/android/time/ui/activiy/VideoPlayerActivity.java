/*
 * Plays a video from a network address or a local path full screen, choosing the orientation from
 * the width and height it is given. prepareVideo uses a copy already on the SD card when one
 * exists. Otherwise it streams the address and, on Wi-Fi, creates a background thread that copies
 * the stream into the media cache. MediaPlayer callbacks drive the screen: onPrepared starts
 * playback and the download thread, buffering pauses the thread, errors show a toast and allow a
 * retry, and completion closes the activity. The download thread sits in a static field, so a
 * later instance can find it again by URL.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsAppActivity;
import com.bk.android.time.app.App;
import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.ui.widget.AsyncPhotoView;
import com.bk.android.time.util.ReflectionUtils;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.util.FileUtil;
import com.bk.android.util.Logger;
import com.bk.android.util.NetworkUtil;
import com.bk.android.data.http.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 用于播放指定URL（网络或者本地）的视频。
 *
 */
public class VideoPlayerActivity extends AbsAppActivity implements
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener {
	private static String TAG = "VideoPlayerActivity";

	/**
	 * Posted to the main handler by startPlayback and removed by pausePlayback. Removing it before
	 * each post keeps at most one copy queued.
	 */
	private Runnable progressUpdater = new VideoPlayerProgressUpdater(this);

	VideoView videoView;
	private View pauseView;
	AsyncPhotoView coverView;
	View waitLayout;
	View toolsView;
	private View toolsLayout;
	TextView currentTimeView;
	TextView maxTimeView;
	SeekBar seekBar;

	private String videoUrl;

	/**
	 * Set by onCompletion and read by startPlayback, which rewinds to 0 before restarting.
	 * updatePauseVisibility also reads it.
	 */
	private boolean completed;
	/**
	 * True when the resolved URI is a file. Its only effect is choosing which error toast onError
	 * shows.
	 */
	private boolean audioOnly;

	/**
	 * Set by onError and cleared by prepareVideo. While it is set, a tap on a player that is not
	 * ready re-runs prepareVideo.
	 */
	private boolean hasError;

	/**
	 * The extra keys must match the ones onCreate reads. A width or height of 0 or less leaves the
	 * orientation unchanged.
	 */
	public static void start(Context context, String url, String coverUrl,
			int videoWidth, int videoHeigth) {
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("coverUrl", coverUrl);
		intent.putExtra("videoWidth", videoWidth);
		intent.putExtra("videoHeight", videoHeigth);
		context.startActivity(intent);
	}

	private int videoWidth;
	private int videoHeight;

	private View rootView;

	@Override
	protected int getStatusBarTintResource() {
		return 0;
	}

	/**
	 * Resumes a paused download of this URL, so caching goes on after the player closes, and then
	 * stops playback.
	 */
	@Override
	public void finish() {
		super.finish();
		if (isDownloading()) {
			downloadThread.resumeDownload();
		}
		videoView.stopPlayback();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation is requested before super.onCreate. For example, 1280x720 gives landscape,
		// while 720x1280 or a square size gives portrait.
		videoWidth = getIntent().getIntExtra("videoWidth", 0);
		videoHeight = getIntent().getIntExtra("videoHeight", 0);

		if ((videoWidth > 0) && (videoHeight > 0)) {
			if (videoWidth > videoHeight) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);

		videoUrl = getIntent().getStringExtra("url");
		String coverUrl = getIntent().getStringExtra("coverUrl");

		rootView = getLayoutInflater().inflate(R.layout.uniq_video_player_lay,
				null);
		setContentView(rootView);

		videoView = (VideoView) findViewById(R.id.video_view);
		pauseView = findViewById(R.id.video_view_pause);
		coverView = (AsyncPhotoView) findViewById(R.id.video_cover_iv);
		waitLayout = findViewById(R.id.video_wait_lay);

		toolsLayout = findViewById(R.id.video_tools_lay);
		toolsView = findViewById(R.id.video_tools_v);
		currentTimeView = (TextView) findViewById(R.id.video_tools_cur_time_tv);
		maxTimeView = (TextView) findViewById(R.id.video_tools_max_time_tv);
		seekBar = (SeekBar) findViewById(R.id.video_tools_seek_bar);
		seekBar.setEnabled(false);

		if (!TextUtils.isEmpty(coverUrl)) {
			coverView.setQuality(0);
			coverView.setImageUrl(coverUrl);
		}
		// The info listener is registered only when this VideoView class has setOnInfoListener.
		// Without it, buffering events never reach onInfo.
		if (ReflectionUtils.hasMethod(videoView, "setOnInfoListener")) {
			videoView.setOnInfoListener(this);
		}
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setZOrderOnTop(false);

		toolsLayout.setOnClickListener(new VideoPlayerPlayPauseListener(this));
		pauseView.setOnClickListener(new VideoPlayerTapListener(this));

		prepareVideo();
	}

	private void prepareVideo() {
		Uri uri = Uri.parse(videoUrl);
		if (TextUtils.isEmpty(uri.getScheme())) {
			uri = Uri.parse("file://" + videoUrl);
		}

		if ("http".equalsIgnoreCase(uri.getScheme())) {
			String cacheKey = RecordFlieNetUrlData.getLocalUrl(videoUrl);
			if (TextUtils.isEmpty(cacheKey)
					|| !FileUtil.sdcardFileExists(cacheKey)) {
				cacheKey = TimeImageCache.cacheDir().getMediaCacheKey(
						videoUrl, true);
				if (!FileUtil.sdcardFileExists(cacheKey)) {
					cacheKey = null;
				}
			}

			if (cacheKey != null) {
				// 已经被下载过了
				uri = Uri.parse("file://" + cacheKey);
			}
		}
		videoView.setVideoURI(uri);

		// For a URI that is not a file, the wait layout and any loaded cover are shown. A download
		// already running for this URL is paused. Otherwise any download for another URL is
		// stopped, and a new one is created only on Wi-Fi; it starts in onPrepared.
		if (!"file".equalsIgnoreCase(uri.getScheme())) {
			waitLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(coverView.getImgUrl())) {
				coverView.setVisibility(View.VISIBLE);
			}
			audioOnly = false;
			if (!isDownloading()) {
				if (downloadThread != null) {
					downloadThread.stopDownload();
				}
				if (NetworkUtil.isWifiConnected(this)) {
					downloadThread = new DownloadCacheThread(videoUrl);
				}
			} else {
				downloadThread.pauseDownload();
			}
		} else {
			audioOnly = true;
		}
		hasError = false;
	}

	/**
	 * The pause view is hidden while waiting or while playback is running, and shown otherwise,
	 * including after completion.
	 */
	private void updatePauseVisibility() {
		if (waitLayout.isShown() || (videoView.isPlaying() && !completed)) {
			pauseView.setVisibility(View.INVISIBLE);
		} else {
			pauseView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * canPause is false until the player is prepared. In that state a tap does nothing unless an
	 * earlier error allows a retry. A call while already playing is ignored.
	 */
	final void startPlayback() {
		if (!videoView.canPause()) {
			if (hasError) {
				// 重试
				prepareVideo();
			}
			return;
		}

		if (!videoView.isPlaying()) {
			waitLayout.setVisibility(View.INVISIBLE);
			toolsView.setVisibility(View.INVISIBLE);

			if (completed && videoView.canSeekForward()) {
				videoView.seekTo(0);
			}
			completed = false;
			videoView.start();
			updatePauseVisibility();

			App.getMainHandler().removeCallbacks(progressUpdater);
			App.getMainHandler().post(progressUpdater);
		}
	}

	final void pausePlayback() {
		if (videoView.canPause() && videoView.isPlaying()) {
			videoView.pause();
			updatePauseVisibility();
			App.getMainHandler().removeCallbacks(progressUpdater);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		completed = true;
		videoView.pause();
		updatePauseVisibility();
		finish();
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not go on to call
	 * onCompletion, which would close the activity.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		hasError = true;
		waitLayout.setVisibility(View.INVISIBLE);
		updatePauseVisibility();

		if (!audioOnly) {
			if (!NetworkUtil.isNetworkConnected(this)) {
				ToastUtils.showShortResToast(this, R.string.tip_on_net);
			} else {
				ToastUtils.showShortResToast(this, R.string.tip_err_server);
			}
		} else {
			ToastUtils.showShortResToast(this, R.string.audio_err_tip);
		}

		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// The download thread is paused when buffering starts, so it then writes one chunk per
		// 100-second sleep while the stream plays.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			waitLayout.setVisibility(View.VISIBLE);
			if (isDownloading()) {
				downloadThread.pauseDownload();
			}
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			waitLayout.setVisibility(View.INVISIBLE);
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The thread starts only when it matches this URL. Its start method ignores a second call,
		// so preparing again does not throw.
		startPlayback();
		if (isDownloading()) {
			downloadThread.start();
		}
	}

	/**=======================DownloadCacheThread=======================*/
	final boolean isDownloading() {
		// True only when the shared thread exists and was created for the current URL. It does not
		// check whether the thread has started or ended.
		return (downloadThread != null) && downloadThread.matchesUrl(videoUrl);
	}

	/**
	 * Shared by every instance of the activity, so a download can outlive the screen that created
	 * it.
	 */
	static DownloadCacheThread downloadThread;

	static class DownloadCacheThread extends Thread {
		private String url;
		private boolean paused, stopped, started;
		private DefaultHttpClient httpClient;

		public DownloadCacheThread(String url) {
			this.url = url;
			setName("DownloadCacheThread");
			Logger.debug(TAG, "new DownloadCacheThread");
		}

		/**
		 * Ignored before start or when not paused. The interrupt cuts short the 100-second sleep,
		 * so the loop goes back to its 200 ms pace.
		 */
		public void resumeDownload() {
			if (!started) {
				return;
			}
			if (!paused) {
				return;
			}
			paused = false;
			if (!isInterrupted()) {
				interrupt();
			}
			Logger.info(TAG, "resumeThread DownloadCacheThread");
		}

		public boolean matchesUrl(String url) {
			return (this.url != null) && this.url.equals(url);
		}

		/**
		 * Only sets the flag. The copy loop then sleeps 100000 ms after each chunk it writes.
		 */
		public void pauseDownload() {
			if (!started) {
				return;
			}
			if (paused) {
				return;
			}
			paused = true;
			Logger.info(TAG, "pauseThread DownloadCacheThread");
		}

		/**
		 * Shutting down the connection manager makes a blocked read fail, and the interrupt wakes
		 * a sleep. The loop also checks stopped after every write.
		 */
		public void stopDownload() {
			if (!started) {
				return;
			}
			if (stopped) {
				return;
			}
			stopped = true;
			DefaultHttpClient client = httpClient;
			if (client != null) {
				synchronized (client) {
					if (client.getConnectionManager() != null) {
						// 关闭连接
						client.getConnectionManager().shutdown();
					}
					httpClient = null;
				}
			}
			if (!isInterrupted()) {
				interrupt();
			}
			Logger.info(TAG, "stopThread DownloadCacheThread");
		}

		@Override
		public void run() {
			Logger.debug(TAG, "start DownloadCacheThread");
			// A download runs only with a non-empty URL and cache key and a mounted SD card.
			// Otherwise the thread goes straight to posting the release task.
			String url = this.url;
			String cacheKey = TimeImageCache.cacheDir().getMediaCacheKey(url,
					true);
			if (!TextUtils.isEmpty(url)
					&& !TextUtils.isEmpty(cacheKey)
					&& FileUtil.isSdcardMounted()) {
				httpClient = HttpUtils.createProxiedHttpClient(App.initCrashHandler());
				File fileTemp = new File(cacheKey + ".tmp");
				try {
					try {
						// If the temp file cannot be created, its parent directory is deleted and
						// remade before one more try.
						fileTemp.createNewFile();
					} catch (Exception e) {
						fileTemp.getParentFile().delete();
						fileTemp.getParentFile().mkdirs();
						fileTemp.createNewFile();
					}
					FileUtil.ensureDirectory(fileTemp.getParent() + "/");
					// 分段
					long singleLen = fileTemp.length();
					HttpGet get = new HttpGet(url);
					// 范围
					get.setHeader("RANGE", "bytes=" + singleLen + "-");
					HttpResponse response = httpClient.execute(get);
					HttpEntity entity = response.getEntity();
					int status = response.getStatusLine().getStatusCode();
					boolean append = status == 206;
					if (entity != null && !stopped && (append || status == 200)) {
						// 添加实体长度
						long len = (append ? singleLen : 0) + entity.getContentLength();

						InputStream is = entity.getContent();
						byte[] buffer = new byte[48 * 1024];
						int readLen = 0;
						FileOutputStream fos = new FileOutputStream(
								fileTemp, append);
						// Each chunk of up to 48 KiB is followed by a 200 ms sleep, which caps the
						// copy at about 240 KiB per second.
						while ((readLen = is.read(buffer)) != -1) {
							fos.write(buffer, 0, readLen);
							if (stopped) {
								break;
							}
							try {
								if (paused) {
									Thread.sleep(100000);
								} else {
									Thread.sleep(200);
								}
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
						fos.close();
						is.close();

						// The temp file becomes the cache file only when it is non-empty and
						// matches the expected size, or when the reply reported a length of 0. A
						// stopped or short copy is deleted, and the next try starts from zero.
						if (((entity.getContentLength() != 0) && (len != fileTemp
								.length()))
								|| (fileTemp.length() <= 0)) {
							fileTemp.delete(); // 删除临时文件
						} else {
							Logger.warn(TAG, "finish DownloadCacheThread");
							fileTemp.renameTo(new File(cacheKey));
							httpClient = null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Shuts the connection down on every path out of the try, including an
					// exception or a stop.
					DefaultHttpClient client = httpClient;
					if (client != null) {
						synchronized (client) {
							if (client.getConnectionManager() != null) {
								// 关闭连接
								client.getConnectionManager().shutdown();
							}
							httpClient = null;
						}
					}
				}
			}
			// Runs whether or not a download happened.
			App.runOnMainThread(new VideoPlayerReleaseTask(this));
			Logger.warn(TAG, "end DownloadCacheThread");
		}

		@Override
		public synchronized void start() {
			if (started) {
				return;
			}
			started = true;
			super.start();
			Logger.info(TAG, "startThread DownloadCacheThread");
		}
	}
	/**=======================DownloadCacheThread=======================*/
}
