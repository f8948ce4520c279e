/*
 * Binds BaseListEntity to Skin to hold a list of skins.
 */
package com.bk.android.time.entity;

public class SkinList extends BaseListEntity<Skin> {
    private static final long serialVersionUID = -1012431830295298175L;
}
