/*
 * Fixes BaseEntity's type parameter to a MilepostList as one named class.
 */
package com.bk.android.time.entity;

public class MilepostListData extends BaseEntity<MilepostList> {

    private static final long serialVersionUID = -5179601605267909299L;

}
