/*
 * Page filter that accepts the JSON only while the album view can load pages, then renders it
 * later on the view's thread through PageRenderTask.
 */
package com.bk.android.time.ui.widget.print;

class PageDataCallback implements MagazinePrintActivity.PageFilter {
    final MagazinePrintActivity activity;

    PageDataCallback(MagazinePrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(String json) {
        if (!activity.albumView.canLoadPage()) {
            return false;
        }
        activity.albumView.post(new PageRenderTask(this, json));
        return true;
    }
}
