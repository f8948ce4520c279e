/*
 * Binds BaseListEntity to GoodInfo so it holds the cart's list of goods.
 */
package com.bk.android.time.entity;

/**
 * 功能：购物车列表
 */
public class ShoppingCartList extends BaseListEntity<GoodInfo>{
	private static final long serialVersionUID = 4943535541123416672L;
}
