/*
 * Binds BaseEntity to a single Skin for a one-skin response.
 */
package com.bk.android.time.entity;

/**
 * 实体类
 */
public class SkinData extends BaseEntity<Skin> {

    private static final long serialVersionUID = -8121363501183724730L;

}
