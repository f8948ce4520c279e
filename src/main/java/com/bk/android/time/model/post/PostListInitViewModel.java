/*
 * Sets up a board's post list. It creates a PostListModel for the board and, once a BoardInfo with
 * a type is known, asks the InitCallback for a PostListViewModel, hands it the model and starts
 * its load. If the given board's type is empty, loadDetail first refreshes the model, and
 * onRequestResult then builds the list view model from the board the model returns. Changing the
 * top type or sub type, or searching, each replaces the model with a new one, rebinds it and
 * refreshes. Until the model is ready, most callbacks return false instead of reaching the base
 * class.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;

public class PostListInitViewModel extends
		BaseNetDataViewModel {
    
    /**
     * Kept only when the given board has a non-empty type; null means the full board must first be
     * fetched through the model.
     */
    private BoardInfo boardInfo;
    
    private String topTypeId;
    
    private String boardId;
    
    private PostListModel listModel;
    private PostListViewModel postListViewModel;
    private InitCallback callback;
    
    public PostListInitViewModel(Context context, FragmentHost host,
            InitCallback callback, BoardInfo boardInfo) {
        super(context, host);
        this.callback = callback;
        // The id is always kept, even when the rest of the board is dropped.
        this.boardId = boardInfo.getId();
        if (!TextUtils.isEmpty(boardInfo.getType())) {
            this.boardInfo = boardInfo;
        }
    }
    
    private void initListViewModel(final BoardInfo inputBoard) {
        // Runs once: after a list view model exists, later results, e.g. after changeTopType,
        // don't recreate it.
        if (postListViewModel == null) {
            boardInfo = inputBoard;
            // If the callback returns null, nothing is bound, and the next request result tries
            // again because the field is still null.
            postListViewModel = callback.createListViewModel(boardInfo);
            if (postListViewModel != null) {
                postListViewModel.setDataModel(listModel, boardInfo);
                postListViewModel.loadDetail();
            }
        }
    }

    @Override
    public void loadDetail() {
        // listModel is created only here, so hasNetwork and the request callbacks depend on
        // loadDetail having run first.
        listModel = new PostListModel(boardId, topTypeId);
        listModel.addListener(this);
        if (boardInfo != null) {
            initListViewModel(boardInfo);
        } else {
            listModel.refresh();
        }
    }

    @Override
    public void onDetailLoaded() {
        
    }

    @Override
    protected boolean hasNetwork() {
        // Network counts as present once the model holds list data.
        return listModel.getListData() != null;
    }
    
    public void saveState(Bundle savedInstanceState) {
    	savedInstanceState.putSerializable("mBoardInfo", boardInfo);
    	savedInstanceState.putSerializable("mTopTypeId", topTypeId);
    }
    
    /**
     * Call this before loadDetail, so that a restored board skips the refresh and the restored top
     * type reaches the new model; boardId is not saved.
     */
    public void restoreState(Bundle savedInstanceState) {
    	boardInfo = (BoardInfo) savedInstanceState.getSerializable("mBoardInfo");
    	topTypeId = savedInstanceState.getString("mTopTypeId");
    }
    
    @Override
    public boolean handleTask(Runnable task, String key, int type) {
        // Holds back task handling until the list is ready; the other gates below work the same
        // way.
        if (!listModel.isListReady()) {
        	return false;
        }
        return super.handleTask(task, key, type);
    }
    
    @Override
    public boolean handleTaskError(Runnable task, String key, Object object) {
        if (!listModel.isListReady()) {
            return false;
        }
        return super.handleTaskError(task, key, object);
    }
    
    @Override
    public boolean onRequestStart(String key, int type) {
        if (!listModel.isListReady()) {
            return false;
        }
        return super.onRequestStart(key, type);
    }
    
    @Override
    public boolean onRequestResult(String key, Object inputData,
            DataResult<?> result) {
        // Called on every result, but initListViewModel acts only while no list view model exists.
        initListViewModel(listModel.getBoard());
        return super.onRequestResult(key, inputData, result);
    }
    
    @Override
    public boolean onRequestEnd(String key, int type) {
        if (!listModel.isListReady()) {
            return false;
        }
        return super.onRequestEnd(key, type);
    }
    
    public String getTopTypeId() {
        return topTypeId;
    }
    
    /**
     * Ignored until the list view model exists; the new model is bound first, then given this
     * listener, then refreshed.
     */
    public void changeTopType(String type) {
        if (postListViewModel != null) {
        	this.topTypeId = type;
            listModel = new PostListModel(boardId, topTypeId);
            postListViewModel.setDataModel(listModel, boardInfo);
            listModel.addListener(this);
            listModel.refresh();
        }
    }
    
    public void changeSubType(String typeId) {
        if (postListViewModel != null) {
        	// The sub type is not stored, so a later changeTopType or search builds a model
        	// without it; the top type is kept.
        	listModel = new PostListModel(boardId, topTypeId, typeId);
            postListViewModel.setDataModel(listModel, boardInfo);
            listModel.addListener(this);
            listModel.refresh();
        }
    }
    
    /**
     * Searches the board for a word: a new list model filtered by it replaces the current one.
     * Ignored until the list view model exists.
     */
    public void search(String keyword) {
        if (postListViewModel != null) {
            // Built without a sub type, so any sub-type filter is dropped while the top type
            // stays.
            listModel = new PostListModel(boardId, topTypeId);
            listModel.setFilterKey(keyword);
            postListViewModel.setDataModel(listModel, boardInfo);
            listModel.addListener(this);
            listModel.refresh();
        }
    }
    
    public static interface InitCallback {
        PostListViewModel createListViewModel(BoardInfo boardInfo);
    }
}
