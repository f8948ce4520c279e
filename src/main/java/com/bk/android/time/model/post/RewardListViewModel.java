/*
 * Shows the paged list of users who rewarded a target, with a header count and a follow button on
 * each row. A RewardListModel loads the pages and a UserFocusModel sends follow and unfollow
 * requests; this view model listens to both and tells them apart by request key. Reward results
 * update the header text and rebuild every row from the loader's full list, while follow results
 * update the one row held in pendingItem and redraw its button. Follow requests skip the base
 * start and end handling, and the paging base class works through the loader returned by
 * getDataModel.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.RewardListData;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.model.lightweight.UserFocusModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.RewardInfo;
import com.bk.android.time.util.RelationUtils;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

public class RewardListViewModel extends PagingLoadViewModel {
    
    public final ArrayListObservable<ItemViewModel> bMotherItems = new ArrayListObservable<ItemViewModel>(
            ItemViewModel.class);
    
    public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
        
        @Override
        public void onItemClick(AdapterView<?> view, View sender, int position, long id) {
            ItemViewModel item = (ItemViewModel) view.getItemAtPosition(position);
            if (item != null && item.mDataSource != null) {
                
            }
        }
    };
    
    /**
     * One row: mDataSource holds the RewardInfo whose uid drives the click commands and whose
     * relation value drives the follow button.
     */
    public class ItemViewModel {
        public RewardInfo mDataSource;
        
        public final StringObservable bBabyHeadUrl = new StringObservable();
        
        public final StringObservable bName = new StringObservable();
        
        public final StringObservable bCoins = new StringObservable();
        
        public final IntegerObservable bRelationBg = new IntegerObservable();
        
        public final BooleanObservable bIsVip = new BooleanObservable(false);
        
        public final BooleanObservable bRelationVisibility = new BooleanObservable(true);
        
        /**
         * The avatar and reward commands both open the home page of the row's user, built from its
         * uid alone.
         */
        public final ClickCommand bHeaderClickCommand = new ClickCommand() {
            
            @Override
            public void onClick(View sender) {
                UserInfo infoBase = new UserInfo();
                infoBase.setId(mDataSource.getUid());
                Navigator.openUserHomePage(getContext(), infoBase);
            }
        };
        
        public final ClickCommand bRewardClickCommand = new ClickCommand() {
            
            @Override
            public void onClick(View sender) {
                UserInfo infoBase = new UserInfo();
                infoBase.setId(mDataSource.getUid());
                Navigator.openUserHomePage(getContext(), infoBase);
            }
        };
        
        public final ClickCommand bRelationClickCommand = new ClickCommand() {

            @Override
            public void onClick(View sender) {
                // The change is handed to runDeferred rather than run directly inside the click.
                runDeferred(new Runnable() {

                    @Override
                    public void run() {
                        requestRelationChange();
                    }
                });
            }
        };

        // Follows the user when not yet related, otherwise unfollows.
        final void requestRelationChange() {
            if (mDataSource == null) {
                return;
            }
            // Remembered so onRequestResult knows which row to update; a later click on another
            // row replaces it.
            pendingItem = this;
            // Relation 0 sends addFocus, 1 or 2 send delFocus; any other value records the row but
            // sends nothing.
            if (mDataSource.getRelation() == 0) {
                followHelper.addFocus(mDataSource.getUid());
            } else if (2 == mDataSource.getRelation() || 1 == mDataSource.getRelation()) {
                followHelper.delFocus(mDataSource.getUid());
            }
        }
    }
    
    public final HeaderViewModel bHeaderViewModel = new HeaderViewModel();
    
    /**
     * Header model; only bExceptionalCount is filled, from the reward request result.
     */
    public class HeaderViewModel{
        public UserInfo mDataSource;        
        public final StringObservable bExceptionalCount = new StringObservable();
    }
    
    private RewardListModel rewardLoader;
    
    /**
     * Sends follow and unfollow requests; its keys are matched in the request overrides below.
     */
    private UserFocusModel followHelper;
    
    private ItemViewModel pendingItem;
    
    private String targetId;
    
    public RewardListViewModel(Context context, FragmentHost fragmentHost, String targetId,
            String uid) {
        super(context, fragmentHost);
        rewardLoader = new RewardListModel(targetId);
        // Both models report to this view model, so every callback must check which one a key
        // belongs to.
        rewardLoader.addListener(this);
        followHelper = new UserFocusModel();
        followHelper.addListener(this);
        this.targetId = uid;
    }
    
    private ItemViewModel createItem(RewardInfo dataSource) {
        ItemViewModel vm = new ItemViewModel();
        vm.mDataSource = dataSource;
        
        vm.bName.set(dataSource.getUserName());
        vm.bIsVip.set(dataSource.isVip());
        // Example: 20 reward coins give the label "+20金币".
        vm.bCoins.set("+" + dataSource.getRwCoins() + "金币");
        vm.bBabyHeadUrl.set(dataSource.getUserIcon());
        updateRelation(vm);
        return vm;
    }
    
    // Hides the relation button for the current user, otherwise shows the matching style.
    private void updateRelation(ItemViewModel vm) {
        // Compares the row's uid with the signed-in user id, so getUid() must be non-null here.
        if (vm.mDataSource.getUid().equals(UserData.getUserId())) {
            vm.bRelationVisibility.set(false);
        } else {
            vm.bRelationVisibility.set(true);
            UserInfo baseInfoObject = new UserInfo();
            // A UserInfo carrying only the relation is enough for RelationUtils to pick the style;
            // a null style hides the button.
            baseInfoObject.setRelation(vm.mDataSource.getRelation());
            RelationUtils.RelationStyle style = RelationUtils.getFollowStyleForUser(baseInfoObject);
            if (style != null) {
                vm.bRelationBg.set(style.drawableRes);
            } else {
                vm.bRelationVisibility.set(false);
            }
        }
    }
    
    private void rebuildItems() {
        // An empty loader list leaves the shown rows as they are instead of clearing them.
        if (!rewardLoader.getItems().isEmpty()) {
            ArrayListObservable<ItemViewModel> allItems = new ArrayListObservable<ItemViewModel>(
                    ItemViewModel.class);
            
            for (RewardInfo item : rewardLoader.getItems()) {
                // Null entries are skipped, so the row count can be lower than the loader's item
                // count.
                if (null != item) {
                    ItemViewModel view = createItem(item);
                    if (null != view) {
                        allItems.add(view);
                    }
                }
            }
            
            // All rows are rebuilt and swapped in at once, replacing the view models of earlier
            // rows.
            bMotherItems.setAll(allItems);
        }
    }
    
    @Override
    protected boolean isRetryable(String key) {
        return super.isRetryable(key);
    }
    
    @Override
    public boolean onRequestStart(String key, int itemCount) {
        // Follow requests return false without reaching the base class, so they bypass its start
        // handling.
        if (followHelper.isAddFocusResponse(key) || followHelper.isDelFocusResponse(key)) {
            return false;
        }
        return super.onRequestStart(key, itemCount);
    }
    
    @Override
    public boolean onModelAttached(String key, DataModel model) {
        // When the reward loader attaches, rows are built from whatever it already holds.
        if (rewardLoader.equals(model)) {
            rebuildItems();
        }
        return super.onModelAttached(key, model);
    }
    
    @Override
    public boolean onRequestResult(String key, Object returnData, DataResult<?> result) {
        if (rewardLoader.isRequestKey(key)) {
            RewardListData data = (RewardListData) returnData;
            // The header text embeds the count from the result payload, so returnData and its
            // getData() must be non-null.
            bHeaderViewModel.bExceptionalCount.set("已有" + data.getData().getCount() + "人打赏");
            rebuildItems();
            return true;
        } else if (followHelper.isAddFocusResponse(key)) {
            ToastUtils.showShortResToast(getContext(), R.string.relation_tip_follow_success);
            if (pendingItem != null) {
                // A successful follow sets relation 2, so updateRelation picks the matching style
                // and the next click unfollows.
                pendingItem.mDataSource.setRelation(2);
            }
            updateRelation(pendingItem);
            return true;
        } else if (followHelper.isDelFocusResponse(key)) {
            ToastUtils.showShortResToast(getContext(), R.string.relation_tip_follow_un_success);
            if (pendingItem != null) {
                // A successful unfollow sets relation 0, so the next click follows again.
                pendingItem.mDataSource.setRelation(0);
            }
            updateRelation(pendingItem);
            return true;
        }
        return super.onRequestResult(key, returnData, result);
    }
    
    @Override
    protected PagedDataModel<?, ?> getDataModel() {
        // The paging base class loads further pages through this loader.
        return rewardLoader;
    }
    
    @Override
    public boolean onRequestEnd(String key, int itemCount) {
        // Same filter as onRequestStart, applied to the end of follow requests.
        if (followHelper.isAddFocusResponse(key) || followHelper.isDelFocusResponse(key)) {
            return false;
        }
        return super.onRequestEnd(key, itemCount);
    }
    
    @Override
    public void loadDetail() {
        // Only refreshes the loader; the base loadDetail is not called.
        rewardLoader.refresh();
    }
    
    @Override
    protected void refreshData() {
        super.refreshData();
    }
    
    @Override
    public void onDetailLoaded() {
    }
}
