/*
 * Binds BaseEntity to a single GoodInfo for a shopping-cart item response.
 */
package com.bk.android.time.entity;

public class ShoppingCartInfoData extends BaseEntity<GoodInfo> {
    private static final long serialVersionUID = 3106888621037536681L;

}
