/*
 * Observable values bound to the list header: the date or today text, the weekday and the lunar
 * date, all filled by RecordListViewModel.updateHeader.
 */
package com.bk.android.time.model.lightweight;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

/**
 * 列表头
 */
public class RecordListViewModel$HeaderViewModel {
	final RecordListViewModel viewModel;
	/**
	 * When true, a tap on position 0 opens the selected date's record instead of a list item;
	 * updateItems sets it.
	 */
	public final BooleanObservable bIsTodayHadData;
	public final StringObservable bLunar;
	public final StringObservable bDate;
	public final StringObservable bWeek;
	
	public RecordListViewModel$HeaderViewModel(final RecordListViewModel recordListViewModel) {
		this.viewModel = recordListViewModel;
		this.bIsTodayHadData = new BooleanObservable();
		this.bDate = new StringObservable();
		this.bWeek = new StringObservable();
		this.bLunar = new StringObservable();
	}
}
