/*
 * Row model for one post in a list. It holds observables the layout binds to and fills them from a
 * PostInfo each time refreshData is called. The parent supplies the list type, which decides which
 * timestamp is shown, and the board info, whose master list marks board masters. At most one
 * author badge is chosen, in priority order: role 2, then special user, then board master. Tapping
 * the avatar builds a UserInfo from the post's author fields and opens that user's home page.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.BabyFamilyMember;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.util.DateUtil;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

/**
 * 帖子项
 */
public class PostItemViewModel {
	/**广告处理*/
	public final ObjectObservable bADInfo = new ObjectObservable();
	/**帖子标题*/
	public final StringObservable bPostTitle = new StringObservable();
	/**帖子作者*/
	public final ObjectObservable bPostAuthor = new ObjectObservable();
	/**帖子作者头像*/
	public final StringObservable bPostAuthorHeadUrl = new StringObservable();
	/**要展示的时间*/
	public final StringObservable bReplyTime = new StringObservable();
	/**评论数量*/
	public final StringObservable bReplyNum = new StringObservable();
	/**是否有图*/
	public final BooleanObservable bPostHadImgVisibility = new BooleanObservable();
	/**热*/
	public final BooleanObservable bPostHotVisibility = new BooleanObservable();
	/**精*/
	public final BooleanObservable bPostEssenceVisibility = new BooleanObservable();
	/**荐*/
	public final BooleanObservable bPostRecommendedVisibility = new BooleanObservable(false);
	/**是否特殊角色 商家、官方、版主*/
	public final BooleanObservable bIsNotUserRole = new BooleanObservable(false);
	/**角色类型 商家、官方*/
	public final StringObservable bRoleType = new StringObservable();
	/**角色类型背景 商家、官方*/
	public final IntegerObservable bRoleTypeBg = new IntegerObservable();

	/**用户头像帖子点击*/
	public final ClickCommand bUserInfoClickCommand = new ClickCommand() {
		@Override
		public void onClick(View comman) {
			// Built fresh from the author fields stored on the post, so no extra user lookup
			// happens before navigating.
			UserInfo userInfo = new UserInfo();
			userInfo.setName(mDataSource.getUserName());
			userInfo.setIcon(mDataSource.getUserIcon());
			userInfo.setRole(mDataSource.getUserRole());
			userInfo.setId(mDataSource.getUid());

			Navigator.openUserHomePage(getContext(), userInfo);
		}
	};
	
	protected IParentViewModel mParent;
	/**
	 * Can be null; refreshData checks it before binding.
	 */
	public com.bk.android.time.entity.PostInfo mDataSource;
	private Context mContext;
	protected int mPosition;

	public PostItemViewModel(Context context, IParentViewModel parent, PostInfo parameter) {
		this.mContext = context;
		this.mParent = parent;
		this.mDataSource = parameter;
	}
	
	protected Context getContext() {
		return mContext;
	}

	protected String getString(int resId) {
		return mContext.getString(resId);
	}

	protected String getFormattedString(int resId, int parameter) {
		return mContext.getString(resId, parameter);
	}

	/**
	 * Returns true when userId matches the uid of any master in the parent's board, and false when
	 * the board or its master list is null or nothing matches.
	 */
	public boolean isFamilyMember(String userId) {
		if (mParent.getBoardInfo() == null || mParent.getBoardInfo().getMasterList() == null) {
			return false;
		}
		
		for (BabyFamilyMember member: mParent.getBoardInfo().getMasterList()) {
			if (userId.equals(member.getUid())) {
				return true;
			}
		}
		
		return false;
	}
	
	protected int getColor(int resId) {
		return mContext.getResources().getColor(resId);
	}

	protected void bindData() {
		bPostTitle.set(mDataSource.getTitle());
		bPostAuthor.set(mDataSource.getUserName());
		bPostAuthorHeadUrl.set(mDataSource.getUserIcon());
		// Appending "" turns the count into text, e.g. 5 becomes "5".
		bReplyNum.set(mDataSource.getCommentCount() + "");
		
		//列表类型为2时显示发帖时间，否则显示最新回复时间
		if("2".equals(mParent.getListType())){
			bReplyTime.set(DateUtil.formatRelativeTime(mDataSource.getCreateTimeMillis()));
		}else{
			bReplyTime.set(DateUtil.formatRelativeTime(mDataSource.getLastCommentTimeMillis()));
		}
		
		//精
		if(mDataSource.isEssence()){
			bPostEssenceVisibility.set(true);
		}else{
			bPostEssenceVisibility.set(false);
		}
		
		//荐
		if(mDataSource.isRecommended()){
			bPostRecommendedVisibility.set(true);
		}else{
			bPostRecommendedVisibility.set(false);
		}
		
		//热
		if(mDataSource.isHot()){
			bPostHotVisibility.set(true);
		}else{
			bPostHotVisibility.set(false);
		}
		
		//图
		if(mDataSource.isImage()){
			bPostHadImgVisibility.set(true);
		}else{
			bPostHadImgVisibility.set(false);
		}
		
		// Only the flag is reset on each bind; when no branch below matches, bRoleType and
		// bRoleTypeBg keep any earlier values.
		bIsNotUserRole.set(false);
		//2 为商家
		if(2 == mDataSource.getUserRole()){
			bIsNotUserRole.set(true);
			bRoleType.set(getString(R.string.post_shopr));
			bRoleTypeBg.set(R.drawable.ic_post_shop_bg);
		}
		else if(mDataSource.isSpecialUser()){
			bIsNotUserRole.set(true);
			bRoleType.set(getString(R.string.post_official));
			bRoleTypeBg.set(R.drawable.ic_post_offical_bg);
		}
		else if(this.isFamilyMember(mDataSource.getUid())){
			bIsNotUserRole.set(true);
			bRoleType.set(getString(R.string.post_role_master));
			bRoleTypeBg.set(R.drawable.ic_post_top_bg);
		}
	}
	/**
	 * 刷新数据
	 */
	public final void refreshData() {

		// With no data source, binding is skipped and the observables keep their previous values.
		if (mDataSource!=null) {
			bindData();
		}
	}
	
	/**
	 * Of these five methods, this class calls only getListType and getBoardInfo.
	 */
	public static  interface IParentViewModel {
		
		void setPostInfo(PostInfo item);
		
		String getListType();
		
		void finish();
		
		BoardInfo getBoardInfo();
		
		void runDeferred(Runnable task);
	}
}
