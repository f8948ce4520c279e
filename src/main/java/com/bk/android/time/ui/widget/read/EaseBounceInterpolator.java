/*
 * Bounce easing built from four parabolic arcs of the form 4x², each shifted so that it bottoms
 * out at 0, 0.7, 0.9 and then 0.95.
 */
package com.bk.android.time.ui.widget.read;

import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;

public class EaseBounceInterpolator extends BounceInterpolator {
    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    private float scaledSquare(float f) {
        return ((f * 4.0f) * f) * 1.0f;
    }

    @Override
    public float getInterpolation(float f) {
        // The input is stretched by 1.1226 before choosing an arc; e.g. f = 0.2 gives 0.2245,
        // which is under 0.3535, so the result is 4 × 0.2245² ≈ 0.20, while f = 1 yields about
        // 0.975.
        float f2 = 1.1226f * f;
        return f2 < 0.3535f ? scaledSquare(f2) : f2 < 0.7408f ? scaledSquare(f2 - 0.54719f) + 0.7f : f2 < 0.9644f ? scaledSquare(f2 - 0.8526f) + 0.9f : scaledSquare(f2 - 1.0435f) + 0.95f;
    }
}
