/*
 * Response wrapper whose payload is a FeedbackList page.
 */
package com.bk.android.time.entity;

public class FeedbackListData extends BaseEntity<FeedbackList> {
	private static final long serialVersionUID = 7730012745282423526L;
}
