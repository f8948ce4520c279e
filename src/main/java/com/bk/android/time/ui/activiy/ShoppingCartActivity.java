/*
 * Runs the shopping cart screen and acts as the Callback of its ShoppingCartListViewModel, so the
 * view model reports item-count and edit-mode changes back here. The left title button toggles
 * edit mode, and its label switches between done and edit. Back leaves edit mode before it leaves
 * the screen. Order results are passed to the view model, and an EventReporter value is logged
 * when the screen opens and again on entering edit mode.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.pay.ShoppingCartListViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;

public class ShoppingCartActivity extends BaseAppActivity implements ShoppingCartListViewModel.Callback {
    private ShoppingCartListViewModel cartViewModel;

    public static void startShoppingCart(Context context) {
        Intent intent = new Intent(context, ShoppingCartActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCountChanged(int count) {
        setTitle("购物车(" + count + ")");
        setLeftButtonVisible(count>0);
    }

    @Override
    public void onEditStateChanged(boolean isEdit) {
        if(isEdit){
        	EventReporter.trackShoppingCartList(1);
        }
        // The button is made visible here even when the count is zero, so a later
        // onCountChanged(0) is what hides it again.
        setLeftButtonVisible(true);
        if (isEdit) {
            setTitleText(getString(R.string.btn_text_done), 0, 0);
        } else {
            setTitleText(getString(R.string.btn_text_edit), 0, 0);
        }
    }

    @Override
    public boolean onMenuClick(boolean isRight) {

        // Only the left button toggles editing, and the base handler still runs for both buttons.
        if (!isRight)
            cartViewModel.setEditState(!cartViewModel.isEditState());
        return super.onMenuClick(isRight);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), so the view model is notified on every path that finishes the
        // activity, including the back-press path.
        cartViewModel.onDetailLoaded();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cartViewModel.handleOrderResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The first back press in edit mode only leaves edit mode; a second press leaves the
        // screen.
        if (cartViewModel.isEditState()) {
        	cartViewModel.setEditState(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is passed three times: as the activity, as the second argument the other
        // screens also pass, and as the Callback that receives count and edit-state events.
        cartViewModel = new ShoppingCartListViewModel(this, this,this);

        setContentView(bindView(R.layout.uniq_shopping_cart_list_lay, cartViewModel));
        cartViewModel.loadDetail();
        setTitle("购物车");
        // Logs 0 when the screen opens; onEditStateChanged logs 1 when editing starts.
        EventReporter.trackShoppingCartList(0);
    }
}
