/*
 * Response wrapper whose payload is a DraftList page of drafts.
 */
package com.bk.android.time.entity;

public class DraftListData extends BaseEntity<DraftList> {
	private static final long serialVersionUID = 8730752132952889519L;
}
