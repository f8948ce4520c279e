/*
 * Carries a formatted error report and a function name onto a background thread, whose run passes
 * them to AbsNetDataRequest.submitError.
 */
package com.bk.android.time.data.request;

final class SubmitErrorThread extends Thread {
	SubmitErrorThread(StringBuffer buffer, String function) {
		this.buffer = buffer;
		this.function = function;
	}

	final StringBuffer buffer;
	final String function;

	@Override
	public void run() {
		AbsNetDataRequest.submitError(buffer.toString(), function);
	}
}
