/*
 * Fixes BaseListEntity's type parameter to GrowthTools entries as one named class.
 */
package com.bk.android.time.entity;

public class GrowthToolsList extends BaseListEntity<GrowthTools> {

}
