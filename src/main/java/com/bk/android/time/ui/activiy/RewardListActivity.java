/*
 * Shows the reward list for one piece of content. The static starter puts the content id and a
 * count string into the intent, and onCreate hands both to a RewardListViewModel, binds it to the
 * list layout and loads it. onDestroy calls onDetailLoaded on that view model.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.post.RewardListViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class RewardListActivity extends BaseAppActivity{
	
	private RewardListViewModel rewardListViewModel;
	/**
	 * The count goes in as a String, not a number, and is passed to the view model unchanged.
	 */
	public static void startRewardList(Context mContext,String content_id,String cout) {
		Intent data = new Intent(mContext, RewardListActivity.class);
		data.putExtra("extra_name_content_id", content_id);
		data.putExtra("extra_name_count", cout);
		mContext.startActivity(data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String cout = getIntent().getStringExtra("extra_name_count");
		String contentId = getIntent().getStringExtra("extra_name_content_id");
		setTitle(getResources().getString(R.string.user_reward_persion_num));
		rewardListViewModel = new RewardListViewModel(this, this,contentId,cout);
		// The null middle argument picks the three-argument bindView overload, unlike the
		// two-argument form the other screens use.
		setContentView(bindView(R.layout.uniq_exceptional_list_lay, null, rewardListViewModel));
		rewardListViewModel.loadDetail();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// No null check is needed here because onCreate always assigns the view model before it
		// returns.
		rewardListViewModel.onDetailLoaded();
		
	}
}
