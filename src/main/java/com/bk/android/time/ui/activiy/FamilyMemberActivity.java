/*
 * Shows one family member's info through FamilyMemberViewModel, using a Family and a UserInfo
 * passed as serializable extras. Results from screens it launches are passed to the model, and the
 * right menu button saves the relation. The save button is shown only when the current user owns
 * the family and is viewing someone else.
 */
package com.bk.android.time.ui.activiy;

import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.Family;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.lightweight.FamilyMemberViewModel;
import com.bk.android.time.ui.BaseAppActivity;

public class FamilyMemberActivity extends BaseAppActivity {
	private FamilyMemberViewModel memberModel;

	@Override
	public boolean onMenuClick(boolean isLeft) {
		boolean result = true;
		// memberModel is null when onCreate closed early for missing extras, so taps then do
		// nothing.
		if (!isLeft) {
			if (memberModel != null) {
				memberModel.saveRelation();
			}
		} else {
			result = super.onMenuClick(isLeft);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every result goes to the model whatever its request code, as long as the model exists.
		if (memberModel != null) {
			memberModel.onRelationEdited(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Family family = (Family) getIntent().getSerializableExtra(
				"EXTRA_NAME_FAMILY_ID");
		UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra(
				"EXTRA_NAME_USER_INFO");
		// Both extras are needed; without either one the screen closes and no model is created.
		if (family == null || userInfo == null) {
			finish();
		} else {
			setTitle(R.string.tag_family_member_info);
			memberModel = new FamilyMemberViewModel(this, family, userInfo,
					this);
			setContentView(bindView(R.layout.uniq_family_member_info_lay,
					memberModel));
			memberModel.loadDetail();
			if (!UserData.getUserId().equals(userInfo.getId())
					&& UserData.getUserId().equals(family.getOwnerId())) {// 不是看自己，并且是管理员，可以编辑信息
				setLeftButtonVisible(true);
				setTitleText(getString(R.string.btn_text_save), 0, 0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (memberModel != null) {
			memberModel.onDetailLoaded();
		}
	}
}
