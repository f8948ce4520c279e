/*
 * Span that colours its text with a fixed colour and passes clicks to an optional listener.
 */
package com.bk.android.time.ui.widget.span;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickColorSpan extends ClickableSpan implements ParcelableSpan {

	private int color;

	private View.OnClickListener listener;

	public ClickColorSpan(int color, View.OnClickListener listener) {
		this.color = color;
		this.listener = listener;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the colour is written; the listener is not part of the parcel.
		dest.writeInt(color);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Replaces the ClickableSpan default without calling super, so no underline is added and
		// the paint's link colour is not used.
		ds.setColor(color);
	}

	@Override
	public void onClick(View widget) {
		// A null listener makes the click do nothing.
		if (listener != null) {
			listener.onClick(widget);
		}
	}

	@Override
	public int getSpanTypeId() {
		// The span type id is 0, and the internal variant below delegates to this method.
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
