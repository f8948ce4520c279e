package com.bk.android.time.ui.widget.print;

import org.json.JSONObject;

class PageCheckCallback implements MagazinePrintActivity.PageFilter {
    final MagazinePrintActivity activity;
    
    PageCheckCallback(MagazinePrintActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onPageData(String pageKey) {
		if (!activity.pageView.isReady()) {
			return false;
		}
		try {
			JSONObject rootData = new JSONObject(activity.dataStore.getJson());
			String templateKey = (String) activity.dataStore.getPageTemplates().get(pageKey);
			if (templateKey != null) {
				if (activity.pageView.canRender(activity.pageView.getCurrentPageIndex(), templateKey, rootData)) {
					return true;
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
    }
}
