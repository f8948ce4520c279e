/*
 * Runs the settings screen around a SettingViewModel: the layout is inflated, bound to the view
 * model and shown, then the activity registers with the EventBus and loads settings. Lifecycle
 * calls pass through to the view model: onResume, and onActivityResult with the base class's
 * activity reference. In onDestroy the view model is released and the activity unregisters. For
 * logged-in users with a usable balance, the left title button becomes a "more" icon that opens a
 * SettingPopupWindow.
 */
package com.bk.android.time.ui.activiy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.bk.android.app.BasePopup;
import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.SettingViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.util.DimensionUtil;

import gueei.binding.Binder;

import org.simple.eventbus.EventBus;

public class SettingActivity extends BaseAppActivity {
    private SettingViewModel settingViewModel;
    /**
     * Created again on every left-button click, so each click builds a new popup.
     */
    BasePopup menuPopup;

    @Override
    public BaseDialogViewModel bindDialogViewModel(String className, Object key, Object... childKeys) {

        // Only the logout tip dialog is built here; every other dialog name falls through to the
        // base class.
        if ("LOGOUT_TIP_DIALOG".equals(className)) {
            return DialogFactory.createDialogWithStringRes(this, R.string.tip_logout, null);
        }

        return super.bindDialogViewModel(className, key, childKeys);
    }

    @Override
    public boolean onMenuClick(boolean isRight) {
        // The left button is the one onCreate turns into the "more" icon, so only that button
        // opens the popup.
        if (!isRight) {
            menuPopup = new SettingPopupWindow(this, getRightIconView());
            // The popup sits at the top-right, 50dp to the left, and one head-bar height plus 15dp
            // down, which places it just below the title bar.
            menuPopup.showAtAnchor(Gravity.TOP | Gravity.RIGHT, DimensionUtil.dpToPxInt(-50),
                    getResources().getDimensionPixelOffset(R.dimen.head_bar_height) + DimensionUtil.dpToPxInt(15));
            return true;
        }
        return super.onMenuClick(isRight);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (settingViewModel != null) {
            settingViewModel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflating separately from binding lets the view model be created between the two steps,
        // and the root view is set as content only after binding.
        Binder.InflateResult result = inflateView(R.layout.uniq_setting_lay);

        settingViewModel = new SettingViewModel(this, this);

        bindView(result, settingViewModel);
        setContentView(result.rootView);

        // Registered here and unregistered in onDestroy, so events reach the activity only while
        // it exists.
        EventBus.getDefault().register(this);
        settingViewModel.loadDetail();
        setTitle(R.string.user_center_setting);
        if (UserData.isLoggedIn()) {
            String balance = UserData.getCoin();
            // The more menu is shown only when the account has a balance, gold or an admin role
            if (!balance.equals("") && (Double.valueOf(balance) > 0.0 || UserData.getBgolds() > 0.0F
                    || UserData.isAdminRole())) {
                setLeftButtonVisible(true);
                setTitleText("", R.drawable.ic_more, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Release happens before unregistering from the EventBus, which follows the reverse of the
        // setup order in onCreate.
        settingViewModel.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        settingViewModel.onResume();
    }

}
