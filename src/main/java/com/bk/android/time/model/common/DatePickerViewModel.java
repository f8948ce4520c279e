package com.bk.android.time.model.common;

import android.text.TextUtils;

import gueei.binding.observables.IntegerObservable;

import java.util.Calendar;

/**
 * 日期选择内容（如uniq_dialog_brithday_lay）的视图模型：年、月（从0起）、日。
 */
public class DatePickerViewModel {
	public final IntegerObservable bYear = new IntegerObservable();
	public final IntegerObservable bMonth = new IntegerObservable();
	public final IntegerObservable bDay = new IntegerObservable();

	public DatePickerViewModel() {
		setTimeMillis(System.currentTimeMillis());
	}

	public void setTimeMillis(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		bYear.set(calendar.get(Calendar.YEAR));
		bMonth.set(calendar.get(Calendar.MONTH));
		bDay.set(calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * "yyyy-M-d"；为空或格式不符时保持原值
	 */
	public void setDateString(String date) {
		if (TextUtils.isEmpty(date)) {
			return;
		}
		String[] parts = date.trim().split("-");
		if (parts.length == 3) {
			try {
				int year = Integer.parseInt(parts[0]);
				int month = Integer.parseInt(parts[1]) - 1;
				int day = Integer.parseInt(parts[2]);
				bYear.set(year);
				bMonth.set(month);
				bDay.set(day);
			} catch (NumberFormatException e) {
			}
		}
	}

	public long toMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(getYear(), getMonth(), getDay());
		return calendar.getTimeInMillis();
	}

	public int getYear() {
		return bYear.get();
	}

	public int getMonth() {
		return bMonth.get();
	}

	public int getDay() {
		return bDay.get();
	}
}
