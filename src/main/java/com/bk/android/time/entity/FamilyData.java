/*
 * Response wrapper whose payload is a single Family.
 */
package com.bk.android.time.entity;

public class FamilyData extends BaseEntity<Family> {
	private static final long serialVersionUID = -3119895826312245414L;
}
