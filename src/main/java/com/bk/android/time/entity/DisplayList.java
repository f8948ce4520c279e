/*
 * One page of DisplayInfo items, using the paging fields of BaseListEntity.
 */
package com.bk.android.time.entity;

public class DisplayList extends BaseListEntity<DisplayInfo> {
	private static final long serialVersionUID = 1952291009266886743L;

}
