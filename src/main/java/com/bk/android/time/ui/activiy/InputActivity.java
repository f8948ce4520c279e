package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.ToastUtils;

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
		intent.putExtra("confirmText", confirmText);
		intent.putExtra("maxLength", maxLength);
		intent.putExtra("minLength", minLength);
		intent.putExtra("inputType", inputType);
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
		String confirmText = getIntent().getStringExtra("confirmText");
		setTitleText(TextUtils.isEmpty(confirmText) ? getString(R.string.btn_text_confirm) : confirmText, 0, 0);
		setContentView(R.layout.uniq_input_lay);
		inputView = (EditText) findViewById(R.id.input_et);
		int inputType = getIntent().getIntExtra("inputType", 0);
		if (inputType != 0) {
			inputView.setInputType(inputType);
		}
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
		int minLength = getIntent().getIntExtra("minLength", 0);
		if (inputView.length() < minLength) {
			ToastUtils.showShortToast(this, getString(R.string.post_add_content_mininum, minLength));
			return true;
		}
		if (listener != null) {
			listener.onComplete(inputView.getText().toString());
		}
		finish();
		return true;
	}
}
