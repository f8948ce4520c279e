/*
 * Shows and toggles the favorite state of one news item. A static map keyed by news id keeps the
 * last known state across instances; the constructor prefers a cached value over the news object's
 * own flag. updateFavorite writes the state to the news, the bound bIsFavorites observable and the
 * map. The click command sends an add or cancel request through a FavoritesViewModel and closes
 * the screen; successful results set the state and show a toast.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.News;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.BooleanObservable;

import java.util.HashMap;

/**
 * 最新收藏
 * 
 */
public class NewFavoritesViewModel extends BaseNetDataViewModel{
	/**
	 * Sends the add and cancel requests; this instance is attached as its listener in the
	 * constructor.
	 */
	FavoritesViewModel favoriteLoader;
	public final BooleanObservable bHasFavorites = new BooleanObservable(true);
	public final BooleanObservable bIsFavorites = new BooleanObservable(false);
	/**
	 * Item being shown; its isFavorite flag decides which request the click sends.
	 */
	News news;
	/**
	 * Static, so one map is shared by every instance for the life of the process; keys are news
	 * ids.
	 */
	private static HashMap<String,Boolean> favoriteStates=new HashMap<String, Boolean>();
	/**
	 * A kept news item is let go, another one kept. The screen closes right after sending the
	 * request. A result delivered later still updates the shared cache through updateFavorite.
	 */
	public final ClickCommand bFavoritClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			if (news.isFavorite()) {
				favoriteLoader.cancelFavorite(news.getId());
			} else {
				favoriteLoader.addFavorite(news.getId());
			}
			finish();
		}
	};
	public NewFavoritesViewModel(Context context, FragmentHost fragmentHost,
			News newsInfo) {
		super(context, fragmentHost);
		this.news=newsInfo;
		favoriteLoader = new FavoritesViewModel();
		favoriteLoader.attachListener(this);
		
		// a state cached from an earlier screen wins over the one delivered with the news
		Boolean isFavos= favoriteStates.get(news.getId());
		if(isFavos==null)isFavos=newsInfo.isFavorite();
		else newsInfo.setFavorite(isFavos);
		
		updateFavorite(isFavos);
	}
	
	/**
	 * The news flag is set first, and the observable and cache are read back from it, so all three
	 * hold the same value.
	 */
	private void updateFavorite(boolean isFavos){
		news.setFavorite(isFavos);
		bIsFavorites.set(news.isFavorite());
		favoriteStates.put(news.getId(), news.isFavorite());
	}

	
	@Override
	public void loadDetail() {

	}

	@Override
	public void onDetailLoaded() {

	}

	/**
	 * Always reports a network, whatever the device state.
	 */
	@Override
	protected boolean hasNetwork() {
		return true;
	}

	/**
	 * An error callback can still count as success: when the BaseEntity result code equals
	 * FavoritesViewModel.successCode, the state is updated as on a normal result. The result
	 * object must be a BaseEntity for the cast to work.
	 */
	@Override
	public boolean handleTaskError(Runnable actionOnError, String requestKey,
			Object resultObject) {
		if (favoriteLoader.isAddFavoriteResult(requestKey)) {
			BaseEntity baseDto = (BaseEntity) resultObject;
			if (FavoritesViewModel.successCode.equals(baseDto
					.getResultCode())) {
				updateFavorite(true);
				ToastUtils.showShortResToast(getContext(),
						ResourceIds.FAVORITE_ADD_SUCCEED);
			} else {
				ToastUtils.showShortResToast(getContext(),
						ResourceIds.FAVORITE_ADD_FAILED);
			}
			return false;
		} else if (favoriteLoader.isDelFavoriteResult(requestKey)) {
			BaseEntity baseDto = (BaseEntity) resultObject;
			if (FavoritesViewModel.successCode.equals(baseDto
					.getResultCode())) {
				updateFavorite(false);
				ToastUtils.showShortResToast(getContext(),
						ResourceIds.FAVORITE_REMOVE_SUCCEED);
			} else {
				ToastUtils.showShortResToast(getContext(),
						ResourceIds.FAVORITE_REMOVE_FAILED);
			}
			return false;
		}
		return super.handleTaskError(actionOnError, requestKey, resultObject);
	}

	/**
	 * Favorite requests skip the base start handling, and onRequestEnd does the same for their
	 * end.
	 */
	@Override
	public boolean onRequestStart(String requestKey, int resultCode) {
		if (favoriteLoader.isAddFavoriteResult(requestKey) || favoriteLoader.isDelFavoriteResult(requestKey)) {
			return false;
		}
		return super.onRequestStart(requestKey, resultCode);
	}

	/**
	 * Add and cancel results set the state to true or false and show the matching toast; they
	 * return false after handling.
	 */
	@Override
	public boolean onRequestResult(String requestKey, Object parameter,
			DataResult<?> result) {
		if (favoriteLoader.isAddFavoriteResult(requestKey)) {
			updateFavorite(true);
			ToastUtils.showShortResToast(getContext(),
					ResourceIds.FAVORITE_ADD_SUCCEED);
			return false;
		} else if (favoriteLoader.isDelFavoriteResult(requestKey)) {
			updateFavorite(false);
			ToastUtils.showShortResToast(getContext(),
					ResourceIds.FAVORITE_REMOVE_SUCCEED);
			return false;
		}
		return super.onRequestResult(requestKey, parameter, result);
	}

	@Override
	public boolean onRequestEnd(String requestKey, int resultCode) {
		if (favoriteLoader.isAddFavoriteResult(requestKey) || favoriteLoader.isDelFavoriteResult(requestKey)) {
			return false;
		}
		return super.onRequestEnd(requestKey, resultCode);
	}
}
