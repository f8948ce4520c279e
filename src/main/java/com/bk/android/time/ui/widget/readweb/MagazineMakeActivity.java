/*
 * Hosts a MagazienFragment that renders magazine page data. Its settings come from the intent
 * extras and a MagazineConfigure read in onCreate. initFragment packs the page data, title, flags
 * and a JSON config string into a bundle, then swaps a fresh fragment into the root view;
 * isFullScreen reruns it in edit mode. The right title button either switches a recommended
 * magazine into editing or shares a saved record. The fragment's onSave callback may first ask for
 * a title, then runs a TitleSaveTask. saveAndFinish either opens the share screen for a built
 * record or returns the text as a result. A screen-dim wake lock is held while resumed.
 */
package com.bk.android.time.ui.widget.readweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.app.App;
import com.bk.android.util.SystemUtil;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.entity.BabyFamilyMember;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.BabyFamilyManager;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.record.RecordGuideManager;
import com.bk.android.time.model.record.RecordSyncModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.ui.widget.read.MagazineActivity;
import com.bk.android.time.ui.widget.read.MagazineConfigure;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.binding.command.EditorActionListener;
import com.bk.android.util.NetworkUtil;

import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

import org.json.JSONObject;

public class MagazineMakeActivity extends BaseAppActivity implements
		MagazienFragment.MagazienFragmentCallback {
	private MagazineConfigure configure;
	private MagazienFragment fragment;
	/**
	 * The most recently created instance. On a fresh launch, onCreate finishes any other instance
	 * held here, and finish() clears it only while it still points at this one, so an older
	 * instance finishing late cannot unregister a newer one.
	 */
	private static Activity currentActivity;
	/**
	 * Set once a recommended magazine has been switched into edit mode. It forces onSave to ask
	 * for a title and makes saveAndFinish build a record instead of returning a result.
	 */
	private boolean editing;
    private PowerManager.WakeLock wakeLock;
	/**
	 * Enters edit mode by flagging both the configure object and the intent, hiding the left
	 * button and rebuilding the fragment with no saved state, so the new fragment starts in edit
	 * mode.
	 */
	private void isFullScreen() {
		editing = true;
		configure.isEditModel = true;
		getIntent().putExtra("EXTRA_NAME_MAGAZINE_IS_EDIT_MODEL", true);
		setLeftButtonVisible(false);
		initFragment(null);
	}

	/**
	 * Delegates entirely to MagazineActivity.start; it does not open this class.
	 */
	public static void startMagazine(Context context, Integer requestCode,
			String pageData, String title, MagazineConfigure configure) {
		MagazineActivity.start(context, requestCode, pageData, title, configure);
	}

	/**
	 * Each call creates a new fragment and replaces whatever the root container holds, so it
	 * serves both first creation and the switch into edit mode.
	 */
	private void initFragment(Bundle savedInstanceState) {
		fragment = new MagazienFragment();
		Bundle dataBundle = new Bundle();
		String pageData = getIntent()
				.getStringExtra("EXTRA_NAME_MAGAZINE_DATA");
		String title = getIntent().getStringExtra("EXTRA_NAME_TITLE");
		dataBundle.putString("EXTRA_NAME_MAGAZINE_DATA",
				pageData);
		dataBundle.putBoolean("EXTRA_NAME_MAGAZINE_IS_EDIT_MODEL",
				configure.isEditModel);
		dataBundle.putString("EXTRA_NAME_TITLE",
				title);
		dataBundle.putBoolean("EXTRA_NAME_IS_NEW",
				configure.isNewCreate);
		// Each segment opens a quoted value whose closing quote comes from the next segment, and
		// the final "\"}" closes the last value whichever branch ran. Example result:
		// {"templeUrl":"host","clientversion":"1.0","user_id":"42","bbrecord_id":"abc"}, where the
		// last key is present only when a record net id exists.
		StringBuilder configBuilder = new StringBuilder();
		configBuilder.append("{\"templeUrl\":\"")
				.append(UrlProvider.getInstance().getServerHost())
				.append("\",\"clientversion\":\"")
				.append(SystemUtil.getVersionName(App.initCrashHandler()))
				.append("\",\"user_id\":\"").append(UserData.getUserId());
		if (configure != null && !TextUtils.isEmpty(configure.mRecordNetId)) {
			configBuilder.append("\",\"bbrecord_id\":\"")
					.append(configure.mRecordNetId);
		}
		configBuilder.append("\"}");
		dataBundle.putSerializable("EXTRA_NAME_CONFIGURE",
				configBuilder.toString());
		// The saved state is passed along with the arguments, so a recreated fragment can pick up
		// what onSaveInstanceState forwarded to it.
		fragment.restoreArguments(dataBundle, savedInstanceState);
		fragment.setMenuItemListener((MagazienFragment.MagazienFragmentCallback) this);
		getSupportFragmentManager().beginTransaction()
				.replace(getRootId(), fragment).commit();
		// The track event is recorded only when viewing, not when editing.
		if (!configure.isEditModel) {
			UserTrackModel.getInstance().track(80);
		}
		// Sets the right title button to match what onMenuClick will do: "want make" for a
		// recommended magazine, "share" for a saved record (mRecordId other than -1). Otherwise
		// the button is left unchanged.
		if (!configure.isEditModel) {
			if (configure.isRecommend) {
				setLeftButtonVisible(true);
				setTitleText(getString(R.string.btn_text_want_make), 0, 0);
			} else if (configure.mRecordId != -1) {
				setLeftButtonVisible(true);
				setTitleText(getString(R.string.btn_text_share), 0, 0);
			}
		}
	}

	@Override
	public void onPrintData(JSONObject json) {

	}

	/**
	 * Shares the saved record. If it already has a net id, it builds a share entity and shows the
	 * share dialog. Otherwise, when online, it starts an upload with a toast, or it shows a
	 * no-network toast; this method does not share after the upload finishes.
	 */
	private void isControlsVisible() {
		RecordInfo info = RecordSyncModel.loadRecord(configure.mRecordId);
		if (!TextUtils.isEmpty(info.getNetId())) {
			ShareEntity entity = new ShareEntity();
            String authorId = info.getAuthorUid();
            BabyInfo babyInfo = BabyInfoManager.getInstance().getBabyInfo(authorId, info.getBabyId());
            String babyName = "";
            if(babyInfo != null){
                babyName = babyInfo.getName();
            }
            entity.title = getString(R.string.record_share_baby_album_title_pre, info.getTitle());
            BabyFamilyMember member = BabyFamilyManager.getInstance().getMember(info.getBabyId(), authorId);
            // The personalised summary needs both a baby name and a family member whose relation
            // name is not empty; any missing piece falls back to the default summary text.
            if (!TextUtils.isEmpty(babyName) && member != null) {
                String relation = RelationUtils.getFamilyRelationName(member.getRelation(), member.getDisplayName());
                if (TextUtils.isEmpty(relation)) {
                    entity.summary = getString(R.string.record_share_default_baby_album);
                } else {
                    entity.summary = getString(R.string.record_share_baby_album, babyName + relation);
                }
            } else {
                entity.summary = getString(R.string.record_share_default_baby_album);
            }

            entity.type = 17;
			entity.id = info.getNetId();
            entity.webUrl = ShareEntity.buildAlbumUrl(info.getNetId());
            // Only the first mix entry with a non-empty image URL becomes the thumbnail. If none
            // has one, imgUrls is not set here.
            for (MixDataInfo mixData : MixDataInfo.fromHtml(info.getMix())){
                if(!TextUtils.isEmpty(mixData.getImgUrl())){
                    entity.imgUrls = new ArrayList<String>();
                    entity.imgUrls.add(mixData.getImgUrl());
                    break;
                }
            }
			ShareDialogViewModel shareModel = new ShareDialogViewModel(this,
					entity);
			new WXShareDialog(this, shareModel);
			shareModel.setCancelable(true);
			shareModel.setCanceledOnTouchOutside(true);
			shareModel.show();
		} else {
			if (NetworkUtil.isNetworkConnected(this)) {
				ToastUtils.showShortResToast(this,
						R.string.tip_sync_post_share);
				RecordSyncModel model = new RecordSyncModel();
				model.uploadRecord(configure.mRecordId);
			} else {
				ToastUtils.showShortResToast(MagazineMakeActivity.this,
						R.string.tip_on_net);
			}
		}
	}

	/**
	 * Two outcomes. In edit mode, or when expand data exists, it builds a record from the fragment
	 * output and opens the share screen; expand data fills an empty title and copies theme, first,
	 * day and time-info slot 2. Otherwise it returns input as "value" and output as "title" with
	 * RESULT_OK. The activity finishes in every case, even when buildRecordInfo returns null and
	 * nothing opens.
	 */
	final void saveAndFinish(String input, String output) {
		if(editing || configure.mExpandData != null){
			RecordInfo localInfo = RecordSyncModel.buildRecordInfo(input, output, null, 0, 0);
			if(localInfo != null){
				if(configure.mExpandData != null){
					if(TextUtils.isEmpty(localInfo.getTitle())){
						localInfo.setTitle(configure.mExpandData.getTitle());
					}
					localInfo.setThId(configure.mExpandData.getThId());
					localInfo.setThName(configure.mExpandData.getThName());
					localInfo.setFirst(configure.mExpandData.getFirst());
					localInfo.setDay(configure.mExpandData.getDay());
					localInfo.setTimeInfoAt(2, configure.mExpandData.getTimeInfo(2));
				}
				Navigator.openRecordMagazineShare(this, localInfo);
			}
		} else {
			Intent i = new Intent();
			i.putExtra("value", input);
			i.putExtra("title", output);
			setResult(RESULT_OK, i);
		}
		finish();
	}

	@Override
	public void onStateChanged(int jsState) {

	}

	@Override
	public void onPrint(PrintInfo printInfo) {

	}

	/**
	 * The title prompt appears only for a new creation or after switching to edit; otherwise the
	 * save command runs at once. bTitle is preset with the fragment's output so the dialog starts
	 * from the current title.
	 */
	@Override
	public void onSave(String input, String output) {
		boolean editTitle = configure.isNewCreate || editing;
		MagazineTitleSettingViewModel model = new MagazineTitleSettingViewModel();
		model.bTitle.set(output);
		Runnable command = new TitleSaveTask(this, input, model);
		if(editTitle){
			CommonDialogViewModel dialogModel = DialogFactory.createDialogWithObject(this,
					R.layout.uniq_magazine_title_setting_lay, model, new TitleDialogCallback(this, model, command));
			// The view model needs the dialog so that the keyboard's Done action can fire the
			// dialog's confirm command.
			model.setDialog(dialogModel);
			dialogModel.show();
		} else {
			command.run();
		}
	}

	/**
	 * Bound to the title dialog layout. bTitle holds the edited title. The editor listener
	 * triggers confirm on IME Done only after setDialog has been called, and returns false so
	 * normal editor handling still runs.
	 */
	public static class MagazineTitleSettingViewModel {
		public final StringObservable bTitle = new StringObservable();
		CommonDialogViewModel dialog;
		public final EditorActionListener bOnEditorActionCommand = new EditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(dialog != null) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						dialog.bConfirmCommand.execute(null);
					}
				}
				return false;
			}
		};

		public void setDialog(CommonDialogViewModel dialog) {
			this.dialog = dialog;
		}
	}

	/**
	 * Only the right button (navBtnType false) in view mode acts here. A recommended magazine
	 * switches to editing once; a saved record is shared. Every click still goes to super for the
	 * return value.
	 */
	@Override
	public boolean onMenuClick(boolean navBtnType) {
		if (!navBtnType && !configure.isEditModel) {
			if (configure.isRecommend) {
				if(!editing){
					isFullScreen();
				}
			} else if (configure.mRecordId != -1) {
				isControlsVisible();
			}
		}
		return super.onMenuClick(navBtnType);
	}

	@Override
	public void finish() {
		super.finish();
		if (currentActivity != null && currentActivity.equals(this)) {
			currentActivity = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a fresh launch finishes the earlier instance; a recreation with saved state leaves
		// it alone.
		if (currentActivity != null && !currentActivity.equals(this)
				&& savedInstanceState == null) {
			currentActivity.finish();
		}
		currentActivity = this;

		// The "configure" extra must be present, because initFragment dereferences it straight
		// away.
		configure = (MagazineConfigure) getIntent().getSerializableExtra(
				"configure");
		initFragment(savedInstanceState);
		if(configure.isRecommend) {
			RecordGuideManager.dismissGuide();
		}
		setTouchBack(false);
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // The wake lock is not reference-counted, so the single release in onPause undoes any
        // number of acquires from repeated onResume calls.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");//创建保存唤醒状态的对象
        wakeLock.setReferenceCounted(false);
	}



	@Override
	protected void onPause() {
		super.onPause();
        wakeLock.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwards state to the fragment so that restoreArguments in initFragment receives it
		// after recreation.
		fragment.onSaveInstanceState(outState);
	}
}
