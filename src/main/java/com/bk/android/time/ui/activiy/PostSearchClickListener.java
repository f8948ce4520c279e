/*
 * Handles the post search button: it trims the text field, starts a search through the activity's
 * view model and hides the keyboard. Empty text shows a toast instead.
 */
package com.bk.android.time.ui.activiy;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bk.android.assistant.R;
import com.bk.android.time.util.ToastUtils;

class PostSearchClickListener implements View.OnClickListener {

	// 搜索列表
	final PostSearchListActivity activity;
	final EditText searchText;

	PostSearchClickListener(PostSearchListActivity activity, EditText searchText) {
		this.activity = activity;
		this.searchText = searchText;
	}

	@Override
	public void onClick(View v) {
		// Trimming first makes input of only spaces count as empty: "  " becomes "" and gets the
		// toast.
		String strSearch = searchText.getText().toString().trim();
		if (!TextUtils.isEmpty(strSearch)) {
			activity.initViewModel.search(strSearch);
			// The keyboard is hidden only after a search starts; on empty input it stays open.
			activity.inputMethodManager5.hideSoftInputFromWindow(activity
					.getWindow().getDecorView().getWindowToken(), 0);
		} else {
			ToastUtils.showShortResToast(activity,
					R.string.grade_search_word_null_tip);
		}
	}
}
