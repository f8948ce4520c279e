/*
 * List entity whose items are Album records.
 */
package com.bk.android.time.entity;

public class AlbumList extends BaseListEntity<Album>
{

	private static final long serialVersionUID = -5839321123365915249L;

}
