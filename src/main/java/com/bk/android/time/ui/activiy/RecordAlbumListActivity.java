/*
 * Shows the record album list. onCreate binds the list view model to its layout, attaches a
 * fill-data listener before loading starts, sets the title and dismisses the record guide. A right
 * menu click runs an album refresh runnable through RelationUtils.runWithContext for the current
 * user and their chosen baby, and finish tells the view model the load is over.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.record.RecordAlbumListViewModel;
import com.bk.android.time.model.record.RecordGuideManager;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;

public class RecordAlbumListActivity extends BaseAppActivity{
	private RecordAlbumListViewModel viewModel;
    
    /**
     * Launches without FLAG_ACTIVITY_NEW_TASK, so it expects an Activity context; tracking event
     * 78 is recorded after the start call.
     */
    static void start(Context activity){
        Intent intent=new Intent(activity, RecordAlbumListActivity.class);
        activity.startActivity(intent);
        UserTrackModel.getInstance().track(78);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = new RecordAlbumListViewModel(this, this);
		setContentView(bindView(R.layout.uniq_record_album_list_lay, new Object[]{viewModel}));
		// The listener is set before loadDetail, so the first loaded data reaches it.
		viewModel.setOnFillDataListener(new RecordAlbumFillDataListener(this));
		viewModel.loadDetail();
        setTitle(R.string.record_album_tip);
        RecordGuideManager.dismissGuide();
        EventReporter.trackNewUserPath(10);
	}

	@Override
	public void finish() {
		super.finish();
		viewModel.onDetailLoaded();
	}
	
	@Override
    public boolean onMenuClick(boolean isLeft){
        // Only the right button starts the refresh; both sides still go on to the base handler.
        if(!isLeft){
        	RelationUtils.runWithContext(UserData.getUserId(), 
        			BabyInfoManager.getInstance().getChosenBabyId(UserData.getUserId())
        			, this_, new RecordAlbumRefreshRunnable(this));
        }
        return super.onMenuClick(isLeft);
    }
}
