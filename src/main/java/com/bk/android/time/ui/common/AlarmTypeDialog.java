/*
 * Shows a centred, not-full-width dialog with two choices and routes each tap to a listener.
 * Tapping the alarm view reports type 1 and tapping the status-bar view reports type 2. Both paths
 * go through the caller's AlarmTypeListener and then dismiss the dialog.
 */
package com.bk.android.time.ui.common;

import android.content.Context;
import android.view.Gravity;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsDialog;

public class AlarmTypeDialog extends AbsDialog{
	/**
	 * Package-private so the two click listeners can read it; it may be null, and then a tap only
	 * dismisses.
	 */
	AlarmTypeListener listener;
	public AlarmTypeDialog(Context context,AlarmTypeListener listener) {
		super(context,R.style.AppCenterDialogTheme);
		setFullWidth(false);
		setContentView(R.layout.uniq_dialog_alarm_type_lay);
		setDialogGravity(Gravity.CENTER);
		this.listener=listener;
		findViewById(R.id.type_alarm_tv).setOnClickListener(new AlarmTypeClickListener(this));
		findViewById(R.id.type_statusbar_tv).setOnClickListener(new StatusBarClickListener(this));
	}
	
	public interface AlarmTypeListener{
		void onAlarmTypeSelected(int type);
	}
	
	
}
