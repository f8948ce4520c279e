/*
 * Abstract page view that lets subclasses draw through drawContent and then overlays a centred
 * black loading message with one to three trailing dots. onPrepare must run before drawPage,
 * because it creates the paint that drawPage uses. Each drawPage schedules another redraw 500 ms
 * later, which keeps the dots moving for as long as the view keeps drawing.
 */
package com.bk.android.time.ui.widget.read;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.bk.android.util.DimensionUtil;

public abstract class LoadingView extends BasePageView {
    private TextPaint textPaint;
    private long lastTickTime;
    private int dotCount;

    protected abstract void drawContent(Canvas canvas, int i);

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onPrepare() {
        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize((float) DimensionUtil.dpToPx(20.0f));
        this.textPaint.setColor(Color.BLACK);
    }

    @Override
    protected void drawPage(Canvas canvas, int i) {
        canvas.save();
        drawContent(canvas, i);
        // Cycle between one and three trailing dots every 200 ms.
        long currentTimeMillis = System.currentTimeMillis() - this.lastTickTime;
        // A negative gap, as when the clock is set back, also resets the tick, so the dots cannot
        // freeze. On the first draw lastTickTime is 0, so dotCount goes from 0 to 1.
        if (currentTimeMillis > 200 || currentTimeMillis < 0) {
            this.lastTickTime = System.currentTimeMillis();
            this.dotCount++;
            if (this.dotCount > 3) {
                this.dotCount = 1;
            }
        }
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        String str = "努力加载中，请稍候";
        // This reuses the page index i as the counter, since it is no longer needed after
        // drawContent. Each dot also adds a leading space to keep the centred text balanced; e.g.
        // dotCount 2 gives two spaces, the message, then two dots.
        for (i = 0; i < this.dotCount; i++) {
            str = " " + str + ".";
        }
        canvas.drawText(str, (float) (getWidth() / 2), (float) (getHeight() / 2), this.textPaint);
        canvas.restore();
        // With 500 ms between redraws and a 200 ms threshold, the dot count advances on almost
        // every frame.
        postInvalidateDelayed(500);
    }
}
