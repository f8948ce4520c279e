/*
 * Page filter that, when the album view can load pages, looks the key up in the print dialog's
 * page map. It loads the matching template into the current page, using the dialog's media JSON
 * and that page's items.
 */
package com.bk.android.time.ui.widget.print;

import org.json.JSONObject;

class PageCheckCallback implements MagazinePrintActivity.PageFilter {
    final MagazinePrintActivity activity;
    
    PageCheckCallback(MagazinePrintActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean accept(String pageKey) {
		if (!activity.albumView.canLoadPage()) {
			return false;
		}
		// A missing key or a failed load returns false; parse errors are caught and also return
		// false.
		try {
			JSONObject rootData = new JSONObject(activity.printDialog.getMedias());
			String templateKey = activity.printDialog.getPages().get(pageKey);
			if (templateKey != null) {
				if (activity.albumView.loadPageDeferred(activity.albumView.getCurrentPageIndex(), templateKey, rootData,
						activity.albumView.getPageItems(activity.albumView.getCurrentPageIndex()))) {
					return true;
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
    }
}
