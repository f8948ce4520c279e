/*
 * Wraps AbsDialog with a null context and theme 0, and adds nothing else.
 */
package com.bk.android.time.ui.common;

import com.bk.android.time.app.AbsDialog;

public class QRCodeTipDialog extends AbsDialog{
	
	protected QRCodeTipDialog() {
		super(null, 0);
	}
	
}
