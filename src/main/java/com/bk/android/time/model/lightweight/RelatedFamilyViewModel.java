/*
 * Loads the members related to one uid and shows them as bound list rows, each with an invite
 * button. loadDetail asks the member loader, and its result arrives in onRequestResult, where
 * bindMembers replaces the whole row list. Clicking invite stores that row in pendingItem. When
 * the shared family manager later attaches its join-by-uid data group, onModelAttached disables
 * that row's button and clears the slot. Both loaders report back through listeners registered in
 * the constructor.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BabyFamilyMember;
import com.bk.android.time.entity.BabyFamilyMemberList;
import com.bk.android.time.entity.BabyFamilyMemberListData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.RelationUtils;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class RelatedFamilyViewModel extends BaseNetDataViewModel{
	private RelatedFamilyModel memberLoader;
	private BabyFamilyManager joinLoader;
	
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	
	/**
	 * Uid whose related families are loaded; it is also passed as the second id when the relation
	 * screen opens.
	 */
	String uid;
	/**
	 * Row whose invite is in progress. Only one is held, so a second click before the join result
	 * replaces the first.
	 */
	ItemViewModel pendingItem;
	public RelatedFamilyViewModel(Context context, FragmentHost host, String uid) {
		super(context, host);
		this.uid = uid;
		memberLoader = new RelatedFamilyModel();
		memberLoader.addListener(this);
		// The family manager is a shared instance, so onModelAttached checks both the model and
		// the data group before acting.
		joinLoader = BabyFamilyManager.getInstance();
		joinLoader.addListener(this);
	}
	
	/**
	 * Builds a fresh list and swaps it in with one setAll. Null data, a null payload or a null
	 * member list leaves the current rows as they are.
	 */
	private void bindMembers(BabyFamilyMemberListData data) {
		if (data != null && data.getData() != null) {
			BabyFamilyMemberList memberList = data.getData();
			ArrayList<BabyFamilyMember> list = memberList.getDataList();
			if (list != null) {
				ArrayListObservable<ItemViewModel> items = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
				for (BabyFamilyMember member : list) {
					items.add(new ItemViewModel(member));
				}
				bItems.setAll(items);
			}
		}
	}
	
	@Override
	protected boolean isRetryable(String requestKey) {
		return false;
	}
	
	@Override
	public boolean onModelAttached(String dataGroup, DataModel model) {
		if (model.equals(joinLoader) && "DATA_GROUP_KEY_JOIN_FAMILY_BY_UID".equals(dataGroup)) {
			if (pendingItem != null) {
				pendingItem.disableAdd();
				// Clearing the slot means a repeated join notification neither disables another
				// row nor tracks again.
				pendingItem = null;
				UserTrackModel.getInstance().track(121);
			}
		}
		return super.onModelAttached(dataGroup, model);
	}

	@Override
	public boolean onRequestResult(String requestKey, Object message,
			DataResult<?> data) {
		// Only the member request is bound, yet every result is reported as handled.
		if (memberLoader.isPendingRequest(requestKey)) {
			bindMembers((BabyFamilyMemberListData)message);
		}
		return true;
	}
	@Override
	public void onDetailLoaded() {
		
	}
	@Override
	public void loadDetail() {
		memberLoader.loadRelatedFamily(uid);
	}
	@Override
	protected boolean hasNetwork() {
		return false;
	}
	public class ItemViewModel {
		public final StringObservable bHeadUrl = new StringObservable();
		public final StringObservable bName = new StringObservable();
		public final StringObservable bBabyInfo = new StringObservable();
		public final BooleanObservable bAddEnable = new BooleanObservable(true);
		//点击邀请
		public final ClickCommand bAddClickCommand;
		public BabyFamilyMember mDataSource;
		ItemViewModel self;
		public ItemViewModel(BabyFamilyMember source){
			mDataSource = source;
			bAddClickCommand = new RelatedFamilyAddCommand(RelatedFamilyViewModel.this, this);
			self = this;
			bHeadUrl.set(source.getIcon());
			// Example: name "Ann", empty baby name, relation r gives bName "Ann" and bBabyInfo set
			// to the default baby name plus r's relation text. With an empty name, that text goes
			// into bName and bBabyInfo is left untouched.
			String familyMemberDesc = "";
			String babyName = source.getBabyName();
			if(TextUtils.isEmpty(babyName)) {
				babyName = "宝宝";
			}
			familyMemberDesc = babyName;
			familyMemberDesc += RelationUtils.getFamilyRelationName(source
					.getRelation(), CallbackDispatcher
					.getString2(R.string.family_relation_member));
			if (!TextUtils.isEmpty(source.getName())) {
				bName.set(source.getName());
				bBabyInfo.set(familyMemberDesc);
			} else {
				bName.set(familyMemberDesc);
			}
		}
		public void disableAdd() {
			bAddEnable.set(false);
		}
	}
}
