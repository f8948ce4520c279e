/*
 * Pages through a board join list for one board type and group, using PagedDataModel. The first
 * page starts at position 0 and records its request name; later pages start at the previous page's
 * next start position. For board type 1, the first non-empty result sets a shared static flag and
 * clears the home banner data group, once until resetBanner.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.request.net.BannerJoinListRequest;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.BoardList;
import com.bk.android.time.entity.BoardListData;
import com.bk.android.time.model.common.PagedDataModel;

import java.util.ArrayList;

//公告申请列表
public class BannerJoinListModel extends PagedDataModel<BoardListData,BoardInfo>{
	
	private int boardType;
	private String groupId;
	/**
	 * Static, so every instance sees the same shown state.
	 */
	private static boolean bannerShown=false;
	private String requestId;
	
	public BannerJoinListModel(int boardType,String groupId){
		super();
		this.boardType = boardType;
		this.groupId=groupId;
	}
	
	@Override
	protected BaseDataRequest createRequest(
			BoardListData data, boolean isRefresh,
			boolean receiveCache, boolean belongGroup) {
		BannerJoinListRequest request=null;
		if(data==null){
			request=new BannerJoinListRequest(boardType,groupId, 0);
			requestId=request.getRequestName();
		}else{
			request=new BannerJoinListRequest(boardType,groupId, data.getData().getNextStartPos());
		}
		return request;
	}
	
	@Override
	protected ArrayList<BoardInfo> extractItems(
			BoardListData data) {
		BoardList list=data.getData();
		if(list!=null){
			return list.getDataList();
		}
		return null;
	}
	
	@Override
	protected void notifyRequestResult(String taskFlag, Object tag,
			DataResult<?> result) {
		super.notifyRequestResult(taskFlag, tag, result);
		if(1==boardType){
			if(isRequestKey(taskFlag)){
				//有数据
				if(!getItems().isEmpty()){
					if(!bannerShown){
						bannerShown=true;
						clearStaticCache("BANNER_JOIN_HOME_DATA_GROUP_KEY");
					}
				}
			}
		}
	}
	
	@Override
	protected boolean shouldLoad(BoardListData fullData,
			boolean hasModified, boolean belongGroup) {
		boolean result=true;
		if(fullData!=null){
			BoardList list=fullData.getData();
			// With stored data, loading continues only when the data was modified and the list
			// reports a next page; a null inner list stops loading.
			result=list==null?false:(hasModified && list.hasNext());
		}
		return result;
	}
	
	public void loadMore() {
		// No older page is requested before the first page's request has been built.
		if(!TextUtils.isEmpty(requestId)){
			loadOlderPage();
		}
	}
	
	public static boolean isBannerShown() {
		return bannerShown;
	}
	
	public void resetBanner() {
		bannerShown=false;
		clearStaticCache("BANNER_JOIN_HOME_DATA_GROUP_KEY");
	}
	
}
