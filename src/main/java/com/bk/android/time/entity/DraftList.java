/*
 * One page of Draft items, using the paging fields of BaseListEntity.
 */
package com.bk.android.time.entity;

public class DraftList extends BaseListEntity<Draft> {
	private static final long serialVersionUID = 9051501953179970476L;
}
