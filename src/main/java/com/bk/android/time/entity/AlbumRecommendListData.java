/*
 * Response wrapper whose data payload is a list of AlbumRecommend groups.
 */
package com.bk.android.time.entity;

import java.util.ArrayList;

public class AlbumRecommendListData extends
		BaseEntity<ArrayList<AlbumRecommend>> {

	private static final long serialVersionUID = 633393110864361639L;

}
