/*
 * Static facade over a lazily created singleton that tracks the record guide: its current step,
 * whether it is visible, and a per-baby timestamp in the key-value store. The constructor
 * subscribes a LoginStateReceiver to login-state broadcasts and a GroupKeyListener to
 * BabyInfoManager. Those two reset the singleton through release(false) on logout or when the baby
 * list changes. release(true) drops the instance without rebuilding it, and any later static call
 * recreates it on demand. updateGuideState does nothing until babyId is set by initBabyKey or the
 * login receiver.
 */
package com.bk.android.time.model.record;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.bk.android.dao.KeyValueStore;
import com.bk.android.time.app.App;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.dao.DBPreferencesProvider;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.DataModel.EmptyDataModelListener;
import com.bk.android.time.model.lightweight.BabyInfoManager;

public class RecordGuideManager
  extends DataModel
{
  BabyInfoManager accountManager;
  private EmptyDataModelListener accountListener;
  String babyId;
  String babyModel;
  private Boolean familyGuideShown;
  private int guideStep;
  private boolean guideVisible;
  private static RecordGuideManager instance;
  private Boolean pendingShow;
  private BroadcastReceiver loginReceiver = new LoginStateReceiver(this);
  
  private RecordGuideManager()
  {
    App.initCrashHandler().registerReceiver(this.loginReceiver, new IntentFilter("com.lectek.android.action.ACTION_USER_LOGIN_STATE_CHANGE"));
    this.accountManager = BabyInfoManager.getInstance();
    this.accountListener = new GroupKeyListener(this);
    this.accountManager.addListener(this.accountListener);
  }
  
  private static KeyValueStore getPreferences()
  {
    return DBPreferencesProvider.getKeyValueStore();
  }
  
  private static RecordGuideManager getInstance()
  {
    if (instance == null) {
      instance = new RecordGuideManager();
    }
    return instance;
  }
  
  public static void updateGuideState(int paramInt, boolean paramBoolean)
  {
    if (getInstance().babyId == null) {
      return;
    }
    if (paramBoolean) {
      // Stores the current time under the prefix plus babyId, inside the manager's data group.
      getPreferences().putLong("RECORD_GUIDE_SHOW_FAMILY_GUIDE" + getInstance().babyId, System.currentTimeMillis(), "RECORD_GUIDE_MANAGER_DATA_GROUP_KEY");
    }
    // Steps below 10 show the guide and invalidate the group cache so observers reload, e.g. step
    // 3 shows it. Step 10 or more only records the step and flag.
    if (paramInt < 10)
    {
      getInstance().guideVisible = true;
      getInstance().invalidateCache("RECORD_GUIDE_MANAGER_DATA_GROUP_KEY");
    }
    getInstance().pendingShow = Boolean.valueOf(paramBoolean);
    getInstance().guideStep = paramInt;
  }
  
  public static void release(boolean paramBoolean)
  {
    if (instance != null)
    {
      App.initCrashHandler().unregisterReceiver(instance.loginReceiver);
      instance = null;
    }
    // The fresh instance registers its receiver and listener again and starts with babyId and all
    // guide fields unset.
    if (!paramBoolean) {
      getInstance();
    }
  }
  
  public static void initBabyKey()
  {
    if ((UserData.isLoggedIn()) && (UserData.getBabyInfo() == null)) {
      getInstance().babyId = UserData.getUserId();
    }
  }
  
  public static void clearGuide()
  {
    release(true);
  }
  
  public static void markShown()
  {
    // familyGuideShown is set at most once. This needs an existing instance whose last update
    // asked to show and whose step is above zero.
    if ((instance == null) || (instance.pendingShow == null) || (!instance.pendingShow.booleanValue()) || (instance.guideStep <= 0) || (instance.familyGuideShown != null)) {
      return;
    }
    instance.familyGuideShown = Boolean.valueOf(true);
  }
  
  public static boolean isGuideVisible()
  {
    return getInstance().guideVisible;
  }
  
  public static void dismissGuide()
  {
    // Returning early when already hidden avoids an unneeded cache invalidation.
    if (!isGuideVisible()) {
      return;
    }
    getInstance().guideVisible = false;
    getInstance().invalidateCache("RECORD_GUIDE_MANAGER_DATA_GROUP_KEY");
  }
  
  public static void markFamilyGuideShown()
  {
    // Writes 0 under a key built from the current user id rather than babyId.
    getPreferences().putLong("RECORD_GUIDE_SHOW_FAMILY_GUIDE" + UserData.getUserId(), 0L, "RECORD_GUIDE_MANAGER_DATA_GROUP_KEY");
  }
}
