/*
 * List entity whose items are RecordInfo records, carried by RecommendAlbumData.
 */
package com.bk.android.time.entity;

public class RecommendAlbumList extends BaseListEntity<RecordInfo> {

	private static final long serialVersionUID = -5119627479688903819L;

}
