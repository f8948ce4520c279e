/*
 * On each global layout pass, shows the tools layout when the target view is shorter than the
 * first height recorded for it, and hides it otherwise. Each pass's result is reported to the
 * visibility listener if one is set.
 */
package com.bk.android.time.ui.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EditTextToolsLinearLayout toolsLayout;

    KeyboardVisibilityListener(EditTextToolsLinearLayout toolsLayout) {
        this.toolsLayout = toolsLayout;
    }

    @Override
    public void onGlobalLayout() {
        // 0 means no height has been recorded yet, so the first pass stores one.
        if (toolsLayout.layoutOffset == 0) {
            toolsLayout.layoutOffset = toolsLayout.targetView.getHeight();
        }

        Rect r = new Rect();
        toolsLayout.targetView.getWindowVisibleDisplayFrame(r);

        boolean visible = toolsLayout.layoutOffset > toolsLayout.targetView.getHeight();
        if (visible) {
            toolsLayout.setVisibility(View.VISIBLE);
        } else {
            toolsLayout.setVisibility(View.GONE);
        }
        if (toolsLayout.visibilityListener != null) {
            toolsLayout.visibilityListener.onVisibilityChanged(visible);
        }
    }
}
