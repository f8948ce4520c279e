/*
 * Watches the guide manager's BabyInfoManager for the baby-model group key. On the first such
 * attach it remembers the baby info list. On later attaches it rebuilds the RecordGuideManager
 * singleton if the list no longer matches.
 */
package com.bk.android.time.model.record;

import com.bk.android.time.data.UserData;
import com.bk.android.time.model.DataModel;

class GroupKeyListener extends DataModel.EmptyDataModelListener {
	final RecordGuideManager owner;

	GroupKeyListener(RecordGuideManager paramRecordGuideManager) {
		this.owner = paramRecordGuideManager;
	}

	@Override
	public boolean onModelAttached(String paramString, DataModel paramDataModel) {
		if ((this.owner.accountManager.equals(paramDataModel)) && ("GROUP_KEY_BABYMODEL".equals(paramString))) {
			if (this.owner.babyModel != null) {
				// A changed list drops all per-baby guide state by recreating the manager.
				if (!this.owner.babyModel.equals(UserData.getBabyInfoList())) {
					RecordGuideManager.release(false);
				}
			} else {
				this.owner.babyModel = UserData.getBabyInfoList();
			}
		}
		return super.onModelAttached(paramString, paramDataModel);
	}
}
