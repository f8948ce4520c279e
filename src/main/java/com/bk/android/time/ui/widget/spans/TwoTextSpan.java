/*
 * Replacement span that fills the host's maximum width with one line holding a left text and a
 * right text, both in the same colour. The right text is placed so it starts six full-width spaces
 * before the line's end.
 */
package com.bk.android.time.ui.widget.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.bk.android.assistant.R;
import com.bk.android.time.app.App;

public class TwoTextSpan extends ReplacementSpan{
	private String rightText;
	private String leftText;
	private SpanHost host;
	
	public TwoTextSpan(SpanHost host, String left, String right) {
		leftText = left;
		rightText = right;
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
		// The text size of the supplied paint is reduced to 90% each time this runs.
		paint.setTextSize(paint.getTextSize()*0.90f);
		paint.setColor(App.initCrashHandler().getResources().getColor(R.color.com_color_3));
		// The right text's start is the line width minus the width of six U+3000 ideographic
		// spaces, measured at the reduced size.
		canvas.drawText(rightText, x+host.getMaxViewWidth()-paint.measureText("\u3000\u3000\u3000\u3000\u3000\u3000"), y, paint);
		canvas.drawText(leftText, x, y, paint);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		if(fm != null){
			paint.getFontMetricsInt(fm);
		}
		
		// Line metrics are those of the paint; the width is the host's whole maximum width.
		return host.getMaxViewWidth();
	}

	
}
