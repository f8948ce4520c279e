/*
 * After the normal measure pass, resizes the view so the drawable keeps its aspect ratio at the
 * measured width, capped at 80% of the screen width.
 */
package com.bk.android.time.ui.widget.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class BStepInfoImageView extends BAsyncImageView {

    public BStepInfoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Example with no padding on a 1000 px screen: a measured width of 900 is over the 800
            // cap, so w = 800. A 400x300 drawable then gives h = 300 * 800 / 400 = 600. When the
            // intrinsic width is 0 or negative, the super measurement is kept.
            int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int maxWidth = (int)(getResources().getDisplayMetrics().widthPixels * 0.8F);
            if (getMeasuredWidth() > maxWidth) {
                w = (maxWidth - getPaddingLeft() - getPaddingRight());
            }
            int orgW = drawable.getIntrinsicWidth();
            int orgH = drawable.getIntrinsicHeight();
            if (orgW > 0) {
                int h = orgH * w / orgW;
                setMeasuredDimension(w + getPaddingLeft() + getPaddingRight(), h + getPaddingTop() + getPaddingBottom());
            }
        }
    }

}
