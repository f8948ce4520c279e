/*
 * Builds the list of point-earning tasks from a rules response and runs each task's action when
 * its row is tapped. One IntegrationRulesModel both loads the rules and performs sign-in, and
 * callbacks are routed by its key checks. loadRules turns the cached response into group rows,
 * each with child step rows. An IntegralAppShare result can switch the signedIn flag and trigger a
 * rebuild from the cached data. loadDetail starts both requests, and onDetailLoaded closes the
 * share manager.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.IntegrationRules;
import com.bk.android.time.entity.IntegrationRulesList;
import com.bk.android.time.entity.IntegrationRulesListData;
import com.bk.android.time.integral.IntegralAppShare;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.SystemUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.HashMap;

public class IntegrationRulesViewModel extends
		BaseNetDataViewModel {
	/**
	 * Replaced as a whole by each loadRules call; whether it is empty decides retry, request-start
	 * and request-end handling.
	 */
	public final ArrayListObservable<RulesGroupItem> bGroupItems = new ArrayListObservable<RulesGroupItem>(RulesGroupItem.class);
	/**
	 * Last rules response, kept so the list can be rebuilt when signedIn changes without a new
	 * request.
	 */
	private IntegrationRulesListData rulesData;
	/**
	 * When false, rules with htype 10 are left out of the list.
	 */
	private boolean signedIn;
	public class RulesChildItem{
		public final StringObservable bDesc = new StringObservable();
		public IntegrationRules.IntegrationRulesStep mDataSource;
	}
	public class RulesGroupItem{
		public final StringObservable bTitle = new StringObservable();
		public final StringObservable bIconUrl = new StringObservable();
		public final StringObservable bDesc = new StringObservable();
		public final StringObservable bStateTitle = new StringObservable();
		public final BooleanObservable bIsFinish = new BooleanObservable();
		/**
		 * Defaults to true; only the rule with id "51" can turn it off in createGroupItem.
		 */
		public final BooleanObservable bCanFinish = new BooleanObservable(true);
		public final ArrayListObservable<RulesChildItem> bItems = new ArrayListObservable<RulesChildItem>(RulesChildItem.class);
		public IntegrationRules mDataSource;
		private RulesChildItem createChildItem(IntegrationRules.IntegrationRulesStep source,int index){
			RulesChildItem childItem = new RulesChildItem();
			childItem.mDataSource = source;
			childItem.bDesc.set(source.getDesc());
			return childItem;
		}
		/**
		 * Null or empty steps leave any existing child rows unchanged; otherwise the full list is
		 * built first and swapped in with one setAll.
		 */
		private void setChildItems(ArrayList<IntegrationRules.IntegrationRulesStep> steps){
			if(steps == null || steps.isEmpty())return;
			ArrayListObservable<RulesChildItem> childItems = new ArrayListObservable<RulesChildItem>(RulesChildItem.class);
			for (int i = 0; i < steps.size(); i++) {
				RulesChildItem item = createChildItem(steps.get(i), i);
				childItems.add(item);
			}
			bItems.setAll(childItems);
		}
	}
	public final ItemClickCommand bOnGroupItemClickCommand = new ItemClickCommand() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			RulesGroupItem item = bGroupItems.get(position);
			// Taps on finished rows or on rows that cannot be finished do nothing, and no event is
			// tracked for them.
			if(item.bIsFinish.get().booleanValue() || !item.bCanFinish.get().booleanValue())return;
			EventReporter.trackTaskPoint(item.mDataSource.getName());
			switch (item.mDataSource.getHtype()) {
			case 1:
				signInHelper.signin();
				break;
			case 2:
				Navigator.openPersonInfoEdit(getContext());
				break;
			case 3:
				Navigator.openBabyInfoHome(getContext());
				break;
			case 4:
				Navigator.openInputInvitation(getContext());
				break;
			case 5:
				// Htypes 5 and 7 close the screen and only show a tip.
				finish();
				ToastUtils.showShortResToast(getContext(), R.string.tip_share_award);
				break;
			case 6:
				Navigator.openPostType(getContext());
				break;
			case 7:
				finish();
				ToastUtils.showShortResToast(getContext(), R.string.tip_reply_post_award);
				break;
			case 8:
				// The invite-share web page is addressed by the current user's id.
				String url = UrlProvider.getInstance().getShareInviteCodeUrl(UserData.getUserId());
				Navigator.openCommonWeb(getContext(), url);
				break;
			case 9:
				String desc = item.mDataSource.getHurl();
				// tasks marked as external are opened outside the app
				if(desc.indexOf("banketimeTask=out") > -1){
					// A launch failure is swallowed, and the return stops the in-app web fallback
					// from opening as well.
					try{
						Intent intent = new Intent();        
						intent.setAction(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri uri = Uri.parse(desc);     
						intent.setData(uri);          
						getContext().startActivity(intent); 
					}catch(Exception e){
						
					}
					return;
				}
				
				
				Navigator.openCommonWeb(getContext(), item.mDataSource.getHurl());
				break;
			case 10:
				integralManager.showEntry(getContext());
			break;
			case 11:
				// The share type comes from the URL's "type" query parameter: for a hurl ending
				// "?type=2" the dialog gets type 2. The rule id is passed as the share action.
				desc = item.mDataSource.getHurl();
				String action = item.mDataSource.getId();
				Uri uri = Uri.parse(desc);
				int type = Integer.valueOf(uri.getQueryParameter("type"));
				showShareDialog(item.mDataSource.getName(),item.mDataSource.getDesc(),item.mDataSource.getIcon(),action,type,desc);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Returns null for a once-only (type 1) rule that was already finished when first seen, and
	 * loadRules skips that null. Type 2 rules show a daily counter, and type 3 rules never count
	 * as finished.
	 */
	private RulesGroupItem createGroupItem(IntegrationRules data,int position){
		RulesGroupItem item = new RulesGroupItem();
		item.mDataSource = data;
		item.bTitle.set(data.getName());
		item.bIconUrl.set(data.getIcon());
		item.bDesc.set(data.getDesc());
		if(data.getType() == 1){
			item.bIsFinish.set(data.getFinish()>0);
			// Only the first state seen per id is kept. A rule finished on first load stays hidden
			// on every reload. A rule unfinished on first load stays listed even after later loads
			// report it finished.
			if(!finishedStates.containsKey(data.getId()))
				finishedStates.put(data.getId(), item.bIsFinish.get());
			if(finishedStates.get(data.getId()).booleanValue())
				return null;
		}else if(data.getType() == 2){
			// Example: finish 1 and daytimes 3 give title "Name(1/3)" and unfinished; finish 3
			// marks it finished.
			item.bIsFinish.set(data.getFinish()>=data.getDaytimes());
			item.bTitle.set(data.getName()+"("+data.getFinish()+"/"+data.getDaytimes()+")");
		}else if(data.getType() == 3){
			item.bIsFinish.set(false);
		}
		if("51".equals(data.getId())) {
			// The rule is actionable only in the "interiorTest" channel build.
			item.bCanFinish.set("interiorTest".equals(SystemUtil.getChannelName(getContext())));
		}
		// Sign-in rows (htype 1) show "已签到"/"签到"; all others show "已完成"/"前往".
		if(data.getHtype() == 1){
			if(item.bIsFinish.get().booleanValue()){
				item.bStateTitle.set("已签到");
			}else{
				item.bStateTitle.set("签到");
			}
		}else{
			if(item.bIsFinish.get().booleanValue()){
				item.bStateTitle.set("已完成");
			}else{
				item.bStateTitle.set("前往");
			}
		}
		item.setChildItems(data.getSteps());
		return item;
	}
	/**
	 * Used for both the rules request and the sign-in request; its isRulesRequest/isSigninRequest
	 * checks route the callbacks below.
	 */
	IntegrationRulesModel signInHelper = new IntegrationRulesModel();
	IntegralAppShare integralManager;
	/**
	 * Keyed by rule id and kept for the life of this view model, so it survives every reload.
	 */
	private HashMap<String, Boolean> finishedStates;
	public IntegrationRulesViewModel(Context context, FragmentHost host) {
		super(context, host);
		// Registers this view model for callbacks from both helpers, which is how
		// onRequestStart/Result/End receive their keys.
		signInHelper.addCallback(this);
		integralManager = new IntegralAppShare();
		integralManager.addCallback(this);
		finishedStates = new HashMap<String, Boolean>();
	}
	@Override
	protected boolean hasNetwork() {
		return true;
	}
	
	private void loadRules(IntegrationRulesListData data){
		ArrayListObservable<RulesGroupItem> rules = new ArrayListObservable<RulesGroupItem>(RulesGroupItem.class);
		if(data != null && data.getData() != null){
			ArrayList<IntegrationRules> dataList = ((IntegrationRulesList) data.getData()).getDataList();
			if(dataList != null && !dataList.isEmpty())
			for (int i = 0; i < dataList.size(); i++) {
				IntegrationRules rule = dataList.get(i);
				// Rows with htype 10 appear only once the share manager has reported as enabled.
				if(rule.getHtype() != 10 || signedIn){
					RulesGroupItem item = createGroupItem(rule, i);
					if(item == null)continue;
					rules.add(item);
				}
			}
		}
		// Built into a separate list first so observers see one replacement.
		bGroupItems.setAll(rules);
	}
	/**
	 * Wraps the rule's name, description and icon into a ShareEntity with a single image URL. The
	 * WXShareDialog is created around the view model before show is called, and the dialog
	 * reference is not kept.
	 */
	private void showShareDialog(String favTitle,String summary,String iconUrl,String action,int type,String webUrl){
		ShareEntity shareEntity = new ShareEntity();
		shareEntity.title = favTitle;
		shareEntity.summary = summary;
		shareEntity.imgUrls = new ArrayList<String>();
		shareEntity.imgUrls.add(iconUrl);
		shareEntity.webUrl = webUrl;
		shareEntity.id = action;
		shareEntity.type = type;
		ShareDialogViewModel shareVM = new ShareDialogViewModel(getContext(), shareEntity);
		new WXShareDialog(getContext(), shareVM);
		shareVM.setCancelable(true);
		shareVM.setCanceledOnTouchOutside(true);
		shareVM.show();
	}
	@Override
	public boolean handleTaskError(Runnable task, String key, Object data) {
		// A failed sign-in only shows a toast and skips the base class error handling.
		if(signInHelper.isSigninRequest(key)){
			ToastUtils.showShortResToast(getContext(), R.string.sign_in_fail);
			return false;
		}else{
			return super.handleTaskError(task, key, data);
		}
	}
	@Override
	protected boolean isRetryable(String msgKey) {
		// While rows are already shown, a failed rules refresh is not offered for retry.
		if(signInHelper.isRulesRequest(msgKey)){
			if(!bGroupItems.isEmpty())
				return false;
		}
		return super.isRetryable(msgKey);
	}
	@Override
	public boolean onRequestStart(String msgKey, int respKey) {
		// Sign-in shows a blocking wait dialog instead of the base handling.
		if(signInHelper.isSigninRequest(msgKey)){
			showDefaultWaitingDialog();
			return false;
		}else if(signInHelper.isRulesRequest(msgKey)){
			// A refresh over existing rows returns true without the base class's start handling;
			// only the first load goes through it.
			if(!bGroupItems.isEmpty()){
				return true;
			}else{
				return super.onRequestStart(msgKey, respKey);
			}
		}
		return super.onRequestStart(msgKey, respKey);
	}

	@Override
	public boolean onRequestResult(String msgKey, Object data,
			DataResult<?> respData) {
		if (signInHelper.isRulesRequest(msgKey)) {
			// Cached before the rebuild so a later share-manager result can reuse it.
			rulesData = (IntegrationRulesListData)data;
			loadRules(rulesData);
		}else if(signInHelper.isSigninRequest(msgKey)){
			BaseEntity sign = (BaseEntity)data;
			if(sign.getCoin() > 0){
				ToastUtils.showCoinToast(getContext(), sign.getCoin());
			}else{
				ToastUtils.showShortResToast(getContext(), R.string.sign_in_success);
			}
			// Reloads the rules after sign-in so the row states reflect the new status.
			signInHelper.loadRules();
		}else if(integralManager.isShareUrlKey(msgKey)){
			if(integralManager.hasManagers()){
				// With no managers, signedIn is forced to false, which hides htype 10 rows.
				signedIn = integralManager.isEnabled();
			}else{
				signedIn = false;
			}
			loadRules(rulesData);
			return true;
		}else{
			// Keys from neither helper are reported handled, and the base class is not called.
			return true;
		}
		return false;
	}
	@Override
	public boolean onRequestEnd(String msgKey, int respKey) {
		if(signInHelper.isSigninRequest(msgKey)){
			dismissWaitingDialog();
			return false;
		}else if(signInHelper.isRulesRequest(msgKey)){
			// Mirrors onRequestStart: the base end handling runs only when the list is still
			// empty.
			if(!bGroupItems.isEmpty()){
				return true;
			}else{
				return super.onRequestEnd(msgKey, respKey);
			}
			
		}
		return super.onRequestEnd(msgKey, respKey);
	}
	@Override
	public void loadDetail() {
		// Both requests start together; the rules and the share state arrive through separate
		// onRequestResult branches.
		signInHelper.loadRules();
		integralManager.onShareReady();
	}
	@Override
	public void onDetailLoaded() {
		// Pairs with onShareReady in loadDetail.
		integralManager.onClose();
	}
}
