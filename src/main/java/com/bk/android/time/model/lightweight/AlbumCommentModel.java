/*
 * Builds one album comment request for the given album, keeps its request name in requestId, then
 * executes it.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.AlbumCommentRequest;
import com.bk.android.time.model.DataModel;

public class AlbumCommentModel extends DataModel {

	private String requestId;

	public void loadComments(String albumId) {
		AlbumCommentRequest albumRequest = new AlbumCommentRequest(albumId, 0, 100, 0);
		requestId = albumRequest.getRequestName();
		executeRequest(albumRequest);
	}
	
}
