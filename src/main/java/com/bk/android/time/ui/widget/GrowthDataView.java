/*
 * Draws a chart of time ranges. Each TimeRange given to setDrawRects becomes a filled bar whose
 * horizontal extent maps minutes of a day (0 to 1440) onto the plot width. The bars sit over a
 * grid labelled 0 to 10 along the bottom and 5.0 to 25.0 up the left. init builds the paints and
 * measures the label text once, and onDraw derives every position from those measurements and the
 * view size. Saved state wraps the parent's state in a Bundle under the key "parent".
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class GrowthDataView extends View {

	private ArrayList<TimeRange> drawRects;

	private Paint barPaint;
	private Paint axisPaint;
	private Paint labelPaint;
	private Paint gridPaint;

	private float hourLabelWidth;
	private float valueLabelWidth;
	private float labelHeight;
	private float labelBaseline;

	private int minWidth;
	private int minHeight;

	public GrowthDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public GrowthDataView(Context context) {
		super(context);
		init(null, 0);
	}

	public GrowthDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		minWidth = 0;
		minHeight = 0;
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(Color.parseColor("#7f7f7f"));
		gridPaint.setStyle(Paint.Style.FILL);

		gridPaint.setTextAlign(Paint.Align.CENTER);

		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(Color.parseColor("#7f7f7f"));
		labelPaint.setTextAlign(Paint.Align.RIGHT);
		labelPaint.setTextSize(14f);

		// Label height is the text's descent minus its top, rounded up, plus 2 px. Half of it
		// serves as the offset that centres value labels vertically on their grid lines.
		Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
		labelHeight = (float) (Math
				.ceil(fontMetrics.descent - fontMetrics.top) + 2);
		// The widths of the sample strings "24h" and "25.0" reserve room for the widest hour and
		// value labels.
		hourLabelWidth = labelPaint.measureText("24h");

		labelBaseline = labelHeight / 2;

		valueLabelWidth = labelPaint.measureText("25.0");

		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setColor(Color.parseColor("#2e2d33"));
		barPaint.setStyle(Paint.Style.FILL);

		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setColor(Color.parseColor("#2e2d33"));
		axisPaint.setStyle(Paint.Style.FILL);
		axisPaint.setStrokeWidth(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// marginY reserves 1.5 label heights below the plot for the bottom labels. width and
		// height are the plot area left after padding and margins.
		float marginX = hourLabelWidth / 2;
		float marginY = (float) (1.5 * labelHeight);
		float horizontalMargin = marginX * 2;

		float verticalMargin = marginY * 1;
		float width = getWidth() - getPaddingLeft() - getPaddingRight()
				- horizontalMargin;
		float height = getHeight() - getPaddingTop() - getPaddingBottom()
				- verticalMargin;
		float unitX = width / 12;
		float flowLeft = getPaddingLeft();
		float flowTop = getPaddingTop();
		float horizontalStart = getPaddingLeft() + marginX;
		float verticalStart = getPaddingTop() + verticalMargin;

		// The plot's left edge is moved to 1.3 value-label widths so the value labels fit to its
		// left. The top is 0, so top padding is not applied to bars.
		flowLeft = valueLabelWidth * 1.3f;
		flowTop = 0;

		// ranges are given in minutes of a day
		if (drawRects != null) {
			for (TimeRange rect : drawRects) {
				// Minutes scale linearly into the span from flowLeft to width. Example: with
				// flowLeft 40 and width 400, a range starting at minute 720 begins at 720 * 360 /
				// 1440 + 40 = 220.
				canvas.drawRect(rect.startMinute * (width - flowLeft) / 1440 + flowLeft, flowTop,
						rect.endMinute * (width - flowLeft) / 1440 + flowLeft,
						height, barPaint);
			}
		}

		float oriX = valueLabelWidth * 1.3f;
		canvas.drawLine(oriX, 0, oriX, height, axisPaint);
		canvas.drawLine(oriX, height, width, height, axisPaint);

		// Vertical lines step width / 11 from the axis and are drawn for i = 1 to 10, with the
		// number i drawn below each position including the axis. Horizontal lines step height /
		// 25, and every fifth one is labelled.
		float gridUnitX = width / 11;
		float gridUnitY = height / 25;
		labelPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i <= 10; i++) {
			float oriPoint = oriX + i * gridUnitX;

			if (i != 0) {
				canvas.drawLine(oriPoint, 0, oriPoint, height, gridPaint);
			}
			canvas.drawText("" + i, oriPoint, labelHeight + height, labelPaint);
		}

		labelPaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 1; i <= 25; i++) {
			canvas.drawLine(oriX, height - i * gridUnitY, width, height
					- i * gridUnitY, gridPaint);
			if (i % 5 == 0) {
				// Value labels are right-aligned 0.3 value-label widths left of the axis and
				// shifted down by half a label height.
				canvas.drawText(i + ".0", oriX - valueLabelWidth * 0.3f,
						height - i * gridUnitY + labelBaseline, labelPaint);
			}
		}
	}

	@Override
	protected void onMeasure(int paramInt1, int paramInt2) {
		int wMode = View.MeasureSpec.getMode(paramInt1);
		int wSize = View.MeasureSpec.getSize(paramInt1);
		int hMode = View.MeasureSpec.getMode(paramInt2);
		int hSize = View.MeasureSpec.getSize(paramInt2);
		int w;
		int h;
		if (wMode == MeasureSpec.EXACTLY) {
			w = wSize;
		} else if (wMode == MeasureSpec.AT_MOST) {
			w = Math.min(minWidth, wSize);
		} else {
			w = minWidth;
		}
		if (hMode == MeasureSpec.EXACTLY) {
			h = hSize;
		} else if (hMode == MeasureSpec.AT_MOST) {
			h = Math.min(minHeight, hSize);
		} else {
			h = minHeight;
		}
		int size = Math.min(minWidth, minHeight);
		// The view always takes the sizes from both specs as they are, whatever their modes.
		setMeasuredDimension(wSize, hSize);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Expects the Bundle built by onSaveInstanceState; it unwraps the parent's state and
		// passes it up.
		Bundle localBundle = (Bundle) state;
		Parcelable localParcelable = localBundle.getParcelable("parent");
		super.onRestoreInstanceState(localParcelable);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable parcelable = super.onSaveInstanceState();
		Bundle bundle = new Bundle();
		bundle.putParcelable("parent", parcelable);
		return bundle;
	}

	public void setDrawRects(ArrayList<TimeRange> drawRects) {
		// Stores the list by reference and requests a redraw. With null, only the axes and grid
		// are drawn.
		this.drawRects = drawRects;
		invalidate();
	}

}
