/*
 * Holds one reward entry as Gson maps it from JSON, with each field named after its JSON key by
 * @SerializedName. Read-only getters expose the display data, and setRelation lets callers change
 * the relation value after parsing.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.entity.BaseDataEntity;
import com.google.gson.annotations.SerializedName;

public class RewardInfo extends BaseDataEntity {
	
	private static final long serialVersionUID = 878352509497076663L;

	@SerializedName("uid")
	private String uid;
	
	@SerializedName("rw_cuid")
	private String rwUid;
	
	@SerializedName("uname")
	private String userName;
	
	@SerializedName("rw_id")
	private String id;
	
	/**
	 * Raw server flag; isVip treats only the value 1 as true, so 0, 2 or a missing key (default 0)
	 * all read as not VIP.
	 */
	@SerializedName("isvip")
	private int isVip;
	
	@SerializedName("rw_coins")
	private int rwCoins;
	
	@SerializedName("rw_cid")
	private String rwCid;
	
	@SerializedName("vg_id")
	private String vgID;
	
	@SerializedName("rw_type")
	private String type;
	
	@SerializedName("rw_createtime")
	private float createTime;
	
	@SerializedName("uicon")
	private String userIcon;
	
	/**
	 * Filled from the JSON but can be changed later through setRelation, so getRelation returns
	 * whichever value was written last.
	 */
	@SerializedName("frelation")
	private int relation;

	public void setRelation(int i){
		relation = i;
	}
	
	public boolean isVip(){
		return isVip == 1;
	}
	
	public int getRelation(){
		return relation;
	}
	
	public String getUserName(){
		return userName;
	}
	
	public String getId(){
		return id;
	}
	
	public String getUid(){
		return uid;
	}
	
	public int getRwCoins() {
		return rwCoins;
	}
	
	public String getUserIcon(){
		return userIcon;
	}

}
