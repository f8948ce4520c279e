package com.bk.android.time.ui;

/**
 * Receives the script messages a web content view model sends to its page.
 */
public interface WebContentCallback extends MessageSink {
}
