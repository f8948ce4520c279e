/*
 * Refreshes the title bar while the fragment is active. Outside edit mode, or with mode 1, it
 * shows the stored title when that is non-empty. editType 1 shows the edit title. Other edit types
 * show the right button, and its text and the title depend on edit versus preview state.
 */
package com.bk.android.time.ui.widget.readweb;

import android.text.TextUtils;

import com.bk.android.assistant.R;

class UpdateTitleRunnable implements Runnable {
	final MagazienFragment fragment;

	UpdateTitleRunnable(MagazienFragment f) {
		this.fragment = f;
	}

	public void run() {
		if (this.fragment.isActive())
			if (fragment.isEditModel) {
				if (fragment.mode == 1) {
					fragment.setRightButtonVisible(false);
					if (!TextUtils.isEmpty(fragment.title))
						fragment.setTitle(fragment.title);
				} else if (fragment.editType != 1) {
					fragment.setRightButtonVisible(true);
					if (fragment.isEditMode()) {
						fragment.setTitleText(fragment.getString(R.string.btn_text_bitch_photo), 0,
								0);
						fragment.setTitle(R.string.btn_text_edit);
					} else {
						fragment.setTitleText(fragment.getString(R.string.btn_text_done), 0,
								0);
						fragment.setTitle(R.string.btn_text_preview);
					}
				} else {
					fragment.setTitle(R.string.btn_text_edit);
				}
			} else {
				if (!TextUtils.isEmpty(fragment.title))
					fragment.setTitle(fragment.title);
			}
	}
}
