/*
 * Lazily created singleton caching the milestone list fetched from the network, for icon lookup
 * and for filtering by typed text. requestMilestones stores the request name. notifyRequestResult
 * replaces the cache only for results carrying that name, then forwards every result to DataModel.
 * getMilestoneIcon and filterMilestones read the cache, so both see an empty list until a result
 * has arrived.
 */
package com.bk.android.time.model.record;

import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.request.net.RecordMilestoneListRequest;
import com.bk.android.time.entity.RecordMilestoneInfo;
import com.bk.android.time.entity.RecordMilestoneList;
import com.bk.android.time.entity.RecordMilestoneListData;
import com.bk.android.time.model.DataModel;
import com.bk.android.util.BitmapUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class RecordMilestoneModel
  extends DataModel
{
  private static RecordMilestoneModel instance = null;
  private String requestKey;
  private ArrayList<RecordMilestoneInfo> milestones = new ArrayList();
  
  private RecordMilestoneModel() {}
  
  public static RecordMilestoneModel getInstance()
  {
    if (instance == null) {
      instance = new RecordMilestoneModel();
    }
    return instance;
  }
  
  public static String getMilestoneIcon(String paramString)
  {
    Iterator localIterator = getInstance().milestones.iterator();
    while (localIterator.hasNext())
    {
      RecordMilestoneInfo localRecordMilestoneInfo = (RecordMilestoneInfo)localIterator.next();
      // The first milestone with this id and a non-empty cover wins; an unknown id or an empty
      // cover falls back to the bundled milestone icon's uri.
      if ((localRecordMilestoneInfo.getId().equals(paramString)) && (!TextUtils.isEmpty(localRecordMilestoneInfo.getCover()))) {
        return localRecordMilestoneInfo.getCover();
      }
    }
    return BitmapUtil.getResourceUri(R.drawable.ic_home_item_milestone);
  }
  
  @Override
  protected void notifyRequestResult(String paramString, Object paramObject, DataResult<?> paramDataResult)
  {
    if (matchesRequest(paramString))
    {
      // The cache is cleared before refilling, so a matching result without a list leaves it
      // empty.
      this.milestones.clear();
      RecordMilestoneList localRecordMilestoneList = ((RecordMilestoneListData)paramObject).getData();
      if ((localRecordMilestoneList != null) && (localRecordMilestoneList.getDataList() != null)) {
        this.milestones.addAll(localRecordMilestoneList.getDataList());
      }
    }
    super.notifyRequestResult(paramString, paramObject, paramDataResult);
  }
  
  public boolean matchesRequest(String paramString)
  {
    // requestMilestones must run first, because requestKey starts out null and is dereferenced
    // here.
    return this.requestKey.equals(paramString);
  }
  
  public void requestMilestones()
  {
    RecordMilestoneListRequest localRecordMilestoneListRequest = new RecordMilestoneListRequest();
    this.requestKey = localRecordMilestoneListRequest.getRequestName();
    executeRequest(localRecordMilestoneListRequest);
  }
  
  public ArrayList<RecordMilestoneInfo> filterMilestones(String paramString)
  {
    ArrayList localArrayList = new ArrayList();
    if (paramString != null) {
      paramString = paramString.trim();
    }
    Object localObject2;
    // Non-empty trimmed text is offered first as a new milestone carrying only that name, so the
    // typed value always appears unless an exact match replaces it.
    if (!TextUtils.isEmpty(paramString))
    {
      localObject2 = new RecordMilestoneInfo();
      ((RecordMilestoneInfo)localObject2).setName(paramString);
      localArrayList.add(localObject2);
    }
    else
    {
      localObject2 = null;
    }
    Iterator localIterator = this.milestones.iterator();
    while (localIterator.hasNext())
    {
      RecordMilestoneInfo localRecordMilestoneInfo = (RecordMilestoneInfo)localIterator.next();
      Object localObject1;
      // A milestone without a name is compared as an empty string, so it only shows up when the
      // text is empty.
      if (localRecordMilestoneInfo.getName() != null) {
        localObject1 = localRecordMilestoneInfo.getName();
      } else {
        localObject1 = "";
      }
      // Empty or null text returns every cached milestone. Otherwise, with text "walk" and cached
      // names "first walk" then "walk", the list goes [typed], then [typed, first walk], then
      // [first walk, walk].
      if (TextUtils.isEmpty(paramString)) {
        localArrayList.add(localRecordMilestoneInfo);
      } else if (((String)localObject1).equals(paramString)) {
        // An exact match replaces the typed-in entry
        localArrayList.remove(localObject2);
        localArrayList.add(localRecordMilestoneInfo);
      } else if (((String)localObject1).indexOf(paramString) != -1) {
        localArrayList.add(localRecordMilestoneInfo);
      }
    }
    return localArrayList;
  }
  
  public boolean hasMilestones()
  {
    return !this.milestones.isEmpty();
  }
}
