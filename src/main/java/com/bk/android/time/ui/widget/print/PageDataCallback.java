package com.bk.android.time.ui.widget.print;

class PageDataCallback implements MagazinePrintActivity.PageFilter {
    final MagazinePrintActivity activity;

    PageDataCallback(MagazinePrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPageData(String json) {
        if (!activity.pageView.isReady()) {
            return false;
        }
        activity.pageView.post(new PageRenderTask(this, json));
        return true;
    }
}
