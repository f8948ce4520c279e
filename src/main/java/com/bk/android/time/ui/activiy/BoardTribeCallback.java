/*
 * New-message callback that calls updateRedDot on the board tribe activity each time the message
 * model reports a match.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.model.lightweight.NewServerMsgModel;

class BoardTribeCallback extends NewServerMsgModel.NewMsgCallback{
	
	final BoardTribeActivity activity;
	
	BoardTribeCallback(BoardTribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMatched() {
		activity.updateRedDot();
	}
	
	
}
