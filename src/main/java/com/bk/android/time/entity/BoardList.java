/*
 * One page of BoardInfo items, using the paging fields of BaseListEntity.
 */
package com.bk.android.time.entity;

public class BoardList extends BaseListEntity<BoardInfo> {
    private static final long serialVersionUID = 2240678326225056602L;
}
