/*
 * Fixes BaseListEntity's type parameter to MilepostInfo entries as one named class.
 */
package com.bk.android.time.entity;

public class MilepostList extends BaseListEntity<MilepostInfo> {

    private static final long serialVersionUID = -4027424232625403611L;

}
