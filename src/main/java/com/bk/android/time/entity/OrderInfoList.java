/*
 * List container typed for OrderInfo items via BaseListEntity.
 */
package com.bk.android.time.entity;

public class OrderInfoList extends BaseListEntity<OrderInfo> {
    private static final long serialVersionUID = -4668124127019451205L;
}
