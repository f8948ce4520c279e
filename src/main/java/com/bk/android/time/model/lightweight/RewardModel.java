/*
 * Sends reward requests and virtual-gift requests, keeping the latest name of each so
 * isRewardRequest and isGiftRequest can sort incoming results.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.RewardRequest;
import com.bk.android.time.data.request.net.VirtualGiftRequest;
import com.bk.android.time.model.DataModel;

/**
 * 打赏模块数据模型
 * 
 */
public class RewardModel extends DataModel {

	private String rewardRequestId;
	private String giftRequestId;

	/**
	 * Matches only the latest request of its kind and throws on a null requestName.
	 */
	public boolean isGiftRequest(String requestName) {
		return requestName.equals(giftRequestId);
	}

	public boolean isRewardRequest(String requestName) {
		return requestName.equals(rewardRequestId);
	}

	public void reward(String type, String virtualGiftId, String toUid, String contentId) {
		// Overwrites any earlier reward request name, so an older reward's result no longer
		// matches.
		RewardRequest request = new RewardRequest(type, virtualGiftId, toUid, contentId);
		rewardRequestId = request.getRequestName();
		executeRequest(request);
	}

	public void sendVirtualGift(String virtualGiftId) {
		VirtualGiftRequest request = new VirtualGiftRequest(virtualGiftId);
		giftRequestId = request.getRequestName();
		executeRequest(request);
	}

}
