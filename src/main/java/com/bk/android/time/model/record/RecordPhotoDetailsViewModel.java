/*
 * Shows a swipeable pager of every image and video in a paged record list, together with the text,
 * praise state and comments of the record that owns the shown page. refreshData2 points the shared
 * record list at the current user and chosen baby. Each request result from that list then runs
 * refreshItems, which flattens the records into one ItemViewModel per page and reselects the page
 * that was showing. selectItem keeps currentItem, currentRecord and currentSourceUrl in step,
 * fills the bound fields and may request more records at the last page. Praise, comment, edit,
 * share and download actions work on that current trio, and an edited photo is written back into
 * its record and saved through photoSyncModel.
 */
package com.bk.android.time.model.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.LongClickCommand;
import com.bk.android.binding.command.PageSelectedCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.MixDataInfo.MediaData;
import com.bk.android.time.entity.RecordComment;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.RecordPraise;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.BabyFamilyManager;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.ui.photo.LocalMediaLoadTask;
import com.bk.android.time.ui.widget.spans.ColorClickSpan;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.FileUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * 照片查看界面
 */
public class RecordPhotoDetailsViewModel extends PagingLoadViewModel {
	/** 美化照片结果 */
	public static final int REQUEST_CODE_PHOTO_BEAUTIFY_RESULT = 5005;

	/**
	 * Callbacks the screen must implement: isFullScreen runs from bOnClickEditCommand,
	 * showCommentInput(true) from the comment button, and the inherited showRecordInfo and
	 * showComment are called by selectItem and replyToComment.
	 */
	public interface RecordPhotoDetailsCommentView extends RecordCommentViewModel.RecordCommentView {
		/** 显示全屏 */
		void isFullScreen();

		void showCommentInput(boolean visibility);
	}

	/**
	 * Record that owns the shown page; selectItem and refreshItems reassign it together with
	 * currentItem and currentSourceUrl.
	 */
	RecordInfo currentRecord;
	private String babyId;
	/**
	 * Normalized URL of the shown page, kept in the form toFileUrl returns so refreshItems can
	 * find the same page again by string equality after the list is rebuilt.
	 */
	private String currentSourceUrl;
	/** 当前选项 */
	ItemViewModel currentItem;
	/**
	 * Index last passed to selectItem; refreshItems falls back to it when no rebuilt page matches
	 * currentSourceUrl.
	 */
	private Integer initialIndex;
	private BabyInfoManager babyManager;
	/** 记录上次滑动的索引，用来判断快速划的页数 */
	Integer lastIndex;
	/** 评论数据集合 */
	public final ArrayListObservable<CommentItemViewModel> bCommentItems = new ArrayListObservable<CommentItemViewModel>(
			CommentItemViewModel.class);
	/** 图片集合显示 */
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	/** 当前显示的索引 */
	public final IntegerObservable bSelectIndex = new IntegerObservable();
	/**
	 * Position text such as "3/10" for the third of ten pages.
	 */
	public final StringObservable bSizeStr = new StringObservable();
	/** 图片相关介绍 */
	public final ObjectObservable bContent = new ObjectObservable();
	/** 标识是否点赞 */
	public final BooleanObservable bHasPraise = new BooleanObservable(false);
	/** 标识是否有评论 */
	public final BooleanObservable bHasComment = new BooleanObservable(false);
	// 标识是否可以编辑单张照片
	public final BooleanObservable bCanEdit = new BooleanObservable(true);

	/** model */
	RecordSyncModel photoSyncModel;
	/**
	 * Shared paged record model for the user and baby; its items are the only source of pages, and
	 * its request ids decide which callbacks this class handles.
	 */
	private RecordLsitModel recordList;
	RecordPhotoDetailsCommentView commentView;
	/** 定义获取图片信息 */
	public final PageSelectedCommand bOnItemSelectedCommand = new PageSelectedCommand() {
		// lastIndex is non-null only after refreshItems, and while it is set, selections never
		// trigger loading at the end of the list. A jump of more than one page clears it. For
		// example, with lastIndex 4, selecting 5 keeps it, and selecting 7 clears it, so later
		// selections may load again.
		public void onPageSelected(ViewPager viewPager, int index) {
			ItemViewModel item = bItems.get(index);
			boolean isSetEndShow = true;
			if (lastIndex != null) {
				// 获取划过图片页数
				int pageSize = Math.abs(lastIndex - index);
				// 快速划过多页时清除记录的索引
				if (pageSize > 1) {
					lastIndex = null;
				}
				isSetEndShow = false;
			}
			selectItem(item, index, isSetEndShow);
		};
	};

	public final ClickCommand bOnClickBackCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	public final ClickCommand bOnClickEditCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			commentView.isFullScreen();
		}
	};

	public final ClickCommand bOnPraiseClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			// Praise is sent at most once per shown record: the flag is set before the save, and
			// selectItem recomputes it from the record's praise list.
			if (!bHasPraise.get()) {
				bHasPraise.set(true);
				RelationUtils.runWithContext(UserData.getUserId(), BabyInfoManager.getInstance().getChosenBabyId(
						UserData.getUserId()), getContext(), new Runnable() {

							@Override
							public void run() {
								// currentRecord is read when the runnable runs, not at click time,
								// so the praise goes to whatever record is current then.
								RecordPraise recordPraise = new RecordPraise();
								recordPraise.setRecordId(currentRecord.getId());
								recordPraise.setNetId(currentRecord.getNetId());
								photoSyncModel.savePraise(recordPraise, currentRecord.getUserid(),
										 currentRecord.getBabyId());
							}
						});
				// 上报数据
				EventReporter.trackRecordPraise(2);
			}
		}
	};

	public final ClickCommand bOnCommentClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			commentView.showCommentInput(true);
		}
	};

	public final ClickCommand bOnDetailsClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			Navigator.showRecordDetails(getContext(), currentRecord);
		}
	};
	/** 编辑图片 */
	public final ClickCommand bOnEditClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			// Passes the full-size cover URL of the current page to the editor; the result comes
			// back through handleImageResult with the same request code.
			if (currentItem != null) {
				ArrayList<String> paths = new ArrayList<String>();
				paths.add(currentItem.bCoverUrl.get());
				Navigator.editPhotos(getContext(), paths, REQUEST_CODE_PHOTO_BEAUTIFY_RESULT);
			}
		}
	};

	/** 下载图片 */
	public final ClickCommand bOnDownloadClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			saveCoverToAlbum();
		}
	};

	/** 分享图片 */
	public final ClickCommand bOnShareClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			shareCover();
		}
	};

	/**
	 * Registers this model as a callback on the record list, the baby manager and a new sync
	 * model. The babyId argument only selects the shared record list; the babyId field stays null
	 * until refreshData2 runs. The source path is normalized so refreshItems can match it against
	 * page URLs.
	 */
	public RecordPhotoDetailsViewModel(Context context, FragmentHost fragmentHost, RecordPhotoDetailsCommentView view,
			RecordInfo recordInfo, String sourcePath, String userId, String babyId) {
		super(context, fragmentHost);
		recordList = RecordLsitModel.getInstance(userId,  babyId);
		recordList.addCallback(this);
		babyManager = BabyInfoManager.getInstance();
		babyManager.addCallback(this);
		photoSyncModel = new RecordSyncModel();
		photoSyncModel.addCallback(this);
		this.currentSourceUrl = toFileUrl(sourcePath);
		this.currentRecord = recordInfo;
		this.commentView = view;
	}

	/**
	 * Builds one page per image part of every record. Album parts count only for source ids "1"
	 * and "6", and then only their custom images. Any other part with an image URL, videos
	 * included, becomes a page. The first page whose record id and URL match the current ones is
	 * selected. Without a match, initialIndex is used if in range, otherwise the last page. An
	 * empty result closes the screen.
	 */
	private void refreshItems() {
		ArrayList<RecordInfo> items = recordList.getItems();
		ArrayList<ItemViewModel> finalItems = new ArrayList<ItemViewModel>();
		int count = 0;
		int selectedItem = -1;
		for (RecordInfo item : items) {
			ArrayList<MixDataInfo> mixDataInfos = MixDataInfo.fromHtml(item.getMix());
			for (MixDataInfo mixDataInfo : mixDataInfos) {
				if ("album".equals(mixDataInfo.getClazz())) {
					if ("1".equals(recordList.getSourceId()) || "6".equals(recordList.getSourceId())) {
						LinkedHashMap<String, MediaData> albumData = item.getAlbumArr();
						if (albumData != null) {
							for (MediaData data : albumData.values()) {
								if (data.isCustomImage()) {
									String sourcePath = toFileUrl(data.getSrc());
									ItemViewModel model = new ItemViewModel(item, data, mixDataInfos, mixDataInfo,
											sourcePath);
									if (selectedItem == -1 && currentRecord != null
											&& currentRecord.getId() == item.getId() && currentSourceUrl.equals(model.mSourceUrl)) {
										currentRecord = item;
										currentSourceUrl = sourcePath;
										currentItem = model;
										selectedItem = count;
									}
									finalItems.add(model);
									count++;
								}
							}
						}
					}
				} else if (!TextUtils.isEmpty(mixDataInfo.getImgUrl())) {
					String sourcePath = toFileUrl(mixDataInfo.getImgUrl());
					ItemViewModel model = new ItemViewModel(item, null, mixDataInfos, mixDataInfo,
							sourcePath);
					// Matching needs both the record id and the URL because one record can
					// contribute several pages.
					if (selectedItem == -1 && currentRecord != null && currentRecord.getId() == item.getId()
							&& currentSourceUrl.equals(model.mSourceUrl)) {
						currentRecord = item;
						currentSourceUrl = sourcePath;
						currentItem = model;
						selectedItem = count;
					}
					finalItems.add(model);
					count++;
				}

			}
		}
		if (finalItems.isEmpty()) {
			finish();
		} else {
			// Example: with 5 pages, initialIndex 2 selects page 2, while initialIndex 7 or null
			// selects page 4.
			if (selectedItem == -1) {
				selectedItem = finalItems.size() - 1;
				if (initialIndex != null && initialIndex >= 0 && initialIndex <= selectedItem) {
					selectedItem = initialIndex;
				}
				currentItem = finalItems.get(selectedItem);
				currentRecord = currentItem.mDataSource;
				currentSourceUrl = currentItem.mSourceUrl;
			}
			// Items are set before selectItem so that the position text uses the new page count;
			// lastIndex then suppresses end-of-list loading for this programmatic selection.
			bItems.setAll(finalItems);
			selectItem(currentItem, selectedItem, false);
			lastIndex = selectedItem;
			bSelectIndex.set(selectedItem);
		}
	}

	public class ItemViewModel {
		public final ClickCommand bOnImgClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				// Only video pages react to a tap, opening the player with the part's data URL,
				// the cover and its size.
				if (bIsVideo.get()) {
					Navigator.playVideo(getContext(), mMixDataInfo.getDataUrl(),
							bCoverUrl.get(), mMixDataInfo.getImgW(), mMixDataInfo.getImgH());
				}
			}
		};

		public final BooleanObservable bIsVideo = new BooleanObservable();

		public final StringObservable bCoverUrl = new StringObservable();

		public MediaData mAlbumData;
		public RecordInfo mDataSource;
		public MixDataInfo mMixDataInfo;
		public String mSourceUrl;
		public ArrayList<MixDataInfo> mMixDataInfos;

		public ItemViewModel(RecordInfo record, MediaData albumData, ArrayList<MixDataInfo> mixDataInfos,
				MixDataInfo mixDataInfo, String sourcePath) {
			mMixDataInfos = mixDataInfos;
			mAlbumData = albumData;
			mMixDataInfo = mixDataInfo;
			mDataSource = record;
			mSourceUrl = sourcePath;
			bCoverUrl.set(sourcePath != null && sourcePath.indexOf("http://") != -1
					&& sourcePath.indexOf("_min.") != -1 ? sourcePath.replace(
					"_min.", ".") : sourcePath);
			bIsVideo.set("video".equals(mixDataInfo.getClazz()));
		}
	}

	public class CommentItemViewModel {
		/**
		 * Self reference so the anonymous commands below can pass this item to the outer methods.
		 */
		public CommentItemViewModel this_ = this;
		public final ObjectObservable bCommentContent = new ObjectObservable();
		public RecordComment mDataSource;

		public CommentItemViewModel(RecordComment dataSource) {
			mDataSource = dataSource;
			if (mDataSource != null) {
				String tuid = mDataSource.getToUidOrNull();
				String uid = mDataSource.getUid();
				String content = mDataSource.getContent();
				SpannableStringBuilder builder = new SpannableStringBuilder();
				appendUserName(builder, uid);
				if (tuid != null) {
					builder.append("@");
					appendUserName(builder, tuid);
				}
				builder.append("：");
				EmojiUtil.appendEmojiText(builder, extractText(content));
				bCommentContent.set(builder);
			}
		}

		/**
		 * Joins the text of all parsed parts of the comment; if none has text, the raw content is
		 * shown instead.
		 */
		private String extractText(String content) {
			ArrayList<MixDataInfo> mixInfoList = MixDataInfo.fromHtml(content);
			StringBuffer stringBuffer = new StringBuffer();
			if (mixInfoList != null) {
				for (MixDataInfo mixInfo : mixInfoList) {
					if (!TextUtils.isEmpty(mixInfo.getText()))
						stringBuffer.append(mixInfo.getText());
				}
			}
			return stringBuffer.length() > 0 ? stringBuffer.toString() : content;
		}

		/**
		 * Set by a name span's click so that the row click or long press handled after it is
		 * skipped once; both row handlers reset it.
		 */
		public boolean isClick;

		/**
		 * Appends the family relation label, or the generic member string when the label is empty,
		 * and spans only the text just appended (from the old length to the new one).
		 */
		private void appendUserName(Editable editable, String uid) {
			int start = editable.length();
			String relation = BabyFamilyManager.getInstance().getRelationLabel(babyId, uid);
			editable.append(TextUtils.isEmpty(relation) ? CallbackDispatcher.getString2(R.string.family_relation_member)
					: relation);
			editable.setSpan(new ColorClickSpan(CallbackDispatcher.getColor2(R.color.com_color_1), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isClick = true;
				}
			}), start, editable.length(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		public final ClickCommand bOnCommentClickCommand = new ClickCommand() {
			@Override
			public void onClick(View v) {
				if (!isClick)
					replyToComment(this_);
				isClick = false;
			}
		};
		public final LongClickCommand bOnLongClickCommand = new LongClickCommand() {
			@Override
			public boolean onLongClick(View v) {
				if (!isClick) {
					onCommentLongPress(this_);
				}
				isClick = false;
				return true;
			}
		};
	}

	/**
	 * 评论
	 */
	private void replyToComment(final CommentItemViewModel target) {
		// Opens a reply only for comments written by someone other than the current user.
		RelationUtils.runWithContext(UserData.getUserId(), BabyInfoManager.getInstance().getChosenBabyId(
				UserData.getUserId()), getContext(), new Runnable() {

			@Override
			public void run() {
				if (!target.mDataSource.getUid().equals(UserData.getUserId())) 
					commentView.showComment(target.mDataSource);
			}
		});
	}

	private void onCommentLongPress(final CommentItemViewModel target) {
	}

	/**
	 * Makes the given page current and refreshes every bound field from its record: edit
	 * permission, first non-empty text part, position, praise flag and comment rows. A null item
	 * keeps the previous current page.
	 */
	private void selectItem(ItemViewModel item, int index, boolean isSetEndShow) {
		if (item != null) {
			currentItem = item;
			currentRecord = item.mDataSource;
			currentSourceUrl = item.mSourceUrl;
		}
		if (currentRecord != null) {
			// Editing is allowed only for non-video pages whose record's baby and author the user
			// has permission for.
			bCanEdit.set(!item.bIsVideo.get() && UserData.hasBabyPermission(item.mDataSource.getBabyId(), item.mDataSource.getAuthorUid()));
			// Remembered so that a later refreshItems can return to this position if the page URL
			// no longer matches.
			initialIndex = index;
			commentView.showRecordInfo(currentRecord);
			ArrayList<MixDataInfo> mixDataInfos = MixDataInfo.fromHtml(currentRecord.getMix());
			bContent.set(null);
			for (MixDataInfo info : mixDataInfos) {
				if (!TextUtils.isEmpty(info.getText())) {
					bContent.set(EmojiUtil.toEmojiEditable(info.getText().trim()));
					break;
				}
			}
			// index is zero-based, so index 2 of 10 shows "3/10".
			bSizeStr.set((index + 1) + "/" + bItems.size());
			bHasPraise.set(false);
			String uid = UserData.getUserId();
			if (currentRecord.getPraiseArr() != null && !currentRecord.getPraiseArr().isEmpty()) {
				for (RecordPraise praise : currentRecord.getPraiseArr()) {
					if (praise.getUid().equals(uid)) {
						bHasPraise.set(true);
						break;
					}
				}
			}
			ArrayList<CommentItemViewModel> commentItems = new ArrayList<CommentItemViewModel>();
			if (currentRecord.getCommentArr() != null && !currentRecord.getCommentArr().isEmpty()) {
				for (RecordComment comment : currentRecord.getCommentArr()) {
					commentItems.add(new CommentItemViewModel(comment));
				}
			}
			bCommentItems.setAll(commentItems);
			bHasComment.set(!commentItems.isEmpty());

			// Only a user swipe onto the last page loads more: if reloadPage(true) returns true an
			// older page is loaded and nothing else is done, otherwise new records are requested
			// when the list reports some.
			if (isSetEndShow && index == bItems.size() - 1) {
				if (recordList.reloadPage(true)) {
					recordList.loadOlderPage();
					return;
				}
				if (recordList.hasNewRecords()) {
					recordList.requestRecords();
				}
			}
		}
	}

	/**
	 * 把本地图片文件处理
	 */
	private String toFileUrl(String sourcePath) {
		if (sourcePath != null && !sourcePath.startsWith("file://") && !sourcePath.startsWith("http://")
				&& !sourcePath.startsWith("https://")
				&& !sourcePath.startsWith("android.resource://")) {
			sourcePath = "file://" + sourcePath;
		}
		return sourcePath;
	}

	/**
	 * Takes the first bitmap returned by the photo editor and moves the current page to it. The
	 * page URL, currentSourceUrl and the stored media data all point to the new file, so the next
	 * refreshItems reselects the edited page. The record is then saved.
	 */
	public void handleImageResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PHOTO_BEAUTIFY_RESULT && currentItem != null
				&& data != null) {
			ArrayList<AddImgModel.BitmapInfo> resultList = (ArrayList<AddImgModel.BitmapInfo>) data
					.getSerializableExtra("EXTRA_BITMAPINFO_LIST");
			AddImgModel.BitmapInfo bitmapInfo = resultList.get(0);
			String sourcePath = toFileUrl(bitmapInfo.mPath);
			currentItem.bCoverUrl.set(sourcePath);
			currentItem.mSourceUrl = sourcePath;
			currentSourceUrl = sourcePath;
			if (currentItem.mAlbumData != null) {
				currentItem.mAlbumData.setSrc(bitmapInfo.mPath);
				currentItem.mAlbumData.setWidth(bitmapInfo.mWidth);
				currentItem.mAlbumData.setHeight(bitmapInfo.mHeight);
			} else {
				currentItem.mMixDataInfo.setImgUrl(bitmapInfo.mPath);
				currentItem.mMixDataInfo.setImgW(bitmapInfo.mWidth);
				currentItem.mMixDataInfo.setImgH(bitmapInfo.mHeight);
				// A non-album image lives inside the record's mix markup, so the whole part list
				// is serialized back into it after the part is changed.
				currentItem.mDataSource.setMix(MixDataInfo.listToHtml(currentItem.mMixDataInfos));
			}
			photoSyncModel.saveRecordWithoutShare(currentItem.mDataSource);
		}
	}

	@Override
	public boolean handleTask(Runnable task, String sourceId, int action) {
		// Only tasks, request starts and request ends that the record list recognizes are passed
		// to the base class; the rest are refused.
		if (recordList.matchesRequest(sourceId)) {
			return super.handleTask(task, sourceId, action);
		}
		return false;
	}

	@Override
	public boolean onRequestStart(String sourceId, int action) {
		if (!recordList.matchesRequest(sourceId)) {
			return false;
		}
		return super.onRequestStart(sourceId, action);
	}

	@Override
	public boolean onModelAttached(String sourceId, DataModel model) {
		// When the baby model group is attached, the chosen baby may have changed, so the list is
		// retargeted.
		if (model.equals(babyManager)) {
			if ("GROUP_KEY_BABYMODEL".equals(sourceId)) {
				refreshData2();
			}
		}
		return super.onModelAttached(sourceId, model);
	}

	@Override
	public boolean onRequestResult(String sourceId, Object key, DataResult<?> result) {
		// Any result belonging to the record list rebuilds the pages before the base class handles
		// it.
		if (recordList.isRequestKey(sourceId) || recordList.isPending(sourceId) || recordList.matchesRequest(sourceId)) {
			refreshItems();
		}
		return super.onRequestResult(sourceId, key, result);
	}

	@Override
	protected PagedDataModel<?, ?> getDataModel() {
		return recordList;
	}

	@Override
	public void onDetailLoaded() {
		// Overridden with an empty body.
		return;
	}

	/**
	 * Offers the current full-size cover as a single-image share entry in a cancelable dialog that
	 * also closes on an outside touch.
	 */
	public void shareCover() {
		if (currentItem != null) {
			String path = currentItem.bCoverUrl.get();
			ShareEntity shareEntity = new ShareEntity();
			shareEntity.type = 16;
			shareEntity.imgUrls = new ArrayList<String>();
			shareEntity.imgUrls.add(path);
			ShareDialogViewModel shareModel = new ShareDialogViewModel(getContext(), shareEntity);
			WXShareDialog shareDialog = new WXShareDialog(getContext(), shareModel);
			shareModel.setCancelable(true);
			shareModel.setCanceledOnTouchOutside(true);
			shareModel.show();
		}
	}

	@Override
	public boolean onRequestEnd(String sourceId, int action) {
		if (!recordList.matchesRequest(sourceId)) {
			return false;
		}
		return super.onRequestEnd(sourceId, action);
	}

	@Override
	public void loadDetail() {
		refreshData2();
	}

	public void saveCoverToAlbum() {
		if (currentItem != null) {
			String path = currentItem.bCoverUrl.get();
			if (path.startsWith("http://")) {
				path = TimeImageCache.cacheDir().getImageCacheKey(path);
			} else if (path.startsWith("file://")) {
				path = path.substring(7);
			}
			String targetPath = null;
			String targetFolder = null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			targetFolder = LocalMediaLoadTask.findLargestFolder();
			if (TextUtils.isEmpty(targetFolder)) {
				targetFolder = FileUtil.getDcimDir() + "/Camera";
				File targetFolderFile = new File(targetFolder);
				boolean result = true;
				if (!targetFolderFile.exists()) {
					result = targetFolderFile.mkdirs();
				}
				if (!result) {
					targetFolder = null;
				}
			}

			if (!TextUtils.isEmpty(targetFolder) && FileUtil.sdcardFileExists(path)) {
				// The copy is named by the current time in yyyyMMdd_HHmmss form, with a png or jpg
				// extension chosen from the source file.
				String copyPath = targetFolder + "/" + sdf.format(new Date()) + "." + (BitmapUtil.isPng(path) ? "png" : "jpg");
				if (FileUtil.copyFile(path, copyPath)) {
					Uri uri = null;
					try {
						File file = new File(copyPath);
						uri = Uri.fromFile(file);
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						getContext().sendBroadcast(scanIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Success depends only on the copy, since a failed media scan broadcast is
					// caught and printed.
					targetPath = copyPath;
				}
			}

			if (!TextUtils.isEmpty(targetPath)) {
				ToastUtils.showShortToast(getContext(), getString(R.string.save_photo_success));
			} else {
				ToastUtils.showShortToast(getContext(), getString(R.string.save_photo_fault));
			}
		}
	}

	/**
	 * 刷新baby的数据
	 */
	public void refreshData2() {
		// Retargets the record list only when the chosen baby changed, null to non-null included.
		// Because the field starts null, the first call with a chosen baby always retargets. The
		// list is then refreshed when empty, or its cached records are turned into pages at once.
		// An empty string stands for no baby.
		String uid = UserData.getUserId();
		String babyId2 = babyManager.getChosenBabyId(uid);
		boolean isRefresh = true;
		if (babyId != null) {
			if (babyId2 != null && babyId.equals(babyId2)) {
				isRefresh = false;
			}
		} else {
			if (babyId2 == null) {
				isRefresh = false;
			}
		}
		this.babyId = babyId2;
		if (isRefresh) {
			bItems.clear();
			if (babyId != null) {
				recordList.setUserAndBaby(uid, babyId);
			} else {
				recordList.setUserAndBaby(uid, "");
			}
			if (recordList.getItems().isEmpty()) {
				recordList.refresh();
			} else {
				refreshItems();
			}
		}
	}

	@Override
	public void onUserLoginStateChange(boolean isLogin) {
		refreshData2();
		super.onUserLoginStateChange(isLogin);
	}
}
