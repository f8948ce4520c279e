/*
 * Response wrapper whose payload is a PhotoPatternList.
 */
package com.bk.android.time.entity;

public class PhotoPatternListData extends BaseEntity<PhotoPatternList> {
    private static final long serialVersionUID = 7310005114240268819L;
}
