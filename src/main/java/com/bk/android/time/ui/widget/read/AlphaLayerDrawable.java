/*
 * Fades drawing by opening an offscreen alpha layer in drawFrame and closing it in drawStatic, so
 * the two calls must bracket the content being faded.
 */
package com.bk.android.time.ui.widget.read;

import android.graphics.Canvas;

public class AlphaLayerDrawable extends BaseAnimation {
    private Integer layerSaveCount;

    public AlphaLayerDrawable(int i) {
        setMode(i);
    }

    @Override
    public void drawFrame(Canvas canvas, float f, boolean z) {
        this.layerSaveCount = null;
        // Alpha is blended between startAlpha and endAlpha by progress f, scaled to 0–255 and
        // boosted by 1.5; e.g. a 0.4 blend gives 102 × 1.5 = 153.
        float f2 = ((float) ((int) (255.0f * (this.startAlpha + ((this.endAlpha - this.startAlpha) * f))))) * 1.5f;
        // At 255 or more the content is drawn fully opaque, so no layer is saved and drawStatic
        // has nothing to restore.
        if (f2 < 255.0f) {
            this.layerSaveCount = Integer.valueOf(canvas.saveLayerAlpha((float) (-this.originX), (float) (-this.originY), (float) this.viewWidth, (float) this.viewHeight, (int) f2, z ? 6 : 4));
        }
    }

    @Override
    public void drawStatic(Canvas canvas) {
        if (this.layerSaveCount != null) {
            canvas.restoreToCount(this.layerSaveCount.intValue());
            this.layerSaveCount = null;
        }
    }

    @Override
    protected boolean isSkipped() {
        return true;
    }
}
