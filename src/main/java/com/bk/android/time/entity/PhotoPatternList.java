/*
 * List container typed for PhotoPattern items via BaseListEntity.
 */
package com.bk.android.time.entity;

public class PhotoPatternList extends BaseListEntity<PhotoPattern> {
    private static final long serialVersionUID = -4321209260942757736L;
}
