/*
 * Base fragment that plugs itself into its host activity. On attach it joins the activity's page
 * context and model context and installs its title handler; on detach it leaves both contexts
 * again. Title and page-switch calls are forwarded to the activity only when it implements
 * TitleContext or PageSwitcher, and do nothing otherwise or while detached. The page and key
 * callbacks are empty or return false by default, and onPageEnter calls onForwardEnter only for
 * forward navigation.
 */
package com.bk.android.time.app;

import android.app.Activity;
import android.view.View;

import com.bk.android.app.model.ModelContext;
import com.bk.android.app.model.ModelContextChild;
import com.bk.android.binding.app.BindingFragment;
import com.bk.android.time.app.page.Page;
import com.bk.android.time.app.page.PageContext;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.ui.ActivityContext;
import com.bk.android.time.ui.PageSwitcher;
import com.bk.android.time.ui.TitleContext;
import com.bk.android.time.ui.TitleHandler;
import com.bk.android.time.util.DialogFactory;

/**
 * 业务Fragment基类，
 *
 */
public abstract class AbsFragment extends BindingFragment implements ModelContextChild, Page, ActivityContext, TitleContext,
        TitleHandler {

    @Override
    public void finish() {
        // Skips the call when detached or when the activity is already finishing, so finish is not
        // requested twice.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }


    @Override
    public BaseDialogViewModel showDialog(String strType, Object viewModelObj, Object... args) {
        // Only the type tag and view model reach the factory; the extra args are not passed on,
        // and a null activity is handed through as is.
        return DialogFactory.createDialogByTag(getActivity(), strType, viewModelObj);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean onSearchPressed() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PageContext) {
            ((PageContext) activity).attachPage(this);
        }
        if (getActivity() instanceof ModelContext) {
            ((ModelContext) getActivity()).register(this);
        }
        // Passes the FragmentTitleHandler built from this fragment; field initializers run at
        // construction, before onAttach, so the field is set here even though it is declared
        // further down.
        setTitleHandler(titleHandler);
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }

    @Override
    public boolean handleRemove(boolean bRemove) {
        return false;
    }

    @Override
    public void onPageEnter(boolean bForward) {
        // A backward entry (bForward false) triggers nothing.
        if (bForward) {
            onForwardEnter();
        }
    }

    /**
     * 前进进入页面时调用
     */
    protected void onForwardEnter() {
    }

    @Override
    public void onPageLeave(boolean bForward) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the page and model registrations made in onAttach; the title handler installed
        // there is not touched.
        if (getActivity() instanceof PageContext) {
            ((PageContext) getActivity()).detachPage(this);
        }
        if (getActivity() instanceof ModelContext) {
            ((ModelContext) getActivity()).unregister(this);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private TitleHandler titleHandler = new FragmentTitleHandler(this);

    @Override
    public void setTitleHandler(TitleHandler titleHandler) {
        // The parameter shadows the field, so the handler passed in is forwarded, not the field.
        // When detached, getActivity() is null and instanceof is false, so this method and the
        // other forwarding methods do nothing.
        if (getActivity() instanceof TitleContext) {
            ((TitleContext) getActivity()).setTitleHandler(titleHandler);
        }
    }

    @Override
    public void resetTitle() {
        if (getActivity() instanceof TitleContext) {
            ((TitleContext) getActivity()).resetTitle();
        }
    }

    @Override
    public void showTimeTitle(String strText, int nHour, int nMinute) {
        if (getActivity() instanceof TitleContext) {
            ((TitleContext) getActivity()).showTimeTitle(strText, nHour, nMinute);
        }
    }

    @Override
    public void showCountdownTitle(String strText, int nMinute, int nSecond) {
        if (getActivity() instanceof TitleContext) {
            ((TitleContext) getActivity()).showCountdownTitle(strText, nMinute, nSecond);
        }
    }

    @Override
    public void setTitle(CharSequence titleText) {
        if (getActivity() instanceof TitleContext) {
            ((TitleContext) getActivity()).setTitle(titleText);
        }
    }

    @Override
    public void setTitle(int nResID) {
        if (getActivity() instanceof TitleContext) {
            ((TitleContext) getActivity()).setTitle(nResID);
        }
    }

    @Override
    public void setTitleView(View titleView) {
        if (getActivity() instanceof TitleContext) {
            ((TitleContext) getActivity()).setTitleView(titleView);
        }
    }

    @Override
    public void setUseCustomTitle(boolean bUserCustomTitle) {
        if (getActivity() instanceof TitleContext) {
            ((TitleContext) getActivity()).setUseCustomTitle(bUserCustomTitle);
        }
    }

    @Override
    public void showTitleBar(boolean bShow) {
        if (getActivity() instanceof TitleContext) {
            ((TitleContext) getActivity()).showTitleBar(bShow);
        }
    }

    @Override
    public void setCurrentPage(Page page) {
        if (getActivity() instanceof PageSwitcher) {
            ((PageSwitcher) getActivity()).setCurrentPage(page);
        }
    }
}
