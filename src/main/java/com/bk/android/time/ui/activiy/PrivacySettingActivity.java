/*
 * Edits the privacy settings of the board whose id is passed as "board_id"; the screen finishes at
 * once if the id is null or empty. A PrivacyViewModel bound to the layout loads the settings, and
 * a click that is not on the right-hand menu saves them.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.PrivacyViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 隐私设置
 * @ClassName: PrivacySettingActivity
 * 
 */
public class PrivacySettingActivity extends BaseAppActivity{
	private PrivacyViewModel privacyViewModel;
	
	public static void start(Context context,String boardId){
		Intent intent=new Intent(context, PrivacySettingActivity.class);
		intent.putExtra("board_id", boardId);
		context.startActivity(intent);
	}

	@Override
	public boolean onMenuClick(boolean isRight) {
		// A click that is not on the right-hand menu (the save button set in onCreate) saves the
		// settings and consumes the click.
		if (!isRight) {
			// The null checks here and in onDestroy cover the early finish in onCreate, which
			// leaves the view model unset.
			if(privacyViewModel!=null){
				privacyViewModel.save();
			}
			return true;
		} else {
			return super.onMenuClick(isRight);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String boardId=getIntent().getStringExtra("board_id");
		if(TextUtils.isEmpty(boardId)){
			finish();
			return;
		}
		privacyViewModel=new PrivacyViewModel(this, boardId,this);
		setContentView(bindView(R.layout.uniq_privacy_setting_lay, privacyViewModel));
		privacyViewModel.loadDetail();
		setTitle(R.string.tag_privacy);
		setTitleText(getString(R.string.btn_text_save), 0, 0);
		setLeftButtonVisible(true);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(privacyViewModel!=null){
			privacyViewModel.onDetailLoaded();
		}
	}

}
