/*
 * Hosts an AssistantFragment under the account-assistant title. Its launcher always adds
 * FLAG_ACTIVITY_NEW_TASK, so any Context, including a non-activity one, can start it.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.R;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.AssistantFragment;

public class AssistantActivity extends BaseAppActivity {
	private AssistantFragment fragment;
	
	public static void launchAssistant(Context context) {
		Intent intent=new Intent(context,AssistantActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.account_assistant);
		fragment = new AssistantFragment();
		// On recreation the fragment manager restores the fragment that was added earlier, so
		// adding only on a fresh start avoids a second copy. In that case the instance created
		// just above is never attached.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(getRootId(), fragment).commit();
	}
}
