/*
 * Backs an order-detail screen by turning one OrderInfo into bindable strings, flags and a list of
 * good rows, and by reacting to OrderModel request callbacks. loadDetail shows the order it was
 * given and then asks OrderModel to reload it; each detail result replaces orderInfo and runs
 * updateViews again. The three click commands read orderInfo and orderModel directly, so their
 * cancel, urge and pay actions come back here as request callbacks that show a toast, close the
 * screen or refresh it. For those requests, the waiting dialog and retry rules are handled here
 * instead of in the base class.
 */
package com.bk.android.time.model.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.util.DateUtil;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.GoodInfo;
import com.bk.android.time.entity.OrderInfo;
import com.bk.android.time.entity.OrderInfoEntity;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class OrderDetailsViewModel extends BaseNetDataViewModel {
    /**
     * Stays false until the first detail result arrives; after that, detail reloads show a waiting
     * dialog instead of loading silently.
     */
    private boolean orderLoaded;
    public final ItemClickCommand bOnGoodListItemClickCommand = new OrderGoodItemClickCommand(this);
    public final ClickCommand bOnOrderSubmitClickCommand = new OrderSubmitClickCommand(this);

    public final ClickCommand bOnOrderSecondClickCommand = new OrderSecondClickCommand(this);

    public final ArrayListObservable<GoodInfoItemViewModel> bGoodInfoItems = new ArrayListObservable<GoodInfoItemViewModel>(GoodInfoItemViewModel.class);
    public final StringObservable bSubmitStr = new StringObservable();
    public final StringObservable bSecondBtnStr = new StringObservable();
    public final BooleanObservable bCanSecondBtn = new BooleanObservable(false);
    public final BooleanObservable bIsSubmitEnabled = new BooleanObservable(true);
    public final StringObservable bConsigneeNumberStr = new StringObservable();
    public final StringObservable bConsigneeNameStr = new StringObservable();
    public final StringObservable bConsigneeAddressStr = new StringObservable();
    public final StringObservable bConsigneeIdStr = new StringObservable();
    public final StringObservable bConsigneeExpressStr = new StringObservable();
    public final StringObservable bGoodGroupFreightStr = new StringObservable();
    public final StringObservable bGoodGroupTotalPricesStr = new StringObservable();
    public final StringObservable bOderTotalPricesStr = new StringObservable();
    public final StringObservable bOderTotalPricesInfoStr = new StringObservable();
    public final StringObservable bOrderTimeStr = new StringObservable();
    public final StringObservable bOrderIdStr = new StringObservable();
    public final StringObservable bMessageStr = new StringObservable();
    public final BooleanObservable bIsPaying = new BooleanObservable(false);
    public final BooleanObservable bIsShipping = new BooleanObservable(false);
    public final BooleanObservable bIsReceiving = new BooleanObservable(false);

    public final BooleanObservable bIsPayed = new BooleanObservable(false);
    public final BooleanObservable bIsShiped = new BooleanObservable(false);
    public final BooleanObservable bIsReceived = new BooleanObservable(false);
    public final BooleanObservable bIsFinish = new BooleanObservable(false);
    /**
     * Package-private so the command and listener classes can read the order and call the model; a
     * detail result that carries data replaces the whole object.
     */
    OrderInfo orderInfo;
    OrderModel orderModel;

    /**
     * Registers this instance as a listener of its new OrderModel, whose request keys the
     * overrides below test through its key checks.
     */
    public OrderDetailsViewModel(Context context, FragmentHost host, OrderInfo orderInfo) {
        super(context, host);
        this.orderInfo = orderInfo;
        orderModel = new OrderModel();
        orderModel.addListener(this);
    }

    /**
     * True only when an order is held and it has at least one good; it decides whether detail
     * requests get this class's own dialog handling.
     */
    private boolean hasGoodInfos() {
        return orderInfo != null && orderInfo.getGoods() != null && orderInfo.getGoods().length > 0;
    }

    /**
     * Rebuilds every binding from orderInfo and does nothing when orderInfo is null. It runs on
     * first load, after each detail result and after a successful urge, so each state flag is
     * reset before the state branch sets it.
     */
    private void updateViews() {
        if (orderInfo != null) {
            List<GoodInfoItemViewModel> items = new ArrayList<GoodInfoItemViewModel>();
            GoodInfo[] goodInfos = orderInfo.getGoods();
            if (goodInfos != null) {
                for (GoodInfo item : goodInfos) {
                    items.add(GoodInfoItemViewModel.fromGoodInfo(item));
                }
            }
            // Replaces the whole list, so a reload with fewer goods drops old rows; a null goods
            // array gives an empty list.
            bGoodInfoItems.setAll(items);

            bConsigneeNumberStr.set(orderInfo.getSaPhone());
            // Region parts are joined with no separator, and one space comes before the street
            // address only when some region part exists: province A, city B, empty county and
            // address X give "AB X", while address X alone gives "X".
            StringBuffer sb = new StringBuffer();
            sb.append(TextUtils.isEmpty(orderInfo.getSaProvince()) ? "" : orderInfo.getSaProvince()).append(
                    TextUtils.isEmpty(orderInfo.getSaCity()) ? "" : orderInfo.getSaCity()).append(
                            TextUtils.isEmpty(orderInfo.getSaCounty()) ? "" : orderInfo.getSaCounty());
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(TextUtils.isEmpty(orderInfo.getSaAddress()) ? "" : orderInfo.getSaAddress());
            bConsigneeAddressStr.set(sb.toString());
            bConsigneeNameStr.set(orderInfo.getSaName());
            // A non-empty buyer message is shown after a fixed label prefix; an empty one sets the
            // binding to null.
            if (TextUtils.isEmpty(orderInfo.getMessage())) {
                bMessageStr.set(null);
            } else {
                bMessageStr.set("留言：" + orderInfo.getMessage());
            }

            // Courier lines are set only when the number or the name is present; otherwise they
            // keep their previous values.
            if (!TextUtils.isEmpty(orderInfo.getCouriernumber()) || !TextUtils.isEmpty(orderInfo.getCouriername())) {
                bConsigneeIdStr
                .set(getString2(R.string.order_express_id)
                        + orderInfo.getCouriernumber());
                bConsigneeExpressStr
                .set(getString2(R.string.order_express)
                        + orderInfo.getCouriername());
            }

            String freightStr;
            // Postage above zero shows the freight label with the amount; zero or less shows the
            // free-freight text.
            if (orderInfo.getPostage() > 0) {
                freightStr = getString2(R.string.good_group_freight)
                        + orderInfo.getPostage();
            } else {
                freightStr = getString2(R.string.good_group_freight_free);
            }
            bGoodGroupFreightStr.set(freightStr);
            bGoodGroupTotalPricesStr.set(getString3(R.string.good_group_total_prices
                    , new Object[]{orderInfo.getGtotalcount() , orderInfo.getTotal()}));

            bOderTotalPricesStr.set(getString2(R.string.oder_total_prices)
                    + orderInfo.getRealpayment());
            String totalPricesStr = null;

            // The VIP amount is divided by 100 and rounded half-up to two decimals before
            // formatting, so 1999 becomes 19.99; when it is zero or less, the info line is set to
            // null.
            float useVipMoney = orderInfo.getUseVipMoney();
            if (useVipMoney > 0) {
                totalPricesStr = getString3(R.string.oder_total_prices_details_short
                        , new Object[]{(new BigDecimal(orderInfo.getUseVipMoney() / 100f)).setScale(
                                2, BigDecimal.ROUND_HALF_UP).floatValue()});
            }
            bOderTotalPricesInfoStr.set(totalPricesStr);

            bOrderTimeStr.set(getString2(R.string.order_time)
                    + DateUtil.formatDate(getString2(R.string.order_time_pattern), orderInfo.getCreatetime()));
            bOrderIdStr
            .set(getString2(R.string.order_id) + orderInfo.getOrderid());

            // Defaults set before the state branch: second button off and labelled cancel, submit
            // enabled, every progress flag false. A state not matched below keeps these defaults
            // and leaves bSubmitStr as it was.
            bCanSecondBtn.set(false);
            bIsSubmitEnabled.set(true);

            bIsPaying.set(false);
            bIsShipping.set(false);
            bIsReceiving.set(false);
            bIsPayed.set(false);
            bIsShiped.set(false);
            bIsReceived.set(false);
            bIsFinish.set(false);

            bSecondBtnStr.set(getString2(R.string.order_sub_cancel));
            // Awaiting payment: submit offers payment, and the second button, which cancels, is
            // available.
            if (orderInfo.isInState(OrderInfo.STATE_PAY_ING)) {
                bIsPaying.set(true);
                bIsPayed.set(true);
                bCanSecondBtn.set(true);
                bSubmitStr.set(getString2(R.string.order_sub_pay));

            } else if (orderInfo.isInState(OrderInfo.STATE_SHIPPING)) {
                bIsPayed.set(true);
                bIsShipping.set(true);
                bIsShiped.set(true);
                // Server time is used when known; the device clock is used only when it is null.
                Long current = ApiClient.getServerTime();
                if (current == null) {
                    current = System.currentTimeMillis();
                }
                // 3 days
                if (current - orderInfo.getPaytime() < 259200000L) {
                    bIsSubmitEnabled.set(false);
                    bSubmitStr.set(getString2(R.string.order_sub_make));
                // 1 day
                } else if (current - orderInfo.getOrderReminderTime() < 86400000L) {
                    bIsSubmitEnabled.set(false);
                    bSubmitStr.set(getString2(R.string.order_sub_reminder_finish));
                } else {
                    bSubmitStr.set(getString2(R.string.order_sub_reminder));
                }

            } else if (orderInfo.isInState(OrderInfo.STATE_RECEIVING)) {
                bIsPayed.set(true);
                bIsShiped.set(true);
                bIsReceiving.set(true);
                bIsReceived.set(true);
                // The logistics button is offered only when both courier name and number are
                // non-empty, because the tracking page is built from both.
                bCanSecondBtn.set(!TextUtils.isEmpty(orderInfo.getCouriername())
                        && !TextUtils.isEmpty(orderInfo.getCouriernumber()));
                bSubmitStr.set(getString2(R.string.order_sub_again));
                bSecondBtnStr.set(getString2(R.string.order_sub_logistics));
                // The VIP-goods flag is cleared before the two events are posted, so later redraws
                // of this state do not post them again.
                if (UserData.isVipGoods()) {
                    UserData.setVipGoods(false);
                    EventBus.getDefault().post(true, "LOGIN_SUCCESS");
                    EventBus.getDefault().post(true, "BUY_VIP");
                }
            } else if (orderInfo.isInState(OrderInfo.STATE_RECEIVING_FINISH)) {
                bIsPayed.set(true);
                bIsShiped.set(true);
                bIsFinish.set(true);
                bIsReceived.set(true);
                bCanSecondBtn.set(!TextUtils.isEmpty(orderInfo.getCouriername())
                        && !TextUtils.isEmpty(orderInfo.getCouriernumber()));
                bSubmitStr.set(getString2(R.string.order_sub_again));
                bSecondBtnStr.set(getString2(R.string.order_sub_logistics));
                if (UserData.isVipGoods()) {
                    UserData.setVipGoods(false);
                    EventBus.getDefault().post(true, "LOGIN_SUCCESS");
                    EventBus.getDefault().post(true, "BUY_VIP");
                }
            } else if (orderInfo.isInState(OrderInfo.STATE_PAY_FAIL)) {
                // Payment failed: submit is disabled and shows the failure label, and no progress
                // flag is set.
                bSubmitStr.set(getString2(R.string.order_sub_pay_fail));
                bIsSubmitEnabled.set(false);
            }
        }
    }

    @Override
    public boolean handleTaskError(Runnable action, String key, Object data) {
        // Expects the error data to be a BaseEntity or null. For a pay request that fails with
        // this one result code, the stored order state is cleared and the screen closes; the base
        // handler still runs in every case.
        BaseEntity baseEntity = (BaseEntity) data;
        if (baseEntity != null) {
            if (orderModel.isPayRequest(key)) {
                if ("79105".equals(baseEntity.getResultCode())) {
                    orderModel.clearOrderState();
                    finish();
                }
            }
        }
        return super.handleTaskError(action, key, data);
    }

    @Override
    public void loadDetail() {
        // Shows the order passed at construction at once, then requests fresh data; orderInfo must
        // be non-null here because its id is read without a check.
        updateViews();
        orderModel.loadOrder(orderInfo.getOid());
    }

    @Override
    protected boolean isRetryable(String requestKey) {
        // Cancel, urge, pay and extra requests are never retryable, so a failed action is not sent
        // again; other keys follow the base rule.
        boolean result = false;
        if (orderModel.isCancelRequest(requestKey) || orderModel.isUrgeRequest(requestKey)
                || orderModel.isPayRequest(requestKey) || orderModel.isExtraRequest(requestKey)) {
            result = false;
        } else {
            result = super.isRetryable(requestKey);
        }
        return result;
    }

    @Override
    public boolean onModelAttached(String key, DataModel who) {
        boolean result = false;
        // When OrderModel attaches under either of these two keys, the order is reloaded and the
        // event counts as handled; anything else goes to the base class.
        if (orderModel.equals(who) && ("ORDER_DATA_GROUP_KEY".equals(key)
                || "DATA_GROUP_PAY_SUCCESS_KEY".equals(key))) {
            orderModel.loadOrder(orderInfo.getOid());
            result = true;
        } else {
            result = super.onModelAttached(key, who);
        }
        return result;
    }

    @Override
    public boolean onRequestResult(String key, Object result, DataResult<?> askMsg) {
        // Every branch still returns the base handler's result.
        if (orderModel.isCancelRequest(key)) {
            ToastUtils.showShortToast(getContext(),
                    getString2(R.string.cancel_order_succeed));
            // A successful cancel closes the screen after the toast.
            finish();
        } else if (orderModel.isUrgeRequest(key)) {
            ToastUtils.showShortToast(getContext(),
                    getString2(R.string.urge_order_succeed));
            // Redraws from the current orderInfo, because the urge result is not stored.
            updateViews();
        } else if (orderModel.isDetailRequest(key)) {
            orderLoaded = true;
            OrderInfoEntity entity = (OrderInfoEntity) result;
            // A missing entity or missing data keeps the previous order, but the order is still
            // marked as loaded and the screen is redrawn.
            if (entity != null && entity.getData() != null) {
                orderInfo = entity.getData();
            }
            updateViews();
        } else if (orderModel.isPayRequest(key)) {
            OrderInfoEntity entity = (OrderInfoEntity) result;
            if (entity != null && entity.getData() != null) {
                // This local shadows the field. The pay type chosen earlier in the dialog is
                // copied from the field onto the returned order before payment starts, and the
                // context must be an Activity.
                OrderInfo orderInfo = entity.getData();
                orderInfo.setPaytype(this.orderInfo.getPaytype());
                orderModel.pay(orderInfo, (Activity) getContext());
            }
        }
        return super.onRequestResult(key, result, askMsg);
    }

    @Override
    public boolean onRequestStart(String key, int toastTipStrRes) {
        boolean result = false;
        // Action requests always get the shared waiting dialog. A detail request while goods are
        // already shown is handled here: it is silent on the first load and shows the dialog on
        // later reloads. Without goods it goes to the base class.
        if (orderModel.isCancelRequest(key) || orderModel.isUrgeRequest(key)
                || orderModel.isPayRequest(key) || orderModel.isExtraRequest(key)) {
            showDefaultWaitingDialog();
            result = true;
        } else if (orderModel.isDetailRequest(key) && hasGoodInfos()) {
            if (orderLoaded) {
                showDefaultWaitingDialog();
            }
            result = true;
        } else {
            result = super.onRequestStart(key, toastTipStrRes);
        }
        return result;
    }

    @Override
    public boolean onRequestEnd(String key, int toastTipStrRes) {
        boolean result = false;
        // Uses the same checks as onRequestStart, so the dialog that method shows for a key is
        // dismissed for that same key.
        if (orderModel.isCancelRequest(key) || orderModel.isUrgeRequest(key)
                || orderModel.isPayRequest(key) || orderModel.isExtraRequest(key)) {
            dismissWaitingDialog();
            result = true;
        } else if (orderModel.isDetailRequest(key) && hasGoodInfos()) {
            if (orderLoaded) {
                dismissWaitingDialog();
            }
            result = true;
        } else {
            result = super.onRequestEnd(key, toastTipStrRes);
        }
        return result;
    }

    @Override
    protected boolean hasNetwork() {
        return false;
    }

    @Override
    public void onDetailLoaded() {

    }
}
