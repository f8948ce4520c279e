/*
 * Calendar screen that binds a CalendarViewModel and a CalendarRecordListViewModel into one
 * calendar_fragment layout and puts a custom header in the title bar. The header has today and
 * picker buttons and a date label. Both models call back into this fragment: the date callbacks
 * update the label, onShareRequested opens a typed share, and the drawer methods map the drawer
 * state onto the DrawerRelativeLayout. Both models start loading in createContentView and get
 * onDetailLoaded in onDestroyContent.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bk.android.time.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.CalendarViewModel;
import com.bk.android.time.model.record.CalendarRecordListViewModel;
import com.bk.android.time.model.record.RecordListShareBut;
import com.bk.android.time.ui.BaseFragment;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.widget.DrawerRelativeLayout;
import com.bk.android.time.util.DialogFactory;

import gueei.binding.Binder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarFragment
        extends BaseFragment implements CalendarViewModel.CalendarCallback, RecordListShareBut
{
    private View headerView;
    private TextView dateText;
    private View todayButton;
    private View pickerButton;
    /**
     * Year-and-month pattern built in createContentView and used only by onDateChanged.
     */
    private SimpleDateFormat dateFormat;
    private DrawerRelativeLayout calendarWidget;
    /**
     * Holds the tree from inflateView so that bindViews and the calendar widget lookup use the
     * same root.
     */
    private Binder.InflateResult inflateResult;

    CalendarViewModel viewModel;
    CalendarRecordListViewModel recordListViewModel;

    /**
     * Must run before setTitleView, because headerView is created here; the click listeners are
     * given this fragment.
     */
    private void initHeader(LayoutInflater inflater)
    {
        this.headerView = inflater.inflate(R.layout.calendar_header, null);
        this.todayButton = this.headerView.findViewById(R.id.calendar_header_today);
        this.pickerButton = this.headerView.findViewById(R.id.calendar_header_picker);
        this.dateText = ((TextView)this.headerView.findViewById(R.id.calendar_header_date));
        this.todayButton.setOnClickListener(new CalendarTodayClickListener(this));
        this.pickerButton.setOnClickListener(new CalendarPickerClickListener(this));
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The formatter and both models are created before binding, since bindViews takes the
        // model instances.
        dateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        this.viewModel = new CalendarViewModel(getActivity(), this, this);
        this.recordListViewModel = new CalendarRecordListViewModel(getActivity(), this, false, this);
        // Inflated unbound here, then bound to both models after the header is built.
        this.inflateResult = inflateView(R.layout.calendar_fragment, null, false);
        initHeader(LayoutInflater.from(getActivity()));
        bindViews(this.inflateResult, new Object[] { this.viewModel, this.recordListViewModel });
        // Loading starts once the view is bound, not on page visibility.
        this.viewModel.loadDetail();
        this.recordListViewModel.loadDetail();
        setTitleView(this.headerView);
        setTitleBackVisible(true);
        // Search icon on the right button; its text comes from a resource id written as a raw
        // number.
        setRightButton(getString(2131558675), R.drawable.btn_search, 0);
        // Drawer callbacks dereference this, so it must be set before they run.
        this.calendarWidget = ((DrawerRelativeLayout)this.inflateResult.rootView.findViewById(R.id.layout_calendar));
        return this.inflateResult.rootView;
    }

    @Override
    public BaseDialogViewModel showDialog(String id, Object source,
                                          Object... arg) {
        // Only the delete tip gets a calendar-specific message; any other id falls through to the
        // base class.
        if ("DELETE_TIP_DILOG".equals(id)) {
            return DialogFactory.createDialogWithStringRes(getActivity(), R.string.publish_delete_content_tip, null);
        } else {
            return super.showDialog(id, source, arg);
        }
    }

    public void onShareRequested(String recordId) {
        Navigator.sendTypedShare(getActivity(), false, recordId, null);
    }

    @Override
    public void onDateChanged(Date date)
    {
        // The label updates only while the fragment is visible to the user.
        if (getUserVisibleHint()) {
            dateText.setText(dateFormat.format(date));
        }
    }

    @Override
    public boolean onVisibilityChanged(boolean enabled) {
        // A visible fragment receiving enabled=false consumes the event and runs
        // CalendarTitleAction, deferring it until login if no user is logged in; every other case
        // goes to the base class.
        if (getUserVisibleHint() && !enabled) {
            Runnable invitationAction = new CalendarTitleAction(this);
            if (!UserData.isLoggedIn()) {
                runWhenLoggedIn(invitationAction);
            } else {
                invitationAction.run();
            }
            return true;
        }
        return super.onVisibilityChanged(enabled);
    }

    @Override
    public void onDestroyContent() {
        // Pairs with the loadDetail calls in createContentView.
        this.viewModel.onDetailLoaded();
        this.recordListViewModel.onDetailLoaded();
    }

    @Override
    public void onDateTextChanged(String text) {
        // Unlike onDateChanged, this sets the label even when the fragment is not visible.
        dateText.setText(text);
    }

    /**
     * The calendar drawer is open while the calendar widget is expanded.
     */
    @Override
    public boolean isDrawerOpen() {
        return calendarWidget.isExpanded();
    }

    /**
     * The drawer state drives the calendar widget: true expands it and false collapses it.
     */
    @Override
    public void onDrawerToggled(boolean enabled) {
        if (!enabled) {
            calendarWidget.collapse();
        } else {
            calendarWidget.expand();
        }
    }
}
