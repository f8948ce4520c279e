package com.bk.android.time.widget.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.app.App;

import java.util.ArrayList;

/**
 * 全局唯一的音频播放器：同一时刻只播放一个音频源，状态变化与进度通知所有 PlaybackListener。
 * state：0 播放中，1 停止，2 播放完成，3 暂停，5 缓冲中。
 */
public class SimpleAudioPlayerManager implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final int NOTIFICATION_ID = 0x2001;
	private static SimpleAudioPlayerManager instance;

	private ArrayList<PlaybackListener> listeners = new ArrayList<PlaybackListener>();
	private MediaPlayer mediaPlayer;
	private String currentSource;
	private byte currentState = 1;
	private int startPositionSec;
	private boolean resumeWhenPrepared = true;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && currentState == 0) {
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					float progress = (float) mediaPlayer.getCurrentPosition() / duration;
					for (PlaybackListener l : new ArrayList<PlaybackListener>(listeners)) {
						l.onPlaybackProgress(progress, duration, currentSource);
					}
				}
				handler.postDelayed(this, 500);
			}
		}
	};

	public static SimpleAudioPlayerManager getInstance() {
		if (instance == null) {
			instance = new SimpleAudioPlayerManager();
		}
		return instance;
	}

	public void addListener(PlaybackListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(PlaybackListener listener) {
		listeners.remove(listener);
	}

	/** 点击播放：正在播放此源则暂停，暂停中则继续，否则从头播放 */
	public void play(String src) {
		if (src != null && src.equals(currentSource) && mediaPlayer != null) {
			if (currentState == 0) {
				pause();
				return;
			} else if (currentState == 3) {
				continuePlayback();
				return;
			}
		}
		startPlayback(src, 0);
	}

	public void startPlaybackFromStart(String src) {
		startPlayback(src, 0);
	}

	/** 同一音频源从暂停处继续，否则从头播放 */
	public void playResumable(String src, boolean autoStart) {
		if (src != null && src.equals(currentSource) && mediaPlayer != null && currentState == 3) {
			if (autoStart) {
				continuePlayback();
			}
			return;
		}
		resumeWhenPrepared = autoStart;
		startPlayback(src, 0);
	}

	public void startPlayback(String src, int offsetSec) {
		release();
		if (TextUtils.isEmpty(src)) {
			return;
		}
		currentSource = src;
		startPositionSec = offsetSec;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			if (src.startsWith("file:///android_asset/")) {
				android.content.res.AssetFileDescriptor afd = getContext().getAssets().openFd(
						src.substring("file:///android_asset/".length()));
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} else {
				mediaPlayer.setDataSource(src);
			}
			notifyState((byte) 5);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			notifyError((byte) 4);
		}
	}

	public void pause() {
		if (mediaPlayer != null && currentState == 0) {
			mediaPlayer.pause();
			notifyState((byte) 3);
		}
	}

	/**
	 * 离开音频时调用（界面关闭或暂停、应用转到后台、关闭播放条、页面要求停止音乐）：停止播放
	 */
	public void resume() {
		stop();
	}

	private void continuePlayback() {
		if (mediaPlayer != null && currentState == 3) {
			mediaPlayer.start();
			notifyState((byte) 0);
			handler.post(progressTask);
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			release();
			notifyState((byte) 1);
		}
		((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}

	public void seekTo(int positionSec) {
		if (mediaPlayer != null && (currentState == 0 || currentState == 3)) {
			mediaPlayer.seekTo(positionSec * 1000);
		}
	}

	/** src 为 null 时表示是否有任何音频在播放 */
	public boolean isPlaying(String src) {
		return currentState == 0 && (src == null || src.equals(currentSource));
	}

	public byte getStateOf(String src) {
		return src != null && src.equals(currentSource) ? currentState : 1;
	}

	public String getCurrentSource() {
		return currentSource;
	}

	public byte getCurrentState() {
		return currentState;
	}

	public void showNotification(String title, PendingIntent intent) {
		Notification notification = new Notification.Builder(getContext())
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentIntent(intent)
				.setOngoing(true)
				.build();
		((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp != mediaPlayer) {
			return;
		}
		if (startPositionSec > 0) {
			mp.seekTo(startPositionSec * 1000);
		}
		if (resumeWhenPrepared) {
			mp.start();
			notifyState((byte) 0);
			handler.post(progressTask);
		} else {
			notifyState((byte) 3);
		}
		resumeWhenPrepared = true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != mediaPlayer) {
			return;
		}
		String src = currentSource;
		for (PlaybackListener l : new ArrayList<PlaybackListener>(listeners)) {
			l.onPlaybackProgress(1, mp.getDuration(), src);
		}
		notifyState((byte) 2);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		release();
		notifyError((byte) 4);
		return true;
	}

	private void release() {
		handler.removeCallbacks(progressTask);
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void notifyState(byte state) {
		currentState = state;
		for (PlaybackListener l : new ArrayList<PlaybackListener>(listeners)) {
			l.onStateChanged(state, currentSource);
		}
	}

	private void notifyError(byte errorCode) {
		currentState = 1;
		for (PlaybackListener l : new ArrayList<PlaybackListener>(listeners)) {
			l.onError(errorCode, currentSource);
		}
	}

	private Context getContext() {
		return App.initCrashHandler();
	}
}
