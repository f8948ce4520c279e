package com.bk.android.time.app;

import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.lightweight.MessageModel;

class BabyModelGroupListener extends DataModel.EmptyDataModelListener {
	final App app;
	BabyModelGroupListener(App owner){
		app=owner;
	}

	@Override
	public boolean onModelAttached(String groupType, DataModel model) {
		// Only the config store attaching to the baby-model group marks message 4 read. Every
		// attach still falls through to the default handling.
		if (model.equals(app.configStore)
				&& "GROUP_KEY_BABYMODEL".equals(groupType)) {
			MessageModel.getInstance().markMessageRead(4);
		}
		return super.onModelAttached(groupType, model);
	}

}
