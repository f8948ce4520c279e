package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.ShareStatisticsRequest;
import com.bk.android.time.model.DataModel;

/**
 * Reports a finished share to the server's share statistics.
 */
public class InviteResponseModel extends DataModel {

	/**
	 * @param sourceType the shared thing's type (ShareEntity.TYPE_...)
	 * @param type the channel the share went to: 1 WeChat, 3 QQ
	 * @param id the shared thing's id
	 */
	public void sendShareResult(int sourceType, int type, String id) {
		executeRequest(new ShareStatisticsRequest(type, sourceType, id));
	}
}
