/*
 * Favorites view model for one news item. finish is overridden so that it only finishes the share
 * dialog model passed in and does not run the parent's finish.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;

import com.bk.android.time.entity.News;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.NewFavoritesViewModel;
import com.bk.android.time.ui.FragmentHost;

class NewsFavoritesModel extends NewFavoritesViewModel {
	final NewsActivity activity;
	final ShareDialogViewModel shareModel;

	NewsFavoritesModel(NewsActivity activity, Context context,
			FragmentHost parentCallback, News mNewsData,
			ShareDialogViewModel shareModel) {
		// The context, parent callback and news entity go straight to NewFavoritesViewModel.
		super(context, parentCallback, mNewsData);
		this.activity = activity;
		this.shareModel = shareModel;
	}

	@Override
	public void finish() {
		shareModel.finish();
	}
}
