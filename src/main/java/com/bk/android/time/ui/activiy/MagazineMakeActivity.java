/*
 * Hosts a MagazineMakeFragment set up from a serializable MagazineConfigure passed in the launch
 * intent, and keeps one live instance through a static reference. Depending on the configure
 * flags, the title's right button switches a recommended magazine into edit mode, shares an
 * existing record, or stays hidden. When the fragment reports completion, the content either
 * becomes a new record opened in the record editor or is handed back to the caller as the "value"
 * extra.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.time.R;
import com.bk.android.time.entity.BabyFamilyMember;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.BabyFamilyMemberModel;
import com.bk.android.time.model.lightweight.BabyInfoModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.record.RecordHelper;
import com.bk.android.time.model.record.RecordSyncModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.ui.fragment.MagazineMakeCallback;
import com.bk.android.time.ui.fragment.MagazineMakeFragment;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class MagazineMakeActivity extends BaseAppActivity implements
		MagazineMakeCallback {
	/**
	 * Becomes true once switchToEdit runs. After that, completion creates a record instead of
	 * returning a result, and further right-button clicks do nothing.
	 */
	private boolean editing;
	private MagazineMakeFragment fragment;
	private MagazineConfigure configure;
	/**
	 * Holds the most recently created instance. onCreate finishes any earlier one, and finish
	 * clears the reference only when it points to the finishing instance.
	 */
	private static Activity activeInstance;
	private String title;

	/**
	 * Launch options travel as one serializable extra. An mRecordId of -1 means there is no record
	 * to share. A non-null mExpandData supplies fields that are copied into the record created on
	 * completion.
	 */
	public static class MagazineConfigure implements Serializable {
		private static final long serialVersionUID = 5540284998135170782L;
		public int mRecordId;
		public boolean isEditModel;
		public boolean isRecommend;
		public RecordInfo mExpandData;
	}

	/**
	 * With a share id present, builds a share entity and shows it in a cancelable share dialog.
	 * Without one, it shows a hint and asks RecordSyncModel to request a share for the record;
	 * when offline it only shows a network-check toast.
	 */
	private void shareRecord() {
		RecordInfo m = RecordSyncModel.getRecord(configure.mRecordId);
		if (!TextUtils.isEmpty(m.getShareId())) {
			ShareEntity share = new ShareEntity();
			String babyId = m.getBabyId();
			BabyInfo babyInfo = BabyInfoModel.getInstance().getBabyInfo(babyId, m.getOwnerId());
			String babyName = "";
			if (babyInfo != null) {
				babyName = babyInfo.getName();
			}
			share.title = getString(R.string.share_record_title, m.getTitle());
			BabyFamilyMember familyMember = BabyFamilyMemberModel.getInstance().getMember(m.getOwnerId(), babyId);
			// The relation summary needs both a non-empty baby name and a member whose relation
			// name resolves to non-empty text. Any other case uses share_record_summary2.
			if (!TextUtils.isEmpty(babyName) && familyMember != null) {
				String relName = RelationUtils.getFamilyRelationName(familyMember.getRelationType(), familyMember.getRelationName());
				if (TextUtils.isEmpty(relName)) {
					share.summary = getString(R.string.share_record_summary2);
				} else {
					share.summary = getString(R.string.share_record_summary,
							babyName + relName);
				}
			} else {
				share.summary = getString(R.string.share_record_summary2);
			}
			share.type = 17;
			share.id = m.getShareId();
			share.webUrl = ShareEntity.buildWebUrl(m.getShareId());
			ArrayList<MixDataInfo> mixDatas = MixDataInfo.parseList(m.getContent());
			// Only the first content item with a non-empty image URL is used. If no item has one,
			// imgUrls is left unassigned.
			for (MixDataInfo mData : mixDatas) {
				if (!TextUtils.isEmpty(mData.getImageUrl())) {
					share.imgUrls = new ArrayList<String>();
					share.imgUrls.add(mData.getImageUrl());
					break;
				}
			}
			ShareDialogViewModel shareViewModel = new ShareDialogViewModel(
					this, share);
			new WXShareDialog(this, shareViewModel);
			shareViewModel.setCancelable(true);
			shareViewModel.setCanceledOnTouchOutside(true);
			shareViewModel.show();
		} else {
			if (NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.showToast(this, R.string.friendship_record_hint);
				RecordSyncModel rM = new RecordSyncModel();
				rM.requestShare(configure.mRecordId);
			} else {
				ToastUtils.showToast(this, R.string.check_net_status);
			}
		}
	}

	/**
	 * requestCode matters only when the context is an Activity, and a null requestCode means a
	 * plain start with no result. A non-activity context gets FLAG_ACTIVITY_NEW_TASK and can
	 * receive no result.
	 */
	public static void launchMagazineMake(Context context, Integer requestCode,
			String title, String data, MagazineConfigure magazineConfigure) {
		Intent intent = new Intent(context, MagazineMakeActivity.class);
		intent.putExtra("extra_name_magazine_data", data);
		intent.putExtra("EXTRA_NAME_TITLE", title);
		intent.putExtra("configure", magazineConfigure);

		if (context instanceof Activity) {
			if (requestCode != null) {
				((Activity) context).startActivityForResult(intent, requestCode
						.intValue());
			} else {
				context.startActivity(intent);
			}
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Builds a new fragment from the intent's data and title plus the current edit flag, and
	 * replaces whatever fills the container. switchToEdit calls it again with null state, so the
	 * fresh fragment starts in edit mode without the old saved state. Tracking and right-button
	 * setup happen only outside edit mode.
	 */
	private void initFragment(final Bundle savedInstanceState) {
		fragment = new MagazineMakeFragment();
		Bundle args = new Bundle();
		String data = getIntent().getStringExtra("extra_name_magazine_data");
		title = getIntent().getStringExtra("EXTRA_NAME_TITLE");
		args.putString("extra_name_magazine_data", data);
		args.putBoolean("extra_name_magazine_is_edit_model",
				configure.isEditModel);
		args.putString("EXTRA_NAME_TITLE", title);
		fragment.init(args, savedInstanceState);
		fragment.setCallback(this);
		getSupportFragmentManager().beginTransaction()
				.replace(getFragmentContainerId(), fragment).commit();
		if (!configure.isEditModel) {// 不是编辑模式
			UserTrackModel.getInstance().track(80);
		}
		if (!configure.isEditModel) {// 不是编辑模式
			// Recommend takes precedence: a recommended magazine shows "next step" even when it
			// also has a record id.
			if (configure.isRecommend) {
				setRightButtonVisible(true);
				setRightButton(getString(R.string.next_step), 0, 0);
			} else if (configure.mRecordId != -1) {
				setRightButtonVisible(true);
				setRightButton(getString(R.string.mb_share), 0, 0);
			}
		}
	}

	/**
	 * Sets both editing and configure.isEditModel, so later title clicks and onMagazineComplete
	 * take the edit paths. It also hides the right button before rebuilding the fragment.
	 */
	private void switchToEdit() {
		editing = true;
		configure.isEditModel = true;
		getIntent().putExtra("extra_name_magazine_is_edit_model", true);
		setRightButtonVisible(false);
		initFragment(null);
	}

	@Override
	public void onMagazineComplete(String content, String currentTitle) {
		// Either edit mode or expand data leads to record creation. For example, an unedited
		// recommended magazine that has mExpandData still creates a record. If createRecord
		// returns null, nothing launches, but the activity still finishes without setting a
		// result.
		if (editing || configure.mExpandData != null) {
			RecordInfo newRecord = RecordSyncModel.createRecord(content, currentTitle, null, 0, 0);
			if (newRecord != null) {
				if (configure.mExpandData != null) {
					// The title from expand data only fills an empty title. Record time, location,
					// type, permission and extra slot 2 always overwrite.
					if (TextUtils.isEmpty(newRecord.getTitle())) {
						newRecord.setTitle(configure.mExpandData.getTitle());
					}
					newRecord.setRecordTime(configure.mExpandData.getRecordTime());
					newRecord.setLocation(configure.mExpandData.getLocation());
					newRecord.setRecordType(configure.mExpandData.getRecordType());
					newRecord.setPermission(configure.mExpandData.getPermission());
					newRecord.setExtra(2, configure.mExpandData.getExtra(2));
				}
				RecordEditLauncher.launch(this, newRecord);
			}
		} else {
			// Otherwise the caller receives the content as "value" with RESULT_OK.
			Intent data = new Intent();
			data.putExtra("value", content);
			setResult(Activity.RESULT_OK, data);
		}
		finish();
	}

	@Override
	public boolean onTitleButtonClick(boolean isBack) {
		if (!isBack) {
			// Mirrors the button setup in initFragment, so a click acts only in the modes where
			// the button was shown. Because editing stays true afterwards, edit mode is entered
			// just once.
			if (!configure.isEditModel) {// 不是编辑模式
				if (configure.isRecommend) {
					if (!editing) {
						switchToEdit();
					}
				} else if (configure.mRecordId != -1) {
					shareRecord();
				}
			}
		}
		return super.onTitleButtonClick(isBack);
	}

	@Override
	public void finish() {
		super.finish();
		// The reference is cleared only while it still points here, so an older instance finishing
		// late does not wipe a newer one.
		if (activeInstance != null && activeInstance.equals(this)) {
			activeInstance = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing the previous instance runs its finish() while activeInstance still refers to
		// it, which clears the field. The line below then sets it to this instance.
		if (activeInstance != null && !activeInstance.equals(this)) {
			activeInstance.finish();
		}
		activeInstance = this;
		// configure must be read before initFragment, which reads its flags.
		configure = (MagazineConfigure) getIntent().getSerializableExtra(
				"configure");
		initFragment(savedInstanceState);
		if (configure.isRecommend) {
			RecordHelper.onRecommendOpened();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The fragment writes into the same bundle that onCreate later passes back through
		// initFragment to fragment.init.
		fragment.onSaveInstanceState(outState);
	}

	
}
