/*
 * Forces baby info entry: it finishes at once when UserData already has baby info, otherwise it
 * shows a BabyInfoForceViewModel in add mode with the menu disabled. It reports itself as a main
 * activity to the base class and forwards activity results and finish to the view model.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.BabyInfoForceViewModel;
import com.bk.android.time.model.lightweight.BabyInfoViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;

public class BabyInfoForceActivity extends BaseAppActivity {
	
	public static void start(Context context) {		
		Intent intent = new Intent(context, BabyInfoForceActivity.class);
		// NEW_TASK is added only for a non-Activity context, which cannot start an activity in its
		// own task.
		if(!(context instanceof Activity)) {			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		context.startActivity(intent);
	}
	
	private BabyInfoViewModel viewModel;
	
	@Override
	public void finish() {
		super.finish();
        // viewModel is still null here when onCreate finished early because baby info already
        // existed.
        if(viewModel != null){
        	viewModel.onDetailLoaded();
        }
	}
	
	@Override
	protected boolean isMainActivity() {
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(viewModel != null) {
			viewModel.handleActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Existing baby info means nothing to enter, so the screen closes without binding a view.
		if(UserData.getBabyInfo() != null) {
			finish();
			
		} else {
			// A null id with the add flag true: this screen always creates a new baby.
			viewModel = new BabyInfoForceViewModel(this, this, null, true);
			setContentView(bindView(R.layout.uniq_baby_info_force_edit, viewModel));
			viewModel.loadDetail();
			setTitle(R.string.tag_baby_edit);
			setMenuEnabled(false);
			//统计
			EventReporter.trackClickNewBaby(4);
			EventReporter.trackNewUserPath(3);
		}
	}

}
