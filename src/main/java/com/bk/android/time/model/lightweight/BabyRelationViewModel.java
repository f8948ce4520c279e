/*
 * Lets the user pick a family relation for a baby, either from 22 preset codes or as a typed
 * custom name. Typing re-runs filterItems through RelationTextChangedCommand. A tap goes to
 * selectRelation, through RelationItemClickCommand or through a row's create command. When both
 * ids are present, the choice is sent to this model's own BabyFamilyManager, and the results close
 * the screen or show a toast. Without both ids, the choice is handed back as the Activity result.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.TextChangedCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.BabyInfoData;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

public class BabyRelationViewModel extends BaseNetDataViewModel{
	
	public final ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
	public StringObservable bContent = new StringObservable();
	public final TextChangedCommand bOnTextChangedCommand = new RelationTextChangedCommand(this);
	public final ItemClickCommand bOnItemClickCommand = new RelationItemClickCommand(this);
	
	/**
	 * A new instance, not getInstance(); the constructor registers this model as its listener.
	 */
	private BabyFamilyManager relationManager = new BabyFamilyManager();
	private String familyId;
	private String babyId;
	private boolean isEditMode;
	
	public BabyRelationViewModel(Context context, FragmentHost helper, String babyId,String familyId,boolean isEditMode) {
		super(context, helper);
		relationManager.addListener(this);
		this.babyId = babyId;
		this.familyId = familyId;
		this.isEditMode = isEditMode;
	}

	@Override
	protected boolean isRetryable(String groupKey) {
		return false;
	}

	/**
	 * A custom row is sent with relation code "10000" and its typed text as the custom name.
	 * Presets send their own code with a null name. Rows with a null mDataSource are ignored, so a
	 * custom row only gets here after ItemCreateClickCommand fills in its source.
	 */
	void selectRelation(ItemViewModel item){
		if(item!=null&&item.mDataSource!=null){
			String familyRelation = item.mDataSource;
			String customName = null;
			if(item.bIsCustom.get()){
				familyRelation = "10000";
				customName = item.bRelation.get();
			}
			if(!TextUtils.isEmpty(babyId)&&!TextUtils.isEmpty(familyId)){
				// In edit mode the choice is sent with requestJoinByUid; otherwise it is sent with
				// requestSetRelation.
				if(isEditMode){
					relationManager.requestJoinByUid(familyId, babyId, familyRelation,customName);
				}
				else{
					relationManager.requestSetRelation(familyId, babyId, familyRelation,customName);
				}
			}else{
				// Without both ids the result goes back to the calling Activity, so getContext()
				// must be an Activity here.
				Intent intent = new Intent();
				intent.putExtra("EXTRA_NAME_RELATION", familyRelation);
				intent.putExtra("EXTRA_NAME_RELATION_NAME", customName);
				((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}
	
	@Override
	public boolean onRequestStart(String groupKey,
			int taskKey) {
		// Only set-relation requests show the waiting dialog; join-by-uid requests run without
		// one.
		if(relationManager.isSetRelationResponse(groupKey)){
			showDefaultWaitingDialog();
		}
		return true;
	}

	@Override
	public boolean onModelAttached(String groupKey, DataModel model) {
		return super.onModelAttached(groupKey, model);
	}
	
	@Override
	public boolean onRequestResult(String groupKey,
			Object taskKey, DataResult<?> result) {
		// A successful set or join closes the screen; other results go to the superclass.
		if(relationManager.isSetRelationResponse(groupKey)||relationManager.isJoinByUidResponse(groupKey)){
			finish();
			return true;
		}
		else
			return super.onRequestResult(groupKey, taskKey, result);
	}
	
	@Override
	public boolean handleTaskError(Runnable errorTry, String groupKey,
			Object errorData) {
		// Set-relation errors are always consumed. For result code 70005 the data is split on ";",
		// and when it has exactly three parts the third becomes the relation name in the toast.
		if(relationManager.isSetRelationResponse(groupKey)){
			SimpleData simple = (SimpleData) errorData;
			if(simple!=null&&"70005".equals(simple.getResultCode())){
				String msg = simple.getData();
				String[] msgs = msg.split(";");
				if(msgs!=null&&msgs.length==3){
					String faName = RelationUtils.getFamilyRelationName(msgs[2], null);
					ToastUtils.showShortToast(getContext(), faName+"已存在咯");
				}
			}
			return true;
		}else if(relationManager.isJoinByUidResponse(groupKey)){
			BabyInfoData info = (BabyInfoData) errorData;
			if(info!=null){
				BabyInfo babyinfo = info.getData();
				if("70005".equals(info.getResultCode())&&babyinfo!=null){
					String faName = RelationUtils.getFamilyRelationName(babyinfo.getRelation(), null);
					ToastUtils.showShortToast(getContext(), faName+"已存在咯");
					return true;
				}
			}
		}
		return super.handleTaskError(errorTry, groupKey, errorData);
	}
	
	@Override
	public boolean onRequestEnd(String modelKey,
			int resultKey) {
		if(relationManager.isSetRelationResponse(modelKey)){
			dismissWaitingDialog();
		}
		return true;
	}

	@Override
	public void loadDetail() {
		filterItems();
	}
	
	/**
	 * Rebuilds bItems from the trimmed search text. With text, a custom row holding that text goes
	 * first, followed by the presets whose name contains it. If a preset's name equals the text
	 * exactly, the custom row is removed. Empty text lists all 22 presets.
	 */
	final void filterItems(){
		bItems.clear();
		ArrayListObservable<ItemViewModel> temp = new ArrayListObservable<BabyRelationViewModel.ItemViewModel>(ItemViewModel.class);
		String content = bContent.get();
		if(content!=null){
			content = content.trim();
		}
		ItemViewModel create = null;
		if(!TextUtils.isEmpty(content)){
			create = new ItemViewModel(null);
			create.bRelation.set(content);
			bItems.add(create);
		}
		temp.add(new ItemViewModel("1"));
		temp.add(new ItemViewModel("2"));
		temp.add(new ItemViewModel("3"));
		temp.add(new ItemViewModel("4"));
		temp.add(new ItemViewModel("5"));
		temp.add(new ItemViewModel("6"));
		temp.add(new ItemViewModel("7"));
		temp.add(new ItemViewModel("8"));
		temp.add(new ItemViewModel("9"));
		temp.add(new ItemViewModel("10"));
		temp.add(new ItemViewModel("11"));
		temp.add(new ItemViewModel("12"));
		temp.add(new ItemViewModel("13"));
		temp.add(new ItemViewModel("14"));
		temp.add(new ItemViewModel("15"));
		temp.add(new ItemViewModel("16"));
		temp.add(new ItemViewModel("17"));
		temp.add(new ItemViewModel("18"));
		temp.add(new ItemViewModel("19"));
		temp.add(new ItemViewModel("20"));
		temp.add(new ItemViewModel("21"));
		temp.add(new ItemViewModel("22"));
		for(ItemViewModel item:temp){
			// Preset names come from RelationUtils, and a null name becomes "" so the comparisons
			// below cannot throw.
			String relation = item.bRelation.get() != null ? item.bRelation.get() : "";
			if(TextUtils.isEmpty(content)){
				bItems.add(item);
				continue;
			}
			if(relation.equals(content)){
				bItems.remove(create);
				bItems.add(item);
				continue;
			}
			// A case-sensitive substring match anywhere in the name.
			if(relation.indexOf(content)!=-1){
				bItems.add(item);
			}
		}
	}

	@Override
	public void onDetailLoaded() {
	}
	
	@Override
	protected boolean hasNetwork() {
		return false;
	}

	/**
	 * mDataSource is the relation code. A null or empty code marks the custom row, whose bRelation
	 * filterItems then sets to the typed text.
	 */
	public class ItemViewModel{
		// enclosing model, used by the item command class
		final BabyRelationViewModel outer = BabyRelationViewModel.this;
		public final StringObservable bRelation = new StringObservable();
		public BooleanObservable bIsCustom = new BooleanObservable();
		public ClickCommand bOnCreateClickCommand = new ItemCreateClickCommand(this);
		public String mDataSource;
		public ItemViewModel(String familyRelation){
			this.mDataSource = familyRelation;
			bRelation.set(RelationUtils.getFamilyRelationName(mDataSource,null));
			bIsCustom.set(TextUtils.isEmpty(mDataSource));
		}
	}
}
