/*
 * Bound state for one record row: display text, sync progress, audio and cover URLs, an edit flag,
 * and commands for its buttons. It keeps its source record and media entries for those commands,
 * plus its parent list, which they use for context, dialogs and removal.
 */
package com.bk.android.time.model.record;

import com.bk.android.binding.command.CommandBase;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class RecordListItemViewModel
  implements RecordSyncModel.RecordUploadListener
{
  /**
   * Owning list; the delete callbacks remove this item from its bItems and upload mDataSource
   * through its mSyncer.
   */
  CalendarRecordListViewModel mParent;
  public ObjectObservable bState;
  public ObjectObservable bTitle;
  public StringObservable bDateDay;
  public StringObservable bDateMonth;
  public StringObservable bTime;
  public IntegerObservable bSyncProgress;
  public StringObservable bAudioUrl;
  public StringObservable bAge;
  public BooleanObservable bCanEdit;
  public StringObservable bDate;
  public CommandBase bDeleteClickCommand;
  public CommandBase bEditClickCommand;
  public CommandBase bImgClickCommand;
  public CommandBase bPlayClickCommand;
  public CommandBase bShareClickCommand;
  public StringObservable bCoverUrl;
  public RecordInfo mDataSource;
  /**
   * Source for the image preview; entries without an image URL are skipped there.
   */
  public ArrayList<MixDataInfo> mMixDataInfos;
  public boolean mIsFillData;

  @Override
  public void onProgress(String key, int progress, int max)
  {
  }

  public void refresh()
  {
  }
}
