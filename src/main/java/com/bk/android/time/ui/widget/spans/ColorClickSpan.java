/*
 * Clickable span that paints its text in a fixed colour and forwards clicks to an optional
 * listener. Only the colour is written to a parcel, so the listener is not carried through
 * parceling.
 */
package com.bk.android.time.ui.widget.spans;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorClickSpan extends ClickableSpan implements ParcelableSpan{

	private int color;
	private View.OnClickListener listener;
	
	public ColorClickSpan(int color, View.OnClickListener listener) {
		this.color = color;
		this.listener = listener;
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
		// A null listener makes the click do nothing.
		if(listener != null)listener.onClick(widget);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Super is not called, so ClickableSpan's default link colour and underline are not
		// applied; only this colour is set.
		ds.setColor(color);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(color);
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
