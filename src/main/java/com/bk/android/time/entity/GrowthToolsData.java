/*
 * Fixes BaseEntity's type parameter to GrowthTools as one named class.
 */
package com.bk.android.time.entity;

public class GrowthToolsData extends BaseEntity<GrowthTools> {
}
