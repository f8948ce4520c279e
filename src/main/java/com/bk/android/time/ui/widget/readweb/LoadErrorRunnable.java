/*
 * Posted when the magazine could not be parsed. If the fragment is still active, it shows the
 * loader's error message, or a generic server-error string when that is empty, and then finishes
 * the fragment.
 */
package com.bk.android.time.ui.widget.readweb;

import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.util.ToastUtils;

class LoadErrorRunnable implements Runnable {
	final LoadMagazineThread loader;

	LoadErrorRunnable(LoadMagazineThread l) {
		this.loader = l;
	}

	public void run() {
		if (loader.fragment.isActive()) {
			if (!TextUtils.isEmpty(loader.errorMessage)) {
				ToastUtils.showShortToast(loader.fragment.getActivity(),
						loader.errorMessage);
			} else {
				ToastUtils.showShortResToast(loader.fragment.getActivity(),
						R.string.tip_err_server);
			}
			loader.fragment.finish();
		}
	}
}
