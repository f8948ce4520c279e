/*
 * List entity of AddressInfo entries plus the defaultaddr string from JSON, which has only a
 * getter.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class AddressList extends BaseListEntity<AddressInfo>
{
	
	@SerializedName("defaultaddr")
	private String defaultaddr;

	private static final long serialVersionUID = 2342341417102371451L;

	public String getDefaultaddr()
	{
		return defaultaddr;
	}
}
