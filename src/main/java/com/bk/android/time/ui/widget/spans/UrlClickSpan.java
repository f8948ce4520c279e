/*
 * Clickable span that opens its URL through XGPushActivity.openLink when clicked. The URL is the
 * only value written to a parcel, and the internal parcel methods delegate to the public ones.
 */
package com.bk.android.time.ui.widget.spans;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bk.android.time.app.App;
import com.bk.android.time.xgpush.XGPushActivity;

public class UrlClickSpan extends ClickableSpan implements ParcelableSpan{

	private final String url;
	
	public UrlClickSpan(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public int getSpanTypeId() {
		return 0;
	}

	@Override
	public void onClick(View widget) {
		// An empty or null URL makes the click do nothing.
		if(!TextUtils.isEmpty(url)){
			XGPushActivity.openLink(App.initCrashHandler(), url);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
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
