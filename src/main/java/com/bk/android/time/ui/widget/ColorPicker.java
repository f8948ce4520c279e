/*
 * A vertical score control from 0 to 100 drawn from two bitmaps: the background is drawn whole,
 * and the foreground is clipped so that it fills from the bottom in proportion to score. A
 * vertical drag turns distance into an offset added to baseScore. clampScore limits that sum and
 * reports it to OnScoreChangeListener, which also hears when a drag starts and ends. On release
 * the dragged score becomes the new baseScore.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bk.android.assistant.R;

public class ColorPicker extends View {
    private Paint gradePaint;
    private Paint thumbPaint;
    private Bitmap bgBitmap;
    private Bitmap fgBitmap;
    private int contentHeight;
    private int contentWidth;
    private float radius;
    private float touchStartY;
    /**
     * The score committed by the last release or by setScore; each drag is measured from it.
     */
    private float baseScore;
    private float score;
    /**
     * The score offset of the current drag, reset to 0 on release.
     */
    private float dragOffset;
    private OnScoreChangeListener listener;

    public ColorPicker(Context context) {
        super(context);
        initPaints(null, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(attrs, defStyle);
    }

    private float clampScore(float offsetScore) {
        // The sum is clamped and reported on every call, including calls from setScore, e.g. base
        // 90 plus offset 20 gives 100.
        float score = Math.max(0.0f, Math.min(100.0f, baseScore + offsetScore));
        if (listener != null) {
            listener.onScoreChanged(score);
        }
        return score;
    }

    private void initPaints(AttributeSet attrs, int defStyle) {
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grade_bg);
        fgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grade_fg);

        // Width includes the horizontal padding, while height is the bitmap height alone; both are
        // fixed when the view is built.
        contentWidth = bgBitmap.getWidth() + getPaddingLeft() + getPaddingRight();
        contentHeight = bgBitmap.getHeight();

        gradePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradePaint.setColor(0xFF00FF00);
        gradePaint.setStyle(Paint.Style.FILL);
        gradePaint.setTextAlign(Paint.Align.CENTER);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(0xFF0000FF);
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float score = this.score;
        // Integer division puts the bitmap at half the total horizontal padding, e.g. padding of
        // 10 and 20 gives a left of 15.
        float left = (contentWidth - bgBitmap.getWidth()) / 2;
        float right = contentWidth;
        float bottom = contentHeight;
        canvas.drawBitmap(bgBitmap, left, 0, gradePaint);

        // The foreground is revealed from the bottom up in proportion to the score
        float top = bottom - contentHeight * score / 100.0f;
        canvas.save();
        canvas.clipRect(left, top, right, bottom, Region.Op.INTERSECT);
        canvas.drawBitmap(fgBitmap, left, 0, gradePaint);
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int chosenWidth = contentWidth;
        if (widthMode == MeasureSpec.EXACTLY) {
            chosenWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            chosenWidth = Math.min(chosenWidth, widthSize);
        }

        int chosenHeight = contentHeight;
        if (heightMode == MeasureSpec.EXACTLY) {
            chosenHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            chosenHeight = Math.min(chosenHeight, heightSize);
        }
        int min = Math.min(contentWidth, contentHeight);
        // The measured size is always the content size; radius is half its smaller side and is
        // used to shift touch coordinates.
        setMeasuredDimension(contentWidth, contentHeight);
        radius = min * 0.5f;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the Bundle built by onSaveInstanceState below; only the superclass
        // state is stored there, not the score.
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("parent");
        super.onRestoreInstanceState(superState);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable("parent", superState);
        return state;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps parent views from taking over the gesture while it is on this control.
        getParent().requestDisallowInterceptTouchEvent(true);
        float evX = event.getX() - radius;
        float evY = event.getY() - radius;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The release commits the dragged score as the base so the next drag continues
                // from it, e.g. base 50 and an 80px upward drag end at 70.
                score = baseScore = clampScore(dragOffset);
                dragOffset = 0;
                touchStartY = 0f;
                if (listener != null) {
                    listener.onDragEnd();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                touchStartY = evY;
                if (listener != null) {
                    listener.onDragStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Upward movement is positive and every 4px is one point; both evY values carry
                // the same radius shift, so the shift cancels out.
                dragOffset = (touchStartY - evY) / 4;
                score = clampScore(dragOffset);
                invalidate();
                break;
            default:
                break;
        }

        return true;
    }

    public void setOnScoreChangeListener(OnScoreChangeListener listener) {
        this.listener = listener;
    }

    public void setScore(float offsetScore) {
        // Zeroing the base first makes the argument an absolute score, e.g. setScore(120) stores
        // 100.
        baseScore = 0;
        score = clampScore(offsetScore);
        baseScore = score;
    }

    public interface OnScoreChangeListener {
        void onScoreChanged(float score);

        void onDragStart();

        void onDragEnd();
    }
}
