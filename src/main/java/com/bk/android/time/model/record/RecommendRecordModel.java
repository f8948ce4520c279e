/*
 * Lazily created singleton that fetches the recommended album list and keeps its records so
 * getFirstRecord can hand out the top one. requestRecommendAlbums stores the request's name as the
 * key. notifyRequestResult stores data only from a result carrying that key, then passes every
 * result on to DataModel. The task, error, start, end, event and status hooks are overridden with
 * empty bodies and do nothing here.
 */
package com.bk.android.time.model.record;

import com.bk.android.data.DataResult;
import com.bk.android.time.data.request.net.RecommendAlbumListRequest;
import com.bk.android.time.entity.RecommendAlbumData;
import com.bk.android.time.entity.RecommendAlbumList;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.DataModel;

import java.util.ArrayList;

public class RecommendRecordModel
  extends DataModel
{
  private static RecommendRecordModel instance;
  private String requestKey;
  private ArrayList<RecordInfo> records;
  
  public static RecommendRecordModel getInstance()
  {
    if (instance == null) {
      instance = new RecommendRecordModel();
    }
    return instance;
  }
  
  @Override
  protected void handleTask(Runnable paramRunnable, String paramString, int paramInt) {}
  
  @Override
  protected void handleTaskError(Runnable paramRunnable, String paramString, Object paramObject) {}
  
  @Override
  protected void notifyRequestEnd(String paramString, int paramInt) {}
  
  @Override
  protected void notifyRequestEvent(String paramString, int paramInt1, int paramInt2) {}
  
  @Override
  protected void notifyRequestResult(String paramString, Object paramObject, DataResult<?> paramDataResult)
  {
    if (matchesRequest(paramString))
    {
      paramObject = (RecommendAlbumData)paramObject;
      // A result without data keeps the previously stored records rather than clearing them.
      if (((RecommendAlbumData)paramObject).getData() != null) {
        this.records = ((RecommendAlbumList)((RecommendAlbumData)paramObject).getData()).getDataList();
      }
    }
    super.notifyRequestResult(paramString, paramObject, paramDataResult);
  }
  
  @Override
  protected void notifyRequestStart(String paramString, int paramInt) {}
  
  @Override
  protected void notifyRequestStatus(String paramString, int paramInt) {}
  
  public RecordInfo getFirstRecord()
  {
    // Null both before any stored result and when the stored list is empty.
    if ((this.records != null) && (!this.records.isEmpty())) {
      return (RecordInfo)this.records.get(0);
    }
    return null;
  }
  
  public boolean matchesRequest(String paramString)
  {
    // Until requestRecommendAlbums has run, requestKey is null, so no name matches.
    return paramString.equals(this.requestKey);
  }
  
  public void requestRecommendAlbums()
  {
    RecommendAlbumListRequest localRecommendAlbumListRequest = new RecommendAlbumListRequest();
    this.requestKey = localRecommendAlbumListRequest.getRequestName();
    executeRequest(localRecommendAlbumListRequest);
  }
}
