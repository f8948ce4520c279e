/*
 * Shows records next to a month calendar held in a popup. onCreate creates the calendar view
 * model, the record list model, the popup and its title strip, installs that strip as the title
 * view and starts both loads. The CalendarCallback methods connect them: a date change rewrites
 * the month title, a date text scrolls the record list, and drawer toggles show or hide the popup.
 * Back closes an open popup before leaving the screen.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bk.android.time.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.CalendarViewModel;
import com.bk.android.time.model.lightweight.CalendarViewModel.CalendarCallback;
import com.bk.android.time.model.record.CalendarRecordListViewModel;
import com.bk.android.time.model.record.RecordListShareBut;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.util.DensityUtil;

import gueei.binding.Binder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarActivity extends BaseAppActivity implements CalendarCallback, RecordListShareBut {
	CalendarViewModel viewModel;
	CalendarRecordListViewModel recordListModel;
	private Binder.InflateResult inflateResult;

	private View popupContent;
	PopupWindow calendarPopup;
	private View prevButton;
	private View nextButton;
	private TextView monthTitle;
	private SimpleDateFormat monthFormat;

	/**
	 * Must run after viewModel exists, since the popup layout is bound to it, and before
	 * setTitleView, which installs popupContent.
	 */
	private void createPopup() {
		View popupView = inflateView(R.layout.baby_record_calendar, null, viewModel);
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		calendarPopup = new PopupWindow(popupView, width, height);
		calendarPopup.setAnimationStyle(R.style.calendar_anim_style);
		calendarPopup.setBackgroundDrawable(new ColorDrawable(0));
		// Not focusable, so key events such as back still reach the activity, whose onBackPressed
		// then closes the popup.
		calendarPopup.setFocusable(false);
		calendarPopup.setTouchable(true);
		popupContent = getLayoutInflater().inflate(R.layout.calendar_top, null);
		prevButton = popupContent.findViewById(R.id.prevButton);
		nextButton = popupContent.findViewById(R.id.nextButton);
		monthTitle = (TextView) popupContent.findViewById(R.id.title);
		popupView.setOnClickListener(new CalendarPopupClickListener(this));
		popupContent.setOnClickListener(new CalendarTitleClickListener(this));
		prevButton.setOnClickListener(new PrevMonthClickListener(this));
		nextButton.setOnClickListener(new NextMonthClickListener(this));
	}

	final boolean showPopup() {
		boolean result = false;
		if (!calendarPopup.isShowing()) {
			int offset = 0;
			// Drops 3 dp below the title layout at its left edge; returns false when the popup is
			// already showing.
			int yoffset = DensityUtil.dip2px(3.0F);
			calendarPopup.showAsDropDown(findViewById(R.id.base_head_title_lay), offset, yoffset);
			result = true;
		}
		return result;
	}

	final boolean hidePopup() {
		boolean result = false;
		// The return value tells onBackPressed whether back was used up by closing the popup.
		if (calendarPopup.isShowing()) {
			calendarPopup.dismiss();
			result = true;
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_activity_record);
		monthFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
		viewModel = new CalendarViewModel(this, this, this, true);
		recordListModel = new CalendarRecordListViewModel(this, this, false, this);
		// The binding result is bound to recordListModel after the popup exists and becomes the
		// content view last.
		inflateResult = inflateBinding(R.layout.calendar_main);
		createPopup();
		bindModels(inflateResult, recordListModel);
		viewModel.loadDetail();
		recordListModel.loadDetail();
		setTitleView(popupContent);
		setLeftButtonVisible(true);
		// Right title button text and icon; its click is handled in onMenuClick.
		setTitleText(getString(R.string.btn_month_calendar), R.drawable.top_bar_calendar, 0);
		setContentView(inflateResult.rootView);
	}

	static void start(Context context) {
		context.startActivity(new Intent(context, CalendarActivity.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewModel.onDetailLoaded();
		recordListModel.onDetailLoaded();
	}

	@Override
	public void onDateChanged(Date calendar) {
		// Formats the month title as "yyyy年MM月" in the default locale.
		monthTitle.setText(monthFormat.format(calendar));
	}

	@Override
	public void onDateTextChanged(String dateMonth) {
		recordListModel.scrollToGroup(dateMonth);
	}

	@Override
	public boolean isDrawerOpen() {
		return calendarPopup.isShowing();
	}

	@Override
	public void onDrawerToggled(boolean show) {
		if (show) {
			showPopup();
		} else {
			hidePopup();
		}
	}

	@Override
	public void onBackPressed() {
		if (!hidePopup())
			super.onBackPressed();
	}

	@Override
	public boolean onMenuClick(boolean leftBtn) {
		if (!leftBtn) {
			// The right title button (the month calendar) runs immediately when logged in,
			// otherwise after login. The click is consumed in both cases.
			Runnable run = new CalendarButtonTask(this);
			if (!UserData.isLoggedIn()) {
				runAfterLogin(run);
			} else {
				run.run();
			}
			return true;
		}
		return super.onMenuClick(leftBtn);
	}

	@Override
	public BaseDialogViewModel bindDialogViewModel(String dialogTag, Object bridge, Object... params) {
		// Only this tag gets the warning dialog built from a string resource; every other tag goes
		// to the base class.
		if ("DELETE_TIP_DILOG".equals(dialogTag)) {
			return DialogFactory.createDialogWithStringRes(this, R.string.prompt_my_nicheng_warning, null);
		}
		return super.bindDialogViewModel(dialogTag, bridge, params);
	}
}
