/*
 * Image tap on a row: gathers the cover URLs of the row's content parts, skips the empty ones and
 * opens the image preview at the first picture.
 */
package com.bk.android.time.model.lightweight;

import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.ContentPart;
import com.bk.android.time.ui.activiy.ActivityNavigator;

import java.util.ArrayList;

/**
 * 图片浏览器
 */
class RecordListViewModel$ItemViewModel$5 extends ClickCommand {
	final RecordListViewModel$ItemViewModel owner;
	
	RecordListViewModel$ItemViewModel$5(final RecordListViewModel$ItemViewModel itemViewModel) {
		super();
		this.owner = itemViewModel;
	}
	
	@Override
	public void onClick(final View view) {
		final ArrayList<String> list = new ArrayList<String>();
		for (final ContentPart contentPart : this.owner.mMixDataInfos) {
			if (!TextUtils.isEmpty(contentPart.getCoverUrl())) {
				list.add(contentPart.getCoverUrl());
			}
		}
		// The list is empty when no part has a cover; the preview still opens with index 0.
		ActivityNavigator.openImagePreview(this.owner.viewModel.getContext(), list, 0);
	}
}
