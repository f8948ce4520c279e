/*
 * Backs the order confirmation screen. loadDetail starts two requests, the address list and the
 * order info, and each result runs refreshViews. refreshViews copies the selected address into the
 * returned OrderInfo and renders the consignee, goods, freight, totals and pay type. orderInfo is
 * the shared state: an order-info result replaces it, and address, pay type and message edits
 * change it. The submit button has three outcomes: a toast when the consignee is incomplete, an
 * order submission, or payment once the submission has succeeded. Request callbacks from the order
 * and address models are routed by task key: submit and pay requests show a waiting dialog, the
 * address list toggles a loading flag, and none of these are retried.
 */
package com.bk.android.time.model.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.AddressInfo;
import com.bk.android.time.entity.AddressList;
import com.bk.android.time.entity.AddressListData;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.GoodInfo;
import com.bk.android.time.entity.OrderInfo;
import com.bk.android.time.entity.OrderInfoEntity;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.data.UserData;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class OrderConfirmViewModel extends BaseNetDataViewModel {

	/**
	 * Request code for the message editor; onActivityResult only accepts results that carry it.
	 */
	public static final int REQUEST_CODE_EDIT_MSG = 6101;

	public final StringObservable bConsigneeNumberStr = new StringObservable();
	public final StringObservable bConsigneeNameStr = new StringObservable();
	public final StringObservable bConsigneeAddressStr = new StringObservable();
	/**
	 * Stays true until refreshViews finds a phone, an address and a name that are all non-empty;
	 * while it is true, submitting only shows a toast.
	 */
	public final BooleanObservable bIsNotConsignee = new BooleanObservable(true);
	public final BooleanObservable bIsLoadingAddress = new BooleanObservable(
			false);
	public final BooleanObservable bIsSubmitEnabled = new BooleanObservable(
			false);
	/**
	 * Set after a successful submit result; from then on the consignee click does nothing and the
	 * submit button pays instead of submitting.
	 */
	public final BooleanObservable bIsSubSuccess = new BooleanObservable(false);
	public final ClickCommand bOnConsigneeClickCommand = new ClickCommand() {
		@Override
		public void onClick(View view) {
			// After the order has been submitted, the address can no longer be changed.
			if(!bIsSubSuccess.get()){
				EventReporter.trackPayOrder(3);
				Navigator.openAddressManageDefault(getContext());
			}
		}
	};

	public final StringObservable bSubmitStr = new StringObservable();

	public final StringObservable bPayTypeStr = new StringObservable();

	public final ClickCommand bOnPayTypeClickCommand = new ClickCommand() {
		@Override
		public void onClick(View view) {
			EventReporter.trackPayOrder(4);
			new PayTypeSelectDialogViewModel(getContext(),
					new PayTypeSelectDialogViewModel.OnSelectPayTypeListener() {
						@Override
						public void onPayTypeSelected(int paytype) {
							// A pay type chosen before the order info has loaded is ignored.
							if (orderInfo != null) {
								orderInfo.setPaytype(paytype);
								updatePayTypeText();
							}
						}
					}).show();
		}
	};

	public final StringObservable bMessageStr = new StringObservable();

	public final ClickCommand bOnMessageClickCommand = new ClickCommand() {
		@Override
		public void onClick(View view) {
			// The cast requires the context to be an Activity; the edited text comes back through
			// onActivityResult under REQUEST_CODE_EDIT_MSG.
			Navigator.openMagazineTextEdit((Activity) getContext(),
					REQUEST_CODE_EDIT_MSG, bMessageStr.get(),
					200, "");
		}
	};

	public final ArrayListObservable<GoodInfoItemViewModel> bGoodInfoItems = new ArrayListObservable<GoodInfoItemViewModel>(
			GoodInfoItemViewModel.class);

	public final ItemClickCommand bOnGoodListItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the clicked item's GoodInfo URL and opens it only when it is non-empty.
			String url = bGoodInfoItems.get(position).mDataSource.getUrl();
			if (!TextUtils.isEmpty(url)) {
				Navigator.openCommonWeb(getContext(), url);
			}
		}
	};

	public final StringObservable bGoodGroupFreightStr = new StringObservable();
	public final StringObservable bGoodGroupTotalPricesStr = new StringObservable();
	public final StringObservable bOderTotalPricesStr = new StringObservable();
	public final StringObservable bOderTotalPricesInfoStr = new StringObservable();

	public final ClickCommand bOnOrderSubmitClickCommand = new ClickCommand() {
		@Override
		public void onClick(View view) {
			// The checks run in order: a missing consignee blocks first, an already submitted
			// order goes to payment, and any other case submits.
			if (bIsNotConsignee.get()) {
				EventReporter.trackPayOrder(5);
				ToastUtils
						.showShortToast(getContext(), CallbackDispatcher.getString2(
								R.string.order_not_consignee));
			} else if (bIsSubSuccess.get()) {
				EventReporter.trackPayOrder(7);
				orderModel.pay(orderInfo, (Activity) getContext());
			} else {
				EventReporter.trackPayOrder(6);
				orderModel.submitOrder(goodsArray, goodsSource, orderInfo);
			}
		}
	};

	private AddressInfo selectedAddress;// 当前所选择的地址
	OrderModel orderModel;
	private AddressSelectViewModel addressModel;
	OrderModel.OrderGoodInfo[] goodsArray;
	String goodsSource;
	/**
	 * Sum of the numeric requested counts; it is compared with the returned gtotalcount to warn
	 * about a shortage.
	 */
	private int totalCount;
	OrderInfo orderInfo;// 返回的需要提交的订单信息

	public OrderConfirmViewModel(Context context, FragmentHost fragmentHost,
			OrderModel.OrderGoodInfo[] goodsArray, String goodsSource) {
		super(context, fragmentHost);

		EventBus.getDefault().register(this);

		this.goodsArray = goodsArray;
		this.goodsSource = goodsSource;

		orderModel = new OrderModel();
		orderModel.addListener(this);

		addressModel = new AddressSelectViewModel();
		addressModel.addListener(this);

		for (OrderModel.OrderGoodInfo go : this.goodsArray) {
			// Counts that are empty or not all digits are skipped, and the empty check keeps
			// Integer.valueOf off "". For example, counts "2", "x" and "3" give 5.
			if(!TextUtils.isEmpty(go.count) && TextUtils.isDigitsOnly(go.count)){
				totalCount =totalCount +Integer.valueOf(go.count);
			}
		}

		EventReporter.trackPayOrder(0);

	}

	private void refreshViews() {
		if (orderInfo != null) {
			// The selected address overwrites the consignee fields; without one, the order keeps
			// the values the server returned.
			if (selectedAddress != null) {
				orderInfo.setSaName(selectedAddress.getName());
				orderInfo.setSaAddress(selectedAddress.getAddress());
				orderInfo.setSaPhone(selectedAddress.getPhone());
				orderInfo.setSaCode(selectedAddress.getCode());

				orderInfo.setSaProvince(selectedAddress.getProvince());
				orderInfo.setSaCity(selectedAddress.getCity());
				orderInfo.setSaCounty(selectedAddress.getCounty());
			}
			// A pay type of 0 is treated as unset and defaults to 2, which updatePayTypeText shows
			// as pay_type_zfb.
			if(orderInfo.getPaytype()==0){
				orderInfo.setPaytype(2);
			}

			bIsNotConsignee.set(TextUtils.isEmpty(orderInfo.getSaPhone())
					|| TextUtils.isEmpty(orderInfo.getSaAddress())
					|| TextUtils.isEmpty(orderInfo.getSaName()));

			bConsigneeNumberStr.set(orderInfo.getSaPhone());

			StringBuffer buffer = new StringBuffer();
			buffer.append(TextUtils.isEmpty(orderInfo.getSaProvince()) ? ""
					: orderInfo.getSaProvince());
			buffer.append(TextUtils.isEmpty(orderInfo.getSaCity()) ? ""
					: orderInfo.getSaCity());
			buffer.append(TextUtils.isEmpty(orderInfo.getSaCounty()) ? ""
					: orderInfo.getSaCounty());
			// The space only separates the region from the street. Province A, city B, county C
			// and address D give "ABC D"; with no region the result is just "D".
			if (buffer.length() > 0) {
				buffer.append(" ");
			}
			buffer.append(TextUtils.isEmpty(orderInfo.getSaAddress()) ? ""
					: orderInfo.getSaAddress());
			bConsigneeAddressStr.set(buffer.toString());

			bConsigneeNameStr.set(orderInfo.getSaName());

			String freightStr = "";
			// A positive postage is appended to the freight label; zero or less shows the
			// free-freight text.
			if (orderInfo.getPostage() > 0) {
				freightStr = getString2(R.string.good_group_freight)
						+ orderInfo.getPostage();
			} else {
				freightStr = getString2(
						R.string.good_group_freight_free);
			}
			bGoodGroupFreightStr.set(freightStr);

			bGoodGroupTotalPricesStr.set(getString3(
					R.string.good_group_total_prices,
					orderInfo.getGtotalcount(),
					orderInfo.getTotal()));
			bOderTotalPricesStr.set(getString2(R.string.oder_total_prices)
					+ orderInfo.getRealpayment());

			String infoStr = null;
			// useVipMoney is divided by 100 and rounded half-up to two decimals, so 1234 becomes
			// 12.34.
			if (orderInfo.getUseVipMoney() > 0) {
				infoStr = getString3(R.string.oder_total_prices_details,
						new BigDecimal(orderInfo.getUseVipMoney() / 100.0f)
								.setScale(2, BigDecimal.ROUND_HALF_UP)
								.floatValue(), orderInfo
								.getVuBalances());
			}
			// A null string clears the detail line when no VIP money is used.
			bOderTotalPricesInfoStr.set(infoStr);

			ArrayList<GoodInfoItemViewModel> goodInfoItems = new ArrayList<GoodInfoItemViewModel>();
			GoodInfo[] goods = orderInfo.getGoods();
			if (goods != null) {
				for (GoodInfo go : goods) {
					goodInfoItems.add(GoodInfoItemViewModel.fromGoodInfo(go));
				}
			}
			bGoodInfoItems.setAll(goodInfoItems);

			updatePayTypeText();

			// The button is enabled on each refresh, except after submission when the order is in
			// state 300; the pay-failure text is then shown and the button is disabled.
			bIsSubmitEnabled.set(true);
			if (!bIsSubSuccess.get()) {
				bSubmitStr.set("确认");
			} else {
				if (!orderInfo.isInState(300)) {
					bSubmitStr.set(getString2(R.string.order_sub_pay));
				} else {
					bIsSubmitEnabled.set(false);
					bSubmitStr.set(getString2(R.string.order_sub_pay_fail));
				}
			}

		}
	}

	final void updatePayTypeText() {
		// Pay type 2 and pay type 1 map to their labels and any other value gives an empty label.
		// orderInfo must be non-null; the shown callers check this first.
		if (2 == orderInfo.getPaytype()) {
			bPayTypeStr.set(getString2(R.string.pay_type_zfb));
		} else if (1 == orderInfo.getPaytype()) {
			bPayTypeStr.set(getString2(R.string.pay_type_wx));
		} else {
			bPayTypeStr.set("");
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_EDIT_MSG && resultCode == Activity.RESULT_OK
				&& data != null) {
			String msg = data.getStringExtra("value");
			// An empty result is stored as null in both the order and the bound field.
			if (TextUtils.isEmpty(msg))
				msg = null;
			if (orderInfo != null) {
				orderInfo.setMessage(msg);
			}
			bMessageStr.set(msg);
		}
	}

	@Override
	public boolean handleTask(Runnable task, String taskKey, int requestType) {
		// Address list tasks return true, so the base class does not handle them.
		return addressModel.isListRequest(taskKey) ? true : super.handleTask(
				task, taskKey, requestType);
	}

	@Override
	public boolean handleTaskError(Runnable task, String taskKey, Object error) {
		// Errors from the address list are absorbed here and not passed to the base class.
		if (addressModel.isListRequest(taskKey)) {
			return true;
		}
		// Code 79101 shows a dialog that cannot be cancelled and finishes the screen when
		// dismissed, and the error is claimed. Code 79302 requests the order info again and then
		// still passes the error to super.
		BaseEntity entity = (BaseEntity) error;
		if (entity != null) {
			if ("79101".equals(entity.getResultCode())) {
				CommonDialogViewModel dialog = DialogFactory.createSimpleDialog(getContext(),
						R.string.order_not_good, R.string.btn_text_confirm);
				dialog.setCancelable(false);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
				dialog.show();
				return true;
			} else if ("79302".equals(entity.getResultCode())) {
				orderModel.requestOrderInfo(goodsArray, goodsSource);
			}
		}

		return super.handleTaskError(task, taskKey, error);
	}

	@Override
	protected boolean isRetryable(String taskKey) {
		// Submit, resubmit, pay and address-list requests are not retryable; other tasks defer to
		// the base class.
		return (orderModel.isSubmitRequest(taskKey)
				|| orderModel.isResubmitRequest(taskKey)
				|| addressModel.isListRequest(taskKey) || orderModel
					.isPayRequest(taskKey)) ? false
				: super.isRetryable(taskKey);
	}

	@Override
	public boolean onRequestStart(String taskKey, int requestType) {
		boolean supported = false;

		// Submit, resubmit and pay requests block the screen with a waiting dialog; onRequestEnd
		// dismisses it for the same keys.
		if (orderModel.isSubmitRequest(taskKey) || orderModel.isResubmitRequest(taskKey)
				|| orderModel.isPayRequest(taskKey)) {
			supported = true;
			showDefaultWaitingDialog();
		} else if (addressModel.isListRequest(taskKey)) {
			supported = true;
			bIsLoadingAddress.set(true);
		} else {
			supported = super.onRequestStart(taskKey, requestType);
		}

		return supported;
	}

	@Override
	public boolean onModelAttached(String taskKey, DataModel model) {
		// The address model's "ADDRESS_DATA_GROUP_KEY" reloads the address list. Of the order
		// model's pay outcome keys, success opens the order details and finishes, while fail and
		// cancel are only tracked.
		if (addressModel.equals(model)) {
			if ("ADDRESS_DATA_GROUP_KEY".equals(taskKey)) {
				addressModel.loadAddressList();
			}
		} else if (orderModel.equals(model)) {
			if ("DATA_GROUP_PAY_SUCCESS_KEY".equals(taskKey)) {
				Navigator.openOrderDetails(getContext(), orderInfo);
				finish();
				EventReporter.trackPayOrder(9);
			} else if ("DATA_GROUP_PAY_FAIL_KEY".equals(taskKey)) {
				EventReporter.trackPayOrder(10);
			} else if ("DATA_GROUP_PAY_CANCEL_KEY".equals(taskKey)) {
				EventReporter.trackPayOrder(11);
			}
		}

		return super.onModelAttached(taskKey, model);
	}

	@Override
	public boolean onRequestResult(String taskKey, Object object,
			DataResult<?> dataResult) {
		if (orderModel.isOrderInfoRequest(taskKey)) {
			OrderInfoEntity entity = (OrderInfoEntity) object;
			if (entity != null && entity.getData() != null) {
				orderInfo = entity.getData();
				// A message typed before the order info arrived is copied onto the new OrderInfo.
				orderInfo.setMessage(bMessageStr.get());

				// Warns when the returned total count is less than the requested totalCount.
				if(orderInfo.getGtotalcount()<totalCount){
					ToastUtils.showShortToast(getContext(), getString3(R.string.order_good_inadequate, orderInfo.getGtotalcount()));
				}
			} else {
				// When the response has no data, orderInfo is cleared and refreshViews leaves the
				// views unchanged.
				orderInfo = null;
			}

			refreshViews();
		} else if (orderModel.isSubmitRequest(taskKey)
				|| orderModel.isResubmitRequest(taskKey)) {
			OrderInfoEntity entity = (OrderInfoEntity) object;
			if (entity != null && entity.getData() != null) {
				OrderInfo info = entity.getData();
				// Stores the returned order's VIP-goods flag; the VIP flag is only set to true,
				// never cleared here.
				UserData.setVipGoods(info.isVipGoods());
				if(info.isVipGoods()){
					UserData.setVip(info.isVipGoods());
				}
				// The returned info carries the pay type chosen on screen, because this info
				// object is the one passed to pay below.
				info.setPaytype(orderInfo.getPaytype());
				orderInfo.setOid(info.getOid());
				orderInfo.setStatus(info.getStatus());
				bIsSubSuccess.set(true);

				// Status 0 or states 100 and 300 go straight to payment; any other status opens
				// the order details and finishes.
				if (info.getStatus() == 0
						|| info.isInState(100)
						|| info.isInState(300)) {
					orderModel.pay(info,(Activity) getContext());
					EventReporter.trackPayOrder(8);
				} else {
					Navigator.openOrderDetails(getContext(),
							orderInfo);
					finish();
				}
				refreshViews();
			}
		} else if (addressModel.isListRequest(taskKey)) {
			// Cleared first, so an address is used only when it matches the address model's
			// selected id; with no match, no address is applied.
			selectedAddress = null;
			AddressListData listData = (AddressListData) object;

			if (listData != null && listData.getData() != null) {
				// The list data is cast to AddressList to reach its entries.
				ArrayList<AddressInfo> dataSources = ((AddressList) listData.getData()).getDataList();
				if (dataSources != null && !dataSources.isEmpty()) {
					String id = addressModel.getSelectedAddressId();
					for (AddressInfo info : dataSources) {
						if (!TextUtils.isEmpty(id) && id.equals(info.getId())) {
							selectedAddress = info;
							break;
						}
					}
				}
			}

			refreshViews();
		}

		return super.onRequestResult(taskKey, object, dataResult);
	}

	public boolean isSubSuccess() {
		return bIsSubSuccess.get();
	}

	@Override
	public boolean onRequestEnd(String taskKey, int requestType) {
		boolean supported = false;

		if (orderModel.isSubmitRequest(taskKey)
				|| orderModel.isResubmitRequest(taskKey) || orderModel.isPayRequest(taskKey)) {
			supported = true;
			dismissWaitingDialog();
		} else if (addressModel.isListRequest(taskKey)) {
			supported = true;
			bIsLoadingAddress.set(false);
		} else {
			supported = super.onRequestEnd(taskKey, requestType);
		}

		return supported;
	}

	@Override
	protected boolean hasNetwork() {
		return false;
	}

	@Override
	public void loadDetail() {
		// Both requests start together. An address that arrives first is kept in selectedAddress
		// and applied when refreshViews runs for the order-info result.
		addressModel.loadAddressList();
		orderModel.requestOrderInfo(goodsArray, goodsSource);
	}

	@Override
	public void onDetailLoaded() {
	}

}
