/*
 * Plays one audio item at a time, either by streaming it straight into a BaseMediaPlayer or by
 * downloading it into a local cache file and playing that file once enough bytes have arrived.
 * play() resets the player and picks a cache mode in initPlayer. It then runs PreparePlayerTask to
 * find the byte length and bitrate, inline when shared preferences already hold them and otherwise
 * on a new thread. That task hands off to PlayerInitTask on the main thread. While an item is
 * active, a BufferMonitor reposts itself on the main-thread handler to weigh cached bytes against
 * a target, restart a stalled CacheDownloadThread, start file playback and report progress. The
 * fields prepared, playing, positionMs and currentItem are shared by the monitor, the download
 * thread and the player callbacks, and state, progress and error changes reach the
 * PlaybackListener through the notify helpers.
 */
package com.bk.android.time.widget.media;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.bk.android.time.app.App;
import com.bk.android.time.util.CachePaths;
import com.bk.android.util.FileUtil;
import com.bk.android.util.Logger;
import com.bk.android.util.NetworkUtil;
import com.bk.android.widget.player.BaseMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The four listener interfaces are registered on every new player built in resetMediaPlayer, so
 * callbacks always come from the current player instance.
 */
public class CachingMediaPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	static final String TAG = CachingMediaPlayer.class.getSimpleName();
	/**
	 * Holds per-source values under "PLAYER_LENGTH_" and "PLAYER_BITRATE_" plus the source string,
	 * so replaying a source can skip the network lookup.
	 */
	private SharedPreferences prefs;
	/**
	 * May be null; every notify helper checks it before calling.
	 */
	PlaybackListener callback;
	/**
	 * Assigned only in play() and left in place by stop, so isSameUrl and getCurrentUrl keep
	 * reporting the last item after stopping.
	 */
	PlaybackItem currentItem;
	/**
	 * Replaced by resetMediaPlayer and set to null by stopPlayback.
	 */
	private BaseMediaPlayer mediaPlayer;
	/**
	 * run() compares itself with this field by identity, so a monitor that has been replaced stops
	 * itself on its next tick.
	 */
	BufferMonitor bufferMonitor;
	private PreparePlayerTask initTask;
	/**
	 * startDownload and handleSeek stop the running thread before assigning a new one.
	 */
	private CacheDownloadThread downloader;
	/**
	 * -1 streams directly, 0 plays a source that is an existing local file, 1 caches on external
	 * storage and 2 caches in the app cache directory; set in initPlayer.
	 */
	private int cacheMode;
	/** 启用本地缓冲所需的最小可用空间（50M） */
	private int maxCacheBytes = 50 * 1024 * 1024;
	/**
	 * In seconds: checkBuffer waits for this much audio past the offset before starting, and
	 * handleSeek restarts the download when a seek lands further than this past the buffered end.
	 */
	private int seekToleranceSec = 10;
	/**
	 * Tied to the main looper; it carries the monitor ticks and every post made by
	 * runOnMainThread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Set by onPrepared for streams, or right after a synchronous prepare of the cache file;
	 * getPositionMs and resume do nothing useful until it is true.
	 */
	private boolean prepared = false;
	/**
	 * Package-visible; pause, resume and seekTo do nothing while it is false.
	 */
	boolean playing = false;
	/**
	 * Stream mode only: false right after a seek, until updateProgress sees the player report a
	 * position other than preSeekPosition.
	 */
	private boolean liveSeeked = false;
	private int preSeekPosition = 0;
	/**
	 * Refreshed on every monitor tick once the player is prepared.
	 */
	int positionMs = 0;

	public CachingMediaPlayer(PlaybackListener callback) {
		this.callback = callback;
		prefs = getContext().getSharedPreferences("PLAYER_PREFERENCES_NAME", Context.MODE_PRIVATE);
	}

	/**
	 * Each tick runs checkBuffer and then updateProgress, then reposts itself after tickInterval
	 * milliseconds for as long as it stays active.
	 */
	class BufferMonitor implements Runnable {
		private long tickInterval = 200;
		private boolean active = false;
		private long bufferedBytes = -1;
		private long bufferTarget = -1;
		private boolean bufferFull, playStarted = false;
		private int tickCount = 0, retryCount = 0, lastProgress = -1;
		private PlaybackItem item;
		private Handler handler;

		/**
		 * A local file needs no download, so bufferFull starts true in that mode.
		 */
		public BufferMonitor(Handler handler, PlaybackItem item) {
			this.handler = handler;
			this.item = item;
			this.playStarted = false;
			this.bufferFull = isPlayingLocal();
			bufferedBytes = -1;
			bufferTarget = -1;
			retryCount = 0;
		}

		/**
		 * Marks the buffer as full and playback as started, and emits the start state once.
		 */
		private void startPlayback() {
			bufferFull = true;
			playStarted = true;
			notifyPlayStateChanged();
		}

		/**
		 * 在该方法监听网络情况，看是否需要重启下载线程等，以及当缓存下载完，开启播放
		 */
		private void checkBuffer() {
			// Cache-file path: wait until bufferTarget more bytes exist, then open the file;
			// stream-mode items take the else branch.
			if (item.hasCacheFile()) {
				if (!bufferFull) {
					// -1 marks the first tick after construction or reset(), so the byte baseline
					// and the target are captured only once per fill.
					if (bufferTarget == -1) {
						bufferedBytes = item.getTotalBufferedBytes();
						// Example: offset 30 s, duration 300 s gives sec 40 and timeTarget 40000;
						// offset 295 s gives 305, clamped to 300. The millisecond value is what
						// gets passed to getBytesForSeconds.
						long sec = item.getOffsetSeconds() + seekToleranceSec;
						if (sec > item.getDurationSeconds()) {
							sec = item.getDurationSeconds();
						}
						long timeTarget = 1000 * sec;
						// Counts only the bytes still missing; if it is zero or less, progress
						// stays 1 and the buffer counts as full on this tick.
						bufferTarget = item.getBytesForSeconds(timeTarget) - bufferedBytes;
						notifyBufferProgress(0, true);
						Logger.debug(TAG, "播放器数据监听   --> 初始化缓冲监听   缓冲点(秒)=" + sec + " 当前以下载缓冲大小=" + bufferedBytes);
					}
					long buffered = item.getTotalBufferedBytes();
					int downloadedBytes = (int) (buffered - bufferedBytes);
					float progress = (float) 1;
					if (bufferTarget > 0) {
						progress = (float) downloadedBytes / (float) bufferTarget;
					}
					if (progress >= 1) {
						bufferFull = true;
					}
					// Example: target 200000 bytes and 50000 new bytes give 0.25. Nothing is
					// reported until the total differs from the baseline.
					notifyBufferProgress(progress, buffered != bufferedBytes);

				} else if (!isMediaPlaying() && !playStarted && null != item.getCacheFile() && item.getCacheFile().exists()) {
					// playStarted makes this run once per fill, and only while the player is idle.
					int startPosition = item.getOffsetSeconds() * 1000;
					Logger.debug(TAG, "播放器数据监听   -->  缓冲完成开始播放   播放点（好秒）=" + startPosition);// 缓存完成
					playStarted = true;
					notifyPlayStateChanged();
					retryCount = 0;
					// Within 2000 ms of the end, checkNormalEnd completes playback instead of
					// reopening the file.
					if(!isNearEnd(startPosition)){
						try {
							// A fresh player reads the cache file through its descriptor and is
							// prepared synchronously on the main thread.
							resetMediaPlayer();
							File file = item.getCacheFile();
							mediaPlayer.setDataSource(new FileInputStream(file).getFD());
							mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mediaPlayer.prepare();
							// getPositionMs adds getBufferedSeconds back, so the absolute start
							// goes through getRelativeSeconds before seeking inside the cache
							// file.
							int finalSeek = item.getRelativeSeconds(startPosition);
							Logger.debug(TAG, "播放器数据监听   -->  缓冲完成开始播放  转换后的 播放点（好秒）Seek=" + finalSeek + " Duration="+mediaPlayer.getDuration());
							mediaPlayer.seekTo(finalSeek);
							prepared = true;
							resume();
						} catch (Exception e) {
							Logger.logException(TAG, e);
							notifyError((byte) 4);
						}
					}
				}
				// A thread that finished without reaching end of stream counts as stalled. It is
				// restarted up to five times, with the count cleared when playback starts; after
				// that, or with no network, error 1 is raised.
				if (!bufferFull && null != downloader) {
					if (!downloader.isCompleted() && downloader.isFinished() && !isPlayingLocal()) {
						if (NetworkUtil.isNetworkConnected(getContext())) {
							if (retryCount < 5) {
								retryCount++;
								Logger.debug(TAG, "播放器数据监听   --> 缓冲还未结束，重启下载缓冲线程   isFinish=" + downloader.isCompleted() + " isStop="
										+ downloader.isFinished());
								// The new thread resumes from the item's buffered bytes plus
								// whatever the cache file already holds.
								downloader = new CacheDownloadThread(item);
								downloader.start();
							} else {
								notifyError((byte) 1);
							}
						}else{
							notifyError((byte) 1);
						}
					}
				}
			} else {/**使用在线播放*/
				// Stream mode: once onPrepared has set prepared, seek to the stored offset and
				// start exactly once.
				if (prepared && !isMediaPlaying() && !playStarted) {
					Logger.debug(TAG, "播放器数据监听   --> 在线播放已经准备好  开始播放   播放点（好秒）=" + item.getOffsetSeconds() * 1000);
					startPlayback();
					mediaPlayer.seekTo(item.getOffsetSeconds() * 1000);
					resume();
				}
			}
		}

		/**
		 * Reports position as a fraction of the duration, only when the whole-second value
		 * changes.
		 */
		private void updateProgress() {
			int progress;
			if (prepared) {
				positionMs = getPositionMs();
				// A prepared player counts as buffered, so the start state is also raised from
				// here.
				if (!bufferFull) {
					startPlayback();
				}
				progress = getPositionSeconds();
				// After a stream seek the player may still report the old position; while it
				// equals preSeekPosition the seek target is reported instead.
				if (!item.hasCacheFile() && !liveSeeked) {
					Logger.info(TAG, "播放器数据监听   --> 在线播放 监听播放进度  当前播放点=" + progress + "  preSeekPosition=" + preSeekPosition);
					if (progress == preSeekPosition) {
						progress = item.getOffsetSeconds();
					} else {
						liveSeeked = true;
					}
				}
			} else {
				// Before preparation, the stored offset stands in for the position.
				progress = (int) (item.getOffsetSeconds());
			}
			if (lastProgress != progress) {
				// Example: 90 s of 300 s gives 0.3. Float division means a zero duration gives
				// Infinity, clamped to 1, or NaN for 0/0, rather than throwing.
				float f = (float) progress / (float) item.getDurationSeconds();
				if (f > 1) {
					f = 1f;
				}
				Logger.info(TAG, "播放器数据监听   --> 在线播放 监听播放进度  播放进度=" + f +  "  最大秒数="+item.getDurationSeconds());
				notifyProgress(f, item.getDurationSeconds());
				lastProgress = progress;
			}
		}

		/**
		 * Does nothing if already active, so at most one tick is pending at a time.
		 */
		public void start4() {
			if (!active) {
				active = true;
				handler.postDelayed(this, tickInterval);
			}
		}

		public void stop() {
			if (active) {
				active = false;
				handler.removeCallbacks(this);
			}
		}

		public boolean isBufferFull() {
			return bufferFull;
		}

		/**
		 * Forces the next checkBuffer to capture a new baseline and target, and re-announces the
		 * paused state.
		 */
		public void reset() {
			bufferFull = false;
			bufferedBytes = -1;
			bufferTarget = -1;
			playStarted = false;
			notifyStatus((byte) 3);
		}

		/**
		 * A monitor that is no longer the current one clears its flag and stops reposting, so old
		 * and new monitors never tick together.
		 */
		@Override
		public void run() {
			if (!this.equals(bufferMonitor)) {
				active = false;
				return;
			} else if (!active)
				return;
			// Wraps the counter to 0 before it would overflow.
			if (tickCount == Integer.MAX_VALUE) {
				tickCount = 0;
			}
			tickCount++;
			checkBuffer();
			updateProgress();
			handler.postDelayed(this, tickInterval);
		}
	}

	/**
	 * Finds the item's byte length and bitrate, stores them in preferences, then passes itself to
	 * PlayerInitTask on the main thread; it may run on a worker thread.
	 */
	class PreparePlayerTask implements Runnable {
		PlaybackItem item;
		boolean cancelled;
		int bitrate = -1;
		long length = -1;
		private VoiceUtils.HttpStream source;

		private PreparePlayerTask(PlaybackItem item) {
			this.item = item;
		}

		/**
		 * && binds tighter than ||, so this is true for local playback, or when both stored values
		 * are positive; play() then runs the task inline.
		 */
		private boolean isCachedInfoValid() {
			return isPlayingLocal()
					|| prefs.getInt("PLAYER_BITRATE_" + item.getSource(), -1) > 0
					&& prefs.getLong("PLAYER_LENGTH_" + item.getSource(), -1) > 0;
		}

		/**
		 * Also releases the stream opened for an HTTP lookup, if one is open.
		 */
		public void cancel() {
			cancelled = true;
			if (null != source) {
				source.release();
			}
		}

		@Override
		public void run() {
			// Holds the start time for the elapsed-time log at the end.
			long channels = System.currentTimeMillis();
			if (cancelled) {
				Logger.error(TAG, "中断播放器初始化");
				return;
			}
			length = prefs.getLong("PLAYER_LENGTH_" + item.getSource(), -1);
			bitrate = prefs.getInt("PLAYER_BITRATE_" + item.getSource(), -1);
			if (bitrate <= 0 || length <= 0) {
				if (isPlayingLocal()) {
					length = item.getCacheFile().length();
					bitrate = VoiceUtils.getFileBitrate(item.getCacheFile());
				} else if (item.getSource().startsWith("http://")) {
					try {
						source = VoiceUtils.openStream(getContext(), item.getSource());
						length = source.getLength();
						if (length > 0 && !cancelled) {
							try {
								bitrate = VoiceUtils.getMp3Bitrate(source.getStream());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (bitrate <= 0) {
								bitrate = VoiceUtils.estimateBitrate(getContext(), item.getSource(), length);
							}
						}
						source.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (item.getSource().startsWith("file:///android_asset/")) {
					try {
						AssetFileDescriptor afd = getContext().getAssets().openFd(item.getSource().substring("file:///android_asset/".length()));
						bitrate = VoiceUtils.getMp3Bitrate(afd.createInputStream());
						length = afd.getLength();
					} catch (Exception e) {

					}
				}
				// Written even when the lookup failed; the non-positive values then make
				// isCachedInfoValid false, so the next play repeats the lookup on a thread.
				prefs.edit().putLong("PLAYER_LENGTH_" + item.getSource(), length)
						.putInt("PLAYER_BITRATE_" + item.getSource(), bitrate).commit();
			}
			// Checked again because the lookup may block long enough for stop() to cancel it.
			if (cancelled) {
				Logger.error(TAG, "中断播放器初始化");
				return;
			}
			// When play() ran the task inline on the main thread, PlayerInitTask runs at once
			// rather than being posted.
			runOnMainThread(new PlayerInitTask(CachingMediaPlayer.this, this));
			Logger.debug(TAG, "播放器初始化 总耗时=" + (System.currentTimeMillis() - channels));
		}
	}

	/**
	 * Appends the source's bytes, from the item's buffered offset onward, to the cache file in 50
	 * KB chunks, posting download progress after each write.
	 */
	class CacheDownloadThread extends Thread {
		private int bufferSize = 1024 * 50;
		private long startOffset;
		private boolean running, finished, completed;
		private PlaybackItem item;
		private VoiceUtils.HttpStream response;

		public CacheDownloadThread(PlaybackItem item) {
			this.item = item;
			// Captured once; the cache file name also embeds the buffered bytes, so each start
			// offset gets its own file.
			this.startOffset = item.getBufferedBytes();
			this.running = false;
			this.finished = false;
			this.completed = false;
			this.setName("有声本地缓冲下载线程");
		}

		/**
		 * finished means run() exited for any reason; isCompleted is true only when the last read
		 * hit end of stream.
		 */
		public boolean isFinished() {
			return finished;
		}

		/**
		 * The read loop checks running after every read, so the thread exits at the next chunk
		 * boundary.
		 */
		public void stopDownload() {
			Logger.debug(TAG, "停止 下载音频缓冲");
			running = false;
			if (null != response) {
				response.release();
			}
		}

		public boolean isCompleted() {
			return completed;
		}

		public long getDownloadedBytes() {
			// Absolute position in the source. Example: startOffset 1000000 and a 200000-byte file
			// give 1200000.
			return null == item || null == item.getCacheFile() ? 0 : item.getCacheFile().length() + startOffset;
		}

		@Override
		public void run() {
			running = true;
			finished = false;
			InputStream inputStream = null;
			FileOutputStream fos = null;
			long contentLength = -1;
			int read = 0;
			try {
				Logger.debug(TAG, "下载音频缓冲  --> 下载地址=" +item.getSource()+" 下载开始点为 ：" + startOffset);
				Uri uri = Uri.parse(item.getSource());
				if (null == uri || null == uri.getHost()) {
					notifyError((byte) 5);
				}
				// Resolves the cache file again, then deletes the files in its directory that
				// FileNameFilter accepts.
				prepareCacheFile(item);
				File newFile = item.getCacheFile();
				File[] list = newFile.getParentFile().listFiles(new FileNameFilter(this, newFile));
				if (null != list) {
					for (File file : list) {
						FileUtil.deleteFile(file);
					}
				}
				// Resumes after bytes already in the file. Example: startOffset 0 and a
				// 300000-byte file request from 300000, and the stream opens in append mode.
				long requestStart = startOffset + newFile.length();
				response = VoiceUtils.openStreamAt(getContext(), item.getSource(), requestStart);// 开启http输入流
				inputStream = response.getStream();
				contentLength = response.getLength();
				// With no usable server length, the rest is taken from the item size. Example:
				// 5000000 minus 300000 gives 4700000.
				if (contentLength == -1 || contentLength == 0) {
					contentLength = item.getSizeBytes() - requestStart;
				}
				long endPosition = contentLength + requestStart;
				if (contentLength > 0 && inputStream != null) {
					Logger.debug(TAG, "下载音频缓冲 --> 开始下载文件  -->下载开始点为 ：" + startOffset + " 需要下载文件大小为：" + contentLength + " 文件总大小为："
							+ (startOffset + contentLength));
					// stopDownload may already have cleared running before the file is opened.
					if (running) {
						fos = new FileOutputStream(newFile, true);
						byte[] buffer = new byte[bufferSize];
						do {
							read = inputStream.read(buffer);
							// Only a break on -1 leaves read at -1, and that is the sole way
							// completed becomes true.
							if (-1 == read || !running)
								break;
							if (read > 0) {
								fos.write(buffer, 0, read);
								postProgress(((float) getDownloadedBytes() * 1.0f) / ((float) endPosition));
							}
						} while (running);
					}
				}
			} catch (Exception e) {
				Logger.error(TAG, "下载音频缓冲 --> 出现异常");
				Logger.logException(TAG, e);
			} finally {
				// Each stream is closed separately, so a failing close does not skip the other.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						Logger.logException(TAG, e);
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						Logger.logException(TAG, e);
					}
				}
			}

			Logger.debug(TAG, "下载音频缓冲 --> 退出 已下载文件大小：" + getDownloadedBytes() + " 文件总大小为：" + (startOffset + contentLength));
			if (-1 == read) {
				completed = true;
			}
			finished = true;
			running = false;
		}
	}

	/**
	 * Needs both the playing flag and a running player.
	 */
	public void pause() {
		if (playing && isMediaPlaying()) {
			mediaPlayer.pause();
			notifyStatus((byte) 3);// 暂停
		}
	}

	/**
	 * p is in milliseconds. Example: duration 180 s and p 178500 leave 1500 ms, below 2000, so
	 * playback completes. With no item or a zero byte size the result is false.
	 */
	private boolean checkNormalEnd(int p, int offset) {
		if(null==currentItem || currentItem.getSizeBytes() ==0L){
			return false;
		}
		int remain = currentItem.getDurationSeconds() * 1000 - p;
		Logger.debug(TAG, "播放器-检查是否正常结束  剩余毫秒数 =" + remain+" 是否结束=" + (remain < offset));
		if (remain < offset) {
			onPlaybackComplete();
			return true;
		}
		return false;
	}

	private boolean isNearEnd(int p) {
		return checkNormalEnd(p, 2000);
	}
	/**
	 * stop() notifies with the previous currentItem still set, so the stop state is reported for
	 * the old source.
	 */
	public void play(PlaybackItem item) {
		stop();
		if(null==item || null==item.getSource()){
			return;
		}
		currentItem = item;
		// Seeded from the offset so the position reads correctly before preparation.
		positionMs = item.getOffsetSeconds() * 1000;
		if (!initPlayer(item)) {
			Logger.debug(TAG, "初始化播放器时出错");
			notifyError((byte) 3);
			return;
		}
		// Local files report full download progress at once; anything else starts at zero.
		if (!isPlayingLocal()) {
			postProgress(0);
		} else {
			postProgress(1);
		}
		initTask = new PreparePlayerTask(item);
		if (initTask.isCachedInfoValid()) {
			initTask.run();
		} else {
			new Thread(initTask).start();
		}
		notifyStatus((byte) 5);// 正在缓冲
	}

	/**
	 * Tears down the player, the prepare task, the monitor and the downloader in that order.
	 * currentItem, cacheMode and the cache file are left as they are.
	 */
	public void stopPlayback(boolean stop) {
		playing = false;
		prepared = false;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (initTask != null) {
			initTask.cancel();
			initTask = null;
		}
		if (null != bufferMonitor) {
			bufferMonitor.stop();
		}
		if (downloader != null) {
			downloader.stopDownload();
			downloader = null;
		}
		if (stop) {
			notifyStatus((byte) 1);// 停止
		}
	}

	/**
	 * position is in seconds. The result is false when not playing or when a stream is not yet
	 * prepared; a seek at or past the end completes playback.
	 */
	public boolean seekTo(int position) {
		if (!playing) {
			return false;
		}
		if (currentItem.getDurationSeconds() <= position) {
			onPlaybackComplete();
			return true;
		}
		Logger.debug(TAG, "跳转   position=" + position);
		// Cache mode defers to handleSeek, which decides between reopening the file and
		// downloading again.
		if (currentItem.hasCacheFile()) {
			pause();
			currentItem.setOffsetSeconds(position);
			handleSeek(position * 1000);
		} else {// 在线跳转不能有本地缓冲
			if (!prepared) {
				return false;
			}
			Logger.debug(TAG, "跳转   -->在线收听跳转 position=" + position);
			positionMs = position * 1000;
			// Example: at 50 s, seeking to 120 sets preSeekPosition to 50, and updateProgress
			// reports 120 until the player leaves 50. A second seek before that keeps the first
			// baseline.
			if (liveSeeked) {
				liveSeeked = false;
				preSeekPosition = getPositionSeconds();
			}
			pause();
			currentItem.setOffsetSeconds(position);
			mediaPlayer.seekTo(position * 1000);
			resume();
		}
		return true;
	}

	public boolean isSameUrl(String url) {
		return currentItem != null && currentItem.getSource().equals(url);
	}

	public void stop() {
		stopPlayback(true);
	}

	public boolean isPreparedFor(String url) {
		if (!isSameUrl(url)) {
			return false;
		}
		return prepared;
	}

	public void resume() {
		if (playing && prepared) {
			mediaPlayer.start();
			notifyStatus((byte) 0);// 开始播放
		}
	}

	/**
	 * && binds tighter than ||: the URL must match and the player be unprepared, with either a
	 * live prepare task or an active monitor.
	 */
	public boolean isLoadingUrl(String url) {
		return isSameUrl(url) && !prepared && (initTask != null && !initTask.cancelled || bufferMonitor != null && bufferMonitor.active);
	}

	public int getDuration() {
		return currentItem != null ? currentItem.getDurationSeconds() :0;
	}

	/**
	 * A null url skips the match, so the result reports whether anything at all is playing.
	 */
	public boolean isPlayingUrl(String url) {
		if (null != url) {
			if (!isSameUrl(url)) {
				return false;
			}
		}
		return isMediaPlaying();
	}

	public int getPositionSeconds() {
		int pos = getPositionMs();
		int sPos = pos / 1000;
		return sPos;
	}

	/**
	 * Adds the item's buffered seconds value to the player position, and is 0 until the player is
	 * prepared.
	 */
	public int getPositionMs() {
		return null != mediaPlayer && prepared ? (int) (mediaPlayer.getCurrentPosition() + currentItem.getBufferedSeconds()) :0;
	}

	public String getCurrentUrl() {
		return currentItem != null ? currentItem.getSource() :null;
	}

	public void suspendPlayer() {
		if (null != mediaPlayer) {
			mediaPlayer.suspendLoading();
		}
	}

	public void resumeLoading() {
		if (null != mediaPlayer) {
			mediaPlayer.resumeLoading();
		}
	}

	/**
	 * Only stream mode uses the player's buffering percent. Example: 45 becomes 0.45, and a
	 * monitor that was full is reset first.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (playing) {
			if (cacheMode == -1) {
				if (bufferMonitor.isBufferFull()) {
					bufferMonitor.reset();
				}
				notifyBufferProgress((float) percent / (float) 100, true);
			}
		}
	}

	/**
	 * The position is saved as the item offset before any branch, so a later play resumes from it.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		int pos = getPositionMs();
		Logger.debug(TAG, "播放器-onCompletion 当前播放=" + pos);
		currentItem.setOffsetSeconds(pos / 1000);
		if(isNearEnd(pos)){
			return;
		}
		// In cache mode the player has reached the end of the cached bytes, so handleSeek
		// continues from there; a stream that ends early is an error.
		if (currentItem.hasCacheFile()) {
			handleSeek(pos);
		} else {
			notifyError((byte) 4);
		}
	}

	/**
	 * Always reports error 4 and returns false. For the three listed what/extra pairs it also
	 * replaces the player.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.error(TAG, "播放器报错 ：onPlayerError : what=" + what + " extra=" + extra);
		notifyError((byte) 4);
		if (extra == -11) {
			if (mediaPlayer != null) {
				resetMediaPlayer();
			}
		} else if (what == -38) {
			if (mediaPlayer != null) {
				resetMediaPlayer();
			}
		} else if (what == 1 && extra == -1) {
			if (mediaPlayer != null) {
				resetMediaPlayer();
			}
		}
		return false;
	}

	/**
	 * Only prepareAsync in stream mode relies on this; playback itself starts on a later monitor
	 * tick.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.debug(TAG, "播放器就绪");
		prepared = true;
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	/**
	 * position is in milliseconds and is compared with seconds of buffered audio.
	 */
	private void handleSeek(int position) {
		Logger.debug(TAG, "播放器-handlerSeek 有本地缓冲\n 处理点(毫秒)=" + position + "\n 已缓存(毫秒)=" + currentItem.getFileSeconds() + "\n 缓存开始点(毫秒)="
				+ currentItem.getBufferedSeconds() + "\n 最大毫秒数=" + currentItem.getDurationSeconds() * 1000);
		long dest = position / 1000;
		long buffered = currentItem.getTotalBufferedSeconds();
		long diff = dest - buffered;
		// Needed when the target is before the cache start or more than seekToleranceSec past the
		// buffered end.
		boolean needDownload = currentItem.getBufferedSeconds() > position || diff > seekToleranceSec;
		// Example: target 60 s with 100 s buffered gives diff -40, so the cache file is reopened
		// at 60 s. Target 125 s gives 25 and a new download; target 105 s gives 5, so only the
		// monitor is reset to wait for the current download.
		if (Math.abs(diff) > 1 && diff <= 0 && !needDownload) {
			if (dest < buffered) {
				Logger.debug(TAG, "播放器-handlerSeek --> 未知原因意外终止，执行修复代码 ");
				try {
					if (prepared) {
						resetMediaPlayer();
						mediaPlayer.setDataSource(new FileInputStream(currentItem.getCacheFile()).getFD());
						mediaPlayer.prepare();
						mediaPlayer.seekTo(currentItem.getRelativeSeconds(position));
						resume();
					}
				} catch (Exception e) {
					Logger.logException(TAG, e);
				}
			}
		} else {
			Logger.debug(TAG, "播放器-handlerSeek --> 准备重启等待缓冲");
			if (NetworkUtil.isNetworkConnected(getContext()) && !currentItem.isSourceValid()) {
				Logger.debug(TAG, "播放器-handlerSeek --> 重启等待缓冲成功");
				if (needDownload) {
					if (downloader != null && !downloader.isFinished()) {
						downloader.stopDownload();
					}
					// The new thread starts from this value, and its file name follows it through
					// buildDownloadPath.
					currentItem.setBufferedBytes(position);
					downloader = new CacheDownloadThread(currentItem);
					downloader.start();
					postProgress(0);
				}
				// Resetting the monitor makes checkBuffer wait for a fresh target before playing
				// again.
				bufferMonitor.reset();
			} else {
				if (currentItem.isSourceValid()) {//播放源不存在或者被删除
					notifyError((byte) 2);
				} else {
					notifyError((byte) 1);
				}
			}
		}
	}
	private void postProgress(float progress) {
		runOnMainThread(new ProgressUpdateTask(this, progress));
	}

	/**
	 * Clamps to the 0..1 range; when the flag is false nothing is sent.
	 */
	private void notifyBufferProgress(float progress, boolean hasIsProgress) {
		if (progress >= 1) {
			progress = 1;
		}
		if (progress < 0) {
			progress = 0;
		}
		if (null != callback && null != currentItem && hasIsProgress) {
            callback.onBufferUpdate(progress, currentItem.getSource());
		}
	}

	/**
	 * Runs inline on the main thread so call order is kept; other threads post to the handler.
	 */
	private final void runOnMainThread(Runnable runnable) {
		if (Thread.currentThread() != handler.getLooper().getThread()) {
			handler.post(runnable);
		} else {
			runnable.run();
		}
	}

	/**
	 * Clears the offset so the next play starts from 0. When the item reports isCompleted, resume
	 * calls start with no seek.
	 */
	private void onPlaybackComplete() {
		if (prepared)
			this.pause();
		notifyProgress(1, currentItem.getDurationSeconds());
		currentItem.setOffsetSeconds(0);
		Logger.debug(TAG, "播放器-onCompletion  --> 正常播放结束");
		notifyStatus((byte) 2);// 播放完成
		if (currentItem.isCompleted()) {
			resume();
		}
	}

	private void notifyPlayStateChanged() {
		if (null != currentItem) {
			notifyStatus((byte) 4);// 开始
		}
	}

	private void notifyProgress(float progress, int  length) {
		if (null != callback&&null!=currentItem) {
            callback.onPlaybackProgress(progress, length, currentItem.getSource());
		}
	}

	private void notifyStatus(byte state) {
		if (null != callback && null != currentItem) {
            callback.onStateChanged(state, currentItem.getSource());
		}
	}

	private void notifyError(byte errorCode) {
		Logger.debug(TAG, "播放器-出错了  --> 错误类型：" + errorCode);
		runOnMainThread(new ErrorNotifyTask(this, errorCode));
	}

	/**
	 * Reads currentItem each time it is asked for the URL.
	 */
	private class PlayerDataSource extends BaseMediaPlayer {

		@Override
		protected String getSourceUrl() {

			return currentItem.getSource();
		}
	}

	final boolean isPlayingLocal() {
		return cacheMode == 0;
	}

	/**
	 * Package-visible; a thread that has not finished is stopped before the replacement starts.
	 */
	void startDownload(PlaybackItem item) {
		if (downloader != null && !downloader.isFinished()) {
			downloader.stopDownload();
		}
		downloader = new CacheDownloadThread(item);
		downloader.start();
	}
	private boolean isMediaPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}
	/** 初始化播放器 */
	private boolean initPlayer(PlaybackItem item) {
		Logger.debug(TAG, "正在初始化播放器 url=" + item.getSource());
		resetMediaPlayer();
		cacheMode = -1;
		if (item.isSourceValid() && new File(item.getSource()).exists()) {
			cacheMode = 0;
		}
		/** 选择本地缓冲方式 */
		if (cacheMode == -1) {
			if (item.getSource().startsWith("http://")) {
				// The threshold is 52428800 bytes. The fallback compares the system's available
				// RAM with it, while the cache goes to the app cache directory.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
						&& getFreeSdSpace() > maxCacheBytes) {
					cacheMode = 1;
					Logger.debug(TAG, "正在初始化播放器 --> 初始化缓存目录  --> 使用SD目录做本地缓冲");
				} else if (getAvailMemory() > maxCacheBytes) {
					cacheMode = 2;
					Logger.debug(TAG, "正在初始化播放器 --> 初始化缓存目录  --> 使用缓存目录做本地缓冲");
				} else {
					Logger.debug(TAG, "正在初始化播放器  --> 初始化缓存目录 --> 无法构建本地缓冲");
				}
			} else {
				Logger.debug(TAG, "正在初始化播放器  --> 初始化缓存目录 --> 非 HTTP URL");
			}
		}
		try {
			if (cacheMode == -1) { // 使用在线
				// liveSeeked true means updateProgress reports real positions until the first
				// seek.
				liveSeeked = true;
				preSeekPosition = 0;
				// The prefix is stripped, and the descriptor's offset and length are used because
				// an asset is read through its descriptor range.
				if (item.getSource().startsWith("file:///android_asset/")) {
					AssetFileDescriptor afd = getContext().getAssets().openFd(
							item.getSource().substring("file:///android_asset/".length()));
					mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					Logger.debug(TAG, "正在初始化播放器  --> 初始化MediaPlayer --> 加载本地asset媒体");
				} else {
					mediaPlayer.setDataSource(item.getSource());
					Logger.debug(TAG, "正在初始化播放器  --> 初始化MediaPlayer --> 使用URI方式加载媒体");
				}
				// Asynchronous: prepared becomes true only in onPrepared.
				mediaPlayer.prepareAsync();
				notifyBufferProgress(0, true);
			} else {
				Logger.debug(TAG, "正在初始化播放器  --> 初始化MediaPlayer --> 使用本地缓冲方式加载媒体");
				// The offset times 1000 is stored as the buffered bytes, and a negative result
				// resets both values to 0. No download is started here; startDownload does that.
				item.setBufferedBytes(item.getOffsetSeconds() * 1000);
				if (item.getBufferedBytes() < 0) {
					item.setBufferedBytes(0);
					item.setOffsetSeconds(0);
				}
				prepareCacheFile(item);
			}
			return true;
		} catch (Exception e) {
			Logger.logException(TAG, e);
			return false;
		}
	}

	/**
	 * Modes 1 and 2 build a directory per source plus a file named after the buffered bytes, mode
	 * 0 uses the source path, and -1 leaves the file null. A directory sitting at the file path is
	 * deleted.
	 */
	private void prepareCacheFile(PlaybackItem item) {
		File newFile = null;
		if (cacheMode == 1) {
			newFile = new File(buildDownloadPath(getSdCachePath(item), item));
			File cacheDir = new File(getSdCachePath(item));
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		} else if (cacheMode == 2) {
			newFile = new File(buildDownloadPath(getInternalCachePath(item), item));
			File cacheDir = new File(getInternalCachePath(item));
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		} else if (cacheMode == 0) {
			newFile = new File(item.getSource());
		}
		if (newFile != null && newFile.exists() && newFile.isDirectory()) {
			Logger.debug(TAG, "delete folder");
			FileUtil.deleteFile(newFile);
		}
		item.setCacheFile(newFile);
	}

	/**
	 * The directory is named after the source string's hashCode, so every offset file for one
	 * source shares it.
	 */
	private String getSdCachePath(PlaybackItem item) {
		return CachePaths.getMediaCacheDir() + File.separator + item.getSource().hashCode() + File.separator;
	}

	private String getInternalCachePath(PlaybackItem item) {
		return getContext().getCacheDir() + File.separator + item.getSource().hashCode() + File.separator;
	}

	/**
	 * Example: buffered bytes 0 give "<dir>/_0_downloadingMedia.dat".
	 */
	private String buildDownloadPath(String audioCachePath, PlaybackItem item) {
		return audioCachePath + "_" + item.getBufferedBytes() + "_downloadingMedia.dat";
	}

	private long getFreeSdSpace() {
		return FileUtil.getSdcardAvailableBytes();
	}

	/**
	 * Available system memory in bytes, as reported by ActivityManager.
	 */
	private long getAvailMemory() {
		ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		manager.getMemoryInfo(mi);
		return mi.availMem;
	}


	/**
	 * Stops, resets and releases the old player, then detaches its listeners. prepared is not
	 * cleared here, so callers must prepare the new player themselves.
	 */
	private void resetMediaPlayer() {
		if (null != mediaPlayer) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer.setOnBufferingUpdateListener(null);
			mediaPlayer.setOnErrorListener(null);
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setOnPreparedListener(null);
			mediaPlayer = null;
		}
		mediaPlayer = new PlayerDataSource();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
	}
	/**
	 * The context comes from App.initCrashHandler() and is used for preferences, assets, network
	 * checks and system services.
	 */
	private Context getContext() {
		return App.initCrashHandler();
	}
}
