/*
 * Fixes BaseEntity's type parameter to a list of MarkCategory groups as one named class.
 */
package com.bk.android.time.entity;

import java.util.ArrayList;

public class MarkListData extends BaseEntity<ArrayList<MarkCategory>> {

    private static final long serialVersionUID = 6378945238642058154L;

}
