/*
 * Shows the points rules page through IntegrationRulesViewModel. Data reloads on every resume, and
 * the right menu button jumps to the home board.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.IntegrationRulesViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class IntegrationRulesActivity extends BaseAppActivity{
	private IntegrationRulesViewModel viewModel; 
	
	public static void start(Context context){
		Intent intent = new Intent(context, IntegrationRulesActivity.class);
		// NEW_TASK lets a non-Activity context, such as the application context, start this
		// screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}		
	
	@Override
	public boolean onMenuClick(boolean isLeft) {
		// The right button opens the home board and consumes the click. The left button falls
		// through to the default handling.
		if(!isLeft){
			Navigator.openHomeBoard(this_);
			return true;
		}
		return super.onMenuClick(isLeft);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = new IntegrationRulesViewModel(this, this);
		setContentView(bindView(R.layout.uniq_integration_rules, viewModel));
		setTitle(R.string.tag_integration_rule);
	}

	@Override
	protected void onResume() {
		// Loading on each resume refreshes the data when the user returns to this page.
		viewModel.loadDetail();
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The view model is released only when the activity is finishing, not on an ordinary stop.
		if(isFinishing()){
			viewModel.onRelease();
		}
	}
}
