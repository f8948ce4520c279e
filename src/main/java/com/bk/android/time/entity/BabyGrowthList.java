/*
 * List entity whose items are BabyGrowthInfo entries.
 */
package com.bk.android.time.entity;

public class BabyGrowthList extends BaseListEntity<BabyGrowthInfo>
{

	private static final long serialVersionUID = -5616421788010912514L;

}
