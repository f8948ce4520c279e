/*
 * Opens a screen with a fixed title for one post: startPostOver passes the PostInfo as
 * "post_info", onCreate binds a PostOverViewModel to its layout, and onDestroy calls
 * onDetailLoaded on that model.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.lightweight.PostOverViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class PostOverActivity extends BaseAppActivity{
	
	private PostOverViewModel viewModel;
	
	public static void startPostOver(Context context,PostInfo postInfo){
		Intent intent = new Intent(context, PostOverActivity.class);
		intent.putExtra("post_info", postInfo);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("发布分享");
		PostInfo postInfo=(PostInfo) getIntent().getSerializableExtra("post_info");
		viewModel=new PostOverViewModel(this, this, postInfo);
		setContentView(bindView(R.layout.uniq_post_over_lay,null,viewModel));
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// viewModel is always assigned in onCreate, so it is used here without a null check.
		viewModel.onDetailLoaded();
	}
}
