/*
 * Response wrapper whose payload is a PhotoAlbumTypeList.
 */
package com.bk.android.time.entity;

public class PhotoAlbumTypeListData extends BaseEntity<PhotoAlbumTypeList> {
    private static final long serialVersionUID = 8205489415258539716L;
}
