/*
 * One page of FavoritesInfo items, using the paging fields of BaseListEntity.
 */
package com.bk.android.time.entity;

public class FavoritesList extends BaseListEntity<FavoritesInfo> {
	private static final long serialVersionUID = 3440048157606102713L;
}
