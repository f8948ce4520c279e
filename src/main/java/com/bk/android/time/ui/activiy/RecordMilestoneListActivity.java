/*
 * Shows the record milestone list with an "add" button on the right. onCreate binds the list view
 * model, attaches a fill-data listener before loading, and sets up the title bar; a right click
 * opens the record editor through RelationUtils.runWithContext for the current user and chosen
 * baby, and finish tells the view model the load is over.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.record.RecordMilestoneListViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;

public class RecordMilestoneListActivity extends BaseAppActivity{
	private RecordMilestoneListViewModel viewModel;
    
    /**
     * Launches without FLAG_ACTIVITY_NEW_TASK, so it expects an Activity context; tracking event
     * 62 is recorded after the start call.
     */
    static void start(Context activity){
        Intent intent=new Intent(activity, RecordMilestoneListActivity.class);
        activity.startActivity(intent);
        UserTrackModel.getInstance().track(62);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = new RecordMilestoneListViewModel(this, this);
		setContentView(bindView(R.layout.uniq_record_milestone_list_lay, new Object[]{viewModel}));
		// The listener is set before loadDetail, so the first loaded data reaches it.
		viewModel.setOnFillDataListener(new RecordMilestoneFillDataListener(this));
		viewModel.loadDetail();
        setTitle(R.string.record_milestone_tip);
		setLeftButtonVisible(true);
		setTitleText(getString(R.string.btn_text_add), 0, 0);
        EventReporter.trackNewUserPath(7);
	}

	@Override
	public void finish() {
		super.finish();
		viewModel.onDetailLoaded();
	}
	
	@Override
    public boolean onMenuClick(boolean isLeft) {
        // Only the right "add" button opens the editor; both sides still go to the base handler.
        if(!isLeft){
        	RelationUtils.runWithContext(UserData.getUserId(), 
        			BabyInfoManager.getInstance().getChosenBabyId(UserData.getUserId())
        			, this_, new OpenRecordEditRunnable(this));
        }
        return super.onMenuClick(isLeft);
    }
}
