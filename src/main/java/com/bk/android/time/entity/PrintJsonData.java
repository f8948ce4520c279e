/*
 * Payload carrying a JSON document as a plain string together with the id from key g_id; neither
 * value is parsed here.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class PrintJsonData extends BaseDataEntity {

	private static final long serialVersionUID = 3245860164312329299L;
	
	@SerializedName("jsonData")
	private String jsonData;
	@SerializedName("g_id")
	private String gid;
	
	public String getJsonData() {
		return jsonData;
	}
	
	public String getGid() {
		return gid;
	}
}
