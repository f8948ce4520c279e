/*
 * Drives a paged order list: each result from OrderListModel rebuilds bItems as one
 * OrderItemViewModel per OrderInfo, with its goods and a total-price string. Each row's button
 * texts and flags are filled lazily by fillState when the list binding loads that row. Row click
 * commands send pay, urge, reorder or cancel actions through one shared OrderModel. Callbacks from
 * both models arrive at the request hooks below, which tell them apart by request key. Order
 * actions get a waiting dialog and no retry, while list loads keep the paging base behaviour;
 * action results update one row, remove a cancelled row, or trigger a silent reload.
 */
package com.bk.android.time.model.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.GoodInfo;
import com.bk.android.time.entity.OrderInfo;
import com.bk.android.time.entity.OrderInfoEntity;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class OrderListViewModel extends PagingLoadViewModel {
	public final BooleanObservable bIsEmpty = new BooleanObservable(false);

	/**
	 * Rows are filled on load rather than in fillItems; since fillState(false) returns at once
	 * after its first run, scrolling back to a row does not recompute its buttons.
	 */
	public final ArrayListObservable<OrderItemViewModel> bItems = new ArrayListObservable<OrderItemViewModel>(OrderItemViewModel.class) {

		@Override
		public void onLoad(int index) {
			bItems.get(index).fillState(false);
		}
	};

	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A position outside the current rows is ignored, so a click that arrives after the
			// list shrank does nothing.
			if (position >= 0 && position < bItems.size()) {
				EventReporter.trackMyOrder(4);
				Navigator.openOrderDetails(getContext(), bItems.get(position).mDataSource);
			}
		}

	};

	/**
	 * Pages the order list for this screen; orderModel handles the per-order actions for every
	 * row.
	 */
	private OrderListModel orderListModel;
	OrderModel orderModel;

	/**
	 * Both models register this view model as listener, so their start, end, result and error
	 * events reach the overrides below; ordertype only goes to OrderListModel.
	 */
	public OrderListViewModel(Context context, FragmentHost fragmentHost, int ordertype) {
		super(context, fragmentHost);
		orderListModel = new OrderListModel(ordertype);
		orderListModel.addListener(this);
		orderModel = new OrderModel();
		orderModel.addListener(this);
	}

	@Override
	public void loadDetail() {

	}

	@Override
	public void onDetailLoaded() {

	}

	/**
	 * Builds every row from the model's full current list first, then swaps them into bItems with
	 * one setAll so the bound list changes once. New rows start unfilled, so fillState runs again
	 * for each of them on load.
	 */
	private void fillItems() {
		ArrayList<OrderInfo> items = orderListModel.getItems();
		ArrayList<OrderItemViewModel> tmpItems = new ArrayList<OrderListViewModel.OrderItemViewModel>();
		for (OrderInfo orderInfo : items) {
			OrderItemViewModel itemViewModelTmp = new OrderItemViewModel();
			itemViewModelTmp.mDataSource = orderInfo;
			ArrayList<GoodInfoItemViewModel> goodInfoItemViewModelsTmp = new ArrayList<GoodInfoItemViewModel>();
			GoodInfo[] goods = orderInfo.getGoods();
			// An order with null goods gets an empty goods list rather than failing.
			if (goods != null) {
				for (GoodInfo g : goods) {
					goodInfoItemViewModelsTmp.add(GoodInfoItemViewModel.fromGoodInfo(g));
				}
			}
			itemViewModelTmp.bGoodInfoItems.setAll(goodInfoItemViewModelsTmp);
			// The total string formats the goods count and the real payment of the order into one
			// resource string.
			itemViewModelTmp.bGoodGroupTotalPricesStr.set(getString(R.string.good_group_total_prices_true,
					orderInfo.getGtotalcount(), orderInfo.getRealpayment()));
			tmpItems.add(itemViewModelTmp);
		}

		bItems.setAll(tmpItems);
		bIsEmpty.set(tmpItems.isEmpty());
	}

	/**
	 * One list row bound to one OrderInfo; as an inner class its commands reach the context and
	 * the shared orderModel.
	 */
	public class OrderItemViewModel {
		public final ArrayListObservable<GoodInfoItemViewModel> bGoodInfoItems = new ArrayListObservable<GoodInfoItemViewModel>(
				GoodInfoItemViewModel.class);
		public final StringObservable bOderStateStr = new StringObservable();
		public final StringObservable bGoodGroupTotalPricesStr = new StringObservable();
		public final StringObservable bSubmitStr = new StringObservable();
		public final StringObservable bSecondBtnStr = new StringObservable();
		public final BooleanObservable bCanSecondBtn = new BooleanObservable(false);
		public final BooleanObservable bIsSubmitEnabled = new BooleanObservable(true);
		/**
		 * Set by the first fillState; a successful urge forces a refill through fillState(true).
		 */
		public boolean isFillState;
		public OrderInfo mDataSource;

		/**
		 * Maps the order state to a state label, main button text and enabled flag, and second
		 * button text and visibility. The second text defaults to cancel but shows only where
		 * bCanSecondBtn becomes true. Each branch sets only the flags it touches, so the others
		 * keep their initial or earlier values, also on a forced refill.
		 */
		public void fillState(boolean isForce) {
			if (!isFillState || isForce) {
				isFillState = true;
				bSecondBtnStr.set(CallbackDispatcher.getString2(R.string.order_sub_cancel));
				if (mDataSource.isInState(OrderInfo.STATE_PAY_ING)) {// 待付款
					bCanSecondBtn.set(true);
					bSubmitStr.set(CallbackDispatcher.getString2(R.string.order_sub_pay));
					bOderStateStr.set(CallbackDispatcher.getString2(R.string.order_type_paying));
				} else if (mDataSource.isInState(OrderInfo.STATE_SHIPPING)) {// 待发货
					// Server time is preferred so the windows below do not rest on the device
					// clock; local time is used when it is unknown.
					Long time = ApiClient.getServerTime();
					if (time == null) {
						time = System.currentTimeMillis();
					}
					// 1000*60*60*24*3 = 259,200,000 ms (3 days), within int range. Paid 2 days
					// ago: the button shows order_sub_make and is disabled; paid 4 days ago: the
					// urge check below runs.
					if (time - mDataSource.getPaytime() < 1000 * 60 * 60 * 24 * 3) {
						bIsSubmitEnabled.set(false);
						bSubmitStr.set(CallbackDispatcher.getString2(R.string.order_sub_make));
					} else {
						// 24*60*60*1000 = 86,400,000 ms. Last urge 10 hours ago: disabled with
						// order_sub_reminder_finish; 25 hours ago, or never urged with a reminder
						// time of 0: the urge text shows and the button stays enabled.
						if (time - mDataSource.getOrderReminderTime() < 24 * 60 * 60 * 1000) {
							bIsSubmitEnabled.set(false);
							bSubmitStr.set(CallbackDispatcher.getString2(R.string.order_sub_reminder_finish));
						} else {
							bSubmitStr.set(CallbackDispatcher.getString2(R.string.order_sub_reminder));
						}
					}
					bOderStateStr.set(CallbackDispatcher.getString2(R.string.order_type_shipping));
				} else if (mDataSource.isInState(OrderInfo.STATE_RECEIVING)) {// 待收货
					bSubmitStr.set(CallbackDispatcher.getString2(R.string.order_sub_again));
					bOderStateStr.set(CallbackDispatcher.getString2(R.string.order_type_receiving));
					bSecondBtnStr.set(CallbackDispatcher.getString2(R.string.order_sub_logistics));
					// The logistics button shows only when both courier name and number are
					// present, as the tracking page is built from both.
					bCanSecondBtn.set(!TextUtils.isEmpty(mDataSource.getCouriername())
							&& !TextUtils.isEmpty(mDataSource.getCouriernumber()));
				} else if (mDataSource.isInState(OrderInfo.STATE_RECEIVING_FINISH)) {// 交易完成
					bSubmitStr.set(CallbackDispatcher.getString2(R.string.order_sub_again));
					boolean isVipCard = false;
					GoodInfo[] goods = mDataSource.getGoods();
					if (goods != null) {
						for (GoodInfo g : goods) {
							// Any one good of type "3" is enough to pick the order_type_finish_vip
							// label.
							if ("3".equals(g.getType())) {
								isVipCard = true;
								break;
							}
						}
					}
					if (isVipCard) {
						bOderStateStr.set(CallbackDispatcher.getString2(R.string.order_type_finish_vip));
					} else {
						bOderStateStr.set(CallbackDispatcher.getString2(R.string.order_type_finish));
					}
					bSecondBtnStr.set(CallbackDispatcher.getString2(R.string.order_sub_logistics));
					bCanSecondBtn.set(!TextUtils.isEmpty(mDataSource.getCouriername())
							&& !TextUtils.isEmpty(mDataSource.getCouriernumber()));
				} else if (mDataSource.isInState(OrderInfo.STATE_PAY_FAIL)) {// 交易失败
					// Pay failure disables the main button; the second button keeps its default
					// text and hidden state.
					bSubmitStr.set(CallbackDispatcher.getString2(R.string.order_sub_pay_fail));
					bIsSubmitEnabled.set(false);
				}
			}
		}

		/**
		 * The action depends on the state at click time. Paying opens a pay-type dialog and pays
		 * only once a type is picked; shipping sends an urge; receiving or finished starts a
		 * reorder; any other state does nothing.
		 */
		public final ClickCommand bOnOrderSubmitClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				if (mDataSource.isInState(OrderInfo.STATE_PAY_ING)) {
					PayTypeSelectDialogViewModel dialogViewModel = new PayTypeSelectDialogViewModel(getContext(),
							new PayTypeSelectDialogViewModel.OnSelectPayTypeListener() {

								@Override
								public void onPayTypeSelected(int type) {
									mDataSource.setPaytype(type);
									// The context is cast to Activity, so this row must be shown
									// from an Activity.
									orderModel.pay(mDataSource, (Activity) getContext());
								}
							});
					dialogViewModel.show();
					EventReporter.trackMyOrder(0);
				} else if (mDataSource.isInState(OrderInfo.STATE_SHIPPING)) {
					orderModel.urgeOrder(mDataSource.getOid());
					EventReporter.trackMyOrder(3);
				} else if (mDataSource.isInState(OrderInfo.STATE_RECEIVING) || mDataSource.isInState(OrderInfo.STATE_RECEIVING_FINISH)) {
					orderModel.reorder(mDataSource);
					EventReporter.trackMyOrder(2);
				}
			}
		};

		/**
		 * Receiving and finished orders open the courier tracking page; every other state asks for
		 * confirmation, and only the confirm callback closes the dialog and sends the cancel
		 * request.
		 */
		public final ClickCommand bOnOrderSecondClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				if (mDataSource.isInState(OrderInfo.STATE_RECEIVING) || mDataSource.isInState(OrderInfo.STATE_RECEIVING_FINISH)) {
					String url = "http://m.kuaidi100.com/index_all.html?type=" + mDataSource.getCouriername() + "&postid="
							+ mDataSource.getCouriernumber();
					Navigator.openCommonWeb(getContext(), url);
				} else {
					DialogFactory.createDialogWithCallback(getContext(), CallbackDispatcher.getString2(R.string.cancel_order_tip), new BaseDialogViewModel.OnBtnClickCallBack() {

								@Override
								public void onClick(View v, BaseDialogViewModel viewModel) {
									EventReporter.trackMyOrder(1);
									viewModel.finish();
									orderModel.cancelOrder(mDataSource.getOid());
								}
							}).show();
				}
			}
		};

	}

	/**
	 * Cancel, urge, pay and state requests are never retried automatically, so an action is not
	 * resent after a failure; other keys keep the base rule.
	 */
	@Override
	protected boolean isRetryable(String key) {
		return !orderModel.isCancelRequest(key) && !orderModel.isUrgeRequest(key) && !orderModel.isPayRequest(key)
				&& !orderModel.isStateRequest(key) && super.isRetryable(key);
	}

	/**
	 * Actions show a waiting dialog. List loads use the base loading display only while no rows
	 * exist, so a reload of a filled list shows nothing and returns true.
	 */
	@Override
	public boolean onRequestStart(String key, int requestType) {
		if (orderModel.isCancelRequest(key) || orderModel.isUrgeRequest(key) || orderModel.isPayRequest(key)
				|| orderModel.isStateRequest(key)) {
			showDefaultWaitingDialog();
		} else {
			if (bItems.isEmpty()) {
				return super.onRequestStart(key, requestType);
			}
		}
		return true;
	}

	@Override
	public boolean handleTaskError(Runnable task, String key, Object exObj) {
		// The error object is cast to BaseEntity. A pay error with result code "79105" reloads the
		// list silently before the base handles the error.
		BaseEntity entity = (BaseEntity) exObj;
		if (entity != null && orderModel.isPayRequest(key) && "79105".equals(entity.getResultCode())) {
			orderListModel.refreshSilently();
		}
		return super.handleTaskError(task, key, exObj);
	}

	/**
	 * Closes the action dialog and marks the event handled; list requests go to the base.
	 */
	@Override
	public boolean onRequestEnd(String key, int requestType) {
		if (orderModel.isCancelRequest(key) || orderModel.isUrgeRequest(key) || orderModel.isPayRequest(key)
				|| orderModel.isStateRequest(key)) {
			dismissWaitingDialog();
			return true;
		} else {
			return super.onRequestEnd(key, requestType);
		}
	}

	/**
	 * Order data and pay success groups from orderModel reload the list silently; the reminder
	 * group only rebuilds rows from the current data. Other keys or models go to the base.
	 */
	@Override
	public boolean onModelAttached(String key, DataModel dataModel) {
		if (orderModel.equals(dataModel) && ("ORDER_DATA_GROUP_KEY".equals(key) || "DATA_GROUP_PAY_SUCCESS_KEY".equals(key))) {
			orderListModel.refreshSilently();
		} else if (orderModel.equals(dataModel) && "DATA_REMINDER_GROUP_KEY".equals(key)) {
			fillItems();
		}else {
			return super.onModelAttached(key, dataModel);
		}
		return true;
	}

	@Override
	public boolean onRequestResult(String taskId, Object taskObj, DataResult<?> arg2) {
		if (orderListModel.isRequestKey(taskId)) {
			fillItems();
		} else if (orderModel.isCancelRequest(taskId)) {
			ToastUtils.showShortToast(getContext(), getString(R.string.cancel_order_succeed));
			// The result carries the cancelled oid; the first matching row is removed, and the
			// break stops iterating right after the list changed.
			String oid = ((SimpleData) taskObj).getData();
			if (!TextUtils.isEmpty(oid)) {
				for (OrderItemViewModel orderItemViewModel : bItems) {
					if (orderItemViewModel.mDataSource.getOid().equals(oid)) {
						bItems.remove(orderItemViewModel);
						break;
					}
				}
			}
		} else if (orderModel.isUrgeRequest(taskId)) {
			ToastUtils.showShortToast(getContext(), getString(R.string.urge_order_succeed));
			String oid = ((SimpleData) taskObj).getData();
			if (!TextUtils.isEmpty(oid)) {
				for (OrderItemViewModel orderItemViewModel : bItems) {
					if (orderItemViewModel.mDataSource.getOid().equals(oid)) {
						// The forced refill makes the shipping branch read the reminder time again
						// and disable the urge button.
						orderItemViewModel.fillState(true);
						break;
					}
				}
			}
		} else if (orderModel.isPayRequest(taskId) && taskObj != null) {
			// The pay type chosen for the row with the same oid is copied onto the returned order
			// before paying; with no matching row it keeps the response's type, and pay turns 0
			// into 2.
			OrderInfoEntity orderInfoEntity = (OrderInfoEntity) taskObj;
			if (orderInfoEntity.getData() != null) {
				OrderInfo orderInfo = orderInfoEntity.getData();
				for (OrderItemViewModel orderItemViewModel : bItems) {
					if (orderItemViewModel.mDataSource.getOid().equals(orderInfo.getOid())) {
						orderInfo.setPaytype(orderItemViewModel.mDataSource.getPaytype());
					}
				}
				orderModel.pay(orderInfo, (Activity) getContext());
			}
		}
		return super.onRequestResult(taskId, taskObj, arg2);
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return orderListModel;
	}

	public void refreshOrders() {
		orderListModel.refresh();
	}

}
