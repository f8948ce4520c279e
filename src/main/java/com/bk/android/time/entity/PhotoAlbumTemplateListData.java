/*
 * Response wrapper whose payload is a PhotoAlbumTemplateList.
 */
package com.bk.android.time.entity;

public class PhotoAlbumTemplateListData extends
		BaseEntity<PhotoAlbumTemplateList> {
	private static final long serialVersionUID = 3398304596512572900L;
}
