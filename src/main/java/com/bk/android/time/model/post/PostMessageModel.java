/*
 * Pages forward through the message list, limited to unread messages when unreadOnly is set. The
 * first request starts at position 0 and each later one at the next start position of the last
 * page. The items are each page's comment list, and loading stops once a page reports no next page
 * or carries no data.
 */
package com.bk.android.time.model.post;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.PostMessageRequest;
import com.bk.android.time.entity.PostCommentInfo;
import com.bk.android.time.entity.PostDetail;
import com.bk.android.time.entity.PostDetailData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

/**
 * 消息列表 ControlModel
 */
public class PostMessageModel extends PagedDataModel<PostDetailData, PostCommentInfo> {

    private boolean unreadOnly;

    public PostMessageModel(boolean unreadOnly) {
        this.unreadOnly = unreadOnly;
    }

    @Override
    protected BaseDataRequest createRequest(PostDetailData lastData, boolean forward,
                                            boolean anchorByItemId, boolean anchorByPosition) {
        // unreadOnly is fixed at construction, so every page uses the same filter.
        if (lastData == null) {
            return new PostMessageRequest(unreadOnly, 0);
        } else {
            return new PostMessageRequest(unreadOnly, lastData.getData().getNextStartPos());
        }
    }

    @Override
    protected ArrayList<PostCommentInfo> extractItems(PostDetailData data) {
        ArrayList<PostCommentInfo> commentList = null;
        PostDetail postdetail = data.getData();
        if (postdetail != null) {
            commentList = postdetail.getDataList();
        }
        return commentList;
    }

    @Override
    protected boolean shouldLoad(PostDetailData lastData, boolean forward, boolean anchorByItemId) {
        boolean hasMore = false;
        if (lastData == null) {
            hasMore = true;
        } else {
            PostDetail postdetail = lastData.getData();
            if (postdetail == null) {
                hasMore = false;
            } else {
                // Backward loads never proceed; only forward paging is used.
                hasMore = forward && postdetail.hasNext();
            }
        }

        return hasMore;
    }

}
