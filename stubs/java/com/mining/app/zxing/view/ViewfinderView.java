/*
 * Stand-in for the camera-scanning code the app took from the zxing Android sample (com.mining.app.zxing.view):
 * ViewfinderView: the scan frame over the preview. In scanning mode
 * (setModel(true)) a tap asks where the invite code is (onInviteCodeFound); after a miss
 * (setModel(false)) a tap restarts the scan (onScanRestart).
 * There is no camera here; a frame is decoded through zxing core. Written from this app's callers.
 */
package com.mining.app.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public final class ViewfinderView extends View {
    public interface OnResultListener {
        void onScanRestart();

        void onInviteCodeFound();
    }

    private final Paint paint = new Paint();
    private boolean scanning = true;
    private OnResultListener listener;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void setModel(boolean scanning) {
        this.scanning = scanning;
        invalidate();
    }

    public void setTouchListener(OnResultListener listener) {
        this.listener = listener;
    }

    public void drawViewfinder() {
        setModel(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            if (scanning) {
                listener.onInviteCodeFound();
            } else {
                listener.onScanRestart();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        paint.setColor(scanning ? Color.GREEN : Color.RED);
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
