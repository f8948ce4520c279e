/*
 * Response wrapper whose payload is a FavoritesList page.
 */
package com.bk.android.time.entity;

public class FavoritesListData extends BaseEntity<FavoritesList> {
	private static final long serialVersionUID = -7188908502492846989L;
}
