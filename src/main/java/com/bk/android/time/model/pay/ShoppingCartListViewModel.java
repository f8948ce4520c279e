/*
 * Backs a shopping cart screen. ShoppingCartModel loads the cart goods, and each good is wrapped
 * in an ItemViewModel whose observables and commands the layout binds to. In normal mode, checked
 * goods go to order confirmation; in edit mode, checked goods are deleted. Normal-mode checks are
 * saved by good id in checkedStates and restored when edit mode ends, while edit mode starts with
 * nothing checked. Quantity changes go out as one edit request at a time: while one runs, later
 * edits wait keyed by good id, and the next one is sent when a result or error arrives.
 * updateSummary recomputes the count, total, submit label and check-all flag after each change.
 */
package com.bk.android.time.model.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.CheckChangedCommand;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.GoodInfo;
import com.bk.android.time.entity.ShoppingCartInfoData;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.model.BaseDialogViewModel;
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
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ShoppingCartListViewModel extends PagingLoadViewModel {

    /**
     * Passed to openOrderConfirm. handleOrderResult closes this screen only when the reply carries
     * this code together with RESULT_OK.
     */
    public static final int REQUEST_CODE_ORDER_CONFIRM = 3201;

    public class ItemViewModel {

        /**
         * Set by bindItem. Every command below reads it without a null check.
         */
        public GoodInfo mDataSource;

        public final StringObservable bCoverUrl = new StringObservable();
        public final StringObservable bTitleStr = new StringObservable();
        public final StringObservable bDetailsStr = new StringObservable();
        public final StringObservable bCountStr = new StringObservable("1");
        public final StringObservable bTotalPricesStr = new StringObservable();
        public final BooleanObservable bIsCheck = new BooleanObservable(false);
        public final BooleanObservable bIsInvalid = new BooleanObservable(false);
        
        /**
         * Shares the outer flag object rather than a copy, so a mode change reaches every item's
         * bindings at once.
         */
        public final BooleanObservable bIsEditState = ShoppingCartListViewModel.this.bIsEditState;
        
        public final ClickCommand bOnMinusClickCommand = new ClickCommand() {

            @Override
            public void onClick(View v) {
                // Quantity stops at zero. At zero the labels are still refreshed, but nothing is
                // sent. For example, price 12.5 with quantity 2 drops to 1, and the label becomes
                // "¥ 12.5".
                if (mDataSource.getBuySize() > 0) {
                    mDataSource.setBuySize(mDataSource.getBuySize() - 1);
                    // cacheGoodInfo either sends the new quantity now or queues it behind a
                    // running edit.
                    cacheGoodInfo(mDataSource);
                    EventReporter.trackShoppingCartList(4);
                }
                bCountStr.set(String.valueOf(mDataSource.getBuySize()));
                bTotalPricesStr.set("¥ " + mDataSource.getBuySize() * mDataSource.getPrice());
                updateSummary();
            }

        };

        public final ClickCommand bOnAddClickCommand = new ClickCommand() {

            @Override
            public void onClick(View v) {
                // Quantity is capped at getCount. At the cap a toast is shown and nothing is sent.
                // bindItem sets the quantity to 0 for goods whose count is 0, so those goods
                // cannot grow.
                if (mDataSource.getBuySize() < mDataSource.getCount()) {
                    mDataSource.setBuySize(mDataSource.getBuySize() + 1);
                    cacheGoodInfo(mDataSource);
                    EventReporter.trackShoppingCartList(3);
                } else {
                    ToastUtils.showShortResToast(getContext(), R.string.order_not_good);
                }
                bCountStr.set(String.valueOf(mDataSource.getBuySize()));
                bTotalPricesStr.set("¥ " + mDataSource.getBuySize() * mDataSource.getPrice());
                updateSummary();
            }

        };

        public final CheckChangedCommand bOnCheckedCommand = new CheckChangedCommand() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // In edit mode a check only marks the good for deletion and is not saved to
                // checkedStates.
                if (!bIsEditState.get()) {
                    EventReporter.trackShoppingCartList(2);
                    // Checking an invalid good in normal mode offers to delete it instead. The
                    // good is left unchecked, and the method returns before updateSummary runs.
                    if (bIsInvalid.get() && isChecked) {
                        EventReporter.trackShoppingCartList(10);
                        DialogFactory.createThreeTextDialog(getContext(), "移除商品",
                                "该商品已经失效，是否从购物车移除", "移除", "取消",
                                new BaseDialogViewModel.OnBtnClickCallBack() {

                                    @Override
                                    public void onClick(View v, BaseDialogViewModel m) {
                                        m.finish();
                                        ArrayList<GoodInfo> deleteGoods = new ArrayList<GoodInfo>();
                                        deleteGoods.add(mDataSource);
                                        cartModel.deleteGoods(deleteGoods);
                                        EventReporter.trackShoppingCartList(11);
                                    }
                                }).show();
                        bIsCheck.set(false);
                        return;
                    }
                    // Saved by id so that setEditState can restore it when edit mode ends.
                    checkedStates.put(mDataSource.getId(), isChecked);
                } else {
                    EventReporter.trackShoppingCartList(6);
                }
                bIsCheck.set(isChecked);
                updateSummary();
            }
        };

    }

    public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ShoppingCartListViewModel.ItemViewModel>(
            ItemViewModel.class);

    public final BooleanObservable bIsShowTools = new BooleanObservable(false);
    public final BooleanObservable bIsEditState = new BooleanObservable(false);
    public final BooleanObservable bIsCheckAll = new BooleanObservable(false);
    public final BooleanObservable bIsSubmitEnabled = new BooleanObservable(false);

    public final StringObservable bSubmitStr = new StringObservable();
    public final StringObservable bTotalPricesStr = new StringObservable();

    public final ClickCommand bOnSubmitClickCommand = new ClickCommand() {

        @Override
        public void onClick(View v) {
            // Sends every checked good for deletion. Rows are removed only when the delete result
            // arrives in onRequestResult.
            if (bIsEditState.get()) {
                EventReporter.trackShoppingCartList(9);
                ArrayList<GoodInfo> needDelGoods = new ArrayList<GoodInfo>();
                for (ItemViewModel model : bItems) {
                    if (model.bIsCheck.get()) {
                        needDelGoods.add(model.mDataSource);
                    }
                }
                cartModel.deleteGoods(needDelGoods);
            } else {
                EventReporter.trackShoppingCartList(5);
                ArrayList<GoodInfo> submitList = new ArrayList<GoodInfo>();
                for (ItemViewModel model : bItems) {
                    if (model.bIsCheck.get()) {
                        submitList.add(model.mDataSource);
                    }
                }
                // Nothing opens when no good is checked; bIsSubmitEnabled is false in that case.
                if (!submitList.isEmpty()) {
                    OrderModel.OrderGoodInfo[] goodInfos = new OrderModel.OrderGoodInfo[submitList.size()];
                    for (int i = 0; i < submitList.size(); i++) {
                        GoodInfo good = submitList.get(i);
                        // The quantity is sent as a string, taken from the current buy size.
                        goodInfos[i] = new OrderModel.OrderGoodInfo(good.getId(), String.valueOf(good
                                .getBuySize()), good.getExt(), good.getFrom(), good.getScId());
                    }
                    Navigator.openOrderConfirm(getContext(), REQUEST_CODE_ORDER_CONFIRM, goodInfos,
                            null);
                }
            }
        }
    };

    public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In edit mode, tapping a row toggles its check through the same command as the check
            // box, passing a null button view. The check-box command does not use that view.
            if (bIsEditState.get()) {
                BooleanObservable bIsCheck = bItems.get(position).bIsCheck;
                bItems.get(position).bOnCheckedCommand.onCheckedChanged(null, !bIsCheck.get());
            } else {
                String url = bItems.get(position).mDataSource.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Navigator.openCommonWeb(getContext(), url);
                }
            }
        }
    };

    public final CheckChangedCommand bOnCheckedAllCommand = new CheckChangedCommand() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            for (ItemViewModel model : bItems) {
                // Invalid goods are never checked in normal mode.
                boolean check = isChecked && (bIsEditState.get() || !model.bIsInvalid.get());
                model.bIsCheck.set(check);
                // Only normal-mode checks are saved, matching the rule in the single-item command.
                if (!bIsEditState.get()) {
                    checkedStates.put(model.mDataSource.getId(), check);
                }
            }
            updateSummary();
            if (isChecked) {
                EventReporter.trackShoppingCartList(7);
            } else {
                EventReporter.trackShoppingCartList(8);
            }
        }
    };

    /**
     * Normal-mode check state per good id. It survives list reloads, because setItems restores
     * checks from it by id.
     */
    HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();
    /**
     * True between the start and end of an edit request. cacheGoodInfo reads it to decide whether
     * to queue.
     */
    private boolean isCaching;
    /**
     * Queued edits keyed by good id. A later edit to the same good replaces the earlier one but
     * keeps its place in insertion order.
     */
    private LinkedHashMap<String, GoodInfo> pendingGoods = new LinkedHashMap<String, GoodInfo>();
    ShoppingCartModel cartModel = new ShoppingCartModel();

    private Callback callback;

    public ShoppingCartListViewModel(Context context, FragmentHost host, Callback callback) {
        super(context, host);
        cartModel.addListener(this);
        this.callback = callback;
    }

    // While an edit request is running, further edits are queued and sent one by one afterwards
    private void cacheGoodInfo(GoodInfo good) {
        if (good == null) {
            return;
        }
        if (isCaching) {
            pendingGoods.put(good.getId(), good);
        } else {
            // A good being sent now leaves the queue, so an older queued copy is not sent again.
            pendingGoods.remove(good.getId());
            cartModel.editCart(good);
        }
    }

    private void bindItem(ItemViewModel model, GoodInfo good) {
        model.mDataSource = good;
        model.bTitleStr.set(good.getTitle());
        model.bDetailsStr.set(good.getDetails());
        model.bCoverUrl.set(good.getIcon());
        // Out-of-stock goods show quantity 0. The change is made on the GoodInfo itself, so later
        // edits and order submissions see it.
        if (good.getCount() == 0) {
            good.setBuySize(0);
        }
        model.bCountStr.set(good.getBuySize() + "");
        model.bIsInvalid.set(good.isHidden());
        // Row total = quantity × price. For example, 3 × 4.0 shows "¥ 12.0".
        model.bTotalPricesStr.set("¥ " + good.getBuySize() * good.getPrice());
    }

    private void setItems(ArrayList<ItemViewModel> items) {
        bIsShowTools.set(!items.isEmpty());
        bItems.setAll(items);

        // Reapplies the current mode, so new rows get their checks restored in normal mode or
        // cleared in edit mode, and the summary is recomputed.
        setEditState(bIsEditState.get());

        callback.onCountChanged(items.size());
    }

    /**
     * Sends only the first queued good, which is the oldest. The rest wait until that request's
     * result or error calls this method again. The break right after the removal ends the loop
     * before the key iterator is used again.
     */
    private void flushPending() {
        if (!pendingGoods.isEmpty()) {
            for (String id : pendingGoods.keySet()) {
                cacheGoodInfo(pendingGoods.remove(id));
                break;
            }
        }
    }

    /**
     * For example, with two valid rows checked at 10 × 2 and 5 × 1, plus one unchecked invalid
     * row, the total is 25.0 and the label reads "结算(2)". checkableCount is 2, so check-all is
     * true.
     */
    final void updateSummary() {
        ArrayList<ItemViewModel> checkList = new ArrayList<ItemViewModel>();
        float totalPrice = 0;
        int checkableCount = 0;
        for (ItemViewModel model : bItems) {
            if (model.bIsCheck.get()) {
                checkList.add(model);
                totalPrice += model.mDataSource.getPrice() * model.mDataSource.getBuySize();
            }
            // Edit mode counts every good; normal mode skips invalid ones, because they cannot be
            // checked there.
            if (bIsEditState.get() || !model.bIsInvalid.get()) {
                checkableCount++;
            }
        }
        bIsSubmitEnabled.set(!checkList.isEmpty());
        if (bIsEditState.get()) {
            bSubmitStr.set("删除(" + checkList.size() + ")");
        } else {
            bTotalPricesStr.set("合计：¥ " + totalPrice);
            bSubmitStr.set("结算(" + checkList.size() + ")");
        }
        // Also true for an empty list, since 0 equals 0. Invalid goods, which cannot be checked in
        // normal mode, are not counted there.
        bIsCheckAll.set(checkList.size() == checkableCount ? true : false);
    }

    public void handleOrderResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_ORDER_CONFIRM == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                finish();
            }
        }
    }

    public void setEditState(boolean isEdit) {
        callback.onEditStateChanged(isEdit);
        bIsEditState.set(isEdit);
        // Entering edit mode clears every check without touching checkedStates. Leaving it
        // restores the saved checks, and ids with no entry become unchecked.
        if (isEdit) {
            for (ItemViewModel model : bItems) {
                model.bIsCheck.set(false);
            }
        } else {
            for (ItemViewModel model : bItems) {
                Boolean isChecked = checkedStates.get(model.mDataSource.getId());
                model.bIsCheck.set(isChecked != null && isChecked);
            }
        }
        updateSummary();
    }

    @Override
    public boolean handleTask(Runnable task, String requestName, int resultCode) {
        // An edit finishing sends the next queued good. Returning true keeps the base handling
        // out, and the error path does the same so the queue keeps moving after a failure.
        if (cartModel.isEditRequest(requestName)) {
            flushPending();
            return true;
        }
        return super.handleTask(task, requestName, resultCode);
    }

    @Override
    public boolean handleTaskError(Runnable task, String requestName, Object result) {
        if (cartModel.isEditRequest(requestName)) {
            flushPending();
            return true;
        }
        return super.handleTaskError(task, requestName, result);
    }

    @Override
    protected boolean isRetryable(String action) {
        // Edit and delete requests are never retried; the queue already sends the next edit.
        if (cartModel.isEditRequest(action) || cartModel.isDeleteRequest(action)) {
            return false;
        }
        return super.isRetryable(action);
    }

    @Override
    public boolean onRequestStart(String requestName, int requestType) {
        // An edit sets isCaching, and a delete shows a waiting dialog. Both return true without
        // base handling, and onRequestEnd mirrors this.
        if (cartModel.isEditRequest(requestName)) {
            isCaching = true;
        } else if (cartModel.isDeleteRequest(requestName)) {
            onDeleteStart();
        } else {
            return super.onRequestStart(requestName, requestType);
        }
        return true;
    }

    @Override
    public boolean onRequestEnd(String requestName, int requestType) {
        if (cartModel.isEditRequest(requestName)) {
            isCaching = false;
        } else if (cartModel.isDeleteRequest(requestName)) {
            onDeleteEnd();
        } else {
            return super.onRequestEnd(requestName, requestType);
        }
        return true;
    }

    @Override
    public boolean onRequestResult(String requestName, Object dataObj, DataResult<?> result) {
        // A list load rebuilds every row from cartModel.getItems(), so checks come back only from
        // checkedStates.
        if (cartModel.isRequestKey(requestName)) {
            ArrayList<GoodInfo> goodInfos = cartModel.getItems();
            ArrayList<ItemViewModel> modelList = new ArrayList<ShoppingCartListViewModel.ItemViewModel>();
            for (GoodInfo goodInfo : goodInfos) {
                ItemViewModel model = new ItemViewModel();
                bindItem(model, goodInfo);
                modelList.add(model);
            }
            setItems(modelList);
        } else if (cartModel.isEditRequest(requestName)) {
            ShoppingCartInfoData shoppingCartInfo = (ShoppingCartInfoData) dataObj;
            GoodInfo shoppingCartGoodInfo = shoppingCartInfo.getData();

            // Only the row whose id matches is rebound with the server's copy of the good, and
            // then the queue moves on.
            for (ItemViewModel model : bItems) {
                if (model.mDataSource.getId().equals(shoppingCartGoodInfo.getId())) {
                    bindItem(model, shoppingCartGoodInfo);
                    updateSummary();
                    break;
                }
            }
            flushPending();
        } else if (cartModel.isDeleteRequest(requestName)) {
            SimpleData simpleData = (SimpleData) dataObj;
            // The reply data is a comma-separated id list. Each id removes at most one matching
            // row, and ids not on screen are ignored.
            String[] delIds = simpleData.getData().split(",");
            ArrayList<ItemViewModel> remainItems = new ArrayList<ShoppingCartListViewModel.ItemViewModel>(
                    bItems);
            for (String delId : delIds) {
                for (int i = 0; i < remainItems.size(); i++) {
                    ItemViewModel model = remainItems.get(i);
                    if (model.mDataSource.getId().equals(delId)) {
                        remainItems.remove(model);
                        break;
                    }
                }
            }
            // An emptied cart leaves edit mode. setItems then reapplies that state and tells the
            // callback.
            if (remainItems.isEmpty()) {
                bIsEditState.set(false);
            }
            setItems(remainItems);
        }
        // The base handler runs for every result, including the cart-specific ones handled above.
        return super.onRequestResult(requestName, dataObj, result);
    }

    @Override
    protected PagedDataModel<?, ?> getDataModel() {
        return cartModel;
    }

    private void onDeleteStart() {
        showDefaultWaitingDialog();
    }

    private void onDeleteEnd() {
        dismissWaitingDialog();
    }

    public boolean isEditState() {
        return bIsEditState.get();
    }

    public static interface Callback {

        void onCountChanged(int size);

        void onEditStateChanged(boolean isEdit);
    }

    @Override
    public void onDetailLoaded() {
    }

    @Override
    public void loadDetail() {
        // Reloads the cart through the model. The list result comes back through onRequestResult,
        // which rebuilds the rows.
        cartModel.refresh();
    }
}
