/*
 * Opens the invite code input screen with the login task's message, passing 2 as the from type
 * when the task has a uri and 1 otherwise.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;

class ShowTaskRunnable implements Runnable {

	final LoginSuccessRunnable task;

	ShowTaskRunnable(LoginSuccessRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		int fromType;
		if (task.uri != null)
			fromType = 2;
		else
			fromType = 1;
		Navigator.openInputInviteCode((Context) task.activity, task.message,
				(byte) fromType);
	}
}
