package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A record of the baby's states: the ticked values of the baby_state list, comma-separated
 * (1-based), e.g. "2,5".
 */
public class BabyRecord extends BaseDataEntity {
	private static final long serialVersionUID = 2863017544919355120L;

	@SerializedName("babystate")
	private String babyState;

	public String getBabyState() {
		return babyState;
	}

	public void setBabyState(String babyState) {
		this.babyState = babyState;
	}
}
