/*
 * Toggles whether a post is a favorite, and keeps that state consistent across screens through a
 * static cache keyed by post id. In the constructor a cached value wins over the post's own flag
 * and is written back into the post. updateFavorite sets the post flag, the bound observable and
 * the cache together. Clicking sends a toggle through FavoritesViewModel and closes the screen at
 * once. Add or remove outcomes come either through onRequestResult, which counts as success, or
 * through handleTaskError, where the payload's result code decides.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.lightweight.FavoritesViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.BooleanObservable;

import java.util.HashMap;

/**
 * 帖子收藏处理
 */
public class PostFavoritesViewModel extends BaseNetDataViewModel{
	/**是否可收藏*/
	public final BooleanObservable bHasFavorites = new BooleanObservable(true);
	
	/**帖子是否已收藏*/
	public final BooleanObservable bIsFavorites = new BooleanObservable(false);
	
	/**点击收藏*/
	public final ClickCommand bFavoritClickCommand = new ClickCommand() {
			
			@Override
			public void onClick(View comman) {
				// Passes the post's current flag, which updateFavorite keeps equal to the cached
				// value.
				favoritesHelper.toggleFavorite(post.getId(), post.isFavorites());
				
				// Closes without waiting for the outcome; the add or remove result is handled in
				// the request callbacks below.
				finish();
			}
		};
	PostInfo post;
	
	/**
	 * Shared by every instance for the life of the process; this class only puts entries and never
	 * removes them.
	 */
	private static HashMap<String, Boolean> favoriteCache = new HashMap<String, Boolean>();
	
	FavoritesViewModel favoritesHelper;

	public PostFavoritesViewModel(Context context, FragmentHost host,PostInfo item) {
		super(context, host);
		
		this.post = item;
		
		favoritesHelper = new FavoritesViewModel();
		
		favoritesHelper.attachViewModel(this);
		
		// Example: the cache holds true for this id while the post says false, so the post is set
		// to true and the star shows as favorited.
		Boolean isFavorite = favoriteCache.get(item.getId());
		if (isFavorite == null) {
			isFavorite = item.isFavorites();
		} else {
			item.setFavorites(isFavorite);
		}

		updateFavorite(isFavorite);
	}

	private void updateFavorite(boolean isFavorite) {
		post.setFavorites(isFavorite);
		bIsFavorites.set(post.isFavorites());
		favoriteCache.put(post.getId(), post.isFavorites());
	
	}
	
	@Override
	public void loadDetail() {
		
	}

	@Override
	public void onDetailLoaded() {
		
	}

	@Override
	protected boolean hasNetwork() {
		return true;
	}
	
	@Override
	public boolean handleTaskError(Runnable task, String key, Object object) {
		// Stays false for add and remove keys; only other keys take the base class's answer.
		boolean result = false;
		if (favoritesHelper.isAddRequest(key)) {
			// An error payload can still carry SUCCESS_CODE; in that case the add is treated as
			// done.
			BaseEntity ret = (BaseEntity) object;
			if (FavoritesViewModel.SUCCESS_CODE.equals(ret
					.getResultCode())) {
				updateFavorite(true);
				ToastUtils.showShortResToast(getContext(), ResourceIds.FAVORITE_ADD_SUCCEED);
			} else {
				ToastUtils.showShortResToast(getContext(), ResourceIds.FAVORITE_ADD_FAILED);
			}
		
		} else if (favoritesHelper.isRemoveRequest(key)) {
			final BaseEntity ret = (BaseEntity) object;
			if (FavoritesViewModel.SUCCESS_CODE.equals(ret.getResultCode())) {
				updateFavorite(false);
				ToastUtils.showShortResToast(getContext(), ResourceIds.FAVORITE_REMOVE_SUCCEED);
			} else {
				ToastUtils.showShortResToast(getContext(), ResourceIds.FAVORITE_REMOVE_FAILED);
			}
			
		} else {
			result = super.handleTaskError(task, key, object);
		}
		return result;
	}
	
	@Override
	public boolean onRequestStart(String key, int type) {
		if (favoritesHelper.isAddRequest(key) || favoritesHelper.isRemoveRequest(key)) {
			// Favorite requests skip the base class's start handling and report false;
			// onRequestEnd does the same.
			return false;
		}
		return super.onRequestStart(key, type);
	}
	
	
	@Override
	public boolean onRequestResult(String key, Object inputData,
			DataResult<?> result) {
		boolean ret = false;
		// A normal result counts as success without inspecting result.
		if (favoritesHelper.isAddRequest(key)) {
			updateFavorite(true);
			ToastUtils.showShortResToast(getContext(), ResourceIds.FAVORITE_ADD_SUCCEED);
		} else if (favoritesHelper.isRemoveRequest(key)) {
			updateFavorite(false);
			ToastUtils.showShortResToast(getContext(), ResourceIds.FAVORITE_REMOVE_SUCCEED);
		} else {
			ret = super.onRequestResult(key, inputData, result);
		}
		return ret;
	}
	
	@Override
	public boolean onRequestEnd(String key, int type) {
		if (favoritesHelper.isAddRequest(key) || favoritesHelper.isRemoveRequest(key)) {
			return false;
		}
		return super.onRequestEnd(key, type);
	}
}
