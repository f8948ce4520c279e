package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Generic list entity holding the items from the list JSON key, with next and edge stored as ints;
 * it exposes no accessors.
 */
public class NewBaseListEntity<Data> extends BaseDataEntity {

	@SerializedName("list")
	private ArrayList<Data> dataList;

	@SerializedName("next")
	private int hasnext;

	@SerializedName("edge")
	private int nextstartpos;

}
