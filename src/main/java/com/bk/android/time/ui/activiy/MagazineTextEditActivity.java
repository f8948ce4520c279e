/*
 * Edits one text value for a caller. It starts from the passed content trimmed, limits length with
 * a live "length/max" counter when the limit is positive, and returns the trimmed text as "value"
 * with RESULT_OK when the right title button is pressed.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bk.android.time.R;
import com.bk.android.time.ui.BaseAppActivity;

public class MagazineTextEditActivity extends BaseAppActivity {
	private EditText editText;

	public static void launchTextEdit(Activity context, int requestCode,
			String content, int limit) {
		Intent intent = new Intent(context, MagazineTextEditActivity.class);
		intent.putExtra("extra_name_content", content);
		intent.putExtra("extra_name_limit", limit);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * A null or empty text counts as 0; for example "hello" with max 200 shows "5/200".
	 */
	private void updateCounter(TextView limitTextView, String text, int max) {
		int length = (!TextUtils.isEmpty(text)) ? text.length() : 0;
		limitTextView.setText(length + "/" + max);
	}

	@Override
	public boolean onTitleButtonClick(boolean isBack) {
		if (!isBack) {
			// The text is trimmed again on return, so leading or trailing spaces never reach the
			// caller.
			String value = editText.getText().toString().trim();
			Intent data = new Intent();
			data.putExtra("value", value);
			setResult(Activity.RESULT_OK, data);
			finish();
			return true;
		} else {
			return super.onTitleButtonClick(isBack);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine_text_edit);
		setTitle(R.string.magazine_text_edit);
		setRightButton(getString(2131492949), 0, 0);
		setRightButtonVisible(true);
		String content = getIntent().getStringExtra("extra_name_content");
		// A missing limit defaults to 200. A limit of zero or less skips the length filter and
		// hides the counter, though the counter text is still set.
		final int limit = getIntent().getIntExtra("extra_name_limit", 200);
		editText = (EditText) findViewById(R.id.magazine_text_edittext);
		final TextView limitTextView = (TextView) findViewById(R.id.magazine_limit_count);
		if (!TextUtils.isEmpty(content)) {
			// The content is trimmed before display, and the cursor is placed at its end.
			content = content.trim();
			editText.setText(content);
			editText.setSelection(content.length());
		}
		updateCounter(limitTextView, content, limit);
		if (limit > 0) {
			// This replaces any filters the EditText already had and stops input beyond limit
			// characters.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					limit) });
			limitTextView.setVisibility(View.VISIBLE);
		} else {
			limitTextView.setVisibility(View.GONE);
		}
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter is refreshed after every edit, using the same limit captured in
				// onCreate.
				updateCounter(limitTextView, s.toString(), limit);
			}
		});

	}
}
