/*
 * Fixes BaseEntity's type parameter to a GrowthToolsList as one named class.
 */
package com.bk.android.time.entity;

public class GrowthToolsListData extends BaseEntity<GrowthToolsList> {
}
