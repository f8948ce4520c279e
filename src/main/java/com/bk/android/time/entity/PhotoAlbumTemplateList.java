/*
 * List container typed for PhotoAlbumTemplate items via BaseListEntity.
 */
package com.bk.android.time.entity;

public class PhotoAlbumTemplateList extends BaseListEntity<PhotoAlbumTemplate> {
	private static final long serialVersionUID = 4215215686722572888L;
}
