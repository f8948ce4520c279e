/*
 * Downloads one item into a temporary file beside the target path, resuming from the temp file's
 * length when possible, then renames it to the target. Subclasses supply openStream, which returns
 * a DownloadStream carrying the input, its length and whether ranges are supported. createInstance
 * builds the configured subclass reflectively. download reports through an optional
 * DownloadCallback set by setListener, whose shouldContinue can stop the copy. After each attempt
 * that opened a stream, the stream's finish listener runs on a CallbackThread and both streams are
 * closed.
 */
package com.bk.android.download;

import com.bk.android.download.DownloadConfig;
import com.bk.android.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileDownloader {

	private DownloadCallback listener;

	private boolean cancelled = false;

	/**
	 * Chunk size in bytes for each read and write. It is also the minimum free space needed before
	 * starting, and the threshold used to report failures as out of space.
	 */
	private int bufferSize = 10 * 1024;

	/**
	 * Returns null when no provider class is configured or it can't be instantiated. The class
	 * needs an accessible no-argument constructor.
	 */
	static FileDownloader createInstance() {

		if (DownloadConfig.DownloadSettings.providerClass == null) {

			return null;
		}

		try {

			return (FileDownloader) DownloadConfig.DownloadSettings.providerClass.newInstance();

		} catch (IllegalAccessException e) {

			e.printStackTrace();

		} catch (InstantiationException e) {

			e.printStackTrace();
		}

		return null;
	}

	// 返回值: 1 成功, 2 失败, 3 存储空间不足, 4 无法获取下载流
	int download(String key, String tempPath, long currentLength, long contentLength, long downloadId) {

		// currentLength is used only for this first progress report. The real resume offset comes
		// from the temp file's length.
		if (listener != null)
			listener.onProgress(downloadId, currentLength, contentLength);

		if (!FileUtil.ensureParentDirectory(tempPath))
			return 2;

		// 剩余容量小于缓冲区大小
		if (FileUtil.getSdcardAvailableBytes() < bufferSize)
			return 3;

		FileOutputStream outputStream = null;
		DownloadStream downloadStream = null;

		// 先写入 .tmp 临时文件，下载完成后再重命名为目标文件
		File oldFile = new File(tempPath);
		File file;
		// The file name's extension is replaced with .tmp, or .tmp is appended when it has none.
		// For example, "d/a.apk" uses "d/a.tmp".
		if (!oldFile.exists())
			file = new File(tmpPathOf(tempPath));
		else {
			// A file already at the target path is moved to the temp name, so it can be resumed or
			// detected as complete.
			oldFile.renameTo(new File(tmpPathOf(tempPath)));
			file = new File(tmpPathOf(tempPath));
		}

		try {

			long fileStartOffset = 0L;

			boolean appended = false;

			if (file.isFile() && file.exists()) {

				// The file is appended to only when the caller passes a nonzero length. With
				// contentLength 0 the temp file is truncated and the download restarts at 0.
				if (contentLength != 0L) {
					appended = true;
					fileStartOffset = file.length();
				}
			}

			try {

				outputStream = new FileOutputStream(file, appended);

			} catch (Exception e) {

				e.printStackTrace();

				if (listener != null)
					listener.onError(downloadId, null);
				return 2;
			}

			// This check runs before openStream. For example, contentLength 5000 with a 5000-byte
			// temp file renames it and returns 1 without opening a stream.
			if (listener != null && contentLength == file.length() && contentLength != 0L) {
				file.renameTo(new File(tempPath));
				listener.shouldContinue(downloadId, contentLength, contentLength);
				listener.onComplete(downloadId);
				return 1;
			}

			downloadStream = openStream(key, fileStartOffset, contentLength, downloadId);

			if (downloadStream == null) {

				if (listener != null)
					listener.onError(downloadId, null);
				return 4;
			}

			// The stream's length replaces the caller's value for all later checks and progress
			// reports.
			contentLength = downloadStream.length;

			// A stream that can't resume restarts at 0, so a local file of exactly that length counts
			// as done.
			if ((listener != null && contentLength == file.length() && contentLength != 0L)
					|| (!downloadStream.resumable && contentLength == file.length() && contentLength != 0L)) {
				file.renameTo(new File(tempPath));
				listener.shouldContinue(downloadId, contentLength, contentLength);
				listener.onComplete(downloadId);
				return 1;
			}

			// A stream of zero length is treated as unreadable, giving code 4.
			if (downloadStream.stream == null || downloadStream.length == 0L) {

				if (listener != null)
					listener.onError(downloadId, null);
				return 4;
			}

			// 写入之前确认容量是否足够
			if (FileUtil.getSdcardAvailableBytes() < contentLength) {

				return 3;
			}

			// The source ignored the requested offset, so the temp file is truncated and writing
			// restarts at byte 0 instead of following stale data.
			if (!downloadStream.resumable && fileStartOffset != 0L) {
				outputStream.close();
				outputStream = new FileOutputStream(file, false);
				fileStartOffset = 0L;
			}

			if (listener != null)
				listener.onProgress(downloadId, file.length(), contentLength);

			byte[] buf = new byte[bufferSize];
			long bytesWritten = 0L;
			int bytesRead = 0;

			// Progress passed to shouldContinue is the whole file position. For example, offset
			// 4096 plus 10240 bytes written gives 14336.
			while (-1 != (bytesRead = downloadStream.stream.read(buf, 0, bufferSize)) && !cancelled) {
				bytesWritten += bytesRead;
				outputStream.write(buf, 0, bytesRead);

				// A false result stops early but still returns 1, leaving the temp file unrenamed.
				if (listener != null && !listener.shouldContinue(downloadId, bytesWritten + fileStartOffset, contentLength))
					return 1;

				// Sleeping throttles the copy. An InterruptedException lands in the general catch
				// and yields 2 or 3.
				Thread.sleep(20);
			}

			bytesWritten = bytesWritten + fileStartOffset;
			// Leaving the loop without reaching end of stream means cancelled was set, so the
			// partial temp file is kept.
			if (-1 != bytesRead) {
				return 1;
			}

			// A mismatch fails only for resumable streams. A non-resumable stream's result is
			// accepted at whatever length it reached.
			if (bytesWritten != contentLength && downloadStream.resumable) {
				file.delete();

				if (listener != null)
					listener.onError(downloadId, null);

				return 2;
			}

			file.renameTo(new File(tempPath));

			if (listener != null)
				listener.onComplete(downloadId);

			return 1;
		} catch (IOException e) {
			// I/O failures map to 3 when space is low, otherwise 4. Other exceptions map to 3 or
			// 2.
			e.printStackTrace();

			if (listener != null)
				listener.onError(downloadId, e);

			// 根据剩余容量判断失败原因
			if (FileUtil.getSdcardAvailableBytes() < bufferSize)
				return 3;
			else
				return 4;

		} catch (Exception e) {
			e.printStackTrace();

			if (listener != null)
				listener.onError(downloadId, e);

			// 根据剩余容量判断失败原因
			if (FileUtil.getSdcardAvailableBytes() < bufferSize)
				return 3;
			else
				return 2;
		} finally {

			try {
				if (downloadStream != null) {
					downloadStream.notifyFinish();
					if (downloadStream.stream != null)
						downloadStream.stream.close();
				}
				if (outputStream != null)
					outputStream.close();

			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the source for key starting at fileOffset, and a null result gives code 4. The
	 * returned length is compared with the whole file's size, so it must be the item's full
	 * length.
	 */
	public abstract DownloadStream openStream(String key, long fileOffset, long fullLength, long itemId);

	/**
	 * Bundles the opened input with its length, whether it honors the requested offset, and an
	 * optional listener run after the attempt ends.
	 */
	public static final class DownloadStream {

		private boolean resumable = false;

		OnFinishListener finishListener;
		private InputStream stream;
		private long length;

		public DownloadStream(InputStream paramInputStream, long contentLength, boolean supportRange,
							  OnFinishListener finishListener) {

			stream = paramInputStream;
			length = contentLength;
			this.finishListener = finishListener;
			this.resumable = supportRange;
		}

		/**
		 * Each call starts a new CallbackThread. With no listener, nothing happens.
		 */
		public void notifyFinish() {

			if (finishListener != null) {
				CallbackThread callbackThread = new CallbackThread(this);
				callbackThread.start();
			}
		}
	}

	private static String tmpPathOf(String path) {
		// Only a dot in the last path segment counts. For example, "d.x/a" becomes "d.x/a.tmp".
		int dot = path.lastIndexOf('.');
		if (dot <= path.lastIndexOf(File.separatorChar))
			return path + ".tmp";
		return path.substring(0, dot) + ".tmp";
	}

	void setListener(DownloadCallback listener) {

		this.listener = listener;
	}

	/**
	 * Both early-completion paths call shouldContinue once with the full length before onComplete.
	 */
	interface DownloadCallback {

		void onComplete(long downloadId);

		boolean shouldContinue(long downloadId, long currentLength, long downloadLenght);

		void onProgress(long downLoadId, long currentPosition, long downloadLenght);

		void onError(long downloadId, Exception exception);

	}

	public interface OnFinishListener {

		void onDone();
	}

}
