/*
 * Backs the baby list screen. It loads the current user's babies from BabyInfoManager into bItems
 * as ItemViewModel rows and fills bHeaderViewModel from the chosen baby. Row and header taps go to
 * separate command classes, which reach back through each view model's outer field. The model
 * listens to the baby manager, the family manager singleton and a UserInfoModel. When the baby
 * model attaches, the screen either reloads its rows or closes, and quit-self requests bracket a
 * waiting dialog.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyFamily;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.CallbackDispatcher;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.util.DateUtil;
import com.bk.android.util.Logger;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class BabyListViewModel extends BaseNetDataViewModel{

	/**
	 * Key under which showTools binds each row's tools dialog.
	 */
	public static final String DIALOG_TOOLS = "DIALOG_TOOLS";
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	public final ItemClickCommand bOnItemClickCommand = new BabyListItemClickCommand(this);
	public final HeaderViewModel bHeaderViewModel = new HeaderViewModel();
	
	/**
	 * Shared with ItemChangeClickCommand, which calls chooseBaby on it directly.
	 */
	BabyInfoManager babyManager = BabyInfoManager.getInstance();
	/**
	 * ItemDeleteConfirmListener also uses this to send the quit-self request that onRequestStart
	 * and onRequestEnd watch for.
	 */
	BabyFamilyManager familyManager;
	
	private UserInfoModel refresher;
	
	public BabyListViewModel(Context context, FragmentHost helper) {
		super(context, helper);
		babyManager.addListener(this);
		familyManager = BabyFamilyManager.getInstance();
		familyManager.addListener(this);
		refresher = new UserInfoModel();
		refresher.addListener(this);
	}
	
	/**
	 * Rebuilds every row from the manager's stored list for the current user and replaces bItems
	 * in one setAll call. A null list gives no rows, so bIsEmpty is set to true. The header then
	 * takes its icon, name and family count from the chosen baby.
	 */
	private void reloadBabyItems() {
		ArrayList<BabyInfo> tempList = new ArrayList<BabyInfo>();
		// 加载数据
		ArrayList<BabyInfo> list = babyManager
				.loadBabyList(UserData.getUserId());
		if (list != null) {
			tempList.addAll(list);
		}
		ArrayList<ItemViewModel> itemList = new ArrayList<ItemViewModel>();
		for(BabyInfo babyInfo:tempList){
			ItemViewModel item = new ItemViewModel(babyInfo);
			itemList.add(item);
		}
		bItems.setAll(itemList);
		bHeaderViewModel.bIsEmpty.set(bItems.isEmpty());
		String uid = UserData.getUserId();
		BabyInfo chosenBaby = babyManager.getChosenBaby(uid);
		bHeaderViewModel.bBabyHeadUrl.set(chosenBaby.getIconUrl());
		bHeaderViewModel.bBabyName.set(chosenBaby.getName());
		bHeaderViewModel.updateFamilyText(chosenBaby.getId());
	}
	
	@Override
	protected boolean isRetryable(String groupKey) {
		return false;
	}

	/**
	 * Only quit-self requests show the waiting dialog, and onRequestEnd dismisses it for the same
	 * key check.
	 */
	@Override
	public boolean onRequestStart(String groupKey,
			int taskKey) {
		if(familyManager.isQuitSelfResponse(groupKey)){
			showDefaultWaitingDialog();
		}
		return true;
	}

	/**
	 * Reacts only when the baby model attaches under GROUP_KEY_BABYMODEL. If the user has zero
	 * babies the screen closes; otherwise the rows are rebuilt. Every call still reaches the
	 * superclass.
	 */
	@Override
	public boolean onModelAttached(String groupKey, DataModel model) {
		if (model.equals(babyManager)) {
			if ("GROUP_KEY_BABYMODEL".equals(groupKey)) {
				if (babyManager.getBabyCount(
						UserData.getUserId()) <= 0) {
					finish();
				} else {
					reloadBabyItems();
				}
			}
		}
		return super.onModelAttached(groupKey, model);
	}
	
	@Override
	public boolean onRequestEnd(String modelKey,
			int resultKey) {
		if(familyManager.isQuitSelfResponse(modelKey)){
			dismissWaitingDialog();
		}
		return true;
	}

	/**
	 * Shows the locally stored babies at once, then asks the UserInfoModel to refresh. This model
	 * was registered as that model's listener in the constructor.
	 */
	@Override
	public void loadDetail() {
		reloadBabyItems();
		refresher.refreshUserInfo();
	}

	@Override
	public void onDetailLoaded() {
	}
	
	@Override
	protected boolean hasNetwork() {
		return false;
	}

	/**
	 * One row per BabyInfo; the row's commands and its tools dialog all act on mDataSource.
	 */
	public class ItemViewModel{
		// enclosing model, used by the item command classes
		final BabyListViewModel outer = BabyListViewModel.this;
		public BabyInfo mDataSource;
		public final StringObservable bBabyHeadUrl = new StringObservable();
		public final StringObservable bName = new StringObservable();
		public final StringObservable bBabyInfo = new StringObservable();
		public final BooleanObservable bIsMan = new BooleanObservable(true);
		public final BooleanObservable bIsAdmin = new BooleanObservable(false);
		public final ClickCommand bBabyInfoClickCommand = new ItemBabyInfoClickCommand(this);
		public final ClickCommand bChangeClickCommand = new ItemChangeClickCommand(this);
		public final ClickCommand bEditCommend = new ItemEditCommand(this);
		public final ClickCommand bDeleteCommend = new ItemDeleteCommand(this);
		public final ClickCommand bCancelClickCommand = new ItemCancelClickCommand(this);
		/**
		 * Stays null until showTools runs, so the row commands check it before finishing the
		 * dialog.
		 */
		BaseDialogViewModel dialogViewModel;
		public ItemViewModel(BabyInfo data){
			mDataSource= data;
			bBabyHeadUrl.set(mDataSource.getIconUrl());
			String babyName = mDataSource.getName();
			if (TextUtils.isEmpty(babyName)){
				babyName = CallbackDispatcher.getString2(R.string.default_baby_name);
			}
			bName.set(babyName);
			bIsMan.set(data.isMale());
			// Without a birthday the age part uses the default age string; otherwise DateUtil
			// formats the age. In both cases the record count fills the second slot.
			if(TextUtils.isEmpty(mDataSource.getBrithday())){
				String ageStr = CallbackDispatcher.getString2(R.string.default_baby_age);
				bBabyInfo.set(CallbackDispatcher.getString3(R.string.baby_info_and_record_count,ageStr,mDataSource.getRecordCount()));
			}else{
				bBabyInfo.set(CallbackDispatcher.getString3(R.string.baby_info_and_record_count,DateUtil.getAgeText(mDataSource.getBrithday()),mDataSource.getRecordCount()));
			}
		}
		
		public void showTools() {
			// Binds the dialog to this row. bIsAdmin is set before show so the dialog opens with
			// the current manager flag.
			dialogViewModel = bindDialogViewModel(DIALOG_TOOLS, this);
			bIsAdmin.set(UserData.isBabyManager(mDataSource));
			dialogViewModel.show();
		}
	}
	
	public class HeaderViewModel{
		// enclosing model, used by the header command classes
		final BabyListViewModel outer = BabyListViewModel.this;
		public final BooleanObservable bIsEmpty = new BooleanObservable(true);
		public final StringObservable bBabyHeadUrl = new StringObservable();
		public final StringObservable bBabyName = new StringObservable();
		public final StringObservable bFamilyEnter = new StringObservable("亲友");
		public final ClickCommand bCreateBabyClickCommand = new HeaderCreateBabyClickCommand(this);
		public final ClickCommand bAttentionBabyClickCommand = new HeaderAttentionBabyClickCommand(this);
		public final ClickCommand bFamilyClickCommand = new HeaderFamilyClickCommand(this);
		
		/**
		 * Builds the family label from the title-bar string. When the baby has a family with a
		 * positive count, the count is appended, so a count of 3 gives the base text followed by
		 * "(3)". A null family or a zero count leaves the base text.
		 */
		public void updateFamilyText(String babyId){
			String text = CallbackDispatcher.getString2(R.string.home_title_bar_right);
			BabyFamilyManager manager = BabyFamilyManager.getInstance();
			BabyFamily family = manager.getFamily(babyId);
			Logger.logInfo("get baby family: info "+family);
			if(family!=null&&family.getCount()>0){
				Logger.logInfo("get baby family: count "+family.getCount());
				text += "("+family.getCount()+")";
			}
			bFamilyEnter.set(text);
		}
	}
}
