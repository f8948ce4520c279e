/*
 * Edits one text value and returns it to the caller through setResult. The int extra "type"
 * chooses the view model: 0 (also the default when missing) edits a baby nickname, 1 a user
 * nickname, and any other value a user signature. The incoming "value" prefills the field when not
 * empty. Each model gets a return listener holding this activity, and returnResult sends the text
 * back under "value".
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.bk.android.assistant.R;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.lightweight.BabyNicknameEditViewModel;
import com.bk.android.time.model.lightweight.UserNicknameEditViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.util.SystemUtil;

public class BabyNicknameEditActivity extends BaseAppActivity {

	public static void start(Activity activity, int requestCode, String nickName, int type) {
		Intent intent = new Intent(activity, BabyNicknameEditActivity.class);
		intent.putExtra("value", nickName);
		intent.putExtra("type", type);
		// Started for a result, so the caller receives the edited text in onActivityResult under
		// this requestCode.
		activity.startActivityForResult(intent, requestCode);
	}
	
	private BaseNetDataViewModel viewModel;
	
	/**
	 * Puts the text under the same "value" key used for input, reports RESULT_OK, hides the
	 * keyboard, then finishes.
	 */
	void returnResult(String string) {
		Intent data = new Intent();
		data.putExtra("value", string);
		setResult(RESULT_OK, data);
		SystemUtil.hideSoftInput(this);
		finish();
	}

	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String nickName = getIntent().getStringExtra("value");
		int type = getIntent().getIntExtra("type", 0);
		// Type 0 is also what a missing extra becomes.
		if(type == 0){
			BabyNicknameEditViewModel model = new BabyNicknameEditViewModel(this,this);
			if(!TextUtils.isEmpty(nickName)){
				model.bBabyNicknameText.set(nickName);
			}
			model.setReturnValueListener(new BabyNicknameEditReturnListener(this));
			setTitle(R.string.tag_nickname);
			viewModel = model;
		}else {
			UserNicknameEditViewModel model = null;
			// The third constructor argument is true for the nickname case and false for the
			// signature case; here only labels and hints differ.
			if(type == 1){
				setTitle(R.string.tag_nickname);
				//此处为用户昵称设置
				model = new UserNicknameEditViewModel(this, this, true);
				model.bNicknameText.set(getResources().getString(R.string.edit_nickanme_tip));
				model.bHintNicknameText.set(getResources().getString(R.string.edit_nickanme_input_hint));
			}else {
				setTitle(R.string.tag_signature);
				//此处为用户签名设置
				model = new UserNicknameEditViewModel(this, this, false);
				model.bNicknameText.set(getResources().getString(R.string.edit_signature_tip));
				model.bHintNicknameText.set(getResources().getString(R.string.edit_signature_input_hint));
			}
			if(!TextUtils.isEmpty(nickName)){
				model.bBabyNicknameText.set(nickName);
			}
			model.setReturnValueListener(new UserNicknameEditReturnListener(this));
			viewModel = model;
		}
		setContentView(bindView(R.layout.uniq_baby_nickname_edit, viewModel));

		EditText editText = (EditText) findViewById(R.id.edit_nickname_et);
		// Only the user nickname type is limited to a single line.
		if(type == 1){
			editText.setMaxLines(1);
		}
	}

	
}
