/*
 * Response wrapper that fixes BaseEntity's payload type to RecommendAlbumList.
 */
package com.bk.android.time.entity;

public class RecommendAlbumData extends BaseEntity<RecommendAlbumList>  {

	private static final long serialVersionUID = 1992693089629395140L;

}
