/*
 * Fixes BaseEntity's type parameter to a MilepostTypeList as one named class.
 */
package com.bk.android.time.entity;

public class MilepostTypeListData extends BaseEntity<MilepostTypeList> {
    private static final long serialVersionUID = 8715821069593271991L;
}
