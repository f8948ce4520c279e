/*
 * Response wrapper that types BaseEntity's payload as one OrderInfo.
 */
package com.bk.android.time.entity;

public class OrderInfoEntity extends BaseEntity<OrderInfo> {
    private static final long serialVersionUID = -1275990762925402721L;
}
