/*
 * One page of CategoryInfo items, using the paging fields of BaseListEntity.
 */
package com.bk.android.time.entity;

public class CategoryList extends BaseListEntity<CategoryInfo> {
    private static final long serialVersionUID = -5087650947419658839L;
}
