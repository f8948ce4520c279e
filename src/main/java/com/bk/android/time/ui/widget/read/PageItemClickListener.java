/*
 * Adds a page chosen from the page grid. The clicked item's page number selects stored page JSON,
 * which is added to the album view together with the magazine's media JSON, and then the grid is
 * hidden.
 */
package com.bk.android.time.ui.widget.read;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.time.entity.RecordInfo;

import org.json.JSONObject;

class PageItemClickListener implements AdapterView.OnItemClickListener {

    final MagazineActivity activity;

    PageItemClickListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MagazineActivity.PageImage page = (MagazineActivity.PageImage) parent.getItemAtPosition(position);
        if (page != null) {
            String json = activity.pageJsonMap.get(page.pageNo);
            // Missing or empty JSON skips the add, and parse failures are printed and swallowed.
            // In every case the grid still closes.
            if (!TextUtils.isEmpty(json)) {
                try {
                    String mediaData = RecordInfo.extractMediasJson(activity.magazineData);
                    JSONObject obj = new JSONObject(mediaData);
                    activity.albumReadView.addPageWithData(json, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        activity.setPageGridVisible(false);
    }
}
