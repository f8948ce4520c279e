/*
 * A title-type pair whose id and name are read as strings from b_title_type and b_title_name.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class TopType extends BaseDataEntity{
	private static final long serialVersionUID = 6407210821498656880L;
	
	@SerializedName("b_title_type")
	private String id;
	
	@SerializedName("b_title_name")
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
