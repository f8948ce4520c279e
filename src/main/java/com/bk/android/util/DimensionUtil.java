/*
 * Converts values in a TypedValue unit, such as dp, to pixels, using the app resources' display
 * metrics read on each call.
 */
package com.bk.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.bk.android.app.BaseApp;

public class DimensionUtil {
	public static float toDimension(int unit, float value) {
		return TypedValue.applyDimension(unit, value, getResources3().getDisplayMetrics());
	}

    /**
     * Truncates toward zero, so 1.5 dp at density 1.0 gives 1 px.
     */
    public static int dpToPxInt(float dp) {
        return (int) dpToPx(dp);
    }

    public static float dpToPx(float dp) {
        return toDimension(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    private static Context getAppContext() {
        return BaseApp.getInstance();
    }

    private static Resources getResources3() {
        return getAppContext().getResources();
    }
}
