/*
 * Binds one post row that can show an image. On bind it splits the HTML content into segments and
 * exposes the first text, turned into emoji text, and the first image with its size. It also fills
 * the author or baby line according to the author's role.
 */
package com.bk.android.time.model.post;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.ui.widget.ImageLoadHelper;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.RelationUtils;

import gueei.binding.observables.ObjectObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class ImgPostItemViewModel extends PostItemViewModel {

	public final StringObservable bBabyInfo = new StringObservable();
	
	public final ObjectObservable bPostContent = new ObjectObservable();
	public final ObjectObservable bPostContentImgUrl = new ObjectObservable();
	
	public ImgPostItemViewModel(Context context, IParentViewModel model, PostInfo mDataSource) {
		super(context, model, mDataSource);
	}
	
	@Override
	protected void bindData() {
		super.bindData();
		
		fillPostContent();
		
		// Role 2 shows the signature, or an empty string if there is none, plus the user name.
		// Otherwise a special user gets the name and any other user gets the baby's sex and
		// birthday line.
		if(2 == mDataSource.getUserRole()) {
			if(!TextUtils.isEmpty(mDataSource.getSignature())) {
				bBabyInfo.set(mDataSource.getSignature());
			} else {
				bBabyInfo.set("");
			}
			
			bPostAuthor.set(mDataSource.getUserName());
		} else {
			if(mDataSource.isSpecialUser()) {
				bPostAuthor.set(mDataSource.getUserName());
			} else {
				bBabyInfo.set(RelationUtils.formatBabySexAndBirth(mDataSource.getBabySex(), mDataSource.getBabyBirthday()));
			}
		}
	}
	
	/**
	 * Null segments are skipped, and only the first text and the first image count; a binding is
	 * set to null when its part is missing.
	 */
	protected void fillPostContent() {
		ArrayList<MixDataInfo> items = MixDataInfo.fromHtml(mDataSource.getContent());

		String text = null;
		MixDataInfo mixInfo = null;

		for (MixDataInfo item : items) {
			if(item == null) {
				continue;
			}
			if (!TextUtils.isEmpty(item.getText()) && TextUtils.isEmpty(text)) {
				text = item.getText();
			}

			if (!TextUtils.isEmpty(item.getImgUrl()) && mixInfo == null) {
				mixInfo = item;
			}
		}
		
		if(mixInfo != null) {
			bPostContentImgUrl.set(new ImageLoadHelper.ImageRequest(mixInfo.getImgUrl(), mixInfo.getImgW(), mixInfo.getImgH()));
		} else {
			bPostContentImgUrl.set(null);
		}
		
		if(TextUtils.isEmpty(text)) {
			bPostContent.set(null);
		} else {
			bPostContent.set(EmojiUtil.toEmojiEditable(text));
		}
	}
}
