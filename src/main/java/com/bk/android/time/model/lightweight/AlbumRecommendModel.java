/*
 * Sends one recommended-albums request through DataModel's executeRequest each time loadRecommend
 * is called, keeping no request id to match the response.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.AlbumRecommendRequest;
import com.bk.android.time.model.DataModel;

public class AlbumRecommendModel extends DataModel {
	public void loadRecommend() {
		AlbumRecommendRequest request = new AlbumRecommendRequest();
		request.getRequestName();
		executeRequest(request);
	}

}
