/*
 * Clickable span for a URL: a tap first offers the URL to UrlHandler and, if that does not handle
 * it, opens it with an ACTION_VIEW intent. The URL string is the only state written to a parcel.
 */
package com.bk.android.time.ui.widget.span;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.provider.Browser;
import android.text.ParcelableSpan;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bk.android.time.data.handler.UrlHandler;

public class URLSpan extends ClickableSpan implements ParcelableSpan {

	private String url;

	public URLSpan(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void onClick(View widget) {
		// Let the app handle its own links before falling back to the browser
		if (UrlHandler.handleUrl(url, widget.getContext())) {
			// handleUrl returning true means the click is fully handled and no intent is sent.
			return;
		}

		// The activity that receives the intent depends on the URL's scheme and on what is
		// installed.
		Uri uri = Uri.parse(getUrl());
		Context context = widget.getContext();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Tags the intent with this app's package name, which browsers use to reuse one window per
		// application.
		intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
		context.startActivity(intent);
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
