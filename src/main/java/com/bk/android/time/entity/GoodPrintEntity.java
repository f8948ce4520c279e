/*
 * Response wrapper whose payload is a GoodPrintInfo.
 */
package com.bk.android.time.entity;

public class GoodPrintEntity extends BaseEntity<GoodPrintInfo> {
	private static final long serialVersionUID = -7734548976096369444L;

}
