/*
 * Binds BaseListEntity to Subtitle to hold a list of subtitles.
 */
package com.bk.android.time.entity;

public class SubtitleList extends BaseListEntity<Subtitle> {
    private static final long serialVersionUID = 6647469238792315804L;
}
