/*
 * Draws a 24-hour chart: labels 0h, 6h, 12h, 18h and 24h across the top, 13 grid lines two hours
 * apart, and a filled bar for each SleepSegment, whose start and end are minutes of the day.
 * setDrawRects keeps the list and requests a redraw; a null list draws only the axis. Paints and
 * text metrics are built once in initPaints and read by onDraw. Saved state wraps the superclass
 * state in a Bundle under "parent", which onRestoreInstanceState unpacks.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.bk.android.util.DensityUtil;

import java.util.ArrayList;

public class SleepDataView extends View {

	private int minHeight = 0;
	private int minWidth = 0;
	private Paint textPaint, barPaint;
	private float labelWidth;
	private float textHeight;
	private ArrayList<SleepSegment> drawRects;
	
	public SleepDataView(Context context) {
		super(context);
		initPaints(null, 0);
	}
	
	public SleepDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(attrs, 0);
	}

	public SleepDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(attrs, defStyle);
	}
	
	private void initPaints(AttributeSet attrs, int defStyle) {
		minWidth = 0;
		minHeight = 0;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.parseColor("#7f7f7f"));
		textPaint.setStyle(Style.FILL);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setTextSize(DensityUtil.sp2px(14.0F));
		
		FontMetrics fontMatrix = textPaint.getFontMetrics();
		// Row height for the labels: descent minus top (top is negative), rounded up, plus 2px of
		// spacing.
		textHeight = (float) Math.ceil(fontMatrix.descent - fontMatrix.top) + 2;
		// "24h" is the widest label; onDraw reserves half of it on each side so labels centred on
		// the first and last grid lines stay inside the view.
		labelWidth = textPaint.measureText("24h");
		
		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setColor(Color.parseColor("#2e2d33"));
		barPaint.setStyle(Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the label width is the inset on each side of the chart.
		float labelWidth = this.labelWidth/2;
		// Bars start one and a half label rows down, leaving the label row plus a gap.
		float barTop = (float) (textHeight * 1.5);
		float safeWidth = getWidth() - getPaddingLeft() - getPaddingRight() - labelWidth * 2;
		float safeHeight = getHeight() - getPaddingTop() - getPaddingBottom() - barTop;
		// 12 columns of two hours each; e.g. a safeWidth of 720 gives 60 per column.
		float perWidth = safeWidth/12;
		float startX = this.getPaddingLeft() + labelWidth;
		float startY = getPaddingTop() + barTop;
		float endY = startY + safeHeight;
		if (drawRects != null) {
		  	// Segment bounds are minutes of the day (1440 per day)
		  	for (SleepSegment segment : drawRects) {
		  		// Continuing the example, a segment starting at minute 360 maps to startX + 360 *
		  		// 720 / 1440 = startX + 180, the same x as the 6h grid line.
		  		float rectStart = segment.start * safeWidth / 1440 + startX;
		  		float rectEnd = startX + segment.end * safeWidth / 1440;
		  		canvas.drawRect(rectStart, startY, rectEnd, endY, barPaint);
		  	}
		}
		// Grid lines are drawn after the bars so they stay visible over them; only every third
		// line (i = 0, 3, 6, 9, 12) gets a label, reading i * 2 hours.
		for (int i = 0; i <= 12; i++) {
			float pos = perWidth * i + startX;
			if (i % 3 == 0) {
				// The label baseline sits one text height below the top padding.
				canvas.drawText(i * 2 + "h", pos, getPaddingTop() + textHeight, textPaint);
			}
			canvas.drawLine(pos, startY, pos, endY, textPaint);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize =  MeasureSpec.getSize(widthMeasureSpec);
 
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize =  MeasureSpec.getSize(heightMeasureSpec);
        
        int sizeW;
        int sizeH;
        int desiredW;
        int desiredH;
 
        if (widthMode == MeasureSpec.EXACTLY) {
        	sizeW = widthSpecSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
        	sizeW = Math.min(minWidth, widthSpecSize);
        } else {
        	sizeW = minWidth;
        }
        
        if (heightMode == MeasureSpec.EXACTLY) {
        	sizeH = heightSpecSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
        	sizeH = Math.min(minHeight, heightSpecSize);
        } else {
        	sizeH = minHeight;
        }

        desiredW = Math.min(minWidth, minHeight);
        desiredH = desiredW;
        
        // The view always takes the sizes given by the measure specs
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }
	
	/**
	 * Expects the Bundle built by onSaveInstanceState and hands the stored superclass state back
	 * to View.
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Bundle b = (Bundle) state;
		Parcelable parent = b.getParcelable("parent");
		super.onRestoreInstanceState(parent);
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		// The superclass state is stored under "parent" so onRestoreInstanceState can pass it back
		// unchanged.
		Parcelable p = super.onSaveInstanceState();
		Bundle b = new Bundle();
		b.putParcelable("parent", p);
		return b;
	}
	
	/**
	 * The list is held by reference, not copied; null removes all bars.
	 */
	public void setDrawRects(ArrayList<SleepSegment> drawRects) {
		this.drawRects = drawRects;
		invalidate();
	}
}
