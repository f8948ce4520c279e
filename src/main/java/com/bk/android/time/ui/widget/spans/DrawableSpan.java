/*
 * Replacement span that takes a whole line, drawing a drawable behind a text, a rule across the
 * top and the text inset by the drawable's padding. getSize sizes the drawable, and draw then
 * paints with those bounds.
 */
package com.bk.android.time.ui.widget.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import com.bk.android.assistant.R;
import com.bk.android.time.app.App;

public class DrawableSpan extends ReplacementSpan {
	private SpanHost host;
	private Drawable icon;
	private String text;
	private Rect padding = new Rect();

	public DrawableSpan(SpanHost host, String text, int resId) {
		this.text = text;
		this.host = host;
		this.icon = this.host.getResources().getDrawable(resId);
		// The drawable's own padding insets the text inside it and enlarges the line in getSize.
		this.icon.getPadding(padding);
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
		canvas.save();
		// The drawable's bounds start at 0,0, so translating to the span's corner places it at x,
		// top.
		canvas.translate(x, top);
		icon.draw(canvas);
		canvas.restore();
		
		paint.setColor(App.initCrashHandler().getResources().getColor(R.color.com_color_4));
		// The rule runs from x across the host's full maximum width along the line's top edge.
		canvas.drawLine(x, top, x+host.getMaxViewWidth(), top, paint);
		
		paint.setTextSize(paint.getTextSize());
		paint.setColor(App.initCrashHandler().getResources().getColor(R.color.com_color_5));
		canvas.drawText(this.text, padding.left+x, padding.top+y, paint);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

		if (fm != null) {
			paint.getFontMetricsInt(fm);
			// The line bottom grows by the vertical padding, and the drawable is sized to the text
			// width plus horizontal padding by that full line height. Bounds are set only when
			// metrics are supplied.
			fm.bottom += padding.bottom + padding.top;
			icon.setBounds(0, 0, (int) (paint.measureText(this.text)+padding.right+padding.left), fm.bottom-fm.top);
		}
		// The span always claims the host's whole maximum width.
		return host.getMaxViewWidth();
	}
	
    
}
