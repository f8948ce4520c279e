/*
 * Holds the bound fields of the list header: whether today has data, and the date, weekday and
 * lunar text.
 */
package com.bk.android.time.model.record;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

public class RecordListHeaderViewModel
{
  final CalendarRecordListViewModel mParent;
  /**
   * When true, a click at position 0 runs the header action instead of opening a record.
   */
  public final BooleanObservable bIsTodayHadData = new BooleanObservable();
  public final StringObservable bDate = new StringObservable();
  public final StringObservable bWeek = new StringObservable();
  public final StringObservable bLunar = new StringObservable();

  public RecordListHeaderViewModel(CalendarRecordListViewModel parent)
  {
    this.mParent = parent;
  }
}
