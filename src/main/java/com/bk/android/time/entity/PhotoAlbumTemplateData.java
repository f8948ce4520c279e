/*
 * Response wrapper that types BaseEntity's payload as one PhotoAlbumTemplate.
 */
package com.bk.android.time.entity;

public class PhotoAlbumTemplateData extends BaseEntity<PhotoAlbumTemplate> {
	private static final long serialVersionUID = 7949336412501633586L;
}
