/*
 * Fixes BaseListEntity's type parameter to HabitType entries as one named class.
 */
package com.bk.android.time.entity;

public class HabitTypeList extends BaseListEntity<HabitType>{

    private static final long serialVersionUID = 2739085780918710195L;

}
