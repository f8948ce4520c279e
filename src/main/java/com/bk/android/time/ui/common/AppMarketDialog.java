/*
 * Wraps AbsDialog with a null context and theme 0; cancel() only defers to the parent.
 */
package com.bk.android.time.ui.common;

import com.bk.android.time.app.AbsDialog;

public class AppMarketDialog extends AbsDialog{
	
	@Override
	public void cancel() {
		super.cancel();
	}
	
	protected AppMarketDialog() {
		super(null, 0);
	}
	
}
