/*
 * Runs a download stream's finish listener on a separate thread, discarding any exception it
 * throws.
 */
package com.bk.android.download;

class CallbackThread extends Thread {

	final FileDownloader.DownloadStream stream;

	CallbackThread(FileDownloader.DownloadStream downloadEntity) {
		stream = downloadEntity;
	}

	@Override
	public void run() {

		try {

			stream.finishListener.onDone();
		} catch (Exception e) {

		}
	}
}
