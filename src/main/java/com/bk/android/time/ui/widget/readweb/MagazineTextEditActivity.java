/*
 * Plain text editor started for a result with old content, a length limit and a hint. onCreate
 * fills the field with the cursor at the end, caps its length with a LengthFilter, and shows a
 * "typed/limit" counter that LimitTextWatcher keeps current. The right title button returns the
 * text as "value" with RESULT_OK, and every finish hides the soft keyboard first.
 */
package com.bk.android.time.ui.widget.readweb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;

public class MagazineTextEditActivity extends BaseAppActivity {

	private InputMethodManager inputManager;

	private EditText contentEdit;

	public static void launch(Activity activity, int requestCode,
			String oldContent, int limit, String hint) {
		Intent i = new Intent(activity, MagazineTextEditActivity.class);
		i.putExtra("extra_name_content", oldContent);
		i.putExtra("extra_name_limit", limit);
		i.putExtra("extra_name_hint", hint);
		activity.startActivityForResult(i, requestCode);
	}

	/**
	 * Null or empty text counts as 0. Example: "hello" with limit 200 shows "5/200".
	 */
	void updateCounter(TextView limitView, String text, int maxLimit) {
		int length = 0;
		if (!TextUtils.isEmpty(text)) {
			length = text.length();
		}
		String refresh = length + "" + "/" + maxLimit;
		limitView.setText(refresh);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uniq_magazine_edit_text_lay);
		setTitle(R.string.tag_edit_text);
		setTitleText(getString(R.string.btn_text_done), 0, 0);
		setLeftButtonVisible(true);
		String content = getIntent().getStringExtra("extra_name_content");
		String hint = getIntent().getStringExtra("extra_name_hint");
		// 200 applies only when the extra is absent; launch always puts one, so the caller's value
		// wins, even 0.
		final int limit = getIntent().getIntExtra("extra_name_limit", 200);
		inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		contentEdit = (EditText) findViewById(R.id.content_et);
		final TextView limitTv = (TextView) findViewById(R.id.limit_tv);
		if (!TextUtils.isEmpty(content)) {
			contentEdit.setText(content);
			contentEdit.setSelection(content.length());
		}
		if (!TextUtils.isEmpty(hint)) {
			contentEdit.setHint(hint);
		}
		updateCounter(limitTv, content, limit);
		// A limit of 0 or less means no length filter and a hidden counter; the counter text is
		// still updated.
		if (limit > 0) {
			contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					limit) });
			limitTv.setVisibility(View.VISIBLE);
		} else {
			limitTv.setVisibility(View.GONE);
		}
		contentEdit.addTextChangedListener(new LimitTextWatcher(this, limitTv, limit));
	}

	@Override
	public boolean onMenuClick(boolean navBtnType) {
		// Only the right button returns a result; the left button falls through to super with no
		// result set here.
		if (!navBtnType) {
			String data = contentEdit.getText().toString();
			Intent i = new Intent();
			i.putExtra("value", data);
			setResult(RESULT_OK, i);
			finish();
			return true;
		}
		return super.onMenuClick(navBtnType);
	}

	@Override
	public void finish() {
		// Uses the edit field's window token to hide the keyboard before the window goes away.
		inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
		super.finish();
	}
}
