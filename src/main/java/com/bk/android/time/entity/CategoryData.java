/*
 * Response wrapper whose payload is a CategoryList page of categories.
 */
package com.bk.android.time.entity;

public class CategoryData extends BaseEntity<CategoryList> {
	private static final long serialVersionUID = -6043095175089741088L;
}
