/*
 * Response wrapper whose payload is a single DisplayInfo.
 */
package com.bk.android.time.entity;

public class DisplayInfoData extends BaseEntity<DisplayInfo> {
	private static final long serialVersionUID = -7935548527346860684L;

}
