/*
 * Response wrapper whose payload is an OrderInfoList of orders.
 */
package com.bk.android.time.entity;

public class OrderInfoListData extends BaseEntity<OrderInfoList> {
    private static final long serialVersionUID = 7050460241543227389L;
}
