package com.bk.android.time.ui.widget.print;

import com.bk.android.time.ui.widget.read.InfoViewData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Loads page data into the store and renders every page slot that has a template. It then reports
 * the elements keyed by page number.
 */
class PageRenderTask implements Runnable {
    final PageDataCallback owner;
    final String pageData;

    PageRenderTask(PageDataCallback owner, String pageData) {
        this.owner = owner;
        this.pageData = pageData;
    }

    @Override
    public void run() {
        try {
            owner.activity.dataStore.load(pageData);

            HashMap<Integer, ArrayList<InfoViewData>> page_elements = new HashMap<Integer, ArrayList<InfoViewData>>();
            JSONObject rootData = new JSONObject(owner.activity.dataStore.getJson());
            for (int i = 0; i < owner.activity.pageView.getMaxPageSize(); i++) {
                ArrayList<InfoViewData> dataList = new ArrayList<>();
                String pageKey = String.valueOf(owner.activity.pageView.getPageKey(i));
                String templateKey = (String) owner.activity.dataStore.getPageTemplates().get(pageKey);
                // Slots without a template are skipped. A page number of -1 means nothing was
                // rendered. A repeated page number overwrites the earlier list.
                if (templateKey != null) {
                    int pageNum = owner.activity.pageView.renderPage(
                            i,
                            templateKey,
                            rootData,
                            dataList
                    );
                    if (pageNum != -1) {
                        page_elements.put(pageNum, dataList);
                    }
                }
            }

            // Reached only if every step succeeded. Any exception skips this report.
            owner.activity.pageView.onPagesRendered(
                    pageData,
                    owner.activity.dataStore.getMagazineId(),
                    page_elements
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
