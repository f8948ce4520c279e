/*
 * Response wrapper that fixes BaseEntity's payload type to PrintJsonData.
 */
package com.bk.android.time.entity;

public class PrintJsonEntity extends BaseEntity<PrintJsonData> {

	private static final long serialVersionUID = -5464776026690938743L;

}
