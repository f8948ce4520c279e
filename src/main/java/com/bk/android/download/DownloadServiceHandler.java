/*
 * Declares a handler contract: attach to a Context, launch with an Intent and an int, then release
 * and dismiss.
 */
package com.bk.android.download;

import android.content.Context;
import android.content.Intent;

public interface DownloadServiceHandler {

	void attach(Context paramContext);

	void launch(Intent paramIntent, int paramInt);

	void release();

	void dismiss();
}
