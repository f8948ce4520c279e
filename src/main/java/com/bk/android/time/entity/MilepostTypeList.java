/*
 * Fixes BaseListEntity's type parameter to MilepostType entries as one named class.
 */
package com.bk.android.time.entity;

public class MilepostTypeList extends BaseListEntity<MilepostType> {
    private static final long serialVersionUID = -8894091456996632636L;
}
