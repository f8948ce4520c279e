/*
 * Runs on the handler's thread to hand the batch image JSON to the page's setBatchImg function. It
 * then closes the batch dialog, but only if the dialog is still showing and the fragment is
 * active.
 */
package com.bk.android.time.ui.widget.readweb;

class SetBatchImgRunnable implements Runnable {
	final BatchImageRunnable batchRunnable;
	final StringBuilder builder;

	SetBatchImgRunnable(BatchImageRunnable b, StringBuilder sb) {
		this.batchRunnable = b;
		this.builder = sb;
	}

	public void run() {
		// escape for the single-quoted JavaScript string literal
		String json = this.builder.toString().replace("\\", "\\\\")
				.replace("'", "\\'");
		batchRunnable.fragment.webView
				.loadUrl(new StringBuilder().append("javascript:setBatchImg('")
						.append(json).append("')")
						.toString());
		if (batchRunnable.dialog.isShowing()&&batchRunnable.fragment.isActive()) {
			this.batchRunnable.dialog.finish();
		}
	}
}
