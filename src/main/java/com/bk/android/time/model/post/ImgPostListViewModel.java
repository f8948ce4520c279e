/*
 * Post list whose rows are image items: createPostItem goes through createImgItem, so a subclass
 * can swap the row type by overriding one factory, and the items list is typed to that class.
 */
package com.bk.android.time.model.post;

import android.content.Context;

import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.ui.FragmentHost;

import gueei.binding.collections.ArrayListObservable;

/**
 * 有图片的活动列表
 */
public class ImgPostListViewModel extends PostListViewModel {
	
	public ImgPostListViewModel(Context context, FragmentHost host, AbsHeaderViewModel headerViewModel, boolean noAutoLoad) {
		super(context, host, headerViewModel, noAutoLoad);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected ArrayListObservable<? extends PostItemViewModel> createItemsObservable() {
		return new ArrayListObservable(ImgPostItemViewModel.class);
	}
	
	protected ImgPostItemViewModel createImgItem(PostInfo item) {
		return new ImgPostItemViewModel(getContext(), this, item);
	}

	@Override
	protected PostItemViewModel createPostItem(PostInfo item) {
		return createImgItem(item);
	}
}
