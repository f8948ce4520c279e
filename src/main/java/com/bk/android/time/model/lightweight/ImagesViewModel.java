/*
 * Backs a full-screen pager of photo and video entries, where the user can page through, delete
 * the current entry, save it to the gallery or share it, and pick entries when an ImageHandler is
 * given. The constructor keeps the caller's list by reference, so deletions shrink that same list.
 * createResultIntent compares its size with the count taken at construction. loadDetail must run
 * before the commands, because it builds bItems from the list and sets the title and selected
 * position. Picking is enabled only when an ImageHandler is present, and finishWithDelete raises
 * the deleted flag before closing.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemSelectedCommand;
import com.bk.android.time.model.BaseViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.ViewModelHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.time.ui.photo.LocalMediaLoadTask;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.FileUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImagesViewModel extends BaseViewModel {
	public final BooleanObservable bCanSelect = new BooleanObservable(false);
	public final IntegerObservable bSelectedItem = new IntegerObservable();
	public final StringObservable bTitle = new StringObservable();
	public final BooleanObservable bCanDelete = new BooleanObservable(false);
	public final BooleanObservable bSaveDelete = new BooleanObservable(false);
	public final ArrayListObservable<StepItem> bItems = new ArrayListObservable<StepItem>(StepItem.class);
	private int initialPosition;
	private int originalCount;
	private boolean deleted;
	ImageHandler imageHandler;
	ArrayList<AddImgModel.BitmapInfo> photoList;

	public ImagesViewModel(Context context, ViewModelHost host, ArrayList<AddImgModel.BitmapInfo> photoList, int position, ImageHandler imageHandler) {
		super(context, host);
		this.photoList = photoList;
		
		// Snapshot of the list size, compared in createResultIntent to tell whether anything was
		// removed.
		originalCount = this.photoList.size();
		this.initialPosition = position;
		this.imageHandler = imageHandler;
		bCanSelect.set(this.imageHandler != null);

		if (this.imageHandler != null) {
			this.imageHandler.setOnSelectChangeListener(new ImageHandler.OnSelectChangeListener() {

				@Override
				public void onSelectChanged(int size) {
					// Closes the viewer with the deleted flag as soon as a single-pick handler
					// reaches its one allowed pick; with a maximum of 1 and size 1 it finishes,
					// with a maximum of 3 and size 1 it does not.
					if (size == ImagesViewModel.this.imageHandler.getMaxSelectCount() && size == 1) {
						finishWithDelete();
					}
				}
			});
		}
	}

	private StepItem createStepItem(AddImgModel.BitmapInfo info) {
		StepItem model = new StepItem();
		model.info = info;
		String url = info.mPath;
		if (url != null && url.indexOf("http://") != -1 && url.indexOf("_min.") != -1) {
			url = url.replace("_min.", ".");
		}
		model.bCoverUrl.set(toFileUrl(url));
		// Pick state is read only in selection mode, because imageHandler is null otherwise.
		if (bCanSelect.get()) {
			model.bIsSelect.set(imageHandler.isSelected(info));
		}
		model.bIsVideo.set(info.isVideo());
		return model;
	}

	public class StepItem {
		/**
		 * Shares the outer observable, so every item's pick control follows the view model's
		 * selection mode.
		 */
		public final BooleanObservable bCanSelect = ImagesViewModel.this.bCanSelect;
		public final BooleanObservable bIsVideo = new BooleanObservable(false);
		public final BooleanObservable bIsSelect = new BooleanObservable(false);
		public final StringObservable bCoverUrl = new StringObservable();
		AddImgModel.BitmapInfo info;
		public final ClickCommand bOnCheckedChangeCommand = new ClickCommand() {

			@Override
			public void execute(View view) {
				// The handler's return value becomes the checked state, so the checkbox mirrors
				// what the handler accepted.
				bIsSelect.set(imageHandler.toggleSelect(info));
			}

		};
		public final ClickCommand bOnImgClickCommand = new ClickCommand() {

			@Override
			public void execute(View view) {
				// Only videos react to a tap, opening the player with the path given as both
				// source arguments.
				if (info != null && info.isVideo()) {
					Navigator.openVideoPlayer(getContext(), info.mPath, info.mPath, info.mWidth, info.mHeight);
				}
			}

		};
	}

	private String toFileUrl(String url) {
		if (!url.startsWith("file://") && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("android.resource://"))
			return "file://" + url;
		return url;
	}

	private void loadItems(int position) {
		if (photoList != null) {
			// Items are built into a separate list and handed to bItems with a single setAll call.
			ArrayListObservable<StepItem> items = new ArrayListObservable<StepItem>(StepItem.class);
			for (AddImgModel.BitmapInfo info : photoList) {
				items.add(createStepItem(info));
			}
			bItems.setAll(items);
			if (photoList.size() == 1) {
				bTitle.set(getString2(R.string.photo_details_tip));
			} else {
				// Title is one-based, so position 0 of 5 entries shows "1/5"; a single entry shows
				// the fixed detail text instead.
				bTitle.set(position + 1 + "/" + photoList.size());
			}
			bSelectedItem.set(position);
		}
	}

	public final ClickCommand bDeleteCommand = new ClickCommand() {
		@Override
		public void execute(View view) {
			int position = bSelectedItem.get();
			// Deleting the last remaining entry empties the shared list and closes without the
			// deleted flag, so createResultIntent will report the change.
			if (bItems.size() == 1) {
				photoList.clear();
				finish();
			} else {
				if (position < bItems.size()) {
					bItems.remove(position);
				}
				if (position < photoList.size()) {
					photoList.remove(position);
				}
				// Clamps the selection after removing the tail entry; with 3 entries, deleting
				// index 2 leaves 2 entries, moves to index 1 and shows "2/2".
				if (position > photoList.size() - 1) {
					position = photoList.size() - 1;
				}
				if (photoList.size() == 1) {
					bTitle.set(getString2(R.string.photo_details_tip));
				} else {
					bTitle.set(position + 1 + "/" + photoList.size());
				}
				bSelectedItem.set(position);
			}
		}

	};

	public final ClickCommand bOnClickBackCommand = new ClickCommand() {

		@Override
		public void execute(View view) {
			finish();
		}

	};

	public final ClickCommand bOnClickConfirmCommand = new ClickCommand() {

		@Override
		public void execute(View view) {
			// In selection mode confirm closes with the deleted flag; otherwise it calls the
			// host's isFullScreen, but only when the host implements ImagesViewActivity.
			if (imageHandler != null) {
				finishWithDelete();
			} else {
				if (getHost() instanceof ImagesViewActivity) {
					ImagesViewActivity act = (ImagesViewActivity) getHost();
					act.isFullScreen();
				}
			}
		}

	};

	public Intent createResultIntent() {
		Intent intent = null;
		// Returns null when the list size is unchanged, so a result is produced only after
		// deletions.
		if (originalCount != photoList.size()) {
			intent = new Intent();
			intent.putExtra("extra_name_photo_info_select_list", photoList);
			intent.putExtra("edit_mode", true);
		}
		return intent;
	}

	public final ItemSelectedCommand bOnItemSelectedCommand = new ItemSelectedCommand() {
		@Override
		public void onItemSelected(ViewPager parent, int position) {
			// Recomputes the title for the page the pager reports, using the same one-based format
			// as loadItems.
			if (photoList.size() == 1) {
				bTitle.set(getString2(R.string.photo_details_tip));
			} else {
				bTitle.set(position + 1 + "/" + photoList.size());
			}
		}
	};

	public static interface ImagesViewActivity {
		public void isFullScreen();
	}

	@Override
	public void loadDetail() {
		loadItems(initialPosition);
	}

	@Override
	public void onDetailLoaded() {
	}

	/**
	 * True only after finishWithDelete has run.
	 */
	public boolean isDeleted() {
		return deleted;
	}

	public void finishWithDelete() {
		deleted = true;
		finish();
	}

	/**
	 * 保存图片到图库
	 */
	public void savePhoto() {
		int position = bSelectedItem.get();
		StepItem item = bItems.get(position);
		String sourcePath = item.bCoverUrl.get();
		if (sourcePath.startsWith("http://")) {
			sourcePath = TimeImageCache.cacheDir().getImageCacheKey(sourcePath);
		} else if (sourcePath.startsWith("file://")) {
			sourcePath = sourcePath.substring("file://".length());
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// Prefers the largest existing media folder, falling back to DCIM/Camera, which is created
		// if missing; if creation fails destFolder becomes null and the save reports failure.
		String destFolder = LocalMediaLoadTask.findLargestFolder();
		if (TextUtils.isEmpty(destFolder)) {
			destFolder = FileUtil.getDcimDir() + "/" + "Camera";
			File file = new File(destFolder);
			if (!file.exists()) {
				if (!file.mkdirs()) {
					destFolder = null;
				}
			}
		}

		boolean success = false;
		String destFileName = null;

		if (!TextUtils.isEmpty(destFolder) && FileUtil.sdcardFileExists(sourcePath)) {
			// The target name is a yyyyMMdd_HHmmss timestamp plus the source's image extension.
			destFileName = destFolder + "/" + sdf.format(new Date()) + "." + BitmapUtil.getImageExtension(sourcePath);
			success = FileUtil.copyFile(sourcePath, destFileName);
			if (success) {
				try {
					// Asks the media scanner to index the copy so it appears in the gallery; a
					// failure here is only logged and the save still counts as successful.
					getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destFileName))));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (success) {
			ToastUtils.showLongToast(getContext(), getString2(R.string.save_photo_success));
		} else {
			ToastUtils.showShortToast(getContext(), getString2(R.string.save_photo_fault));
		}
	}

	/**
	 * 分享图片
	 */
	public void sharePhoto() {
		int position = bSelectedItem.get();
		ShareEntity shareEntity = new ShareEntity();
		shareEntity.type = 16;
		shareEntity.imgUrls = new ArrayList<String>();
		shareEntity.imgUrls.add(bItems.get(position).bCoverUrl.get());
		ShareDialogViewModel viewModel = new ShareDialogViewModel(getContext(), shareEntity);
		// the dialog binds itself to the view model, which then controls it
		new WXShareDialog(getContext(), viewModel);
		// The dialog is created before these calls so that show acts on a view model already bound
		// to it.
		viewModel.setCancelable(true);
		viewModel.setCanceledOnTouchOutside(true);
		viewModel.show();
	}
}
