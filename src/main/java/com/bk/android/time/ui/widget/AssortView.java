/*
 * A vertical index bar of "#" followed by A to Z that maps the touch's vertical position to one of
 * 27 equal rows and reports the chosen letter through OnAssortTouchListener. dispatchTouchEvent
 * updates selectedIndex and calls the listener, then invalidates so that onDraw paints every
 * letter with the selected one highlighted.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class AssortView extends Button {

	private String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	private OnAssortTouchListener listener;
	/**
	 * -1 means no letter is selected; any other value indexes letters.
	 */
	private int selectedIndex = -1;
	private Paint paint = new Paint();

	public interface OnAssortTouchListener {
		void onAssortSelected(String letter);

		void onAssortReleased();
	}

	public AssortView(Context context) {
		super(context);
	}

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AssortView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The row index comes from the y fraction, e.g. height 540 and y 100 give 100 / 540 * 27 =
		// 5, which is "E"; a y above or below the view falls outside 0..26.
		int i = (int) (event.getY() / getHeight() * letters.length);
		if (i >= 0 && i < letters.length) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// A move reports a letter only when the finger crosses into a new row, while a
				// down always reports one.
				if (selectedIndex != i) {
					selectedIndex = i;
					if (listener != null) {
						listener.onAssortSelected(letters[selectedIndex]);
					}
				}

				break;
			case MotionEvent.ACTION_DOWN:
				selectedIndex = i;
				if (listener != null) {
					listener.onAssortSelected(letters[selectedIndex]);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (listener != null) {
					listener.onAssortReleased();
				}
				selectedIndex = -1;
				break;
			}
		} else {
			selectedIndex = -1;
			if (listener != null) {
				listener.onAssortReleased();
			}
		}
		invalidate();
		// Every event is consumed here without calling super, so the listener is the only output
		// of a touch.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Row height uses integer division and each baseline sits at the bottom of its row, e.g.
		// height 540 gives 20px rows and a baseline of 120 for "E".
		int wordpadding = height / letters.length;
		for (int i = 0, len = letters.length; i < len; i++) {
			paint.setAntiAlias(true);
			paint.setTextSize(getTextSize());
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setColor(getPaint().getColor());
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
				paint.setTextSize(getTextSize() + 2);
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			float yPos = wordpadding * i + wordpadding;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// The reset clears the fake-bold flag set for the selected row, which the top of the
			// loop does not set again.
			paint.reset();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnTouchAssortListener(OnAssortTouchListener listener) {
		this.listener = listener;
	}
}
