/*
 * List container typed for PhotoAlbumType items via BaseListEntity.
 */
package com.bk.android.time.entity;

public class PhotoAlbumTypeList extends BaseListEntity<PhotoAlbumType> {
    private static final long serialVersionUID = 1354782666823940102L;
}
