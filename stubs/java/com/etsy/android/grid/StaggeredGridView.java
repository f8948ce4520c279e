/*
 * Stand-in for the Etsy staggered-grid library's StaggeredGridView (com.etsy.android.grid): the
 * grid of columns with headers and footers that h provides. Written from this app's callers.
 */
package com.etsy.android.grid;

import android.content.Context;
import android.util.AttributeSet;

public class StaggeredGridView extends h {
    public StaggeredGridView(Context context) {
        super(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
