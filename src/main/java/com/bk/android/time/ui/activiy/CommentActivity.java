/*
 * Opens the comment screen for one target. The starter stores the target id and whether the
 * comments belong to a task, and onCreate passes both straight to the CommentFragment constructor.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.CommentFragment;

public class CommentActivity extends BaseAppActivity {

	public static void start(Context context,String targetId,boolean isTaskComment){
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra("targetId", targetId);
		intent.putExtra("isTaskComment", isTaskComment);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String taskId = getIntent().getStringExtra("targetId");
		// If the extra is missing, the target is treated as a task.
		boolean isTaskComment = getIntent().getBooleanExtra("isTaskComment", true);
		
		setTitle(getString(R.string.tip_comment));
		CommentFragment commentFrag = new CommentFragment(taskId, isTaskComment);
		// Added only on a first launch; on recreation the fragment manager restores the existing
		// fragment.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(getRootId(), commentFrag).commit();
	}
}
