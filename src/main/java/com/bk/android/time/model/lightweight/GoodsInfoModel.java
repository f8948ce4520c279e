/*
 * Fetches goods info by id. loadGoodsInfo stores the new request's name before executing it, and
 * isPendingRequest later matches incoming result names against that name.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.data.request.net.GoodsInfoRequest;
import com.bk.android.time.model.DataModel;

/**
 * 商品信息数据模型
 * 
 */
public class GoodsInfoModel extends DataModel {

	private String requestId;

	public void loadGoodsInfo(String id) {
		GoodsInfoRequest goodsInfoRequest = new GoodsInfoRequest(id);
		requestId = goodsInfoRequest.getRequestName();
		executeRequest(goodsInfoRequest);
	}

	public boolean isPendingRequest(String requestName) {
		// Only the most recent load matches. An earlier request's name returns false, and a null
		// requestName throws.
		return requestName.equals(requestId);
	}
}
