/*
 * Response wrapper whose data payload is an AddressList.
 */
package com.bk.android.time.entity;

public class AddressListData extends BaseEntity<AddressList>
{
	private static final long serialVersionUID = 615074424003209365L;
}
