/*
 * Builds a JSON array that describes a batch of chosen images and posts it to the fragment's
 * handler, where SetBatchImgRunnable passes it to the page. Local paths are prepared and exposed
 * through a content URI with source "3". http or https paths go through fragment.registerMediaSrc,
 * with their image cache path, and get source "2". One edit event is reported for each kind of
 * image present.
 */
package com.bk.android.time.ui.widget.readweb;

import android.net.Uri;
import android.text.TextUtils;

import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.widget.TimeImageCache;

import java.util.ArrayList;

class BatchImageRunnable implements Runnable {
	final MagazienFragment fragment;
	final ArrayList list;
	final CommonDialogViewModel dialog;

	BatchImageRunnable(MagazienFragment f, ArrayList l,
			CommonDialogViewModel d) {
		this.fragment = f;
		this.list = l;
		this.dialog = d;
	}

	public void run() {
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append("[");
		// These flags become 1 once any local or network image appears, so each event is reported
		// at most once per batch.
		int isLocal = 0;
		int isNet = 0;
		for (int i = 0; i < this.list.size(); i++) {
			AddImgModel.BitmapInfo localBitmapInfo = (AddImgModel.BitmapInfo) this.list
					.get(i);
			// Entries that are null or have an empty path are skipped entirely, so an empty or
			// all-invalid list yields "[]".
			if ((localBitmapInfo != null)
					&& (!TextUtils.isEmpty(localBitmapInfo.mPath))) {
				fragment.lastImagePath = localBitmapInfo.mPath;
				// A length above 1 means an object already follows the opening bracket, so a comma
				// separator is needed first.
				if (localStringBuilder.length() > 1)
					localStringBuilder.append(",");
				localStringBuilder.append("{");
				String path = localBitmapInfo.mPath;
				String device;
				String src;
				if (!path.startsWith("http://") && !path.startsWith("https://")) {
					if (path.startsWith("file://"))
						path = Uri.parse(path).getPath();
					fragment.prepareLocalFile(path);
					src = "content://com.bk.android.assistant.web.loadfile"
							+ path;
					isLocal = 1;
					device = "3";
				} else {
					src = fragment.registerMediaSrc(TimeImageCache.getInstance()
							.getCachePath(path), path);
					isNet = 1;
					device = "2";
				}
				localStringBuilder.append("\"src\": \"");
				localStringBuilder.append(src);
				localStringBuilder.append("\",\"source\": \"");
				localStringBuilder.append(device);
				localStringBuilder.append("\",\"w\": \"");
				localStringBuilder.append(localBitmapInfo.mWidth);
				localStringBuilder.append("\",\"h\": \"");
				localStringBuilder.append(localBitmapInfo.mHeight);
				localStringBuilder.append("\",\"ts\": \"");
				localStringBuilder.append(localBitmapInfo.mLastModified);
				localStringBuilder.append("\"}");
			}
		}
		// Escaping for the JavaScript call is done later, in SetBatchImgRunnable.
		StringBuilder result = localStringBuilder.append("]");
		if (fragment.editType != 0) {
			if (isLocal != 0) {
				EventReporter.trackPrintEdit(fragment.editType, 5);
			}
			if (isNet != 0) {
				EventReporter.trackPrintEdit(fragment.editType, 6);
			}
		}
		fragment.handler.post(new SetBatchImgRunnable(this, result));
	}
}
