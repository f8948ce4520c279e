package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 单行文字输入：标题栏右键确定，把文字交给调用者的监听
 */
public class InputActivity extends BaseAppActivity {
	private static InputListener pendingListener;

	private EditText inputView;
	private InputListener listener;

	public interface InputListener {
		void onComplete(String value);
	}

	public static void startSingle(Activity activity, String text, String hint,
			String title, String confirmText, int maxLength, int minLength,
			int inputType, String helpTitle, InputListener listener,
			boolean multiLine) {
		pendingListener = listener;
		Intent intent = new Intent(activity, InputActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("hint", hint);
		intent.putExtra("title", title);
		intent.putExtra("maxLength", maxLength);
		intent.putExtra("multiLine", multiLine);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listener = pendingListener;
		pendingListener = null;
		setTitle(getIntent().getStringExtra("title"));
		setLeftButtonVisible(true);
		setTitleText(getString(R.string.btn_text_confirm), 0, 0);
		setContentView(R.layout.uniq_input_lay);
		inputView = (EditText) findViewById(R.id.input_et);
		inputView.setSingleLine(!getIntent().getBooleanExtra("multiLine", false));
		int maxLength = getIntent().getIntExtra("maxLength", 0);
		if (maxLength > 0) {
			inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		inputView.setHint(getIntent().getStringExtra("hint"));
		inputView.setText(getIntent().getStringExtra("text"));
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		if (isLeft) {
			return super.onMenuClick(isLeft);
		}
		if (listener != null) {
			listener.onComplete(inputView.getText().toString());
		}
		finish();
		return true;
	}
}
