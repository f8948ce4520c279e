/*
 * Backs one entry of a record timeline with observable fields and commands for data binding. bind
 * stores the record, the viewing user and the baby, and decides whether the entry opens a new day
 * by comparing against a date string shared through a StringBuffer. It then clears the bound flag,
 * so the next refresh fills the media grid, date and age, location, milestone and a merged list of
 * praise and comment rows, newest first. Comment rows are CommentItemViewModel instances that
 * build spannable headers and bodies, and user actions are forwarded to ActionCallback. Static
 * helpers read strings, colors and formatted text from the application's Resources.
 */
package com.bk.android.time.model.record;

import android.content.res.Resources;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.bk.android.app.BaseApp;
import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.LongClickCommand;
import com.bk.android.time.app.App;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.Location;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordComment;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.RecordPraise;
import com.bk.android.time.model.lightweight.BabyFamilyManager;
import com.bk.android.time.ui.widget.ImageLoadHelper.ImageRequest;
import com.bk.android.time.ui.widget.SudokuLayout;
import com.bk.android.time.ui.widget.binding.callback.IndexedViewBinding;
import com.bk.android.time.ui.widget.spans.ColorClickSpan;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RecordItemViewModel {
	public interface ActionCallback {
		boolean canDeleteComment(RecordItemViewModel vm, Object dataSource);

		void onCommentClick(RecordItemViewModel vm, Object dataSource);

		void onImageItemClick(RecordItemViewModel vm,
				ImageItemInfo albumItemInfo);

		void onQuickInput(RecordItemViewModel recordItemViewModel,
				boolean isComment);

		void onRecordDelete(RecordInfo dataSource);

		void onPraise(RecordInfo dataSource);
	}

	/**
	 * Image request for one media entry; the source is normalized by toFileUri, and isVideo is set
	 * when the entry's clazz is "video".
	 */
	public static class ImageItemInfo extends ImageRequest {
		private MixDataInfo mediaInfo;

		public ImageItemInfo(MixDataInfo mediaInfo) {
			super(toFileUri(mediaInfo.getImgUrl()), mediaInfo.getImgW(), mediaInfo
					.getImgH());
			this.mediaInfo = mediaInfo;

			this.isVideo = mediaInfo != null
					&& "video".equals(mediaInfo.getClazz());
		}

		public MixDataInfo getMediaInfo() {
			return mediaInfo;
		}
	}

	/**
	 * One row under a record: either a praise or comment taken from mDataSource, or a summary row
	 * built from a count that has no data source.
	 */
	public class CommentItemViewModel {
		/**
		 * Set to true by a click on a name span in the header; the row's own click or long click
		 * that follows is then ignored once and the flag is reset.
		 */
		public boolean isClick;
		public final ClickCommand bOnCommentClickCommand = new ClickCommand() {
			@Override
			public void execute(View v) {
				if (!isClick)
					isCommentDeletable(CommentItemViewModel.this);
				isClick = false;
			}
		};

		public final LongClickCommand bOnLongClickCommand = new LongClickCommand() {
			@Override
			public boolean execute(View v) {
				if (!isClick)
					onCommentClicked(this_);
				isClick = false;
				return true;
			}
		};
		/**
		 * Holds the spannable header built by bindComment, e.g. author label, "@" and target label
		 * for a reply, then a full-width colon.
		 */
		public final ObjectObservable bCommentName = new ObjectObservable();
		public final ObjectObservable bCommentContent = new ObjectObservable();

		/**
		 * RecordComment or RecordPraise; any other type, or null, makes bindComment return without
		 * touching the observables.
		 */
		public Object mDataSource;
		public CommentItemViewModel this_ = this;
		/**
		 * Copied from the source's creation time in bindComment and used by insertCommentSorted to
		 * order rows; stays 0 for summary rows.
		 */
		public long mCreateTime;

		public CommentItemViewModel(Object dataSource) {
			this.mDataSource = dataSource;
			bindComment();
		}

		/**
		 * Summary row shown when the list is truncated; its body is the formatted total count, and
		 * mDataSource stays null, so callbacks receive null.
		 */
		public CommentItemViewModel(int commentOrPraise) {
			bCommentContent.set(formatString(R.string.record_comment_size,
					commentOrPraise));
		}

		/**
		 * Rebuilds the header and body from mDataSource. Comments of type 1 carry an emoji name in
		 * their content, which is drawn as an image before the text. Praise rows with a positive
		 * rp order show a formatted text with the baby name, or a fixed fallback name when none is
		 * set; order 0 or below uses the plain praise string.
		 */
		public void bindComment() {
			if (mDataSource == null) {
				return;
			}

			String targetUid = null;
			String authorUid = null;
			String content = null;
			boolean isEmoji = false;

			if (mDataSource instanceof RecordComment) {
				RecordComment comment = (RecordComment) mDataSource;
				targetUid = comment.getToUidOrNull();
				authorUid = comment.getUid();
				content = comment.getContent();
				mCreateTime = comment.getCreateTimeMillis();
				isEmoji = comment.getType() == 1;
			} else if (mDataSource instanceof RecordPraise) {
				RecordPraise praise = (RecordPraise) mDataSource;
				authorUid = praise.getUid();
				mCreateTime = praise.getCreateTime();
				int order = praise.getRpOrder();
				if (order > 0) {
					String name = mBabyInfo != null
							&& !TextUtils.isEmpty(mBabyInfo.getName()) ? mBabyInfo
							.getName() : "宝宝";
					content = formatString(R.string.record_praise_size, name,
							order);
				} else {
					content = getString(R.string.record_praise);
				}
			} else
				return;

			Editable header = new SpannableStringBuilder();
			appendCommentName(header, authorUid);
			if (targetUid != null) {
				header.append("@");
				appendCommentName(header, targetUid);
			}
			header.append("：");
			bCommentName.set(header);

			Editable bodyBuilder = new SpannableStringBuilder();
			if (isEmoji) {
				appendEmoji(bodyBuilder, content);
			}
			EmojiUtil.appendEmojiText(bodyBuilder, buildCommentText(content));
			bCommentContent.set(bodyBuilder);
		}

		/**
		 * Appends the family relation label for uid, or the generic member label when it is empty,
		 * and colors that span. Needs mBabyInfo to be non-null.
		 */
		private void appendCommentName(Editable sb, String uid) {
			int start = sb.length();
			String tmpName = BabyFamilyManager.getInstance().getRelationLabel(
					mBabyInfo.getId(), uid);
			sb.append(TextUtils.isEmpty(tmpName) ? getString(R.string.family_relation_member)
					: tmpName);
			sb.setSpan(new ColorClickSpan(
					getColor(R.color.record_comment_name),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isClick = true;
						}

					}), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		/**
		 * Joins the text parts of HTML mixed content; if parsing yields no text at all, the raw
		 * content string is returned unchanged.
		 */
		private String buildCommentText(String content) {
			// 支持图文混排评论显示
			ArrayList<MixDataInfo> mixInfoArr = MixDataInfo.fromHtml(content);
			StringBuffer sb = new StringBuffer();
			if (mixInfoArr != null) {
				for (MixDataInfo item : mixInfoArr) {
					if (!TextUtils.isEmpty(item.getText())) {
						sb.append(item.getText());
					}
				}
			}
			if (sb.length() > 0) {
				return sb.toString();
			} else {
				return content;
			}
		}
	}

	public final ObjectObservable bCommentFootViewModel = new ObjectObservable(
			this);

	public final ObjectObservable bImgItems = new ObjectObservable();

	/**
	 * Rows bound to the view, rebuilt wholesale by refresh; at most four when isCommentLimited is
	 * true (three entries plus a summary row).
	 */
	public final ArrayListObservable<CommentItemViewModel> bCommentItems = new ArrayListObservable<CommentItemViewModel>(
			CommentItemViewModel.class);

	public final StringObservable bCreateTime = new StringObservable();

	public final StringObservable bBrowse = new StringObservable();

	public final ObjectObservable bDateDay = new ObjectObservable();

	public final StringObservable bSimpleDateDay = new StringObservable();

	public final StringObservable bAlbumSrc = new StringObservable();

	public final StringObservable bFirstSrc = new StringObservable();

	public final StringObservable bTitle = new StringObservable();

	public final IntegerObservable bTitleRightImgRes = new IntegerObservable();

	public final ObjectObservable bContent = new ObjectObservable();

	public final BooleanObservable bHasImgs = new BooleanObservable(false);

	// 地址
	public final StringObservable bLocation = new StringObservable();

	// 是否赞过
	public final BooleanObservable bHasPraise = new BooleanObservable(false);

	// 编辑信息
	public final StringObservable bEditInfo = new StringObservable();

	// 是否有评论
	public final BooleanObservable bHasComment = new BooleanObservable(false);

	/**
	 * True when this entry's day differs from the entry bound before it, so the view can show a
	 * day header.
	 */
	public final BooleanObservable bIsDayFirst = new BooleanObservable(true);

	public final BooleanObservable bIsFirstItem = new BooleanObservable(false);

	public final StringObservable bMilestoneIconSrc = new StringObservable();

	public final StringObservable bMilestoneStr = new StringObservable();

	public final BooleanObservable bCanPlay = new BooleanObservable(false);

	public final BooleanObservable bIsAlbum = new BooleanObservable(false);

	public final BooleanObservable bIsSpecialDay = new BooleanObservable(false);

	/**
	 * True when the record holds more than four media items; bImgsCount then carries the total.
	 */
	public final BooleanObservable bIsOverLimit = new BooleanObservable(false);

	public final IntegerObservable bIsShowPraise = new IntegerObservable(0);

	public final StringObservable bImgsCount = new StringObservable();

	/**
	 * Despite its name, routes through onRecordClick to ActionCallback.onRecordDelete.
	 */
	public final ClickCommand bOnSpecialDayClickCommand = new ClickCommand() {
		@Override
		public void execute(View v) {
			onRecordClick();
		}
	};

	public final ClickCommand bOnPraiseClickCommand = new ClickCommand() {
		@Override
		public void execute(View v) {
			onPraiseClick();
		}
	};

	/**
	 * Both quick-input commands call the same callback method and differ only in the isComment
	 * flag: false here, true for the reply command below.
	 */
	public final ClickCommand bQuickCommentClickCommand = new ClickCommand() {
		@Override
		public void execute(View v) {
			if (mCallback != null) {
				mCallback.onQuickInput(RecordItemViewModel.this, false);
			}
		}
	};

	public final ClickCommand bQuickReplyClickCommand = new ClickCommand() {
		@Override
		public void execute(View v) {
			if (mCallback != null) {
				mCallback.onQuickInput(RecordItemViewModel.this, true);
			}
		}
	};

	public final ClickCommand bOnImgClickCommand = new ClickCommand() {
		@Override
		public void execute(View v) {
			if (mCallback != null) {
				mCallback.onImageItemClick(RecordItemViewModel.this, albumItem);
			}
		}
	};

	/**
	 * Receives the tapped index in the grid and forwards the matching entry of mImgItems.
	 */
	public final IndexedViewBinding bOnImgItemClickCommand = new IndexedViewBinding() {
		@Override
		public void bind(SudokuLayout v, int index) {
			onImgItemClick(index);
		}
	};

	public RecordInfo mDataSource;

	/**
	 * Guards refresh so it rebuilds only once per bind; bind resets it to false.
	 */
	protected boolean mIsBound;
	protected BabyInfo mBabyInfo;
	protected String mUserId;
	protected String mDateText;
	protected SimpleDateFormat mShortDateFormat = new SimpleDateFormat("MM-dd"),
			mFullDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	protected ArrayList<ImageItemInfo> mImgItems = new ArrayList<ImageItemInfo>();
	protected ActionCallback mCallback;
	protected ImageItemInfo albumItem;

	public RecordItemViewModel(ActionCallback callback) {
		mCallback = callback;
	}

	/**
	 * outPreDateTime carries the previous entry's yyyy-MM-dd text and is overwritten with this
	 * entry's. If the previous entry wrote the same day text, bIsDayFirst becomes false. Passing
	 * null always marks the entry as day-first. A record id of -1 sets bIsSpecialDay.
	 */
	public void bind(RecordInfo dataSource, String userId, BabyInfo babyInfo,
			StringBuffer outPreDateTime) {
		this.mDataSource = dataSource;
		this.mUserId = userId;
		this.mBabyInfo = babyInfo;

		mDateText = mFullDateFormat.format(new Date(this.mDataSource.getDay())); // 提取时间
		if (outPreDateTime == null) {
			bIsDayFirst.set(true);
		} else {
			String preDateTime = outPreDateTime.toString();
			outPreDateTime.setLength(0);
			outPreDateTime.append(mDateText);
			bIsDayFirst.set(!mDateText.equals(preDateTime));
		}

		bIsSpecialDay.set(this.mDataSource.getId() == -1);

		mIsBound = false;
	}

	/**
	 * Subclasses may return false to show every praise and comment row without the three-row
	 * cut-off.
	 */
	protected boolean isCommentLimited() {
		return true;
	}

	/**
	 * Used when the record has no mixed content: shows height and weight with the numbers in a
	 * highlight color, separated by spaces.
	 */
	protected void bindGrowthContent(RecordInfo dataSource) {
		Editable ex = new SpannableStringBuilder();
		ex.append(getString(R.string.baby_growth_height_tip));
		int start = ex.length();
		ex.append(String.valueOf(dataSource.getHeight()));
		ex.setSpan(
				new ForegroundColorSpan(getColor(R.color.com_color_1)),
				start, ex.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ex.append(getString(R.string.baby_growth_height_unit_tip) + "      ");
		ex.append(getString(R.string.baby_growth_weight_tip));
		start = ex.length();
		ex.append(String.valueOf(dataSource.getWeight()));
		ex.setSpan(
				new ForegroundColorSpan(getColor(R.color.com_color_1)),
				start, ex.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ex.append(getString(R.string.baby_growth_weight_unit_tip));
		bContent.set(ex);
	}

	/**
	 * Parses the record's mixed content. The first non-empty text becomes the body, and up to four
	 * images fill the grid. An album item with a foreground becomes the separate album image
	 * instead of a grid entry. mediaCount counts every item with an image URL, so six images give
	 * four grid entries and a count of "6". bCanPlay and bIsAlbum end up reflecting the last media
	 * item seen.
	 */
	protected void bindMedia(RecordInfo dataSource) {
		ArrayList<MixDataInfo> mixInfoArr = MixDataInfo.fromHtml(dataSource
				.getMix());
		mImgItems.clear();
		bAlbumSrc.set(null);
		bFirstSrc.set(null);
		albumItem = null;
		int mediaCount = 0;
		String contentText = null;
		for (MixDataInfo item : mixInfoArr) {
			if (!TextUtils.isEmpty(item.getText())
					&& TextUtils.isEmpty(contentText)) {
				contentText = item.getText();
			}
			if (!TextUtils.isEmpty(item.getImgUrl())) {
				if ("album".equals(item.getClazz())) {
					if (!TextUtils.isEmpty(item.getForeground())) {
						bAlbumSrc.set(item.getCompositeImgInfo());
						albumItem = new ImageItemInfo(item);
					} else if (mImgItems.size() < 4) {
						mImgItems.add(new ImageItemInfo(item));
					}
					bCanPlay.set(true);
					bIsAlbum.set(true);
				} else {
					if (mImgItems.size() < 4) {
						mImgItems.add(new ImageItemInfo(item));
					}
					bCanPlay.set(false);
					bIsAlbum.set(false);
				}
				mediaCount++;
			}
		}
		if (!mImgItems.isEmpty()) {
			bFirstSrc.set(mImgItems.get(0).mSrc);
			bHasImgs.set(true);
		} else {
			bHasImgs.set(false);
		}
		bImgItems.set(mImgItems);

		if (mediaCount > 4) {
			bImgsCount.set("" + mediaCount);
			bIsOverLimit.set(true);
		} else {
			bIsOverLimit.set(false);
		}

		if (!TextUtils.isEmpty(dataSource.getMix())) {
			if (!TextUtils.isEmpty(contentText)) {
				// Text takes priority; raw mixed content is shown only when parsing produced no
				// items at all.
				bContent.set(EmojiUtil.toEmojiEditable(contentText.trim()));
			} else if (mixInfoArr.isEmpty()) {
				bContent.set(dataSource.getMix());// 异常处理
			}
		} else {
			bindGrowthContent(dataSource);
		}
	}

	/**
	 * Dates in the current calendar year use MM-dd, others yyyy-MM-dd.
	 */
	private String formatDate(long day) {
		Calendar curCalendar = Calendar.getInstance();
		Calendar filterCalendar = Calendar.getInstance();
		filterCalendar.setTimeInMillis(day);
		return (filterCalendar.get(Calendar.YEAR) == curCalendar
				.get(Calendar.YEAR) ? mShortDateFormat : mFullDateFormat)
				.format(new Date(day));
	}

	/**
	 * Requires bind to have set mBabyInfo and mDataSource; the age relative to the birthday is
	 * appended after the short date, or nothing when formatAge returns null.
	 */
	public void updateDateDay() {
		String age = DateUtil.formatAge(mBabyInfo.getBrithday(),
				mDataSource.getDay());
		if (age == null)
			age = "";
		bSimpleDateDay.set(formatDate(mDataSource.getDay()));
		Editable sb = new SpannableStringBuilder();
		sb.append(bSimpleDateDay.get());
		sb.length();
		sb.append(" " + age);
		bDateDay.set(sb);
	}

	/**
	 * Does nothing until bind has supplied record, user and baby, and only once per bind.
	 */
	public void refresh() {
		if (mDataSource == null || mUserId == null || mBabyInfo == null
				|| mIsBound) {
			return;
		}

		mIsBound = true;

		bindMedia(mDataSource);

		updateDateDay();

		bBrowse.set(formatString(R.string.record_browse_tip,
				mDataSource.getBrowseSize()));

		bTitle.set(TextUtils.isEmpty(mDataSource.getTitle()) ? null
				: mDataSource.getTitle());

		bCreateTime.set(DateUtil.formatDate("yyyy-MM-dd",
				mDataSource.getCreateTime()));

		Location location = mDataSource.getLocationInfo();
		if (location != null && !TextUtils.isEmpty(location.getCity())) {
			bLocation.set(location.getCity());

		} else {
			bLocation.set(null);
		}

		bEditInfo.set(BabyFamilyManager.getInstance().getRelationLabel(
				mDataSource.getBabyId(), mDataSource.getAuthorUid()));

		// Praise state is recomputed from the praise list, matching each praiser uid against
		// mUserId.
		bHasPraise.set(false);

		ArrayList<CommentItemViewModel> outComments = new ArrayList<CommentItemViewModel>();

		if (mDataSource.getPraiseArr() != null
				&& !mDataSource.getPraiseArr().isEmpty()) {
			for (RecordPraise praise : mDataSource.getPraiseArr()) {
				insertCommentSorted(outComments, new CommentItemViewModel(
						praise));
				if (praise.getUid().equals(mUserId)) {
					bHasPraise.set(true);
				}
			}
		}

		if (mDataSource.getCommentArr() != null
				&& !mDataSource.getCommentArr().isEmpty()) {
			for (RecordComment comment : mDataSource.getCommentArr()) {

				insertCommentSorted(outComments, new CommentItemViewModel(
						comment));
			}
		}

		// With five rows, for example, rows three and four are removed and a summary row with
		// commentMaxSize plus praiseMaxSize is appended, leaving four.
		if (isCommentLimited() && outComments.size() > 3) {

			outComments.subList(3, outComments.size()).clear();
			outComments.add(new CommentItemViewModel(
					mDataSource.getCommentMaxSize()
							+ mDataSource.getPraiseMaxSize()));
		}
		bCommentItems.setAll(outComments);

		bHasComment.set(!outComments.isEmpty());

		// A milestone needs both a name and an id; records flagged first get a prefix string
		// before the name.
		if (!TextUtils.isEmpty(mDataSource.getThName())
				&& !TextUtils.isEmpty(mDataSource.getThId())) {
			String content = "";
			if (!TextUtils.isEmpty(mDataSource.getThName())) {
				content = mDataSource.getThName();
			}
			if (mDataSource.isFirst()) {
				content = getString(R.string.record_milestone_first) + content;
			}
			bMilestoneStr.set(content);
			bMilestoneIconSrc.set(RecordMilestoneModel.getMilestoneIcon(
					mDataSource.getThId()));
		} else {
			bMilestoneStr.set(null);
		}
	}

	/**
	 * Rebinds existing rows in place, e.g. after relation labels change; summary rows have no data
	 * source and are skipped by bindComment.
	 */
	public void refreshComments() {
		if (mDataSource == null) {
			return;
		}

		bEditInfo.set(BabyFamilyManager.getInstance().getRelationLabel(
				mDataSource.getBabyId(), mDataSource.getAuthorUid()));

		for (CommentItemViewModel comment : bCommentItems) {
			comment.bindComment();
		}
	}

	/**
	 * Keeps the list newest first. The new row goes after every row with an equal or later time.
	 * For times [30, 20, 10], inserting 20 stops at 10 and lands at index 2, giving [30, 20, 20,
	 * 10].
	 */
	private void insertCommentSorted(
			ArrayList<CommentItemViewModel> outComments,
			CommentItemViewModel comment) {
		int order = 0;
		for (CommentItemViewModel item : outComments) {
			if (item.mCreateTime >= comment.mCreateTime) {
				order++;
			} else {
				break; // 假设列表项是按时间倒序排列
			}
		}
		outComments.add(order, comment);
	}

	/**
	 * These forwarding methods dereference mCallback directly, so they require a non-null
	 * callback.
	 */
	private void onCommentClicked(CommentItemViewModel commentModel) {
		mCallback.onCommentClick(this, commentModel.mDataSource);
	}

	private boolean isCommentDeletable(CommentItemViewModel commentModel) {
		return mCallback.canDeleteComment(this, commentModel.mDataSource);
	}

	private void onImgItemClick(int index) {
		mCallback.onImageItemClick(this, mImgItems.get(index));
	}

	private void onRecordClick() {
		mCallback.onRecordDelete(mDataSource);
	}

	/**
	 * Sets the praise flag before calling back, so repeated taps send at most one praise per
	 * refresh.
	 */
	public void onPraiseClick() {
		if (!bHasPraise.get()) {
			bHasPraise.set(true);
			mCallback.onPraise(mDataSource);
		}
	}

	/**
	 * Appends a one-character placeholder covered by the emoji image and a newline so the comment
	 * text starts on the next line; unknown names append nothing.
	 */
	public static void appendEmoji(final Editable commentContent,
			final String emojiType) {
		int emojiResId = getEmojiResId(emojiType);
		if (emojiResId > 0) {
			// placeholder character replaced by the emoji image
			commentContent.append("1");
			commentContent.setSpan(new ImageSpan(App.initCrashHandler(),
					emojiResId), commentContent.length() - 1,
					commentContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			commentContent.append("\n");
		}
	}

	/**
	 * Matches the name against the localized emoji strings and returns 0 when nothing matches or
	 * the name is empty.
	 */
	private static int getEmojiResId(String name) {
		int id = 0;
		if (!TextUtils.isEmpty(name)) {
			if (name.equals(getString(R.string.emoji_cute))) {
				id = R.drawable.ic_emoji_cute;
			} else if (name.equals(getString(R.string.emoji_fun))) {
				id = R.drawable.ic_emoji_fun;
			} else if (name.equals(getString(R.string.emoji_innocent))) {
				id = R.drawable.ic_emoji_innocent;
			} else if (name.equals(getString(R.string.emoji_kiss))) {
				id = R.drawable.ic_emoji_kiss;
			} else if (name.equals(getString(R.string.emoji_petrify))) {
				id = R.drawable.ic_emoji_petrify;
			} else if (name.equals(getString(R.string.emoji_poor))) {
				id = R.drawable.ic_emoji_poor;
			} else if (name.equals(getString(R.string.emoji_shy))) {
				id = R.drawable.ic_emoji_shy;
			} else if (name.equals(getString(R.string.emoji_silence))) {
				id = R.drawable.ic_emoji_silence;
			}
		}
		return id;
	}

	public static String formatString(int res, Object... formatArgs) {
		return getResources().getString(res, formatArgs);
	}

	// 获取colors.xml中的颜色
	public static int getColor(int id) {
		return getResources().getColor(id);
	}

	public static String getString(int id) {
		return getResources().getString(id);
	}

	public static Resources getResources() {
		return (BaseApp.getInstance()).getResources();
	}

	private static String toFileUri(String url) {
		if (url == null || url.startsWith("file://")
				|| url.startsWith("http://")
				|| url.startsWith("https://")
				|| url.startsWith("android.resource://")) {
			return url;
		}
		return "file://" + url;
	}

}
