/*
 * Binds BaseEntity to SubtitleList for the subtitle-list response.
 */
package com.bk.android.time.entity;

public class SubtitleListData extends BaseEntity<SubtitleList> {
    private static final long serialVersionUID = 1414142719768108239L;
}
