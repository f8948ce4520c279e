/*
 * Binds BaseEntity to SkinList for the skin-list response.
 */
package com.bk.android.time.entity;

public class SkinListData extends BaseEntity<SkinList> {

    private static final long serialVersionUID = 3537712112627288255L;
}
