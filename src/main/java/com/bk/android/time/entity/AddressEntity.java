/*
 * Response wrapper whose data payload is a single AddressInfo.
 */
package com.bk.android.time.entity;

public class AddressEntity extends BaseEntity<AddressInfo>
{

	private static final long serialVersionUID = 6597854420852316566L;

}
