/*
 * Click handler that swaps the album content icon for the details panel on the activity it was
 * built with.
 */
package com.bk.android.time.ui.activiy;

import android.view.View;

import com.bk.android.assistant.R;

class AlbumContentListToggleListener implements View.OnClickListener{
	
	final AlbumContentListActivity activity;

	AlbumContentListToggleListener(AlbumContentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// When the view model's isDetailShown() is false the click does nothing, so both views
		// keep their current visibility.
		if (activity.viewModel.isDetailShown()) {
			activity.findViewById(R.id.content_icon_v).setVisibility(
					View.GONE);
			activity.findViewById(R.id.content_details_lay).setVisibility(
					View.VISIBLE);
		}
	}
	
	
}
