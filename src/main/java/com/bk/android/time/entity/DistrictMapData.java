/*
 * Response wrapper whose payload is a DistrictMapInfo.
 */
package com.bk.android.time.entity;

public class DistrictMapData extends BaseEntity<DistrictMapInfo> {
	private static final long serialVersionUID = 2953181915030859711L;
}
