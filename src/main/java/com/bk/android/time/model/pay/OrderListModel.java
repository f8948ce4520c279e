/*
 * Pages through the order list of one order type. The first request starts at position 0, each
 * later one at the next start position of the previous page, and loading stops when a page carries
 * no list.
 */
package com.bk.android.time.model.pay;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.OrderListRequest;
import com.bk.android.time.entity.OrderInfo;
import com.bk.android.time.entity.OrderInfoList;
import com.bk.android.time.entity.OrderInfoListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

public class OrderListModel extends PagedDataModel<OrderInfoListData,OrderInfo>{
	private int orderType;
	
	public OrderListModel(int orderType) {
		this.orderType=orderType;
	}
	
	@Override
	protected BaseDataRequest createRequest(OrderInfoListData prevData,
			boolean isRefresh, boolean isLoadMore,boolean isOnBuffer) {
		if (prevData == null) {
			return new OrderListRequest(orderType,0);
		} else {
			return new OrderListRequest(orderType,prevData.getData().getNextStartPos());
		}
	}

	@Override
	protected ArrayList<OrderInfo> extractItems(OrderInfoListData data) {
		OrderInfoList orderInfoList = data.getData();
		if (orderInfoList!=null) {
			return orderInfoList.getDataList();
		}
		return null;
		
	}

	@Override
	protected boolean shouldLoad(OrderInfoListData data, boolean isRefresh,
			boolean isLoadMore) {
		boolean hasMoreOrders = true;
		if (data != null) {
			OrderInfoList orderInfoList = data.getData();
			if (orderInfoList == null) {
				hasMoreOrders = false;
			} else {
				// Once data exists, loading continues only on a refresh whose page reports
				// hasNext, so a load-more always stops here.
				hasMoreOrders = isRefresh && orderInfoList.hasNext();
			}
		}
		return hasMoreOrders;
	}

}
