package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;

class PostFavoritesViewModel$1 extends ClickCommand {
	final PostFavoritesViewModel viewModel;

	PostFavoritesViewModel$1(final PostFavoritesViewModel viewModel) {
		this.viewModel = viewModel;
	}

	@Override
	public void onClick(final View v) {
		// The click removes a favorite post and adds any other, and it finishes the page right
		// after the request.
		if (this.viewModel.post.isFavorite()) {
			this.viewModel.favoriteManager.removeFavorite(this.viewModel.post.getId());
		} else {
			this.viewModel.favoriteManager.addFavorite(this.viewModel.post.getId());
		}
		this.viewModel.finish();
	}
}
