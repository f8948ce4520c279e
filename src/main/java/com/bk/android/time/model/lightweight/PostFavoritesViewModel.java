/*
 * View model behind the favorite toggle for one post. A static map keyed by post id remembers the
 * last known favorite state across instances, and the constructor prefers it over the flag carried
 * by the post. Add and remove requests go through FavoriteManager. Their success, or an error
 * whose result code equals SUCCESS_CODE, updates the post, bIsFavorites and the map through
 * setFavorite and shows a toast.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.PageView;
import com.bk.android.time.util.Strings;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.BooleanObservable;

import java.util.HashMap;

public class PostFavoritesViewModel extends BaseNetDataViewModel {
	/**
	 * Static, so one map is shared by all instances and a state changed on one page is seen by the
	 * next one opened for the same post.
	 */
	private static HashMap<String, Boolean> favoriteCache = new HashMap<String, Boolean>();
	public final BooleanObservable bHasFavorites = new BooleanObservable(true);
	public final BooleanObservable bIsFavorites = new BooleanObservable(false);

	PostInfo post;
	FavoriteManager favoriteManager;

	public PostFavoritesViewModel(final Context context, final PageView host,
			final PostInfo post) {
		super(context, host);
		this.post = post;
		this.favoriteManager = new FavoriteManager();
		this.favoriteManager.addListener(this);
		// For example, a post whose cached value is true but whose own flag is false is set to
		// true here before setFavorite runs.
		Boolean hasFavorites = favoriteCache.get(this.post.getId());
		if (hasFavorites == null) {
			hasFavorites = this.post.isFavorite();
		} else {
			this.post.setFavorite(hasFavorites);
		}
		setFavorite(hasFavorites);

	}

	/**
	 * The one place the state changes, so the post, the bound observable and the cache stay in
	 * step.
	 */
	private void setFavorite(final boolean value) {
		post.setFavorite(value);
		bIsFavorites.set(post.isFavorite());
		PostFavoritesViewModel.favoriteCache.put(post.getId(),
				post.isFavorite());
	}

	@Override
	public void loadData() {

	}

	@Override
	public void releaseData() {
	}

	@Override
	protected boolean isLightweight() {
		return true;
	}

	@Override
	public boolean onDataError(Runnable sender, String downloadTag, Object data) {
		if (this.favoriteManager.isAddTag(downloadTag)) {
			// An error response carrying SUCCESS_CODE is still treated as a successful add and
			// shows the success toast.
			if (FavoriteManager.SUCCESS_CODE
					.equals(((BaseEntity<?>) data).getResultCode())) {
				setFavorite(true);
				ToastUtils.show(getContext(),
						Strings.FAVORITE_SUCCESS);
			} else {
				ToastUtils.show(getContext(),
						Strings.FAVORITE_FAIL);
			}
			return false;
		} else if (this.favoriteManager.isRemoveTag(downloadTag)) {
			if (FavoriteManager.SUCCESS_CODE
					.equals(((BaseEntity<?>) data).getResultCode())) {
				setFavorite(false);
				ToastUtils.show(getContext(),
						Strings.UNFAVORITE_SUCCESS);
			} else {
				ToastUtils.show(getContext(),
						Strings.UNFAVORITE_FAIL);
			}
			return false;
		}
		return super.onDataError(sender, downloadTag, data);
	}

	@Override
	public boolean onPreLoad(String downloadTag, int attachID) {
		// Favorite requests show no loading view here and return false; other tags go to the base
		// class.
		if (this.favoriteManager.isAddTag(downloadTag)
				|| this.favoriteManager.isRemoveTag(downloadTag)) {
			return false;
		}
		return super.onPreLoad(downloadTag, attachID);
	}

	@Override
	public boolean onSuccess(String downloadTag, Object object) {
		if (this.favoriteManager.isAddTag(downloadTag)) {
			setFavorite(true);
			ToastUtils.show(getContext(),
					Strings.FAVORITE_SUCCESS);
			return false;
		} else if (this.favoriteManager.isRemoveTag(downloadTag)) {
			setFavorite(false);
			ToastUtils.show(getContext(),
					Strings.UNFAVORITE_SUCCESS);
			return false;
		}
		return super.onSuccess(downloadTag, object);
	}

	@Override
	public boolean onPostLoad(String bindTag, int errorCode) {
		if (this.favoriteManager.isAddTag(bindTag)
				|| this.favoriteManager.isRemoveTag(bindTag)) {
			return false;
		}
		return super.onPostLoad(bindTag, errorCode);
	}

	public final ClickCommand bFavoritClickCommand = new PostFavoritesViewModel$1(this);
}
