/*
 * Fixes BaseEntity's type parameter to a HabitTypeList as one named class.
 */
package com.bk.android.time.entity;

public class HabitTypeListData extends BaseEntity<HabitTypeList> {
    private static final long serialVersionUID = 6380190720373329281L;

}
