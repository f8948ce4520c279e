/*
 * Builds the bindable state for one habit post in a list. bindData copies the PostInfo into
 * observables: a title span that opens the board's post list, the sequence text, praise avatars
 * and count, comment rows, location and a background chosen by position. Inner view models wrap
 * each praise user, comment and menu entry. Praise, menu and share actions go to the parent, cast
 * to IHabitParentViewModel; the comment and praise-user hooks are empty for subclasses to fill.
 * updatePraise flips the praise flag and can also patch the count and avatar list locally using
 * the current user.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.LongClickCommand;
import com.bk.android.time.app.App;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.Location;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.PostInfo.PraiseUserInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.widget.spans.ColorClickSpan;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * bindData calls the superclass version first, so the fields it sets are filled before this class
 * adds its own.
 */
public class HabitPostItemViewModel extends ImgPostItemViewModel {
	/**
	 * These type values reach onSpinnerItemClick in two ways: from the menu entries built in the
	 * constructor, and directly from the share button, which always passes SPINNER_TYPE_SHARE.
	 */
	public static final int SPINNER_TYPE_REPORT = 0;
	public static final int SPINNER_TYPE_SHARE = 1;
	
	/**
	 * The praise, menu and share handlers cast mParent to this interface, so the parent must
	 * implement it; the constructor's parameter type enforces that.
	 */
	public interface IHabitParentViewModel extends IParentViewModel {

		void onPraiseRequested(HabitPostItemViewModel postItemViewModel);

		void onSpinnerItemClick(int type, PostInfo dataSource);
	}
	
	/**
	 * Wraps one praise avatar; tapping it opens the home page for that entry's uid.
	 */
	public class PraiseUserViewModel {
		public final StringObservable bIcon = new StringObservable();
		public final ClickCommand bOnPraiseUserClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				UserInfo userInfo = new UserInfo();
				userInfo.setId(mDataSource.getUid());
				Navigator.openUserHomePage(getContext(), userInfo);
			}
			
		};		
		public PostInfo.PraiseUserInfo mDataSource;

		private PraiseUserViewModel(PostInfo.PraiseUserInfo dataSource) {
			bIcon.set(dataSource.getUserIcon());
			this.mDataSource = dataSource;
		}
		/**
		 * Equality is by uid, against either another PraiseUserViewModel or a raw PraiseUserInfo,
		 * which lets updatePraise remove the current user's avatar through a newly built wrapper.
		 * With no data source the id is "", which never matches a null id, so the check falls back
		 * to identity.
		 */
		@Override
		public boolean equals(Object o) {
			String id1 = mDataSource != null ? mDataSource.getUid() : "";
			String id2 = null;
			if (o instanceof HabitPostItemViewModel.PraiseUserViewModel) {
				HabitPostItemViewModel.PraiseUserViewModel praiseUserViewModel = (HabitPostItemViewModel.PraiseUserViewModel) o;
				id2 = praiseUserViewModel.mDataSource != null ? praiseUserViewModel.mDataSource
						.getUid() : null;
			}else if (o instanceof PostInfo.PraiseUserInfo) {
				id2 = ((PostInfo.PraiseUserInfo) o).getUid();
			}
			if (id1.equals(id2))
				return true;
			return super.equals(o);
		}
	}
	
	public class CommentViewModel {
		/**
		 * A tap on a name span sets this flag, so the row's next click or long click skips its
		 * hook once; both handlers clear it whichever path they take.
		 */
		boolean suppressClick;
		public final ObjectObservable bCommentContent = new ObjectObservable();
		public final BooleanObservable bHasData = new BooleanObservable(true);
		
		public final ClickCommand bOnCommentClickCommand = new ClickCommand() {
			
			@Override
			public void onClick(View v) {
				if (!suppressClick) {
					onCommentClick(CommentViewModel.this);
				}
				suppressClick = false;
			}
		};
		public final LongClickCommand bOnLongClickCommand = new LongClickCommand() {

			@Override
			public boolean onLongClick(final View v) {				
				if (!suppressClick) {
					onCommentLongClick(CommentViewModel.this);
				}
				suppressClick = false;
				return true;
			}
		};
		
		public PostCommentInfo mDataSource;
		
		/**
		 * A null comment only clears bHasData. Otherwise the text is built as name, then "@" and
		 * the parent's name when there is one, then the separator, then each text part with emoji
		 * and one placeholder string per image. For example, A replying to B with "hi" and one
		 * image gives "A@B：hi" plus the placeholder.
		 */
		public CommentViewModel(PostCommentInfo postCommentInfo) {
			this.mDataSource = postCommentInfo;
			if (postCommentInfo == null) {
				bHasData.set(false);
			}else {
				ArrayList<MixDataInfo> contents = MixDataInfo.fromHtml(mDataSource.getContent());
				SpannableStringBuilder builder = new SpannableStringBuilder();
				appendCommentUser(builder, postCommentInfo.getUserName(), postCommentInfo.getUid());
				if (postCommentInfo.getParent() != null) {
					builder.append("@");
					appendCommentUser(builder, postCommentInfo.getParent().getUserName(), postCommentInfo.getParent().getUid());
				}
				builder.append("：");
				for (MixDataInfo mixDataInfo : contents) {	
					if (mixDataInfo != null) {
						if (!TextUtils.isEmpty(mixDataInfo.getText())) {
							EmojiUtil.appendEmojiText(builder, mixDataInfo.getText());
						}
						if (!TextUtils.isEmpty(mixDataInfo.getImgUrl())) {
							builder.append(getString(R.string.habit_post_comment_content_img));
						}
					}
				}				
				// The separator is always appended, so this is true for every non-null comment.
				bHasData.set(builder.length() > 0);
				bCommentContent.set(builder);
			}
		}
	
		/**
		 * The span covers exactly the appended name. An empty name is replaced by the anonymity
		 * string, and tapping the span opens that uid's home page.
		 */
		private void appendCommentUser(Editable builder, String name, final String uid) {
			int startIndex = builder.length();
			builder.append(TextUtils.isEmpty(name) ? getString(R.string.habit_post_comment_content_anonymity) : name);
			builder.setSpan(new ColorClickSpan(
					CallbackDispatcher.getColor2(R.color.com_color_1), new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							CommentViewModel.this.suppressClick = true;
							UserInfo userInfo = new UserInfo();
							userInfo.setId(uid);
							Navigator.openUserHomePage(App.initCrashHandler(), userInfo);
						}
					}), 
					startIndex, builder.length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * One menu entry: the label it shows and the type passed to the parent when it is picked.
	 */
	public class SpinnerViewModel{
		public final StringObservable bContent = new StringObservable();
		public int mType;
		
		public SpinnerViewModel(int type, String text) {
			this.mType = type;
			bContent.set(text);
		}
	}
	
	public final StringObservable bPraiseSize = new StringObservable();
	public final StringObservable bSequence = new StringObservable();
	public final ObjectObservable bHabitTitle = new ObjectObservable();
	public final BooleanObservable bHasPraise = new BooleanObservable(false);
	public final BooleanObservable bHasComment = new BooleanObservable(false);

	public final StringObservable bMoreComment = new StringObservable();
	public final StringObservable bWhere = new StringObservable();
	public final BooleanObservable bHadMoreCommend = new BooleanObservable(false);
	public final BooleanObservable bPraiseVisibility = new BooleanObservable(false);
	public final BooleanObservable bIsPraise = new BooleanObservable(false);
	public final IntegerObservable bContentBg = new IntegerObservable();
	public final ArrayListObservable<PraiseUserViewModel> bPraiseUserIcons= new ArrayListObservable<PraiseUserViewModel>(PraiseUserViewModel.class);
	public final ArrayListObservable<CommentViewModel> bPostCommentItems = new ArrayListObservable<CommentViewModel>(CommentViewModel.class);
	public final ArrayListObservable<SpinnerViewModel> bSpinnerItems = new ArrayListObservable<HabitPostItemViewModel.SpinnerViewModel>(SpinnerViewModel.class);
	public final ClickCommand bPraiseListClickCommand = new ClickCommand() {		
		
		@Override
		public void onClick(View v) {
			// bPraiseSize is passed as it stands, so it can be a number, "99+" or null.
			Navigator.openUserListTyped(getContext(), mDataSource.getId(), bPraiseSize.get());
			UserTrackModel.getInstance().track(18);
		}
	};
	public final ItemClickCommand bOnSpinnerItemClickCommand = new ItemClickCommand() {
		@Override
		public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
			// The entry comes from the adapter at the tapped position; a null entry is ignored.
			SpinnerViewModel viewModel = (SpinnerViewModel) view.getAdapter().getItem(position);
			if(viewModel != null){
				((IHabitParentViewModel)mParent).onSpinnerItemClick(viewModel.mType, mDataSource);
			}
		}
	};
	public final ClickCommand bCommentClickCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			// Passing null tells onCommentClick that no existing comment was tapped.
			onCommentClick(null);
		}
	};
	
	public final ClickCommand bMoreClickCommand = new ClickCommand() {
		
		@Override
		public void onClick(View v) {
			Navigator.openPostContentOnly(getContext(), mDataSource);
			UserTrackModel.getInstance().track(19);
		}
	};
	public final ClickCommand bPraiseClickCommand = new ClickCommand() {
		
		@Override
		public void onClick(View v) {
			onPraiseClick();
		}
	};
	public final ClickCommand bShareClickCommand = new ClickCommand() {	
		@Override
		public void onClick(View v) {
			((IHabitParentViewModel)mParent).onSpinnerItemClick(SPINNER_TYPE_SHARE, mDataSource);
			UserTrackModel.getInstance().track(20);
		}
	};
	public final ClickCommand bOnPraiseUserClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			onPraiseUserClick();
		}
	};
	
	public HabitPostItemViewModel(Context context, IHabitParentViewModel parent, PostInfo dataSource) {
		super(context, parent, dataSource);
		// 分享和举报spinner
		bSpinnerItems.add(new SpinnerViewModel(SPINNER_TYPE_REPORT, "举报"));
		// Entries are added in a fixed order: report first, then share.
		bSpinnerItems.add(new SpinnerViewModel(SPINNER_TYPE_SHARE, "分享"));
	}
	
	@Override
	protected void bindData() {
		super.bindData();
		bIsPraise.set(mDataSource.isPraised());
		bReplyNum.set(mDataSource.getCommentCount() + "");
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(getString(R.string.habit_post_title));
		// The clickable span covers only " #title#" after the prefix. On tap it opens the board's
		// post list, and only when that navigation succeeds does it report the event and finish
		// the parent.
		int startIndex = builder.length();
		builder.append(" #" + mDataSource.getTitle() + "#");
		builder.setSpan(new ColorClickSpan(CallbackDispatcher.getColor2(R.color.com_color_1), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BoardInfo boardInfo = new BoardInfo();
				boardInfo.setId(mDataSource.getBoardId());
				if (Navigator.openPostList(getContext(), boardInfo)) {
					EventReporter.trackHabitClick(3, boardInfo.getName());
					mParent.finish();
				}
			}
		}), startIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		bHabitTitle.set(builder);
		bSequence.set(getFormattedString(R.string.habit_my_join_count_with_num, mDataSource.getSequence()));
		bPraiseVisibility.set(true);
		
		// The avatar list is rebuilt on every bind; a null praise list gives an empty one.
		ArrayList<PraiseUserInfo> vsList = mDataSource.getPraiseUserList();
		ArrayList<PraiseUserViewModel> vmList = new ArrayList<HabitPostItemViewModel.PraiseUserViewModel>();
		if (vsList != null) {
			for (PraiseUserInfo src : vsList) {
				vmList.add(new PraiseUserViewModel(src));
			}
		}
		bPraiseUserIcons.setAll(vmList);
		bHasPraise.set(!bPraiseUserIcons.isEmpty());
		
		// A count shows only when it is larger than the number of avatars shown. With 5 praises
		// and 3 avatars it shows "5", with 150 it shows "99+", with 99 it also shows "99+", and
		// with 3 praises and 3 avatars it is null.
		if (mDataSource.getPraiseSize() > bPraiseUserIcons.size()) {
			
			if (mDataSource.getPraiseSize() < 99) {
				bPraiseSize.set(mDataSource.getPraiseSize() + "");
			}else {
				bPraiseSize.set("99+");
			}
		}else {
			bPraiseSize.set(null);
		}
		
		// Comment rows come from getCommentInfos, which subclasses can override; null means no
		// rows.
		ArrayList<PostCommentInfo> ncList = getCommentInfos();
		ArrayList<CommentViewModel> vcList = new ArrayList<CommentViewModel>();
		if (ncList != null) {
			for (PostCommentInfo src : ncList) {
				vcList.add(new CommentViewModel(src));
			}
		}
		bHasComment.set(!vcList.isEmpty());
		bPostCommentItems.setAll(vcList);
		bMoreComment.set(getFormattedString(R.string.habit_content_more_comment, mDataSource.getCommentCount()));
		// The threshold is getItemViewType, 3 here. With 5 comments the flag is true; with 3 it is
		// false.
		if (mDataSource.getCommentCount() > getItemViewType()) {
			bHadMoreCommend.set(true);
		}else {
			bHadMoreCommend.set(false);
		}
		Location location = mDataSource.getLocationInfo();
		if (location != null && !TextUtils.isEmpty(location.getAddress())) {
			bWhere.set(location.getAddress());
		}else {
			bWhere.set(null);
		}
		// Backgrounds cycle over three colours by position; for example, position 4 gives index 1,
		// the second colour.
		int index = mPosition % 3;
		int bgId = Color.parseColor("#F6EEE3");
		if (index == 1) {
			bgId = Color.parseColor("#FEF6C7");
		}else if (index == 2) {
			bgId = Color.parseColor("#FEF1FA");
		}
		bContentBg.set(bgId);
	}
	
	/**
	 * Subclasses can override this to change the comment-count threshold that bindData uses.
	 */
	protected int getItemViewType() {
		return 3;
	}

	/**
	 * Empty hooks; a subclass decides what a comment tap or long press does.
	 */
	protected void onCommentClick(CommentViewModel commentViewModel) {
		
	}
	

	protected void onCommentLongClick(CommentViewModel commentViewModel) {
		
	}
	
	protected ArrayList<PostCommentInfo> getCommentInfos() {
		return mDataSource.getCommentList();
	}
	
	protected void onPraiseClick() {
		((IHabitParentViewModel)mParent).onPraiseRequested(this);
	}

	protected void onPraiseUserClick() {
		
	}
	
	/**
	 * isPraised is the current state, and the method flips it. When needRefreshUserList is false
	 * it also changes the count by one and adds or removes the current user at the front of both
	 * the observable list and the data source. When it is true, only the flag changes and the
	 * caller is expected to refresh.
	 */
	public void updatePraise(boolean isPraised, boolean needRefreshUserList) {
		if (isPraised) {
			mDataSource.setPraised(false);
			bIsPraise.set(mDataSource.isPraised());
			if (!needRefreshUserList) {
				mDataSource.setPraiseValue(mDataSource.getPraiseSize() - 1);
				
				bPraiseSize.set(DateUtil.formatCompactCount(mDataSource.getPraiseSize()));
				PraiseUserInfo me = new PraiseUserInfo(UserData.getUserIcon(), UserData.getUserId());
				PraiseUserViewModel meViewModel = new PraiseUserViewModel(me);
				// Removal works through the uid-based equals in PraiseUserViewModel.
				bPraiseUserIcons.remove(meViewModel);
				mDataSource.removePraiseUser(me);
			}
		} else {
			mDataSource.setPraised(true);
			bIsPraise.set(mDataSource.isPraised());
			if (!needRefreshUserList) {
				mDataSource.setPraiseValue(mDataSource.getPraiseSize() + 1);
				
				bPraiseSize.set(DateUtil.formatCompactCount(mDataSource.getPraiseSize()));
				PraiseUserInfo me = new PraiseUserInfo(UserData.getUserIcon(), UserData.getUserId());
				bPraiseUserIcons.add(0, new PraiseUserViewModel(me));
				mDataSource.insertPraiseUser(0, me);
			}
		}
		
		bHasPraise.set(!bPraiseUserIcons.isEmpty());
		
		// This final block decides the shown value, replacing the compact-count string set above;
		// the rules are the same as in bindData.
		if (mDataSource.getPraiseSize() > bPraiseUserIcons.size()) {
			if (mDataSource.getPraiseSize() < 99) {
				bPraiseSize.set(mDataSource.getPraiseSize() + "");
			}else {
				bPraiseSize.set("99+");
			}
		} else {
			bPraiseSize.set(null);
		}
	}
}
