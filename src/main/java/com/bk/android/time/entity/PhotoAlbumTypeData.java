/*
 * Response wrapper that types BaseEntity's payload as one PhotoAlbumType.
 */
package com.bk.android.time.entity;

public class PhotoAlbumTypeData extends BaseEntity<PhotoAlbumType> {
    private static final long serialVersionUID = -4501632744022887551L;
}
