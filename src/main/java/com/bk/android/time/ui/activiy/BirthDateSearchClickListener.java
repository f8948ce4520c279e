/*
 * Reads the birth date typed into the activity's edit field, checks its shape, parses it with the
 * activity's date format, and replaces the photo map with the groups PhotoManager builds from that
 * time before refreshing the adapter.
 */
package com.bk.android.time.ui.activiy;

import android.text.TextUtils;
import android.view.View;

import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.ui.photo.PhotoManager;
import com.bk.android.time.util.ToastUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

class BirthDateSearchClickListener implements View.OnClickListener {
	final PhotoDetectDemoActivity activity;

	BirthDateSearchClickListener(PhotoDetectDemoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String birthDate = activity.birthdayEdit.getText().toString();
		// An empty field shows a toast and stops before any parsing.
		if (TextUtils.isEmpty(birthDate)) {
			ToastUtils.showShortToast(activity.getApplication(), "\u8bf7\u8f93\u5165\u51fa\u751f\u65e5\u671f\uff01\uff01");
			return;
		}
		// expects an eight digit date such as yyyyMMdd
		if(birthDate.length()!=8||!TextUtils.isDigitsOnly(birthDate)) {
			ToastUtils.showShortToast(activity.getApplication(),
					"\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u51fa\u751f\u65e5\u671f\u683c\u5f0f\uff0c\u5982\uff1a20110921\uff01\uff01");
			return;
		}
		try {
			long birthdayDate = activity.dateFormat.parse(birthDate).getTime();
			HashMap<Integer, ArrayList<AddImgModel.BitmapInfo>> photoMap = PhotoManager
					.getInstance().buildGroups(birthdayDate);
			// The map is emptied and refilled in place, so activity.photoMap stays the same object
			// and only its contents change.
			activity.photoMap.clear();
			activity.photoMap.putAll(photoMap);
			activity.adapter.notifyDataSetChanged();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
