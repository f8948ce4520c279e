/*
 * Downloads an update APK on a background thread and reports back on the main thread. The
 * constructor registers a broadcast receiver, and start() clears stopped before the thread runs.
 * run() streams the response into a timestamped temp file and throttles progress reports. It then
 * checks the byte count and the APK, renames the file into place and always ends with
 * scheduleCleanup. Callbacks that touch shared state or the UI go through postToMain, so progress,
 * error, success and flag changes run on the main thread.
 */
package com.bk.android.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;

import com.bk.android.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * 更新下载类
 */
class UpdateDownloader extends Thread {
	//调用Activity环境
	Context context;
    //更新信息数据
	UpdateInfo info;
	//通知消息
	Notification notification;
	//消息处理器
	Handler callbackHandler;
	//广播接收器
	BroadcastReceiver receiver;
	//开始／停止运行？
	boolean stopped = true;
	//是否是不可视下载？
	boolean silent = true;
	//通知管理器控制通知推送
	private NotificationManager notificationManager;
	//主消息队列
	private Handler mainHandler;
	//已下载的字节数
	private long downloadedBytes;
	//总共需要下载的字节数
	private long totalBytes;
	
	/**
	 * The tag also serves as the notification tag, with id 0, in every notify and cancel call, so
	 * the static cancelNotification removes the same notification as hideNotification.
	 */
	private static final String tag = UpdateDownloader.class.getSimpleName();
	// 当前下载对应的网络连接
	UpdateChecker.UpdateConnection connection = null;

	/**
	 * 构造
	 * @param context 调用环境
	 * @param info 更新信息
	 * @param callbackHandler 更新消息处理器
	 */
	public UpdateDownloader(Context context, UpdateInfo info, Handler callbackHandler) {
		initialize(context, info, callbackHandler);
	}
	/**
	 * 取消提示通知
	 */
	public static void cancelNotification(Context context) {
		((NotificationManager) context.getSystemService("notification")).cancel(tag, 0);
	}

	/**
	 * 初始化
	 */
	private void initialize(Context context, UpdateInfo info, Handler callbackHandler) {
		// The application context is kept, so the thread holds no reference to the calling
		// activity.
		this.context = context.getApplicationContext();
		this.info = info;
		// Bound to the main looper; postToMain uses it to hand work over from the download thread.
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.callbackHandler = callbackHandler;
		this.notificationManager = (NotificationManager) context.getSystemService("notification");
		this.receiver = new DownloadReceiver(this);
		// 与注销时使用同一个Context注册
		this.context.registerReceiver(receiver, UpdateManager.getConfig().handler.getIntentFilter());
		// Runs from the constructor, before start(); the base version does nothing.
		onStart();
	}
	/**
	 * 处理消息到主线程
	 */
	private void postToMain(Runnable runnable) {
		if (runnable != null) {
			// On the main thread the runnable runs at once, inside the caller; from any other
			// thread it is queued on the main looper.
			if (Thread.currentThread() == Looper.getMainLooper().getThread()){
				runnable.run();
			}else{
				mainHandler.post(runnable);
			}
		}
	}
	
	// 完成下载时回调
	private void scheduleCleanup() {
		postToMain(new DownloadFinishRunnable(this));
	}

	// 准备下载
	protected void onStart() {
	}

	// 下载进度回调
	protected void onProgress(long loaded, long total) {
		// Reports stop once stopped is set; start() clears it before run begins, so the first
		// report, 0 out of the expected size, goes through.
		if (!stopped) {
			postToMain(new ProgressTask(this, loaded, total));
		}
	}
    
	//设置不可视
	public void setSilent(boolean silent) {
		postToMain(new SilentSetterRunnable(this, silent));
	}

	// 下载完成
	protected void onCleanup() {
	}

	// 已下载到的字节数
	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	// 全部需要下载的字节数
	public long getTotalBytes() {
		return totalBytes;
	}

	// 下载错误
	protected void onError() {
		// An error is ignored when an APK for this info is already downloaded; otherwise the
		// receiver registration is dropped and, while running, InstallTask is posted.
		if (!UpdateFiles.isApkDownloaded(context, info)){
			UpdateManager.getConfig().handler.unregister(context);
			if (!stopped){
				 postToMain(new InstallTask(this));
			}
		}
	}

	// 下载成功
	protected void onSuccess() {
		postToMain(new CompleteTask(this));
	}
    
	// 收到广播时回调
	public void onNetworkChanged() {
		// Called by DownloadReceiver on each matching broadcast and by LaterClickListener; the
		// work runs in CancelTask on the main thread.
		postToMain(new CancelTask(this));
	}
    
	// 是否停止下载
	public boolean isStopped() {
		return stopped;
	}
    
	// 隐藏下载通知消息
	public void hideNotification() {
		// Notification failures are swallowed, so they never end the download.
		try {
			notificationManager.cancel(tag, 0);
		} catch (Exception ex) {
		}
	}
    
	// 显示下载通知消息
	public void showNotification() {
		try {
			// Nothing is shown until a notification object is set; DownloadFinishRunnable clears
			// it when the run ends.
			if (notification != null){
				notificationManager.notify(tag, 0, notification);
			}
		} catch (Exception ex) {
		}
	}
    
	// 开始下载
	@Override
	public void run() {
		// Reports the size from UpdateInfo, because Content-Length is not known yet.
		onProgress(0, info.getUpdateSize());
		String apkPath = UpdateFiles.getApkPath(context, info);
		// 设置线程优先级
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		InputStream readStream = null;
		PowerManager.WakeLock wakeLock = null;
		// The millisecond timestamp gives each run its own temp file; the final path is written
		// only by the rename after all checks pass.
		File tempFile = new File(apkPath + "." + System.currentTimeMillis() + ".temp");
		// 获取更新接口实现
		UpdateChecker checker = UpdateManager.getConfig().cache;
		try {
			downloadedBytes = 0;
			totalBytes = 0;
			// The wake lock is held for the whole transfer and released in finally on every path.
			wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(1, tag);
			wakeLock.acquire();
			connection = checker.openConnection(context, info.getUpdateURL());
			HttpResponse res = connection.getResponse();
			int statusCode = res.getStatusLine().getStatusCode();
			//下载处理
			if (statusCode == 200 || statusCode == 206) {
				// Only 200 and 206 responses reach this point; any other status goes straight to
				// onError.
				Header contentLengh = res.getFirstHeader("Content-Length");
				if (contentLengh != null){
					// Content-Length is parsed as an int, so a non-numeric value or one outside
					// int range throws and ends in onError; a missing header leaves totalBytes at
					// 0.
					totalBytes = Integer.valueOf(contentLengh.getValue()).intValue();
				}
				if (totalBytes < 0){
					totalBytes = 0;
				}
				readStream = res.getEntity().getContent();
				BufferedInputStream bufferedInputStream = new BufferedInputStream(readStream);
				if(tempFile.exists()){
					FileUtil.deleteFileByPath(tempFile.getAbsolutePath());
				}
				try{
				  // If creation fails, the parent is deleted (possible only for an empty directory
				  // or a file) and recreated, and creation is retried once; a second failure goes
				  // to onError.
				  tempFile.createNewFile();
				}catch(Exception ex){
					 tempFile.getParentFile().delete();
					 tempFile.getParentFile().mkdirs();
					 tempFile.createNewFile();
				}
				if (tempFile.isFile()){
					RandomAccessFile raFie = new RandomAccessFile(tempFile, "rw");
					raFie.seek(0);
					//byte数组
					byte[] buffer = new byte[4096];
					//上次发送进度时已下载的字节数
					long lastProgressBytes = downloadedBytes;
					//上次发送进度的时间（用于控制进度Handler消息数据）
					long lastProgressTime = 0;
					int length;
					//从网络读取数据，并写入本地文件
					while (true) {
						length = bufferedInputStream.read(buffer, 0, buffer.length);
						if (length != -1) {
							downloadedBytes += length;
							raFie.write(buffer, 0, length);
							long now = System.currentTimeMillis();
							// Progress is sent only when more than one buffer (4096 bytes) has
							// arrived and over 1500 ms have passed since the last report;
							// lastProgressTime starts at 0, so the first report comes once more
							// than 4096 bytes are in.
							if (downloadedBytes - lastProgressBytes > buffer.length && now - lastProgressTime > 1500) {
								onProgress(downloadedBytes, totalBytes);
								lastProgressBytes = downloadedBytes;
								lastProgressTime = now;
							}
							// The 10 ms pause per chunk is also where an interrupt surfaces as
							// InterruptedException.
							Thread.sleep(10);
						} else {
							break;
						}
						
					}
					//关闭本地文件写入流
					raFie.close();
					//根据字节数据判断是否成功下载
					if ((totalBytes == 0 || downloadedBytes != totalBytes) && (totalBytes != 0 || length != -1)) {
						// The loop exits only with length -1, so with a known length the byte
						// count must match exactly (1000 of 1000 passes, 900 of 1000 fails); with
						// totalBytes 0 any count moves on to the APK check.
						onError();
					} else {
						// 成功下载 重命名文件
						if (UpdateFiles.isValidApk(context, tempFile.getPath())) {
							// The file is renamed only after isValidApk accepts it; chmod 644
							// makes it world-readable, and waitFor blocks until the command ends.
							tempFile.renameTo(new File(apkPath));
							Runtime.getRuntime().exec("chmod 644 " + apkPath).waitFor();
							onSuccess();
						} else {
							onError();
						}
					}
					//清除旧数据
					UpdateFiles.clearOldApks(context, info);
				}
				
			} else {
				onError();
			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
			// An interrupt that arrives after stopped is set is not reported as an error.
			if (!stopped) {
				onError();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			onError();
		}finally{
			// Runs whether the download succeeded, failed or threw, so the wake lock, connection
			// and stream are always released.
			if (wakeLock != null) {
				wakeLock.release();
			}
			if (connection != null){
				connection.disconnect();
			    // Cleared so the field never refers to a closed connection.
			    connection = null;
			}
			if (readStream != null) {
				try {
					readStream.close();
				} catch (IOException ex){
					ex.printStackTrace();
				}
			}
		}
		// Set only after resources are released; scheduleCleanup then runs for every outcome,
		// errors included.
		stopped = true;
		scheduleCleanup();
	}
	//开始下载
	@Override
	public synchronized void start() {
		// Cleared before super.start() so that run() already sees a running downloader.
		stopped = false;
		super.start();
	}

}
