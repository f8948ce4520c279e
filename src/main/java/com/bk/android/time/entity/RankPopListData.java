/*
 * Response wrapper that fixes BaseEntity's payload type to RankPopList.
 */
package com.bk.android.time.entity;

public class RankPopListData extends BaseEntity<RankPopList>{

	private static final long serialVersionUID = -4931091076073748068L;

}
