/*
 * Backs a record editor page: it holds one BabyRecord, shows its mix content in an HTML view and
 * switches between viewing and editing. Images from camera, album or import arrive through
 * RecordEditHelper in onDataResult and are inserted into the HTML view; face icons come from a
 * panel built from ContentFormatter's key groups. BabyStateStore saves, deletes and uploads the
 * record and reports upload progress to onProgress. Unsaved changes are detected by comparing a
 * hash of the current HTML with the hash of the stored mix. saveState and restoreState carry the
 * state across recreation using the same bundle keys.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.R;
import com.bk.android.time.entity.BabyRecord;
import com.bk.android.time.entity.ContentPart;
import com.bk.android.time.model.BaseDataViewModel;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseDialogViewModel.OnBtnClickCallBack;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.ui.RecordPage;
import com.bk.android.time.util.ContentFormatter;
import com.bk.android.time.util.RecordHelper;
import com.bk.android.time.util.Strings;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.ImageUtils;
import com.bk.android.util.NetworkUtils;
import com.bk.android.util.TextFormatter;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;

import java.util.ArrayList;

public class RecordEditViewModel extends BaseDataViewModel implements ProgressListener {
	public static final String DELETE_TIP_DILOG = "DELETE_TIP_DILOG";
	public static final String FINISH_TIP_DIALOG = "FINISH_TIP_DIALOG";
	/**
	 * One entry per face key group, filled by loadFaceGroups during loadDetail.
	 */
	public final ArrayListObservable<FaceGroupItemViewModel> bFaceGroupItems = new ArrayListObservable<FaceGroupItemViewModel>(FaceGroupItemViewModel.class);
	public final BooleanObservable bCanEdit = new BooleanObservable(true);
	public final BooleanObservable bIsEdit = new BooleanObservable(false);
	public final BooleanObservable bIsProgressShow = new BooleanObservable(false);
	public final BooleanObservable bIsShowFacePanle = new BooleanObservable(false);
	/**
	 * Upload percent from 0 to 100, computed in onProgress.
	 */
	public final IntegerObservable bSyncProgress = new IntegerObservable(0);
	public final ClickCommand bShootingImgClickCommand = new ClickCommand() {
		@Override
		public void onClick(View view) {
			mLoader.takePhoto((Activity) getContext());
		}
	};
	public final ClickCommand bPhotoImgClickCommand = new ClickCommand() {
		@Override
		public void onClick(View view) {
			// The album pick is capped at 9 photos; the chosen images come back through
			// onDataResult under the album key.
			mLoader.pickPhotos((Activity) getContext(), 9);
		}
	};
	public final ClickCommand bShareClickCommand = new ClickCommand() {
		@Override
		public void onClick(View view) {
			String topic = null;
			String digest = null;
			// Scans the current HTML rather than the saved mix, so unsaved edits feed the share
			// text. Topic is the first non-empty text part and digest is the first image part.
			// Example: parts text "Day one", image a.jpg, text "more" give topic "Day one" and
			// digest a.jpg.
			ArrayList<ContentPart> contentParts = ContentPart.parse(mHtmlView.getHtml());
			for (ContentPart part : contentParts) {
				if (!TextUtils.isEmpty(part.getText())) {
					if (TextUtils.isEmpty(topic)) {
						topic = part.getText();
					}
				}
				if (!TextUtils.isEmpty(part.getImage())) {
					if (digest == null) {
						digest = part.getImage();
					}
				}
			}
			// A read-only record is shared by its own URL. Otherwise the upload state is first
			// refreshed from the store, and the store's share URL is used only once the record is
			// uploaded.
			if (RecordHelper.isReadOnly(mRecordInfo)) {
				mEditView.onShare(mRecordInfo.getUrl(), topic, digest, TextFormatter.parseLong(mRecordInfo.getId()));
			} else {
				mRecordInfo.setUploaded(mRecordManager.isUploaded(mRecordInfo.getId()));
				if (mRecordInfo.isUploaded()) {
					if (mRecordInfo != null) {
						mEditView.onShare(mRecordManager.getShareUrl(mRecordInfo.getId()), topic, digest, TextFormatter.parseLong(mRecordInfo.getId()));
					}
				} else if (NetworkUtils.isConnected(getContext())) {
					// Not uploaded yet: start the upload first
					ToastUtils.show(getContext(), R.string.record_its_upload);
					// This tap only starts the upload and does not share; onProgress refreshes the
					// uploaded flag when progress completes.
					mRecordManager.upload(mRecordInfo.getId());
				} else {
					ToastUtils.show(getContext(), R.string.not_net_with_tip);
				}
			}
		}
	};
	public final ClickCommand bFaceClickCommand = new ClickCommand() {
		@Override
		public void onClick(View view) {
			bIsShowFacePanle.set(!bIsShowFacePanle.get());
		}
	};
	public final ClickCommand bEditClickCommand = new ClickCommand() {
		@Override
		public void onClick(View view) {
			// Read-only records can neither enter edit mode nor be deleted, and both cases show
			// the same toast.
			if (RecordHelper.isReadOnly(mRecordInfo)) {
				ToastUtils.show(getContext(), R.string.record_edit_after_up);
			} else {
				setEditMode(true);
			}
		}
	};
	public final ClickCommand bDeleteClickCommand = new ClickCommand() {
		@Override
		public void onClick(View view) {
			if (RecordHelper.isReadOnly(mRecordInfo)) {
				ToastUtils.show(getContext(), R.string.record_edit_after_up);
			} else {
				// Deletion happens only in the dialog's confirm callback, which removes the
				// record, closes the dialog and then finishes the page.
				final CommonDialogViewModel delDialog = (CommonDialogViewModel) createDialogViewModel(DELETE_TIP_DILOG, null, new Object[0]);
				delDialog.setOnBtnClickCallBack(new OnBtnClickCallBack() {
					@Override
					public void onClick(View view, BaseDialogViewModel model) {
						mRecordManager.deleteRecord(mRecordInfo);
						model.finish();
						finish();
					}
				});
				delDialog.show();
			}
		}
	};
	/**
	 * The record being edited. It is replaced by a fresh record from BabyStateStore when none is
	 * passed in, so it is non-null after construction; restoreState replaces it again.
	 */
	BabyRecord mRecordInfo;
	RecordEditHelper mLoader;
	BabyStateStore mRecordManager;
	/**
	 * Hash of the mix as loaded, 0 when empty; canFinish compares it with the hash of the current
	 * HTML.
	 */
	private int mMixHashCode;
	RecordHtmlView mHtmlView;
	RecordEditView mEditView;
	
	/**
	 * Implemented by the page's editor; the model only reads and writes HTML and inserts images
	 * and face keys through it.
	 */
	public interface RecordHtmlView {
		
		void setHtml(String html);
		
		String getHtml();
		
		void insertImage(String fileUrl,int width,int height);
		
		void insertFace(String faceName);
	}

	/**
	 * Callbacks to the page for edit-mode changes and for sharing with the texts built in
	 * bShareClickCommand.
	 */
	public interface RecordEditView {
		public void onEditModeChanged(boolean isEdit);

		public void onShare(String summary,String headUrl,String digest,long releaseTime);
	}
	
	public RecordEditViewModel(Context context, RecordPage ower, BabyRecord recordInfo, RecordHtmlView mRecordEditView, RecordEditView mRecordEditView2, boolean isEdit) {
		super(context, ower);
		mRecordInfo = recordInfo;
		mHtmlView = mRecordEditView;
		mEditView = mRecordEditView2;
		mLoader = new RecordEditHelper(false);
		mLoader.addListener(this);
		mRecordManager = new BabyStateStore();
		mRecordManager.addListener(this);
		if (mRecordInfo == null) {
			mRecordInfo = BabyStateStore.createRecord();
		}
		// A record with no server id always opens in edit mode; otherwise the caller's flag
		// decides.
		if (mRecordInfo.getServerId() == 0 || isEdit) {
			bIsEdit.set(true);
		} else {
			bIsEdit.set(false);
		}
		if (!TextUtils.isEmpty(mRecordInfo.getMix())) {
			// An empty mix maps to 0, the same rule canFinish applies, so an untouched empty
			// editor counts as unchanged.
			mMixHashCode = mRecordInfo.getMix().hashCode();
		} else {
			mMixHashCode = 0;
		}
		bCanEdit.set(!RecordHelper.isReadOnly(mRecordInfo));
		// An already uploaded record starts with full progress and the bar hidden.
		if (mRecordInfo.isUploaded()) {
			bSyncProgress.set(100);
			bIsProgressShow.set(false);
		}
		// Progress events are keyed by record id, and onProgress checks the id again before using
		// them.
		mRecordManager.addProgressListener(mRecordInfo.getId(), this);
	}
	
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		mLoader.onActivityResult(activity, requestCode, resultCode, data);
	}
	
	public void restoreState(Bundle savedInstanceState) {
		// Expects a bundle written by saveState. The HTML is restored from the unsaved editor
		// content under newMix, not from the record's stored mix, so in-progress edits survive.
		setEditMode(savedInstanceState.getBoolean("bIsEdit"));
		mRecordInfo = (BabyRecord) savedInstanceState.getSerializable("mRecordInfo");
		mMixHashCode = savedInstanceState.getInt("mMixHashCode");
		mHtmlView.setHtml(savedInstanceState.getString("newMix"));
		mLoader.restoreState(savedInstanceState);
		
	}
	
	public void saveContent(String mix) {
		// Saving closes the page at once, whether it is reached from the save button or from the
		// unsaved-changes dialog.
		mRecordInfo.setMix(mix);
		mRecordManager.saveRecord(mRecordInfo);
		finish();
	}
	
	public void setEditMode(boolean isEdit) {
		bIsEdit.set(isEdit);
		mEditView.onEditModeChanged(isEdit);
	}
	
	@Override
	public boolean onDataError(String recoverId, int result) {
		return false;
	}

	@Override
	public boolean onDataEmpty(String recoverId, int result) {
		return false;
	}
	
	@Override
	public boolean onDataResult(String recoverId, Object result) {
		// A camera result is a single path whose size is read before insertion. Album and import
		// results are lists that the helper converts into span infos carrying their own sizes.
		// Every key is still passed on to the base class afterwards.
		if (mLoader.isCaptureKey(recoverId)) {
			String itemId = (String) result;
			int[] size = ImageUtils.getImageSize(itemId,1);
			mHtmlView.insertImage(itemId,size[0],size[1]);
		} else if (mLoader.isAlbumKey(recoverId)) {
			ArrayList<FaceSpanInfo> spanList = mLoader.toSpanInfos((ArrayList) result);
			insertFaces(spanList);
		} else if (mLoader.isImportKey(recoverId)) {
			ArrayList<FaceSpanInfo> spanList = mLoader.toSpanInfos((ArrayList) result);
			insertFaces(spanList);
		}
		return super.onDataResult(recoverId, result);
	}
	
	private void insertFaces(ArrayList<FaceSpanInfo> spanList) {
		// A null list inserts nothing; images go in list order.
		if(spanList != null){
			for (FaceSpanInfo faceSpanInfo : spanList) {
				mHtmlView.insertImage(faceSpanInfo.url, faceSpanInfo.width, faceSpanInfo.height);
			}
		}
	}

	public void saveState(Bundle outState) {
		outState.putBoolean("bIsEdit",bIsEdit.get());
		outState.putSerializable("mRecordInfo", mRecordInfo);
		outState.putInt("mMixHashCode", mMixHashCode);
		outState.putString("newMix", mHtmlView.getHtml());
		mLoader.saveState(outState);
	}
	
	@Override
	public void onProgress(String id, int mProgress, int max) {
		if (id.equals(mRecordInfo.getId())) {
			// Percent is progress over max, times 100, truncated: 37 of 120 gives 30.83, stored as
			// 30.
			int temp = (int) ((float) mProgress * 1.0f / max * 100);
			// Only a change in the whole percent updates the bar, so events within the same
			// percent are ignored. The bar is shown on the first change and hidden when progress
			// equals max; at that point the uploaded flag is refreshed from the store.
			if (bSyncProgress.get() != temp) {
				if(!bIsProgressShow.get()){
					bIsProgressShow.set(true);
				}
				bSyncProgress.set(temp);
				if (mProgress == max) {
					mRecordInfo.setUploaded(mRecordManager.isUploaded(mRecordInfo.getId()));
					bIsProgressShow.set(false);
				}
			}
		}
	}
	
	@Override
	public void loadDetail() {
		// The page learns the initial edit mode before the HTML is filled with the stored mix.
		mEditView.onEditModeChanged(bIsEdit.get());
		mHtmlView.setHtml(mRecordInfo.getMix());
		loadFaceGroups();
	}
	
	private void loadFaceGroups() {
		// Each inner array becomes one group, and each key in it becomes one face item holding the
		// key and its drawable resource.
		String[][] arrFaceKeys = ContentFormatter.getFaceKeyGroups();
		ArrayListObservable<FaceGroupItemViewModel> arrGroupItems = new ArrayListObservable<FaceGroupItemViewModel>(FaceGroupItemViewModel.class);
		for (String[] arrKey : arrFaceKeys) {
			FaceGroupItemViewModel groupItemViewModel = new FaceGroupItemViewModel(this);
			ArrayListObservable<FaceItemViewModel> arrItems = new ArrayListObservable<FaceItemViewModel>(FaceItemViewModel.class);
			FaceItemViewModel itemViewModel = null;
			for (String key : arrKey) {
				itemViewModel = new FaceItemViewModel(this);
				itemViewModel.mFaceKey = key;
				itemViewModel.bFaceRes.set(ContentFormatter.getFaceRes(key));
				arrItems.add(itemViewModel);
			}
			groupItemViewModel.bFaceItems.setAll(arrItems);
			arrGroupItems.add(groupItemViewModel);
		}
		bFaceGroupItems.setAll(arrGroupItems);
	}

	@Override
	public void onDetailLoaded() {
	}
	
	// Returns true when the page may close right away; otherwise asks about unsaved changes
	public boolean canFinish() {
		// In view mode the page may always close. In edit mode it closes only when the current
		// HTML hashes to the loaded value. Otherwise this returns false and the dialog decides:
		// confirm saves the HTML captured at this call and finishes, while cancel closes the
		// dialog and the page without saving.
		boolean canFinish = false;
		if (bIsEdit.get()) {
			final String mix = mHtmlView.getHtml();
			int mixHashCode = !TextUtils.isEmpty(mix) ? mix.hashCode() : 0;
			if (mMixHashCode == mixHashCode) {
				canFinish = true;
			} else {
				CommonDialogViewModel finishDialog = (CommonDialogViewModel) createDialogViewModel(FINISH_TIP_DIALOG, null, new Object[0]);
				finishDialog.setOnBtnClickCallBack(new OnBtnClickCallBack() {
					@Override
					public void onClick(View view, BaseDialogViewModel model) {
						saveContent(mix);
					}
				});
				finishDialog.setCancelBtnClickCallBack(new OnBtnClickCallBack() {
					@Override
					public void onClick(View view, BaseDialogViewModel model) {
						model.finish();
						finish();
					}
				});
				finishDialog.show();
			}
		} else {
			canFinish = true;
		}
		return canFinish;
	}
	
	public void onSaveClicked() {
		String mix = mHtmlView.getHtml();
		// Empty content shows a tip and keeps the page open without saving.
		if (TextUtils.isEmpty(mix)) {
			ToastUtils.show(getContext(), Strings.EMPTY_CONTENT_TIP);
		} else {
			saveContent(mix);
		}
	}

	public static class FaceGroupItemViewModel {
		
		final RecordEditViewModel owner;
		public final ArrayListObservable<FaceItemViewModel> bFaceItems = new ArrayListObservable<FaceItemViewModel>(FaceItemViewModel.class);
		/**
		 * Tapping a face inserts that face's key into the HTML view through the owning model.
		 */
		public final ItemClickCommand bOnFaceItemClickCommand = new ItemClickCommand() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				FaceItemViewModel item = (FaceItemViewModel) parent.getItemAtPosition(position);
				if (item != null) {
					owner.mHtmlView.insertFace(item.mFaceKey);
				}
			}
		};

		public FaceGroupItemViewModel(RecordEditViewModel owner) {
			super();
			this.owner = owner;
		}
		
		
	}
	
	public static class FaceItemViewModel {
		public final IntegerObservable bFaceRes = new IntegerObservable();
		public String mFaceKey;
		final RecordEditViewModel owner;
		
		public FaceItemViewModel(RecordEditViewModel owner) {
			super();
			this.owner = owner;
		}
		
	}
}
