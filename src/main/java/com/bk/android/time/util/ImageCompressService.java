/*
 * Compresses an image file in a bound service while the calling thread waits. compressImageSync
 * deletes the target, registers a receiver for the completion broadcast and binds this service,
 * passing the paths, size and quality as extras. onBind starts an ImageCompressThread with that
 * intent and returns an empty binder. compressFromIntent scales the source into the target and
 * broadcasts completion, which lets the receiver unbind and interrupt the sleeping caller. Success
 * is judged only by whether the target file exists afterwards.
 */
package com.bk.android.time.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;

import com.bk.android.time.app.App;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.FileUtil;
import com.bk.android.util.Logger;

public class ImageCompressService extends Service {
	private static final String IMAGE_COMPRESS_START_FIRST_UNIQ_ACTION = "ACTION_COMPRESS_IMAGE_START_IMAGE_COMPRESS_SERVICE";
	private static final String IMAGE_COMPRESS_COMPLETE_UNIQ_ACTION = "ACTION_COMPRESS_IMAGE_FINISH_IMAGE_COMPRESS_SERVICE";
	private static final String DEFAULT_TAG = "ImageCompressService";
	private LocalBinder binder = new LocalBinder();

	public static Context getAppContext(){
		return App.initCrashHandler();
	}


	/**
	 * Missing extras default to null paths and to zero for width, height and quality. The
	 * completion broadcast is sent after cacheScaledImage returns.
	 */
	final void compressFromIntent(Intent intent) {
        String sourcePath = intent.getStringExtra("source");
        String targetPath = intent.getStringExtra("target");
        int targetW = intent.getIntExtra("targetW", 0);
        int targetH = intent.getIntExtra("targetH", 0);
        int quality = intent.getIntExtra("quality", 0);
        BitmapUtil.setPreferredConfig(Bitmap.Config.ARGB_8888);
        BitmapUtil.cacheScaledImage(sourcePath, targetPath, targetW, targetH, quality);
		sendBroadcast(new Intent(IMAGE_COMPRESS_COMPLETE_UNIQ_ACTION));
	}
	/**
	 * The method is static synchronized, so concurrent callers compress one image at a time, all
	 * through the same completion action.
	 */
	public static synchronized boolean compressImageSync(String sourcePath, String targetPath, int targetW, int targetH, int quality){
		Logger.debug(DEFAULT_TAG, "syncCompressionImg s");
		// Deleting the target first keeps a stale file from being reported as success by the final
		// exists check.
		FileUtil.deleteFileByPath(targetPath);
		CompressConnection connection = new CompressConnection();
		CompressReceiver receiver = new CompressReceiver(connection);
		Intent service = new Intent(ImageCompressService.getAppContext(),
				ImageCompressService.class);
		service.putExtra("source", sourcePath);
		service.putExtra("target", targetPath);
		service.putExtra("targetW", targetW);
		service.putExtra("targetH", targetH);
		service.putExtra("quality", quality);
		service.setAction(IMAGE_COMPRESS_START_FIRST_UNIQ_ACTION);
		getAppContext().registerReceiver(receiver, new IntentFilter(IMAGE_COMPRESS_COMPLETE_UNIQ_ACTION));
		getAppContext().bindService(service, connection, Context.BIND_AUTO_CREATE);
		// Polls up to 20 times at 500 ms each, so the wait lasts at most about 10 seconds. An
		// interrupt from the receiver or the connection cuts a sleep short, and the loop checks
		// again at once.
		for(int i = 0; i < 20; i++){
			if(!connection.isServiceAlive() || receiver.isFinished()){
				break;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
		getAppContext().unregisterReceiver(receiver);
		// On success the receiver has already unbound the service, so unbinding happens here only
		// when no completion was seen.
		if(!receiver.isFinished()) {
			getAppContext().unbindService(connection);
		}
		Logger.debug(DEFAULT_TAG, "syncCompressionImg e");
		return FileUtil.sdcardFileExists(targetPath);
	}


	@Override
	public IBinder onBind(Intent intent) {
		// 操作耗时 启动新线程
		new ImageCompressThread(this, intent).start();
		return binder;
	}



	public static class LocalBinder extends Binder {
	}

	private static class CompressConnection implements ServiceConnection{
		private IBinder service;
		private Thread thread = Thread.currentThread();
		public void release(){
			this.thread = null;
			this.service = null;
		}
		public boolean isServiceAlive(){
			// Until onServiceConnected arrives the binder is null and counts as alive, so the wait
			// loop keeps going while binding is pending.
			return service == null || service.isBinderAlive();
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			this.service = service;
			Logger.debug(DEFAULT_TAG, "onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if(thread != null){
				thread.interrupt();
			}
			release();
			Logger.debug(DEFAULT_TAG, "onServiceDisconnected");
		}
	}
	private static class CompressReceiver extends BroadcastReceiver {
		private CompressConnection connection;
		private Thread thread;
		private boolean finished;

		private CompressReceiver(CompressConnection connection) {
			this.connection = connection;
			this.thread = Thread.currentThread();
		}
		public void release(){
			this.thread = null;
			this.connection = null;
		}

		public boolean isFinished(){
			return this.finished;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The captured thread is the one that called compressImageSync, and interrupting it
			// wakes that thread from Thread.sleep.
			if(intent != null && IMAGE_COMPRESS_COMPLETE_UNIQ_ACTION.equals(intent.getAction())){
				Logger.debug(DEFAULT_TAG, "onReceive");
				if(connection != null){
					ImageCompressService.getAppContext().unbindService(connection);
				}
				if(thread != null){
					thread.interrupt();
				}
				this.finished = true;
				release();
			}
		}

	}
}
