/*
 * Runnable, posted to the album view, that applies new template data to every page. It first
 * stores the data as the print dialog's template key. For each page it then looks up a template by
 * the page's measured width and loads it with the dialog's media JSON. Finally it sets the data as
 * the album source, together with the pages that loaded.
 */
package com.bk.android.time.ui.widget.print;

import com.bk.android.time.ui.widget.read.ReadElement;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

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
            owner.activity.printDialog.setTempletKey(pageData);

            HashMap<Integer, ArrayList<ReadElement>> page_elements = new HashMap<Integer, ArrayList<ReadElement>>();
            JSONObject rootData = new JSONObject(owner.activity.printDialog.getMedias());
            for (int i = 0; i < owner.activity.albumView.getMaxPageSize(); i++) {
                ArrayList<ReadElement> dataList = owner.activity.albumView.getPageItems(i);
                // Template keys are the measured width as a string, so a width of 720 looks up
                // "720"; a width with no entry leaves that page out.
                String pageKey = String.valueOf(owner.activity.albumView.measureWidth(i));
                String templateKey = owner.activity.printDialog.getPages().get(pageKey);
                if (templateKey != null) {
                    boolean rendered = owner.activity.albumView.loadPageDeferred(
                            i,
                            templateKey,
                            rootData,
                            dataList
                    );
                    if (rendered) {
                        page_elements.put(i, dataList);
                    }
                }
            }

            owner.activity.albumView.setAlbumSource(
                    pageData,
                    owner.activity.albumView.getAlbumId(),
                    page_elements
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
