/*
 * Backs a discover screen made of a timed header banner of subjects and a paged list of posts,
 * exposing observables and click commands for data binding. loadDetail starts two requests: the
 * post loader's refresh and the subject request. The request callbacks route by request key:
 * subject results go to HeaderViewModel.bindSubjects, which replaces the banner items and restarts
 * the timed scroll, while post results make loadItems rebuild bItems from the loader with repeated
 * ids dropped. Requests with other keys, and tasks or errors while the list is still empty, fall
 * through to PagingLoadViewModel. Clicks on banner items, posts and avatars hand off to Navigator
 * and report events through EventReporter.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.News;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.RecommendHeaderInfo;
import com.bk.android.time.entity.SubjectData;
import com.bk.android.time.entity.SubjectInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.model.common.PagedDataModel;
import com.bk.android.time.model.common.PagingLoadViewModel;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.util.DateUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class DiscoverOldViewModel extends PagingLoadViewModel {
    /**
     * Looks up the clicked row through the adapter; a null item is ignored, so nothing opens and
     * nothing is reported.
     */
    public ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            final ItemViewModel itemMode = (ItemViewModel) parent.getItemAtPosition(position);
            if (itemMode != null) {
                DiscoverOldViewModel.this.onItemClick(itemMode);
            }
        }
    };
    /**
     * Post rows shown in the list; loadItems replaces them as a whole on every post result rather
     * than appending a page.
     */
    public ArrayListObservable<ItemViewModel> bItems = new ArrayListObservable<ItemViewModel>(ItemViewModel.class);
    public HeaderViewModel bHeaderViewModel = new HeaderViewModel();
    public IntegerObservable bHeaderLayout;

    private DiscoverListViewModel postLoader;
    private ModelRequestHelper subjectRequests;

    protected DiscoverOldViewModel() {
        super(null, null);
    }

    /**
     * One banner entry: keeps the SubjectInfo so onSubjectClick can navigate from it, plus the
     * title and cover URL the view binds to.
     */
    public class HeaderSubjectItem {
        public SubjectInfo mDataSource;
        public final StringObservable bTitle = new StringObservable();
        public final StringObservable bCoverUrl = new StringObservable();
    }

    public class HeaderViewModel {
        public ArrayListObservable<HeaderSubjectItem> bSubjectItems = new ArrayListObservable<HeaderSubjectItem>(
                HeaderSubjectItem.class);

        /**
         * Opens the user list with argument "1" and reports index 0; bClubClickCommend below does
         * the same with "2" and index 1. Both cast the context to Activity, so this view model
         * needs an Activity context.
         */
        public ClickCommand bFameClickCommend = new ClickCommand() {
            @Override
            public void onClick(View v) {
                Navigator.openUserList((Activity) getContext(), null,
                        String.valueOf(1), 16);
                EventReporter.trackDiscoverUserClick(0);
            }
        };
        public ClickCommand bClubClickCommend = new ClickCommand() {
            @Override
            public void onClick(View v) {
                Navigator.openUserList((Activity) getContext(), null,
                        String.valueOf(2), 16);
                EventReporter.trackDiscoverUserClick(1);
            }
        };
        /**
         * Passes only the position; onSubjectClick reads the bound item itself and ignores
         * positions outside the list.
         */
        public ItemClickCommand bOnSubjectItemClickCommand = new ItemClickCommand() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onSubjectClick(position);
            }
        };

        /**
         * Page the banner view should show; it starts at -1 until restartAutoScroll sets 0, and
         * autoScrollTask moves it forward from there.
         */
        public IntegerObservable bSubjectScrollToPosition = new IntegerObservable(-1);
        public BooleanObservable bIsLoading = new BooleanObservable(false);

        /**
         * A Handler built with no arguments uses the looper of the thread that creates the view
         * model, so autoScrollTask runs on that thread.
         */
        private Handler handler = new Handler();
        // Advances the banner by one page, wrapping back to the first one
        private Runnable autoScrollTask = new Runnable() {
            @Override
            public void run() {
                if (HeaderViewModel.this.bSubjectItems != null) {
                    // Example: with 4 items, position 3 becomes 0 and position 1 becomes 2. With
                    // an empty list size - 1 is -1, so the initial -1 counts as the last page and
                    // becomes 0.
                    if (HeaderViewModel.this.bSubjectScrollToPosition.get() == (bSubjectItems.size() - 1)) {
                        HeaderViewModel.this.bSubjectScrollToPosition.set(0);
                    } else {
                        HeaderViewModel.this.bSubjectScrollToPosition.set(HeaderViewModel.this.bSubjectScrollToPosition.get() + 1);
                    }
                }
            }
        };

        private HeaderSubjectItem createSubjectItem(SubjectInfo SubjectInfo,
                                                    int index) {
            final HeaderSubjectItem item = new HeaderSubjectItem();
            item.mDataSource = SubjectInfo;
            item.bTitle.set(SubjectInfo.getName());
            item.bCoverUrl.set(SubjectInfo.getIconUrl());
            return item;
        }

        private void startAutoScroll(int position) {
            // Removing pending callbacks first keeps at most one advance scheduled; that advance
            // runs 3000 ms later.
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 3000);
        }

        private void bindSubjects(SubjectData result) {
            // Only a non-null result whose data holds a non-empty list changes the banner;
            // otherwise the current items and scroll state stay as they are.
            if (result != null) {
                if (result.getData() != null) {
                    // The result's data is cast to RecommendHeaderInfo to reach the subject list.
                    ArrayList<SubjectInfo> list = ((RecommendHeaderInfo) result.getData()).getList();
                    if (list != null && !list.isEmpty()) {
                        ArrayListObservable<HeaderSubjectItem> SubjectList = new ArrayListObservable<HeaderSubjectItem>(
                                HeaderSubjectItem.class);
                        for (int i = 0; i < list.size(); i++) {
                            final HeaderSubjectItem SubjectItem = createSubjectItem(
                                    list.get(i), i);
                            SubjectList.add(SubjectItem);
                        }
                        // setAll swaps all banner items in one step, then restartAutoScroll sends
                        // the banner back to page 0, since the old position may not exist in the
                        // new list.
                        bSubjectItems.setAll(SubjectList);
                        restartAutoScroll();
                    }
                }
            }
        }

        final void onSubjectClick(final int position) {
            if (position >= 0 && position < bSubjectItems.size()) {
                SubjectInfo SubjectData = bSubjectItems.get(position).mDataSource;
                // Types 3 and 4 open a news article built from the subject's id, name, icon, URL
                // and description; 5 opens a news list, 1 a subject list, and 7 hands the URL to
                // an app that handles ACTION_VIEW. Other types navigate nowhere but are still
                // reported below.
                if (SubjectData.getType() == 3
                        || SubjectData.getType() == 4) {
                    News news = new News();
                    news.setId(SubjectData.getId());
                    news.setTitle(SubjectData.getName());
                    news.setIcon(SubjectData.getIconUrl());
                    news.setUrl(SubjectData.getUrl());
                    news.setContent(SubjectData.getDesc());
                    Navigator.openNewsAndTrack(getContext(), news, 6);
                } else if(SubjectData.getType() == 5){
                    Navigator.openNewsList(getContext(),SubjectData.getName(),SubjectData.getId());
                }else if(SubjectData.getType() == 1){
                    Navigator.openSubjectListTask(getContext(), SubjectData.getId(), SubjectData.getName());
                }else if(SubjectData.getType() == 7){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(SubjectData.getUrl()));
                    // startActivity throws ActivityNotFoundException when no app can handle the
                    // intent; the exception is swallowed, so the click then just does nothing.
                    try {
                        getContext().startActivity(intent);
                    } catch (Exception e) {

                    }
                }
                EventReporter.trackBanner(2, SubjectData.getName());

            }
        }

        /**
         * Resets to the first page and schedules one advance after 3000 ms.
         */
        public void restartAutoScroll() {
            bSubjectScrollToPosition.set(0);
            startAutoScroll(bSubjectScrollToPosition.get());
        }

        /**
         * Cancels a pending advance; onDetailLoaded calls this.
         */
        public void stopAutoScroll() {
            handler.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * One post row; createItemViewModel fills its fields once, and mDataSource is what the row
     * click and the avatar click navigate with.
     */
    public class ItemViewModel {
        public PostInfo mDataSource;
        //用户头像
        public final StringObservable bPostAuthorHeadUrl = new StringObservable();
        //用户名字和等级
        public final ObjectObservable bPostAuthor = new ObjectObservable();
        //宝宝信息
        public final StringObservable bBabyInfo = new StringObservable();
        //帖子图片
        public final StringObservable bPostContentImgUrl = new StringObservable();
        //帖子标题
        public final StringObservable bPostTitle = new StringObservable();
        //回帖时间
        public final StringObservable bReplyTime = new StringObservable();
        //回帖数目
        public final StringObservable bReplyNum = new StringObservable();
        //帖子内容
        public final ObjectObservable bPostContent = new ObjectObservable();
        //官家身份
        public final BooleanObservable bIsNotUserRole = new BooleanObservable(
                false);
        public final IntegerObservable bCircle = new IntegerObservable(Color.parseColor("#e9e9e9"));
        //头像
        public final ClickCommand bUserInfoClickCommand = new ClickCommand() {
            @Override
            public void onClick(View v) {
                // Rebuilds a minimal UserInfo from the author name, icon, level and id stored on
                // the post, and opens that user's home page.
                UserInfo mUserInfo = new UserInfo();
                mUserInfo.setName(mDataSource.getAuthorName());
                mUserInfo.setIcon(mDataSource.getAuthorHeadUrl());
                mUserInfo.setLevel(mDataSource.getAuthorLevel());
                mUserInfo.setId(mDataSource.getAuthorId());
                Navigator.openUserHomePage(getContext(), mUserInfo);
            }
        };

    }

    private ItemViewModel createItemViewModel(PostInfo resultData, int index) {
        final ItemViewModel item = new ItemViewModel();
        item.mDataSource = resultData;
        item.bPostTitle.set(resultData.getTitle());
        item.bPostAuthor.set(resultData.getAuthorName());
        item.bPostAuthorHeadUrl.set(resultData.getAuthorHeadUrl());
        // The reply count goes through a string resource format and the reply time is shown
        // relative to now.
        item.bReplyNum.set(getString(ResourceIds.replyCountFormat,resultData.getReplyNum()));
        item.bReplyTime.set(DateUtil.formatRelativeTime(resultData.getReplyTime()));
        String textContent = null;
        MixDataInfo imgContent = null;
        // The first text part becomes the preview text, the first image part the preview image
        for (MixDataInfo info : MixDataInfo.fromHtml(resultData.getContent())) {
            if(info==null){
                continue;
            }
            if(!TextUtils.isEmpty(info.getText())&&TextUtils.isEmpty(textContent)){
                textContent = info.getText();
            }
            if(!TextUtils.isEmpty(info.getImageUrl())&&imgContent==null){
                imgContent = info;
            }
        }
        if (imgContent != null) {
            item.bPostContentImgUrl.set(imgContent.getImageUrl());
        }else {
            // The image field is set in both branches, null when the content has no image part, so
            // a post without images shows no preview image.
            item.bPostContentImgUrl.set(null);
        }
        // textContent stays null when no part has text, and is passed to EmojiUtil as it is.
        item.bPostContent.set(EmojiUtil.toEmojiEditable(textContent));
        item.bBabyInfo.set(resultData.getBabyInfo());
        return item;
    }

    private void onItemClick(ItemViewModel item) {
        PostInfo resultData = item.mDataSource;
        // A row without a data source does nothing; otherwise the post opens and its title is
        // reported.
        if (resultData != null) {
            Navigator.openPostContent(getContext(), resultData);
            EventReporter.trackClickPost(0, resultData.getTitle());
        }
    }

    private void loadItems() {
        // Rebuilds the whole row list from all items the loader holds, not only the newest page.
        final ArrayListObservable<ItemViewModel> arrayList = new ArrayListObservable<ItemViewModel>(
                ItemViewModel.class);
        final ArrayList<PostInfo> list = postLoader.getItems();
        // Skip a post when the same id appears again later in the list
        for (int i = 0; i < list.size(); i++) {
            PostInfo model = list.get(i);
            // Example: ids [a, b, a] keep b (index 1) and a (index 2), so each id keeps its last
            // occurrence and the rows follow that order. The inner scan makes this quadratic in
            // the list size.
            for (int j = i + 1; j < list.size(); j++) {
                PostInfo newModel = list.get(j);
                if (model.getId().equals(newModel.getId())) {
                    model = null;
                    break;
                }
            }
            if (model != null) {
                ItemViewModel item = createItemViewModel(model, i);
                if (item != null) {
                    arrayList.add(item);
                }
            }
        }

        // setAll replaces the observable's contents in one step, so the bound list gets all the
        // new rows together.
        bItems.setAll(arrayList);
    }

    @Override
    public boolean handleTask(Runnable task, String requestKey, int errorCode) {
        // For subject or post requests once rows are on screen, this returns false without calling
        // the base class, so the existing list stays untouched; before any rows exist, the base
        // class handles the task.
        if ((subjectRequests.isSubjectRequest(requestKey) || postLoader
                .isRequestKey(requestKey)) && !bItems.isEmpty()) {
            return false;
        } else {
            return super.handleTask(task, requestKey, errorCode);
        }
    }

    @Override
    public boolean handleTaskError(Runnable task, String requestKey,
                                   Object extra) {
        // Same rule as handleTask, applied to errors: once posts are shown, subject and post
        // errors are not passed to the base class.
        if ((subjectRequests.isSubjectRequest(requestKey) || postLoader
                .isRequestKey(requestKey)) && !bItems.isEmpty()) {
            return false;
        } else {
            return super.handleTaskError(task, requestKey, extra);
        }
    }

    @Override
    public boolean onRequestStart(String requestKey, int reason) {
        // Subject requests drive only the header's bIsLoading flag and return true, leaving the
        // base class's loading state to the post requests.
        if (subjectRequests.isSubjectRequest(requestKey)) {
            bHeaderViewModel.bIsLoading.set(true);
            return true;
        } else {
            return super.onRequestStart(requestKey, reason);
        }
    }

    @Override
    public boolean onRequestResult(String requestKey, Object userTag,
                                   DataResult<?> result) {
        // The subject payload is read from userTag, not from result, and cast to SubjectData; a
        // post result instead rereads everything from postLoader through loadItems.
        if (subjectRequests.isSubjectRequest(requestKey)) {
            bHeaderViewModel.bindSubjects((SubjectData) userTag);
            return true;
        } else if (postLoader.isRequestKey(requestKey)) {
            loadItems();
            return true;
        } else {
            return super.onRequestResult(requestKey, userTag, result);
        }
    }

    @Override
    public boolean onRequestEnd(String requestKey, int reason) {
        if (subjectRequests.isSubjectRequest(requestKey)) {
            bHeaderViewModel.bIsLoading.set(false);
            return true;
        } else {
            return super.onRequestEnd(requestKey, reason);
        }
    }

    @Override
    protected PagedDataModel<?, ?> getDataModel() {
        return postLoader;
    }

    @Override
    public void loadDetail() {
        postLoader.refresh();
        subjectRequests.loadSubjects();
    }

    @Override
    public void onDetailLoaded() {
        bHeaderViewModel.stopAutoScroll();
    }

    @Override
    public void onUserLoginStateChange(boolean loggedin) {
        super.onUserLoginStateChange(loggedin);
    }

    @Override
    protected void refreshData() {
        subjectRequests.cancelSubjects();
        super.refreshData();
    }

}
