/*
 * Post list for a waterfall layout that builds WaterfallPostItemViewModel rows and may put an
 * add-post placeholder first. A click on that placeholder starts a new post, a click on a post
 * with a cover image opens that image in the image viewer, and other clicks go to the parent
 * list's handling.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.widget.ImageLoadHelper;

import gueei.binding.collections.ArrayListObservable;

import java.util.ArrayList;

/**
 * 瀑布流贴子显示ViewModel
 */
public class WaterfallPostListViewModel extends PostListViewModel {

    public WaterfallPostListViewModel(Context context, FragmentHost fragmentHost, AbsHeaderViewModel headerModel, boolean topBtnVisible) {
        super(context, fragmentHost, headerModel, topBtnVisible);
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WaterfallPostItemViewModel item = (WaterfallPostItemViewModel) parent.getItemAtPosition(position);
        //如果是发贴子
        if (item != null && item.bIsPostImg.get()) {
            onAddPostClick();
            return;
        }
        ImageLoadHelper.ImageRequest imgRequest = (ImageLoadHelper.ImageRequest) item.bContentImgUrl.get();
        // Only the cover image is passed, and it opens at index 0.
        if (null != imgRequest && !TextUtils.isEmpty(imgRequest.mSrc)) {
            ArrayList<AddImgModel.BitmapInfo> list = new ArrayList<AddImgModel.BitmapInfo>();
            list.add(new AddImgModel.BitmapInfo(imgRequest.mSrc, imgRequest.mWidth, imgRequest.mHeight));
            Navigator.openImagesList(getContext(), list, 0);
        } else {
            super.onItemClick(parent, view, position, id);
        }
    }

    @Override
    protected void buildPostItems(ArrayList<PostItemViewModel> lists) {
        super.buildPostItems(lists);
        //放发新贴按钮 并且是非过期的板块
        if (!noAutoLoad && 2 != board.getIsExpired()) {
            //发贴子的属性按钮
            if (board.isCanPost()) {
                // The placeholder goes in only for an auto-loading, non-expired board that allows
                // posting and only when hasPermission is false; inserting at index 0 makes it lead
                // the list.
                if (!hasPermission) {
                    WaterfallPostItemViewModel item = new WaterfallPostItemViewModel(getContext(), this, null, board);
                    item.bIsPostImg.set(true);
                    lists.add(0, item);
                }
            }
        }
    }

    @Override
    protected PostItemViewModel createPostItem(PostInfo postInfo) {
        // Delegates to createItem so subclasses can override it with the narrower return type.
        return createItem(postInfo);
    }

    protected WaterfallPostItemViewModel createItem(PostInfo postInfo) {
        return new WaterfallPostItemViewModel(getContext(), this, postInfo, board);
    }

    @Override
    protected ArrayListObservable<? extends PostItemViewModel> createItemsObservable() {
        // Observable list typed to the waterfall item class, matching what createItem returns.
        return new ArrayListObservable<WaterfallPostItemViewModel>(WaterfallPostItemViewModel.class);
    }

}
