/*
 * Replacement span that draws a grey label followed by a colon, cut short with an ellipsis when it
 * would not fit the host width. Nothing is measured or drawn until setHost supplies a host, and
 * getSize must run before draw because it computes the text that draw paints.
 */
package com.bk.android.time.ui.widget.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class LabelSpan extends ReplacementSpan {
	private String label;
	private String drawnText;
	private SpanHost host;

	public LabelSpan(String label) {
		this.label = label;
	}
	
	public void setHost(SpanHost host) {
		this.host = host;
	}

	@Override
	public void draw(Canvas canvas,
			CharSequence text,
			int start,
			int end,
			float x,
			int top,
			int y,
			int bottom,
			Paint paint) {
		if (null != host) {
			updateDrawState((TextPaint) paint);
			canvas.drawText(drawnText, x, y, paint);
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof LabelSpan) {
			// Two label spans are equal when their labels are equal.
			return ((LabelSpan)o).label.equals(label);
		}
		return super.equals(o);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

		if (null != host) {
			if (fm != null) {
				paint.getFontMetricsInt(fm);
			}
			drawnText = label;
			drawnText = (drawnText == null) ? "" : drawnText;
			String ellipsis = "…:";
			// breakText counts how many characters fit in the host width minus the width of the
			// ellipsis suffix.
			int index = paint.breakText(drawnText,
					true,
					host.getMaxViewWidth() - paint.measureText(ellipsis),
					null);
			// When only part of the label fits, it is cut and "…:" is appended. When the whole
			// label fits, or nothing fits (index 0), only ":" is appended, so "Name" becomes
			// "Name:".
			if (index > 0 && index != drawnText.length()) {
				drawnText = drawnText.substring(0, index);
				drawnText += ellipsis;
			}else {
				drawnText += ":";
			}
			// The width returned is that of the final text, suffix included.
			return (int) paint.measureText(drawnText);
		}
		return 0;
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setColor(0xFF999999);
		super.updateDrawState(tp);
	}
}
