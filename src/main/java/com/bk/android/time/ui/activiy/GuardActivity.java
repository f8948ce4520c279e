package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 保活用的一像素Activity：由KeepService定时启动，启动后很快自行关闭；应用进入前台时关闭。
 */
public class GuardActivity extends Activity {
	private static GuardActivity current;

	public static void start(Context context) {
		// Started from the service's context, so it needs its own task.
		Intent intent = new Intent(context, GuardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void onAppEnterForeground() {
		if (current != null) {
			current.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		getWindow().getDecorView().post(new GuardFinishRunnable(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (current == this) {
			current = null;
		}
	}
}
