/*
 * Clickable span that hands a stored link string to XGPushActivity.openLink when tapped; the link
 * is its only state and the only value it writes to a parcel.
 */
package com.bk.android.time.ui.widget.span;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bk.android.time.app.App;
import com.bk.android.time.xgpush.XGPushActivity;

public class LinkSpan extends ClickableSpan implements ParcelableSpan {
	private final String link;

	public LinkSpan(String link) {
		this.link = link;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(link);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void onClick(View widget) {
		// Null or empty links are ignored.
		if (!TextUtils.isEmpty(link)) {
			// The context passed is whatever App.initCrashHandler() returns, not the clicked
			// widget's context.
			XGPushActivity.openLink(App.initCrashHandler(), link);
		}
	}

	@Override
	public int getSpanTypeId() {
		return 0;
	}

	@Override
	public int getSpanTypeIdInternal() {
		return getSpanTypeId();
	}

	@Override
	public void writeToParcelInternal(Parcel dest, int flags) {
		writeToParcel(dest, flags);
	}
}
