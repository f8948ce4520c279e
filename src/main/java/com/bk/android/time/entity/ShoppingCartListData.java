/*
 * Binds BaseEntity to ShoppingCartList for the full cart-list response.
 */
package com.bk.android.time.entity;

public class ShoppingCartListData extends BaseEntity<ShoppingCartList> {

	private static final long serialVersionUID = 6344712595224381289L;
}
