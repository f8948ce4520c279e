/*
 * Fades the comment rows on older devices by their height in the list while it loops in endless
 * mode.
 */
package com.bk.android.time.ui.widget.read;

import android.view.View;
import android.widget.AbsListView;

import com.bk.android.util.Logger;

class CommentScrollListener implements AbsListView.OnScrollListener {

	final CommentPanel panel;
	
	CommentScrollListener(CommentPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Nothing to fade before rows exist; this also keeps the modulo below from dividing by
		// zero.
		if (view.getChildCount() == 0) {
			return;
		}
		if (panel.adapter.isEndless() && panel.legacyDevice) {
			Logger.debug("CommentPanel", "ListView setOnScrollListener child count: "
					+ view.getChildCount() + "; ======");
			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				Logger.debug("CommentPanel", "ListView setOnScrollListener " + i);
				// Row positions are mapped onto visible children with a modulo, since child
				// indices restart at 0.
				View view2 = view.getChildAt(i % view.getChildCount());
				if (view2 != null) {
					Logger.debug("CommentPanel", "ListView setOnScrollListener i " + i + "; " + view2.getY());
					float y = view2.getY();
					// Rows in the top third get alpha 0.2 and rows above three fifths get 0.5, the
					// rest 1. For a 600 px list: y < 200 gives 0.2, y < 360 gives 0.5.
					if (y < view.getHeight() / 3) {
						view2.setAlpha(0.2f);
					} else if (y < view.getHeight() * 3 / 5) {
						view2.setAlpha(0.5f);
					} else {
						view2.setAlpha(1f);
					}
				}
			}
		}
	}

}
