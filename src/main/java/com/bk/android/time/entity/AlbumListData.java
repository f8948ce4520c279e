/*
 * Response wrapper whose data payload is an AlbumList.
 */
package com.bk.android.time.entity;

public class AlbumListData extends BaseEntity<AlbumList> {

	private static final long serialVersionUID = -5850861437113209780L;

}
