/*
 * Binds BaseEntity to TimeBookTemplets for the template response.
 */
package com.bk.android.time.entity;

public class TimeBookTempletsData extends BaseEntity<TimeBookTemplets>{
    private static final long serialVersionUID = -2511595698129659523L;
}
