/*
 * Response wrapper that fixes BaseEntity's payload type to RecommendList.
 */
package com.bk.android.time.entity;

public class RecommendData extends BaseEntity<RecommendList> {

	private static final long serialVersionUID = 2598883988026403806L;

}
