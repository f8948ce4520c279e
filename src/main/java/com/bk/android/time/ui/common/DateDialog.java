/*
 * Shows a centred date picker with OK and cancel buttons. OK passes the picker's time to the
 * DateSelectListener and dismisses, while cancel only cancels. The listener and picker fields are
 * package-private so DateOkListener can read them.
 */
package com.bk.android.time.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsDialog;

import net.simonvt.datepicker.DatePicker;

public class DateDialog extends AbsDialog {
	DateSelectListener listener;
	DatePicker picker;
	
	public DateDialog(Context context,String title,long initDate,DateSelectListener listener) {
		super(context, R.style.AppCenterDialogTheme);
		setDialogGravity(Gravity.CENTER);
		setFullWidth(false);
		setContentView(R.layout.uniq_dialog_date);
		picker=(DatePicker) findViewById(R.id.date_dp);
		// A value of 0 or less leaves the picker at its default date, so callers pass 0 when there
		// is no starting time.
		if (initDate>0) {
			picker.setTime(initDate);
		}
		TextView titleTv=(TextView) findViewById(R.id.title_tv);
		// A null or empty title keeps whatever text the layout gives the title view.
		if (!TextUtils.isEmpty(title)) {
			titleTv.setText(title);
		}
		this.listener=listener;
		findViewById(R.id.ok_btn).setOnClickListener(new DateOkListener(this));
		findViewById(R.id.cancel_btn).setOnClickListener(new DateCancelListener(this));
	}
	
	/**
	 * Works only after construction, because the picker is looked up in the constructor.
	 */
	public void setMaxDate(long time){
		picker.setMaxDate(time);
	}
	
	public interface DateSelectListener{
		void onDateSelected(long time);
	}
	
}
