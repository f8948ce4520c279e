/*
 * Shows a baby's family: parents in a fixed header and other relatives in a list, with invite and
 * remove actions. Data comes from three listened-to models (family, user info, related families)
 * and arrives through the request callbacks, which call bindFamily. bindFamily sorts members into
 * the header slots and the list, and for an admin adds placeholder "add" rows. Clicks on filled
 * slots open that member's relation screen. Clicks on empty slots start an invite built from the
 * family invite code. Long clicks confirm a member's removal, which refetches the family once the
 * server answers.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.ItemLongClickCommand;
import com.bk.android.binding.command.LongClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.entity.BabyFamily;
import com.bk.android.time.entity.BabyFamilyData;
import com.bk.android.time.entity.BabyFamilyMember;
import com.bk.android.time.entity.BabyFamilyMemberListData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.BitmapUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FamilyViewModel extends BaseNetDataViewModel {
	// 家人信息
	public final HeaderViewModel bHeaderViewModel = new HeaderViewModel();

	// 其他亲友信息
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(
			ItemViewModel.class);

	/**
	 * Opens the invite-code web page; wrapped in runDeferred so navigation happens through the
	 * base class's deferred runner instead of directly in the click.
	 */
	public final ClickCommand bInviteCommand = new ClickCommand() {

		@Override
		public void onClick(View v) {
			runDeferred(new Runnable() {

				@Override
				public void run() {					
					Navigator.openCommonWeb(getContext(),
							UrlProvider.getInstance().getFamilyInviteCodeUrl());
				}
			});
		}
	};

	/**
	 * Called at the end of each bindFamily, after the header is filled but before the list items
	 * are replaced.
	 */
	private OnFillDataListener fillDataListener;

	/**
	 * Formats last-visit times in milliseconds, e.g. a value for 3 March 2021 14:05 local time
	 * becomes "2021-03-05 14:05"-style text; used only when the time is greater than zero.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	BabyFamilyManager familyRepo = BabyFamilyManager.getInstance();

	private UserInfoModel memberRepo;

	/**
	 * True when the family fetch should be handled by the base class: set when no cached family
	 * was found, and also after the first handled fetch ends.
	 */
	private boolean familyMissing;

	String familyId;

	/**
	 * Set to true in bindFamily when the current user's own member entry is an admin member; gates
	 * invites, the related-family link and the extra add rows.
	 */
	boolean isAdmin;

	private BabyFamily family;

	/**
	 * Registers this model as a listener on all three data models, so their request events come
	 * back through onRequestStart, onRequestResult, onRequestEnd and onModelAttached.
	 */
	public FamilyViewModel(Context context, String familyId, FragmentHost host) {
		super(context, host);
		familyRepo.addListener(this);
		memberRepo = new UserInfoModel();
		memberRepo.addListener(this);

		memberListRepo = new RelatedFamilyModel();
		memberListRepo.addListener(this);

		this.familyId = familyId;
	}

	/**
	 * A null family (no family id) is replaced by a one-member family holding only the current
	 * user, placed as relation "1" when the user's sex is "1" and as "2" otherwise, so the user
	 * fills a parent slot of the header.
	 */
	private void bindFamily(BabyFamily family) {
		if (family == null) {
			family = new BabyFamily();
			BabyFamilyMember selfBabyFamilyMember = new BabyFamilyMember();
			selfBabyFamilyMember.setUid(UserData.getUserId());
			selfBabyFamilyMember.setName(UserData.getName());
			selfBabyFamilyMember.setIcon(UserData.getUserIcon());
			if ("1".equals(UserData.getSex())) {
				selfBabyFamilyMember
						.setRelation("1");
			} else {
				selfBabyFamilyMember
						.setRelation("2");
			}
			ArrayList<BabyFamilyMember> list = new ArrayList<BabyFamilyMember>();
			list.add(selfBabyFamilyMember);
			family.setMembers(list);
		}

		this.family = family;

		// Relation codes used below: "1" and "2" fill the two header slots; "3" to "6" mark which
		// grandparent add rows are no longer needed; every member other than "1" and "2",
		// including "0", goes into the list.
		BabyFamilyMember mFather = null, mMather = null;
		boolean mGrandpa = false, mGrandma = false, mGrandpaM = false, mGrandmaM = false;
		ArrayList<ItemViewModel> mItems = new ArrayList<ItemViewModel>();
		if (this.family.getMembers() != null) {
			// If two members share code "1" or "2", the later one in the list takes the header
			// slot.
			for (BabyFamilyMember mBabyFamilyMember : this.family.getMembers()) {
				if (UserData.getUserId().equals(mBabyFamilyMember.getUid())
						&& mBabyFamilyMember.isAdminMember()) {
					isAdmin = true;
				}

				if ("1".equals(mBabyFamilyMember
						.getRelation())) {
					mFather = mBabyFamilyMember;
				} else if ("2"
						.equals(mBabyFamilyMember.getRelation())) {
					mMather = mBabyFamilyMember;
				} else {
					if ("3"
							.equals(mBabyFamilyMember.getRelation())) {
						mGrandpa = true;
					} else if ("4"
							.equals(mBabyFamilyMember.getRelation())) {
						mGrandma = true;
					} else if ("5"
							.equals(mBabyFamilyMember.getRelation())) {
						mGrandpaM = true;
					} else if ("6"
							.equals(mBabyFamilyMember.getRelation())) {
						mGrandmaM = true;
					}

					// Inserts before the first item with an older last visit, keeping the list
					// newest first; ties go after existing items. Example: visits 5, 9, 7 give
					// [5], then [9,5], then [9,7,5].
					ItemViewModel itemViewModel = buildItemViewModel(mBabyFamilyMember);
					boolean needAdd = true;
					for (int i = 0; i < mItems.size(); i++) {
						if (mItems.get(i).mDataSource.getLastVisitTime() < mBabyFamilyMember
								.getLastVisitTime()) {
							mItems.add(i, itemViewModel);
							itemViewModel = null;
							needAdd = false;
							break;
						}
					}
					if (needAdd) {
						mItems.add(itemViewModel);
					}
				}
			}
		}

		// The listener hears the admin flag before the rows are built, so it can update UI that
		// depends on it.
		if (this.adminListener != null) {
			adminListener.onIsAdmin(isAdmin);
		}

		// 添加自己是管理员后, 提供添加的条目
		if (isAdmin) {
			//查询全部关联宝宝信息
			memberListRepo.loadRelatedFamily(familyId);
			// Each missing grandparent gets an add row carrying its relation code; the final
			// "other" row leaves mRelationDefault null. These rows have no mDataSource, which is
			// how the click handlers recognise them.
			ItemViewModel addMemberViewModel;
			if (!mGrandpa) {
				addMemberViewModel = new ItemViewModel();
				addMemberViewModel.bHeadUrl.set(BitmapUtil
						.getResourceUri(R.drawable.ic_add_family_member));
				addMemberViewModel.bVisitCount
						.set(getString(R.string.family_relation_grandpa));
				addMemberViewModel.bVisitLastTime
						.set(getString(R.string.family_add_tip));
				addMemberViewModel.mRelationDefault = "3";
				mItems.add(addMemberViewModel);
			}

			if (!mGrandma) {
				addMemberViewModel = new ItemViewModel();
				addMemberViewModel.bHeadUrl.set(BitmapUtil
						.getResourceUri(R.drawable.ic_add_family_member));
				addMemberViewModel.bVisitCount
						.set(getString(R.string.family_relation_grandma));
				addMemberViewModel.bVisitLastTime
						.set(getString(R.string.family_add_tip));
				addMemberViewModel.mRelationDefault = "4";
				mItems.add(addMemberViewModel);
			}

			if (!mGrandpaM) {
				addMemberViewModel = new ItemViewModel();
				addMemberViewModel.bHeadUrl.set(BitmapUtil
						.getResourceUri(R.drawable.ic_add_family_member));
				addMemberViewModel.bVisitCount
						.set(getString(R.string.family_relation_grandpa_m));
				addMemberViewModel.bVisitLastTime
						.set(getString(R.string.family_add_tip));
				addMemberViewModel.mRelationDefault = "5";
				mItems.add(addMemberViewModel);
			}

			if (!mGrandmaM) {
				addMemberViewModel = new ItemViewModel();
				addMemberViewModel.bHeadUrl.set(BitmapUtil
						.getResourceUri(R.drawable.ic_add_family_member));
				addMemberViewModel.bVisitCount
						.set(getString(R.string.family_relation_grandma_m));
				addMemberViewModel.bVisitLastTime
						.set(getString(R.string.family_add_tip));
				addMemberViewModel.mRelationDefault = "6";
				mItems.add(addMemberViewModel);
			}

			addMemberViewModel = new ItemViewModel();
			addMemberViewModel.bHeadUrl.set(BitmapUtil
					.getResourceUri(R.drawable.ic_add_family_member));
			addMemberViewModel.bVisitCount
					.set(getString(R.string.family_relation_other));
			addMemberViewModel.bVisitLastTime
					.set(getString(R.string.family_add_tip));
			mItems.add(addMemberViewModel);
		}

		// The header is bound before the list, and bItems.setAll comes last so observers see the
		// whole new list in one replacement.
		bindHeader(mFather, mMather);

		if (fillDataListener != null) {
			fillDataListener.onFillData();
		}

		bItems.setAll(mItems);
	}

	/**
	 * Both self tips are cleared first so a tip from a previous bind does not remain when the slot
	 * now holds someone else or nobody.
	 */
	private void bindHeader(BabyFamilyMember mFather, BabyFamilyMember mMather) {
		// 绑定
		bHeaderViewModel.mFather = mFather;
		bHeaderViewModel.mMather = mMather;

		bHeaderViewModel.bIsSelfFatherTip.set(false);
		bHeaderViewModel.bIsSelfMatherTip.set(false);

		// An empty slot shows an empty head URL, the relation label and an add prompt instead of
		// visit data.
		if (mFather == null) {
			bHeaderViewModel.bFatherHeadUrl.set("");
			bHeaderViewModel.bFatherVisitCount
					.set(getString(R.string.family_relation_father));
			bHeaderViewModel.bFatherVisitLastTime
					.set(getString(R.string.family_add_father_or_mather_tip));
		} else {
			bHeaderViewModel.bFatherHeadUrl.set(mFather.getIcon());
			if (UserData.getUserId().equals(mFather.getUid())) {
				bHeaderViewModel.bIsSelfFatherTip.set(true);
			}
			// Visit line combines the relation name (no display-name fallback) with the visit
			// count.
			bHeaderViewModel.bFatherVisitCount.set(getString(
					R.string.family_visit_count, RelationUtils
							.getFamilyRelationName(mFather.getRelation(), null),
					mFather.getVisitCount()));
			if (mFather.getLastVisitTime() > 0) {
				bHeaderViewModel.bFatherVisitLastTime.set(dateFormat
						.format(new Date(mFather.getLastVisitTime())));
			} else {
				bHeaderViewModel.bFatherVisitLastTime
						.set(getString(R.string.family_visit_time_is_not));
			}
		}

		if (mMather == null) {
			bHeaderViewModel.bMatherHeadUrl.set("");
			bHeaderViewModel.bMatherVisitCount
					.set(getString(R.string.family_relation_mather));
			bHeaderViewModel.bMatherVisitLastTime
					.set(getString(R.string.family_add_father_or_mather_tip));
		} else {
			bHeaderViewModel.bMatherHeadUrl.set(mMather.getIcon());
			if (UserData.getUserId().equals(mMather.getUid())) {
				bHeaderViewModel.bIsSelfMatherTip.set(true);
			}
			bHeaderViewModel.bMatherVisitCount.set(getString(
					R.string.family_visit_count, RelationUtils
							.getFamilyRelationName(mMather.getRelation(), null),
					mMather.getVisitCount()));
			if (mMather.getLastVisitTime() > 0) {
				bHeaderViewModel.bMatherVisitLastTime.set(dateFormat
						.format(new Date(mMather.getLastVisitTime())));
			} else {
				bHeaderViewModel.bMatherVisitLastTime
						.set(getString(R.string.family_visit_time_is_not));
			}
		}
	}

	/**
	 * Members with relation "0" show only their name and are flagged as having no relation set;
	 * others show relation name plus name. The visit line includes visits, praises and comments.
	 */
	private ItemViewModel buildItemViewModel(
			BabyFamilyMember mBabyFamilyMember) {
		ItemViewModel itemViewModel = new ItemViewModel();
		itemViewModel.mDataSource = mBabyFamilyMember;
		itemViewModel.bHeadUrl.set(mBabyFamilyMember.getIcon());
		if ("0"
				.equals(mBabyFamilyMember.getRelation())) {
			itemViewModel.bRelationName.set(mBabyFamilyMember.getName());
		} else {
			itemViewModel.bRelationName.set(RelationUtils
					.getFamilyRelationName(mBabyFamilyMember.getRelation(),
							mBabyFamilyMember.getDisplayName())
					+ " " + mBabyFamilyMember.getName());
		}
		itemViewModel.bVisitCount.set(getString(R.string.family_visit,
				mBabyFamilyMember.getVisitCount(),
				mBabyFamilyMember.getPraiseCount(),
				mBabyFamilyMember.getCommentCount()));
		if (mBabyFamilyMember.getLastVisitTime() > 0) {
			itemViewModel.bVisitLastTime.set(dateFormat.format(new Date(
					mBabyFamilyMember.getLastVisitTime())));
		} else {
			itemViewModel.bVisitLastTime
					.set(getString(R.string.family_visit_time_is_not));
		}

		if (UserData.getUserId().equals(mBabyFamilyMember.getUid())) {
			itemViewModel.bIsSelfTip.set(true);
		} else {
			itemViewModel.bIsSelfTip.set(false);
		}

		if ("0"
				.equals(mBabyFamilyMember.getRelation())) {
			itemViewModel.bUnSetRelation.set(true);
		} else {
			itemViewModel.bUnSetRelation.set(false);
		}
		return itemViewModel;
	}

	public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows without mDataSource are add placeholders and start an invite for their relation
			// code; real rows open the member.
			ItemViewModel itemViewModel = (ItemViewModel) parent
					.getItemAtPosition(position);

			if (itemViewModel != null) {
				if (itemViewModel.mDataSource == null) {
					chooseRelation(itemViewModel.mRelationDefault);
					EventReporter
							.trackEnterInvite(3);
				} else {
					openMember(itemViewModel.mDataSource);
				}
			}
		}
	};

	/**
	 * Navigation happens only if UserData grants permission for this member and family; otherwise
	 * the click does nothing.
	 */
	private void openMember(BabyFamilyMember mBabyFamilyMember) {
		if (UserData.hasBabyPermission(mBabyFamilyMember.getUid(), familyId,
				null)) {
			Navigator.openRelation(getContext(), mBabyFamilyMember.getUid(),
					familyId, false);
		}
	}

	public final ItemLongClickCommand bOnItemLongClickCommand = new ItemLongClickCommand() {

		@Override
		public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			ItemViewModel itemViewModel = (ItemViewModel) parent
					.getItemAtPosition(position);

			// Placeholder rows cannot be removed, so a long press on them is ignored.
			if (itemViewModel != null
					&& itemViewModel.mDataSource != null) {
				confirmDeleteMember(itemViewModel.mDataSource);
			}
		}
	};

	/**
	 * The dialog appears only when the current user is found in this family and the target is
	 * someone else, so users cannot remove themselves here. Confirming sends the quit request by
	 * the member's baby id and uid and closes the dialog; the quit response later triggers a
	 * family refetch in onRequestResult.
	 */
	private void confirmDeleteMember(
			final BabyFamilyMember mBabyFamilyMember) {
		if (this.family.isUidOf(UserData.getUserId())
				&& !UserData.getUserId().equals(mBabyFamilyMember.getUid())) {
			DialogFactory
					.createDialogWithCallback(
							getContext(),
							getString(
									R.string.delete_family_member_comfrim_content,
									RelationUtils
											.getFamilyRelationName(
													mBabyFamilyMember
															.getRelation(),
													mBabyFamilyMember
															.getDisplayName())),
							new BaseDialogViewModel.OnBtnClickCallBack() {

								@Override
								public void onClick(View btnView,
										BaseDialogViewModel dataSource) {
									familyRepo.requestQuitFamily(
											mBabyFamilyMember.getBabyId(),
											mBabyFamilyMember.getUid());
									dataSource.finish();
								}
							}).show();
		}
	}

	public interface OnFillDataListener {
		void onFillData();
	}

	public interface OnIsAdminListener {
		void onIsAdmin(boolean isAdmin);
	}

	public void setOnIsAdminListener(OnIsAdminListener listener) {
		adminListener = listener;
	}

	private OnIsAdminListener adminListener;

	/**
	 * Maps three family result codes to their own toasts and reports the error as handled; any
	 * other code goes to the base handler. originInfo is cast to BaseEntity without a check.
	 */
	@Override
	public boolean handleTaskError(Runnable action, String dataGroup,
			Object originInfo) {
		BaseEntity originEntity = (BaseEntity) originInfo;
		if ("70000".equals(originEntity
				.getResultCode())) {
			ToastUtils.showShortResToast(getContext(),
					R.string.result_code_err_family_exists_more);
			return true;
		} else if ("70001"
				.equals(originEntity.getResultCode())) {
			ToastUtils.showShortResToast(getContext(),
					R.string.result_code_err_family_invite_code_err);
			return true;
		} else if ("70002"
				.equals(originEntity.getResultCode())) {
			ToastUtils.showShortResToast(getContext(),
					R.string.result_code_err_family_invite_code_self);
			return true;
		}
		return super.handleTaskError(action, dataGroup, originInfo);
	}

	/**
	 * Reports requests of every group as not retryable.
	 */
	@Override
	protected boolean isRetryable(String group) {
		return false;
	}

	/**
	 * Always reports no network to the base class.
	 */
	@Override
	protected boolean hasNetwork() {
		return false;
	}

	/**
	 * A family fetch while a cached family is shown (familyMissing false) and a related-family
	 * request are claimed here, so the base class start handling is skipped for them.
	 */
	@Override
	public boolean onRequestStart(String group, int type) {
		if ((familyRepo.isFetchFamilyResponse(group) && !familyMissing)
				|| memberListRepo.isPendingRequest(group)) {
			return true;
		} else {
			return super.onRequestStart(group, type);
		}
	}
	
	@Override
	public void onDetailLoaded() {

	}
	
	/**
	 * A relation change rebinds from the family model's loadFamily result without a new request,
	 * skipping null; joining a family by uid asks the server for the family again. Both then
	 * continue to the base handler.
	 */
	@Override
	public boolean onModelAttached(String action, DataModel model) {
		if (model.equals(familyRepo)) {
			if ("DATA_GROUP_KEY_MODIFY_RELATION".equals(action)) {
				BabyFamily family = familyRepo.loadFamily(familyId);
				if (family != null) {
					bindFamily(family);
				}
			} else if ("DATA_GROUP_KEY_JOIN_FAMILY_BY_UID"
					.equals(action)) {
				familyRepo.requestBabyFamily(familyId);
			}
		}
		return super.onModelAttached(action, model);
	}

	/**
	 * Family data rebinds the screen; a quit result refetches the family; a related-family list
	 * with at least one entry shows the related link and its count. Only other actions reach the
	 * base handler.
	 */
	@Override
	public boolean onRequestResult(String action, Object obj, DataResult<?> result) {
		if (familyRepo.isFetchFamilyResponse(action)) {
			BabyFamilyData babyFamilyData = (BabyFamilyData) obj;
			if (babyFamilyData != null) {
				bindFamily(babyFamilyData.getData());
			}
		} else if (familyRepo.isQuitResponse(action)) {
			familyRepo.fetchFamily(familyId);
		} else if (memberListRepo.isPendingRequest(action)) {
			BabyFamilyMemberListData babyFamilyMemberListData = (BabyFamilyMemberListData) obj;
			if (babyFamilyMemberListData != null
					&& babyFamilyMemberListData.getData() != null && babyFamilyMemberListData.getData().getDataList() != null) {
				int relatedCount = babyFamilyMemberListData.getData().getDataList().size();
				if (relatedCount > 0) {
					bHeaderViewModel.bIsAdmin.set(true);
					bHeaderViewModel.bReletedCount.set(""+relatedCount);
				}
			}
		} else {
			return super.onRequestResult(action, obj, result);
		}

		return true;
	}

	/**
	 * Ends of family fetches are claimed while familyMissing is false, and that end sets it true,
	 * so later family fetches go to the base class. Ends of related-family requests are claimed
	 * with no extra work.
	 */
	@Override
	public boolean onRequestEnd(String action, int type) {
		if (familyRepo.isFetchFamilyResponse(action) && !familyMissing) {
			familyMissing = true;
		} else if (memberListRepo.isPendingRequest(action)) {

		} else {
			return super.onRequestEnd(action, type);
		}
		return true;
	}

	/**
	 * With a family id, cached data is shown at once if present and familyMissing records whether
	 * it was; without one, the self-only placeholder family is bound. Afterwards, if the current
	 * user's relation to the baby is "0", a toast appears and the relation screen opens.
	 */
	@Override
	public void loadDetail() {
		if (!TextUtils.isEmpty(familyId)) {
			family = familyRepo.fetchFamily(familyId);
			if (family != null) {
				familyMissing = false;
				bindFamily(family);
			} else {
				familyMissing = true;
			}
		} else {
			bindFamily((BabyFamily) null);
		}

		String userId = UserData.getUserId();
		BabyInfo babyInfo = null;
		if (TextUtils.isEmpty(familyId)) {
			babyInfo = UserData.getBabyInfo();
		} else {
			babyInfo = BabyInfoManager.getInstance().getBabyInfo(userId,
					familyId);
		}
		if (babyInfo != null
				&& "0".equals(babyInfo.getRelation())) {
			ToastUtils.showShortToast(getContext(), "您还没有设置与宝宝的关系!");
			Navigator.openRelation(getContext(), userId, familyId, false);
		}
	}

	/**
	 * Does nothing unless the user is admin and the family has a non-empty invite code. The
	 * relation code is combined with the invite code by RelationUtils before the invite screen
	 * opens; the "other" row passes a null relation.
	 */
	public void chooseRelation(String relation) {
		if (isAdmin && family != null
				&& !TextUtils.isEmpty(family.getInviteCode())) {
			relation = RelationUtils.prefixBabyRelation(relation,
					family.getInviteCode());
			Navigator.openInviteBabySpace(getContext(), relation, familyId);
		}
	}

	/**
	 * Bound fields for the two parent slots; mFather and mMather are set by bindHeader, and the
	 * click commands read them to choose between opening a member and inviting one.
	 */
	public class HeaderViewModel {
		public final StringObservable bFatherHeadUrl = new StringObservable();
		public final StringObservable bMatherHeadUrl = new StringObservable();

		public final StringObservable bFatherVisitCount = new StringObservable();
		public final StringObservable bMatherVisitCount = new StringObservable();

		public final StringObservable bFatherVisitLastTime = new StringObservable();
		public final StringObservable bMatherVisitLastTime = new StringObservable();

		public final BooleanObservable bIsSelfFatherTip = new BooleanObservable(
				false);
		public final BooleanObservable bIsSelfMatherTip = new BooleanObservable(
				false);

		/**
		 * Turned on only when the related-family list comes back non-empty, which reveals the
		 * related count.
		 */
		public final BooleanObservable bIsAdmin = new BooleanObservable(
				false);
		
		public final StringObservable bReletedCount = new StringObservable();

		public final ClickCommand bReletedClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				// The isAdmin check uses the outer model's flag, not bIsAdmin.
				if (isAdmin) {
					Navigator
							.openRelatedFamily(getContext(), familyId);
				}
			}
		};

		public final ClickCommand bFahterClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				if (mFather != null) {
					openMember(mFather);
				} else {
					// Empty father slot starts an invite for relation "1"; the event code 1 tells
					// it apart from mother (2) and list add rows (3).
					chooseRelation("1");
					EventReporter
							.trackEnterInvite(1);
				}
			}
		};

		public final ClickCommand bMahterClickCommand = new ClickCommand() {

			@Override
			public void onClick(View v) {
				if (mMather != null) {
					openMember(mMather);
				} else {
					chooseRelation("2");
					EventReporter
							.trackEnterInvite(2);
				}
			}
		};

		public final LongClickCommand bFahterLongClickCommand = new LongClickCommand() {

			@Override
			public boolean onLongClick(View v) {
				// Returns true, consuming the long press, only when a member fills the slot.
				if (mFather != null) {
					confirmDeleteMember(mFather);
					return true;
				}
				return false;
			}
		};

		public final LongClickCommand bMahterLongClickCommand = new LongClickCommand() {

			@Override
			public boolean onLongClick(View v) {
				if (mMather != null) {
					confirmDeleteMember(mMather);
					return true;
				}
				return false;
			}
		};

		public BabyFamilyMember mFather;
		public BabyFamilyMember mMather;
	}

	/**
	 * One list row: either a real member (mDataSource set) or an add placeholder (mDataSource
	 * null, mRelationDefault set or null for "other").
	 */
	public class ItemViewModel {
		public final StringObservable bHeadUrl = new StringObservable();
		public final StringObservable bRelationName = new StringObservable();

		public final StringObservable bVisitCount = new StringObservable();
		public final StringObservable bVisitLastTime = new StringObservable();

		public final BooleanObservable bIsSelfTip = new BooleanObservable(
				false);
		public final BooleanObservable bUnSetRelation = new BooleanObservable(
				false);

		public String mRelationDefault;

		public BabyFamilyMember mDataSource;
	}

	/**
	 * Loads the families related to this one; its requests are recognised through isPendingRequest
	 * in the callbacks above.
	 */
	private RelatedFamilyModel memberListRepo;
}
