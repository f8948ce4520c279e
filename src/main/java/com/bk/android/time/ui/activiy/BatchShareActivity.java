/*
 * Shows one share at a time and queues the rest in a static FIFO list. The static sharing flag is
 * set when a screen is launched and cleared in finish, which then launches the next queued entity
 * from this activity. The ShareEntity travels as a serializable extra to BatchShareViewModel,
 * which also receives the activity results, pause, resume and saved state.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.model.common.BatchShareViewModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.BaseAppActivity;

import java.util.LinkedList;

public class BatchShareActivity extends BaseAppActivity {
	/**
	 * Static, so shared by all instances and kept for as long as the process lives.
	 */
	private static LinkedList<ShareEntity> pendingShares = new LinkedList<ShareEntity>();
	private static boolean sharing;
	private BatchShareViewModel viewModel;
	private boolean firstResume;
	
	public static void start(Context context, ShareEntity shareEntity) {
		// Example: starting A, B and C quickly shows A and queues B then C; finishing A starts B,
		// and finishing B starts C.
		if (sharing) {
			pendingShares.add(shareEntity);
		} else {
			Intent intent = new Intent(context, BatchShareActivity.class);
			if(!(context instanceof Activity)) {			
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra("shareEntity", shareEntity);
			context.startActivity(intent);
			sharing = true;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		viewModel.onDetailLoaded();
		sharing = false;
		if (!pendingShares.isEmpty()) {
			// this is an Activity, so the next launch adds no NEW_TASK flag.
			start(this, pendingShares.removeFirst());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		viewModel.onActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareEntity shareEntity = (ShareEntity) getIntent().getSerializableExtra("shareEntity");
		viewModel = new BatchShareViewModel(this, this, shareEntity);
		setRightButtonVisible(false);
		firstResume = true;
		// Restored state is applied before loadDetail so that loading sees it.
		if(savedInstanceState != null) {
			viewModel.restoreState(savedInstanceState);
		}
		viewModel.loadDetail();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		viewModel.cancelFriendCheck();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// true only on the first resume after onCreate; later resumes pass false.
		viewModel.onResumed(firstResume);
		firstResume = false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		viewModel.saveState(outState);
	}
}
