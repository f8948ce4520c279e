/*
 * Pages forward through a board's post list, or through the dynamic feed when dynamicMode is set.
 * createRequest starts at position 0 and then continues from the next start position of the last
 * page. extractItems copies the list totals, the board info and the pinned posts out of each page
 * so the getters can serve them to callers.
 */
package com.bk.android.time.model.post;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.DynamicListRequest;
import com.bk.android.time.data.request.net.PostListRequest;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.PostList;
import com.bk.android.time.entity.PostListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

/**
 * 帖子列表controlmodel
 */
public class PostListModel extends PagedDataModel<PostListData, PostInfo> {

    private String channelId;
    private String boardId;
    private BoardInfo board;
    private int totalPages;
    /**
     * Set from the page's had-post flag, separate from the paging decision in shouldLoad, which
     * uses hasNext.
     */
    private boolean hasMore2;
    private ArrayList<PostInfo> pinnedPosts;
    private String sortKey;
    private String filterKey;
    private boolean dynamicMode;

    public PostListModel(String boardId, String channelId) {
        this(boardId, channelId, null);
    }

    public PostListModel(String boardId, String channelId, String sortKey) {
        this(boardId, channelId, sortKey, false);
    }

    /**
     * Board, channel, sort key and mode are fixed for the life of the model; only filterKey can
     * change afterwards.
     */
    public PostListModel(String boardId, String channelId, String sortKey, boolean dynamicMode) {
        this.boardId = boardId;
        this.channelId = channelId;
        this.sortKey = sortKey;
        this.dynamicMode = dynamicMode;
    }

    public PostListModel(boolean isDynamicMode) {
        // always dynamic mode, whatever is passed
        this(null, null, null, true);
    }

    @Override
    protected BaseDataRequest createRequest(PostListData lastData, boolean forward,
                                            boolean anchorByItemId, boolean refreshTab) {
        if (lastData == null) {
            // Dynamic mode always passes "1" and ignores the board, channel, sort and filter keys.
            return dynamicMode ? new DynamicListRequest("1", 0)
                    : new PostListRequest(boardId, channelId, sortKey, filterKey, 0);
        } else {
            return dynamicMode ? new DynamicListRequest("1", lastData.getData().getNextStartPos()) : new PostListRequest(boardId, channelId, sortKey, filterKey, lastData.getData().getNextStartPos());
        }
    }

    @Override
    protected ArrayList<PostInfo> extractItems(PostListData data) {
        ArrayList<PostInfo> items = null;
        PostList list = data.getData();
        if (list != null) {
            hasMore2 = list.isHadPost();
            totalPages = list.getListCount();
            // Board info and pinned posts are taken only from a refresh result, so later pages do
            // not replace them.
            if (isRefreshing()) {
                board = list.getBoardInfo();
                pinnedPosts = list.getTopList();
            }
            items = list.getDataList();
        }
        return items;
    }

    @Override
    protected boolean shouldLoad(PostListData lastData, boolean forward, boolean anchorByItemId) {
        boolean hasMore = false;
        if (lastData == null) {
            hasMore = true;
        } else {
            PostList list = lastData.getData();
            if (list != null) {
                // Only forward paging is supported; a backward load never proceeds.
                hasMore = forward && list.hasNext();
            }
        }
        return hasMore;
    }

    /**
     * Takes effect on the next request built by createRequest; it does not trigger a reload
     * itself.
     */
    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public String getId() {
        return boardId;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isHasMore() {
        return hasMore2;
    }

    public BoardInfo getBoard() {
        return board;
    }

    public ArrayList<PostInfo> getPinnedPosts() {
        return pinnedPosts;
    }

    /**
     * The list has its first page.
     */
    public boolean isListReady() {
        return getNewestResult() != null;
    }

    public PostListData getListData() {
        return getNewestResult();
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void loadPage() {
        refresh();
    }

}
