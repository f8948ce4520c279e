/*
 * Runs per-order network actions (confirm, add, detail, cancel, urge, pay, state query) and an
 * AliPayTask, and turns their results into toasts and cache-group notifications for listeners.
 * Each request method stores the request name of its latest call, and the matching is…Request
 * method compares incoming keys against it so listeners can route callbacks. pay picks a state
 * query, a server pay request, the WxAuthManager call or the AliPayTask, from a stored per-order
 * flag and the pay type. Those flags live in a static map shared by every instance and backed by a
 * key-value store, keyed by order id.
 */
package com.bk.android.time.model.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.dao.KeyValueStore;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.data.request.net.AddOrderRequest;
import com.bk.android.time.data.request.net.CancelOrderRequest;
import com.bk.android.time.data.request.net.OrderConfirmRequest;
import com.bk.android.time.data.request.net.OrderDetailRequest;
import com.bk.android.time.data.request.net.OrderStateRequest;
import com.bk.android.time.data.request.net.PayOrderRequest;
import com.bk.android.time.data.request.net.UrgeOrderRequest;
import com.bk.android.time.entity.GoodInfo;
import com.bk.android.time.entity.OrderInfo;
import com.bk.android.time.entity.OrderInfoEntity;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.weixin.WxAuthManager;

import java.io.Serializable;
import java.util.HashMap;

public class OrderModel extends DataModel {
	/**
	 * Each key holds the request name from the latest call of its request method and is null
	 * before it; a new call overwrites it, so only the newest request of that kind is recognised.
	 */
	private String detailRequestKey;
	private String addOrderRequestKey;
	private String cancelRequestKey;
	private String urgeRequestKey;
	/**
	 * Order id of the latest urge, read when its result arrives.
	 */
	private String urgeOid;
	private String stateRequestKey;
	private String aliPayTaskId;
	private String payRequestKey;
	private String confirmRequestKey;
	/**
	 * Per-oid flags shared by every OrderModel and mirrored in the store; only status 8000 stores
	 * true, which makes the next pay query the order state instead of paying.
	 */
	private static final HashMap<String, Boolean> payResults = new HashMap<String, Boolean>();

	private static KeyValueStore getStore() {
		return DBPreferencesProvider.getKeyValueStore();
	}

	/**
	 * The result comes back through the pay branch of notifyRequestResult and then to listeners.
	 */
	public void requestPay(OrderInfo orderInfo) {
		PayOrderRequest payOrderRequest = new PayOrderRequest(orderInfo.getOid(), orderInfo.getPaytype());
		payRequestKey = payOrderRequest.getRequestName();
		executeRequest(payOrderRequest);
	}

	/**
	 * Pay type 0 becomes 2. A stored true flag for the oid leads only to a state query. Type 1
	 * without appid first requests pay data, and with appid hands the order to WxAuthManager; type
	 * 2 without order string requests it, and with one starts the AliPayTask. Other types and a
	 * null order do nothing. Example: type 0 with empty order string becomes type 2, then
	 * requestPay.
	 */
	public void pay(OrderInfo orderInfo, Activity activity) {
		if (orderInfo != null) {
			if (orderInfo.getPaytype() == 0) {
				orderInfo.setPaytype(2);
			}
			if (hasPayResult(orderInfo.getOid())) {
				requestOrderState(orderInfo.getOid());
			} else if (orderInfo.getPaytype() == 1) {
				if (TextUtils.isEmpty(orderInfo.getAppid())) {
					requestPay(orderInfo);
				} else {
					ToastUtils.showShortResToast(getContext(), R.string.order_jumping_wx_pay);
					WxAuthManager.getInstance(getContext()).shareOrder(orderInfo);

				}
			} else if (orderInfo.getPaytype() == 2) {
				if (TextUtils.isEmpty(orderInfo.getOrderstring())) {
					requestPay(orderInfo);
				} else {
					startAliPay(orderInfo.getOid(), orderInfo.getOrderstring(), activity);
				}
			}
		}
	}

	/**
	 * For the AliPayTask key the base handling is replaced by a pay-fail group notification.
	 */
	@Override
	protected void handleTask(Runnable task, String key, int requestType) {
		if (isAliPayRequest(key)) {
			clearStaticCache("DATA_GROUP_PAY_FAIL_KEY");
		} else {
			super.handleTask(task, key, requestType);
		}
	}

	@Override
	protected void notifyRequestStart(String key, int requestType) {
		if (!isAliPayRequest(key)) {
			super.notifyRequestStart(key, requestType);
		}
	}

	@Override
	protected void notifyRequestEnd(String key, int requestType) {
		if (!isAliPayRequest(key)) {
			super.notifyRequestEnd(key, requestType);
		}
	}

	@Override
	protected void notifyRequestResult(String key, Object obj, DataResult<?> dataLoaderInfo) {
		if (isAliPayRequest(key)) {
			AliPayResult aPayResult = (AliPayResult) obj;
			if (TextUtils.equals(aPayResult.getResultStatus(), "9000")) {
				ToastUtils.showShortToast(getContext(), "支付成功");
				savePayResult(aPayResult.getMemo(), false);
				clearStaticCache("DATA_GROUP_PAY_SUCCESS_KEY");
			} else if (TextUtils.equals(aPayResult.getResultStatus(), "6001")) {
				savePayResult(aPayResult.getMemo(), false);
				clearStaticCache("DATA_GROUP_PAY_CANCEL_KEY");
			} else {
				if (TextUtils.equals(aPayResult.getResultStatus(), "8000")) {
					ToastUtils.showShortToast(getContext(), "支付结果确认中");
					savePayResult(aPayResult.getMemo(), true);
				} else {
					ToastUtils.showShortToast(getContext(), "支付失败");
					savePayResult(aPayResult.getMemo(), false);
				}
				clearStaticCache("DATA_GROUP_PAY_FAIL_KEY");
			}
		} else if (isStateRequest(key)) {
			OrderInfoEntity orderInfoEntity = (OrderInfoEntity) obj;
			if (orderInfoEntity != null && orderInfoEntity.getData() != null) {
				OrderInfo orderInfo = orderInfoEntity.getData();
				// State 100 keeps the flag and only repeats the pending toast. Any other state
				// clears a pending flag and reports 300 as failure and the rest as success; with
				// no pending flag nothing is shown.
				if (!orderInfo.isInState(100)) {
					if (hasPayResult(orderInfo.getOid())) {
						savePayResult(orderInfo.getOid(), false);
						if (orderInfo.isInState(300)) {
							showPayResult(false, false);
						} else {
							showPayResult(true, false);
						}
					}
				} else if (hasPayResult(orderInfo.getOid())) {
					ToastUtils.showShortToast(getContext(), "支付结果确认中");
				}
			}
			super.notifyRequestResult(key, obj, dataLoaderInfo);
		}else if (isPayRequest(key)) {
			OrderInfoEntity orderInfoEntity = (OrderInfoEntity) obj;
			if (orderInfoEntity != null && orderInfoEntity.getData()!= null) {
				OrderInfo orderInfo = orderInfoEntity.getData();
				// A pay response whose order already has a non-zero status other than 100 or 300
				// is reported as success and not forwarded, so listeners do not call pay again
				// with it.
				if (orderInfo.getStatus() != 0 && !orderInfo.isInState(100) && !orderInfo.isInState(300)) {
					showPayResult(true, false);
					return;
				}
			}
			super.notifyRequestResult(key, obj, dataLoaderInfo);
		} else if (isUrgeRequest(key)) {
			// The urge time is what the order screens read to offer no new urge within a day.
			OrderInfo.saveOrderReminder(urgeOid, System.currentTimeMillis());
			super.notifyRequestResult(key, obj, dataLoaderInfo);
		} else {
			super.notifyRequestResult(key, obj, dataLoaderInfo);
		}
	}

	public void startAliPay(String oid, String orderString, Activity activity) {
		// The task id is stored so the overrides above can recognise this task's callbacks.
		AliPayTask aliPayTask = new AliPayTask(this, orderString, activity, oid);
		aliPayTaskId = aliPayTask.getTaskId();
		runBackgroundTask(aliPayTask);
	}

	/**
	 * Writes the flag to the static map and to the key-value store, which hasPayResult reads when
	 * the map has no entry.
	 */
	public void savePayResult(String oid, boolean isFetchState) {
		payResults.put(oid, isFetchState);
		getStore().putBoolean("KEY_ORDER_MODEL_PAY_OID" + oid, isFetchState, "TYPE_ORDER_MODEL_PAY_RESULT");
	}

	/**
	 * isFetchState only matters on failure: true notifies the cancel group with no toast, false
	 * notifies the fail group with a failure toast.
	 */
	public void showPayResult(boolean isSuccess, boolean isFetchState) {
		if (isSuccess) {
			clearStaticCache("DATA_GROUP_PAY_SUCCESS_KEY");
			ToastUtils.showShortToast(getContext(), "支付成功");
		} else {
			if (isFetchState) {
				clearStaticCache("DATA_GROUP_PAY_CANCEL_KEY");
			} else {
				clearStaticCache("DATA_GROUP_PAY_FAIL_KEY");
				ToastUtils.showShortToast(getContext(), "支付失败");
			}
		}
	}

	public void requestOrderConfirm(OrderGoodInfo[] OrderGoodInfos, String addressId) {
		OrderConfirmRequest orderGoodInfoRequest = new OrderConfirmRequest(OrderGoodInfos, addressId);
		confirmRequestKey = orderGoodInfoRequest.getRequestName();
		executeRequest(orderGoodInfoRequest);
	}

	public void requestAddOrder(OrderGoodInfo[] OrderGoodInfos, String addressId, OrderInfo orderInfo) {
		AddOrderRequest addOrderRequest = new AddOrderRequest(OrderGoodInfos, orderInfo.getDataJson(), orderInfo);
		addOrderRequestKey = addOrderRequest.getRequestName();
		executeRequest(addOrderRequest);
	}

	public void refreshOrders() {
		invalidateCache("ORDER_DATA_GROUP_KEY");
	}

	/**
	 * Builds one OrderGoodInfo per good from its id, buy size as text, ext and from, with no scid,
	 * then opens order confirm with them and the order's data JSON; a null order or null goods do
	 * nothing.
	 */
	public void reorder(OrderInfo mDataSource) {
		if (mDataSource != null) {
			String dataJson = null;
			GoodInfo[] goodInfos = mDataSource.getGoods();
			if (goodInfos != null) {
				OrderGoodInfo[] OrderGoodInfos = new OrderGoodInfo[goodInfos.length];
				for (int i = 0; i < OrderGoodInfos.length; i++) {
					GoodInfo goodInfo = goodInfos[i];
					OrderGoodInfos[i] = new OrderGoodInfo(goodInfo.getId(), String.valueOf(goodInfo.getBuySize()), goodInfo
							.getExt(), goodInfo.getFrom(), null);
					dataJson = mDataSource.getDataJson();
				}
				Navigator.openOrderConfirm(getContext(), null, OrderGoodInfos, dataJson);
			}

		}
	}

	/**
	 * These checks call equals on the incoming key, so it must not be null; before the first
	 * matching request the stored key is null and they return false.
	 */
	public boolean isConfirmRequest(String taskId) {
		return taskId.equals(confirmRequestKey);
	}

	public boolean isDetailRequest(String taskId) {
		return taskId.equals(detailRequestKey);
	}

	public void requestOrderDetail(String oid) {
		OrderDetailRequest orderDetailRequest = new OrderDetailRequest(oid);
		detailRequestKey = orderDetailRequest.getRequestName();
		executeRequest(orderDetailRequest);
	}

	public boolean isAddOrderRequest(String taskId) {
		return taskId.equals(addOrderRequestKey);
	}

	public boolean isCancelRequest(String taskId) {
		return taskId.equals(cancelRequestKey);
	}

	public void cancelOrder(String oid) {
		CancelOrderRequest cancelOrderRequest = new CancelOrderRequest(oid);
		cancelRequestKey = cancelOrderRequest.getRequestName();
		executeRequest(cancelOrderRequest);
	}

	public boolean isUrgeRequest(String taskId) {
		return taskId.equals(urgeRequestKey);
	}

	public void urgeOrder(String oid) {
		// The oid is kept so the urge result can record its time for this order.
		urgeOid = oid;
		UrgeOrderRequest reminderOrderRequest = new UrgeOrderRequest(oid);
		urgeRequestKey = reminderOrderRequest.getRequestName();
		executeRequest(reminderOrderRequest);
	}

	public boolean isPayRequest(String taskId) {
		return taskId.equals(payRequestKey);
	}

	public boolean isAliPayRequest(String taskId) {
		return taskId.equals(aliPayTaskId);
	}

	public boolean isStateRequest(String taskId) {
		return taskId.equals(stateRequestKey);
	}

	public void requestOrderState(String oid) {
		OrderStateRequest orderStateRequest = new OrderStateRequest(oid);
		stateRequestKey = orderStateRequest.getRequestName();
		executeRequest(orderStateRequest);
	}

	/**
	 * Reads the map first; on a miss it loads from the store with default false and caches that,
	 * so the store is read at most once per oid while the map holds it.
	 */
	public boolean hasPayResult(String oid) {
		Boolean result = payResults.get(oid);
		if (result == null) {
			result = getStore().getBoolean("KEY_ORDER_MODEL_PAY_OID" + oid, "TYPE_ORDER_MODEL_PAY_RESULT", false);
			payResults.put(oid, result);
		}
		return result;
	}

	/**
	 * This method and the ones up to clearOrderState only forward to the request, key check or
	 * refresh methods above.
	 */
	public void submitOrder(OrderGoodInfo[] OrderGoodInfos, String addressId, OrderInfo orderInfo) {
		requestAddOrder(OrderGoodInfos, addressId, orderInfo);
	}

	public void requestOrderInfo(OrderGoodInfo[] OrderGoodInfos, String addressId) {
		requestOrderConfirm(OrderGoodInfos, addressId);
	}

	public void loadOrder(String oid) {
		requestOrderDetail(oid);
	}

	public boolean isSubmitRequest(String taskId) {
		return isAddOrderRequest(taskId);
	}

	public boolean isResubmitRequest(String taskId) {
		return isAddOrderRequest(taskId);
	}

	public boolean isOrderInfoRequest(String taskId) {
		return isConfirmRequest(taskId);
	}

	public boolean isExtraRequest(String taskId) {
		return isStateRequest(taskId);
	}

	public void clearOrderState() {
		refreshOrders();
	}

	public void openLogistics(OrderInfo orderInfo) {
		// Opens the same courier tracking page as the list's second button, built from courier
		// name and number.
		Navigator.openCommonWeb(getContext(), "http://m.kuaidi100.com/index_all.html?type=" + orderInfo.getCouriername()
				+ "&postid=" + orderInfo.getCouriernumber());
	}

	/**
	 * Serializable holder for an array of OrderGoodInfo.
	 */
	public static class OrderGoodInfoArr implements Serializable {
		private static final long serialVersionUID = 2391765116468204691L;
		public OrderGoodInfo[] mOrderGoodInfos;
	}

	public static class OrderGoodInfo implements Serializable {
		private static final long serialVersionUID = 1410903493328070911L;
		public String ext;
		public String from;
		public String gid;
		public String count;
		public String scid;
		public int deliveryType;

		public int getDeliveryType() {
			return deliveryType;
		}

		/**
		 * A null or empty count becomes "1", so toJson always writes a count value.
		 */
		public OrderGoodInfo(String gid, String count, String ext, String from, String scid) {
			if (TextUtils.isEmpty(count)) {
				count = "1";
			}
			this.gid = gid;
			this.count = count;
			this.ext = ext;
			this.from = from;
			this.scid = scid;
		}

		/**
		 * Joins each item's JSON with commas inside brackets: two items give [{…},{…}], an empty
		 * array gives [].
		 */
		public static String toJsonArray(OrderGoodInfo[] mOrderGoodInfos) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("[");
			for (int i = 0; i < mOrderGoodInfos.length; i++) {
				stringBuffer.append(mOrderGoodInfos[i].toJson());
				if (i != mOrderGoodInfos.length - 1) {
					stringBuffer.append(",");
				}
			}
			stringBuffer.append("]");
			return stringBuffer.toString();
		}

		/**
		 * gdid and scnum are always written; gb_from, ext and sc_id only when non-empty, and each
		 * field ends with a comma. Example: gid "7", count "2", rest empty gives
		 * {"gdid":"7","scnum":"2"}.
		 */
		public String toJson() {
			StringBuffer jsonStrBuffer = new StringBuffer();
			jsonStrBuffer.append("{");
			jsonStrBuffer.append("\"gdid\":\"");
			jsonStrBuffer.append(gid);
			jsonStrBuffer.append("\"");
			jsonStrBuffer.append(",");
			jsonStrBuffer.append("\"scnum\":\"");
			jsonStrBuffer.append(count);
			jsonStrBuffer.append("\"");
			jsonStrBuffer.append(",");
			if (!TextUtils.isEmpty(from)) {
				jsonStrBuffer.append("\"gb_from\":\"");
				jsonStrBuffer.append(from);
				jsonStrBuffer.append("\"");
				jsonStrBuffer.append(",");
			}
			if (!TextUtils.isEmpty(ext)) {
				jsonStrBuffer.append("\"ext\":\"");
				jsonStrBuffer.append(ext);
				jsonStrBuffer.append("\"");
				jsonStrBuffer.append(",");
			}
			if (!TextUtils.isEmpty(scid)) {
				jsonStrBuffer.append("\"sc_id\":\"");
				jsonStrBuffer.append(scid);
				jsonStrBuffer.append("\"");
				jsonStrBuffer.append(",");
			}
			// replace the trailing comma with the closing brace
			jsonStrBuffer.setCharAt(jsonStrBuffer.length() - 1, '}');
			return jsonStrBuffer.toString();
		}
	}

}
