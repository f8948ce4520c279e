/*
 * Hosts a ServerMessageFragment for a message type passed in the intent and picks the title by
 * that type: type 2 gets the new-user record title, any other value gets the system message title,
 * and start always sends type 1.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.ServerMessageFragment;

public class SysMsgActivity extends BaseAppActivity {
	
	public static void start(Context content) {
		Intent intent = new Intent(content, SysMsgActivity.class);
		intent.putExtra("extra_name_type", 1);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(content instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		content.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = getIntent().getIntExtra("extra_name_type", 1);
		if (type == 2) {
			setTitle(R.string.msg_new_user_record_tip);
		} else {
			setTitle(R.string.tip_sys_msg);
		}
		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would duplicate it.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(getRootId(), new ServerMessageFragment(type)).commit();
	}
	
}
