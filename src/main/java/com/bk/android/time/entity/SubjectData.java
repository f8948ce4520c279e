/*
 * Binds BaseEntity to RecommendHeaderInfo for the subject-header response.
 */
package com.bk.android.time.entity;

public class SubjectData extends BaseEntity<RecommendHeaderInfo>{

	private static final long serialVersionUID = -5140837566872904840L;
	
	
}
