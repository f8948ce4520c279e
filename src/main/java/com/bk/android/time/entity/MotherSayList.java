/*
 * Paged list of PostInfo items that also carries the BoardInfo mapped from the binfo JSON key.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class MotherSayList extends BaseListEntity<PostInfo>{

	private static final long serialVersionUID = 1033788852545637196L;

	@SerializedName("binfo")
	private BoardInfo boardInfo;

	public BoardInfo getBoardInfo() {
		return boardInfo;
	}
}
