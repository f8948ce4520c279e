/*
 * Shows the topic list built by TopicListViewModel and a red dot on the right header button that
 * mirrors NewServerMsgModel.hasAnyNewMsg. The dot is set once in onCreate and then through
 * redDotListener, a BoardTribeCallback holding this activity, registered with the model. The left
 * menu button runs a refresh task, inside runInActivity when no user is logged in and directly
 * otherwise.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.model.lightweight.NewServerMsgModel;
import com.bk.android.time.model.lightweight.TopicListViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.BaseAppActivity;

public class BoardTribeActivity extends BaseAppActivity {

	private View newDot;
	private NewServerMsgModel.NewMsgCallback redDotListener = new BoardTribeCallback(this);

	final void updateRedDot() {
		if (newDot != null) {
			// GONE rather than INVISIBLE, so the dot takes no space when there is no news; a null
			// view is skipped.
			newDot.setVisibility(NewServerMsgModel.getInstance().hasAnyNewMsg() ? View.VISIBLE
					: View.GONE);
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, BoardTribeActivity.class);
		context.startActivity(intent);
	}

	private TopicListViewModel viewModel;

	@Override
	public boolean onMenuClick(boolean isRight) {
		boolean handle = false;
		if (!isRight) {
			handle = true;
			Runnable refreshTask = new BoardTribeRefreshRunnable(this);
			// Logged-out users go through runInActivity; logged-in users run the refresh right
			// away.
			if (!UserData.isLoggedIn()) {
				runInActivity(refreshTask);
			} else {
				refreshTask.run();
			}
			UserTrackModel.getInstance().track(76);
		} else {
			handle = super.onMenuClick(isRight);
		}
		return handle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewModel = new TopicListViewModel(this, "3", this, true, false);
		setContentView(bindView(R.layout.uniq_board_tribe_list_lay, viewModel));
		setTitle(R.string.discover_tribe);
		viewModel.loadDetail();	
		setLeftButtonVisible(false);
		// The dot view must be found before updateRedDot, which does nothing while it is null.
		newDot = findViewById(R.id.base_head_right_but_new_iv);
		updateRedDot();
		// Registered after the first update so that later news changes reach the dot.
		NewServerMsgModel.getInstance().addListener(redDotListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        if(viewModel != null){
        	viewModel.onDetailLoaded();
        }
	}
}
