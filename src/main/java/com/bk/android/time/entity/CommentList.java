/*
 * One page of CommentInfo items, using the paging fields of BaseListEntity.
 */
package com.bk.android.time.entity;

public class CommentList extends BaseListEntity<CommentInfo> {
	private static final long serialVersionUID = -5824509714281413960L;
}
