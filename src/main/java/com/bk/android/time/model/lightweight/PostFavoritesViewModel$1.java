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
		// The click only ever adds a favorite, and it finishes the page right after calling
		// addFavorite.
		this.viewModel.favoriteManager.addFavorite(this.viewModel.post.getId());
		this.viewModel.finish();
	}
}
