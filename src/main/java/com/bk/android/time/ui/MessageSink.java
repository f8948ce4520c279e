/*
 * Callback interface whose one method receives a message as a string.
 */
package com.bk.android.time.ui;

public abstract interface MessageSink {
	public abstract void onMessage(String message);
}
