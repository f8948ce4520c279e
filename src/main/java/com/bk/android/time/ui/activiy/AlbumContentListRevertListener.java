/*
 * Click handler that closes the album content details: it hides content_details_lay and shows
 * content_icon_v again, the reverse of the toggle listener's swap.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.assistant.R;

class AlbumContentListRevertListener implements View.OnClickListener{
	
	final AlbumContentListActivity activity;
	
	AlbumContentListRevertListener(AlbumContentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.findViewById(R.id.content_details_lay).setVisibility(
				View.GONE);
		activity.findViewById(R.id.content_icon_v)
				.setVisibility(View.VISIBLE);
	}
}
