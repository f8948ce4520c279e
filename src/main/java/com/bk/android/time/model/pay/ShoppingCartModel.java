/*
 * Pages through the shopping cart, starting at position 0 and then at each page's next start
 * position, and also sends edit and delete requests for cart goods. Each edit or delete stores its
 * request name, so callers can pick out its result with isEditRequest or isDeleteRequest. A newer
 * request of the same kind replaces the stored name.
 */
package com.bk.android.time.model.pay;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.ShoppingCartDelRequest;
import com.bk.android.time.data.request.net.ShoppingCartEditRequest;
import com.bk.android.time.data.request.net.ShoppingCartListRequest;
import com.bk.android.time.entity.GoodInfo;
import com.bk.android.time.entity.ShoppingCartList;
import com.bk.android.time.entity.ShoppingCartListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class ShoppingCartModel extends PagedDataModel<ShoppingCartListData,GoodInfo>{

	private String editRequestTag;
	private String deleteRequestTag;
	
	@Override
	protected ArrayList<GoodInfo> extractItems(ShoppingCartListData listData) {
		ShoppingCartList shoppingCartList = listData.getData();
		if (shoppingCartList!=null) {
			return shoppingCartList.getDataList();
		}
		return null;
	}

	@Override
	protected boolean shouldLoad(ShoppingCartListData listData,
			boolean isRefresh, boolean isCache) {
		boolean hasMoreGoods = true;
		if (listData != null) {
			ShoppingCartList shoppingCartList = listData.getData();
			if (shoppingCartList == null) {
				hasMoreGoods = false;
			} else {
				// Once data exists, only a refresh whose page reports hasNext keeps loading.
				hasMoreGoods = isRefresh && shoppingCartList.hasNext();
			}
		}
		return hasMoreGoods;
	}

	@Override
	protected BaseDataRequest createRequest(ShoppingCartListData prevData,
			boolean isRefresh, boolean isLoadMore, boolean isOnBuffer) {
		if (prevData == null) {
			return new ShoppingCartListRequest(0);
		} else {
			return new ShoppingCartListRequest(prevData.getData().getNextStartPos());
		}
	}
	
	public void editCart(GoodInfo goodInfo){
		// Sends the good's id together with its current buy count.
		ShoppingCartEditRequest request = new ShoppingCartEditRequest(goodInfo.getId(), goodInfo.getBuySize());
		editRequestTag = request.getRequestName();
		executeRequest(request);
	}
	
	public void deleteGoods(ArrayList<GoodInfo> list){
		ArrayList<String> ids = new ArrayList<String>();
		// An empty list still sends a delete request, with no ids.
		for (GoodInfo goodInfo : list) {
			ids.add(goodInfo.getId());
		}
		ShoppingCartDelRequest request = new ShoppingCartDelRequest(ids);
		deleteRequestTag = request.getRequestName();
		executeRequest(request);
	}
	
	/**
	 * 是否为编辑请求
	 */
	public boolean isEditRequest(String key) {
		// Before any edit the tag is null, so this returns false; key must not be null.
		return key.equals(editRequestTag);
	}

	public boolean isDeleteRequest(String key) {
		return key.equals(deleteRequestTag);
	}
}
