/*
 * A view model for a post made of a single image plus optional text. It keeps the chosen image
 * URI, the image's size and the text in bound observables, which are filled either by picking an
 * image or by parsing existing content. On submit it checks the title, image and text in turn
 * before the parent class sends the post, and it renders the image and text as HTML paragraphs.
 * Posts of type "2" get a generated title, no text editing and no face groups.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.R;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.ContentPart;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.ui.PageView;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加图片微贴ViewModel
 * 
 */
public class PostAddImgViewModel extends PostAddViewModel{
	public final BooleanObservable bCanEditText=new BooleanObservable(true);
	
	public final StringObservable bImgSrc = new StringObservable();
	public final StringObservable bContent = new StringObservable();
	
	public final ClickCommand bAddImgClickCommand = new ClickCommand(){
		@Override
		public void onClick(View view) {
			showAddDialog();
		}
	};
	/**
	 * Keyed by the URI after toFileUri, the same string stored in bImgSrc, so getHtmlContent can
	 * look up the size with bImgSrc.get().
	 */
	private HashMap<String, int[]> imageSizes;
	public PostAddImgViewModel(Context context, PageView view, BoardInfo boardData) {
		this(context, view,toPostAddData(boardData),null);
	}
	
	public PostAddImgViewModel(Context context, PageView view,PostInfo boardData, BasePostAddViewModel.PostAddHtmlView htmlView) {
		super(context, view,boardData,htmlView);
		bIsEditContent.set(false);
		bCanDeleteImg.set(false);
		imageSizes=new HashMap<String, int[]>();
		// Type "2" disables text editing, which also makes submitPost skip its empty-text check.
		bCanEditText.set(!"2".equals(postData.getType()));
	}
	
	/**
	 * 将话题微贴模型转换为发贴模型
	 * @param boardData 话题微贴模型
	 */
	public static PostInfo toPostAddData(BoardInfo boardData){
		PostInfo postData=new PostInfo();
		postData.setBoardId(boardData.getBoardId());
		postData.setBoardName(boardData.getBoardName());
		postData.setTitle(boardData.getTitle());
		postData.setContent(boardData.getContent());
		postData.setPostId(boardData.getPostId());
		postData.setUserId(boardData.getUserId());
		return postData;
	}
	
	private String toFileUri(String src){
		if (!src.startsWith("file://")
				&& !src.startsWith("http://") 
				&& !src.startsWith("https://")
				&& !src.startsWith("android.resource://")) {
			src="file://"+src;
		}
		return src;
	}
	
	@Override
	protected boolean loadFaceGroups() {
		return !"2".equals(postData.getType());
	}
	
	@Override
	public void submitPost() {
		// The title is set before checkTitle runs, so a type "2" post passes that check with the
		// activity name.
		if ("2".equals(postData.getType())) {
			bTitle.set("我参与了<"+postData.getActivityName()+">的活动");
		}
		// Checks run in the order title, image, then text, and only the first one that fails shows
		// its toast.
		if (checkTitle()) {
			if (TextUtils.isEmpty(bImgSrc.get())) {
				ToastUtils.show(getContext(), R.string.post_no_img);
			}else {
				if (bCanEditText.get() && TextUtils.isEmpty(bContent.get())) {
					ToastUtils.show(getContext(), R.string.post_no_content_normal);
				}else {
					super.submitPost();
				}
			}
		}
	}
	
	@Override
	protected void insertImage(String localPath, int width, int height) {
		bCanDeleteImg.set(true);
		bImgSrc.set(toFileUri(localPath));
		imageSizes.put(bImgSrc.get(), new int[]{width, height});
	}

	@Override
	protected void insertText(String text) {
		// Each part overwrites the previous value, so when there are several text or image parts
		// only the last of each kind is kept.
		ArrayList<ContentPart> result=ContentPart.parse(text);
		for (int i = 0; i < result.size(); i++) {
			ContentPart cPart=result.get(i);
			if (!TextUtils.isEmpty(cPart.getText())) {
				bContent.set(cPart.getText());
			}else if (!TextUtils.isEmpty(cPart.getImgSrc())) {
				bCanDeleteImg.set(true);
				bImgSrc.set(toFileUri(cPart.getImgSrc()));
				imageSizes.put(bImgSrc.get(), new int[]{cPart.getImgWidth(), cPart.getImgHeight()});
			}
		}
	}
	
	@Override
	protected boolean checkContent(String contentStr) {
		if ("2".equals(postData.getType())) {
			return true;
		}
		return super.checkContent(contentStr);
	}

	@Override
	protected int getMaxCount() {
		// Only one image is allowed per post.
		return 1;
	}

	@Override
	protected int getRemainingCount() {
		return 1;
	}

	@Override
	protected String getHtmlContent() {
		StringBuffer sb=new StringBuffer();
		if (!TextUtils.isEmpty(bImgSrc.get())) {
			int[] imageSize=imageSizes.get(bImgSrc.get());
			// If no size was recorded, the img tag gets width and height attributes of 0 instead
			// of failing.
			int imageWidth=0,imageHeight=0;
			if (null!=imageSize) {
				imageWidth=imageSize[0];
				imageHeight=imageSize[1];
			}
			sb.append("<p class='img'>");
			sb.append("<img src='"+ContentPart.encodeSrc(bImgSrc.get())+"' imgWidth='"+imageWidth+"' imgHeight='"+imageHeight+"'/>");
			sb.append("</p>");
		}
		if (!TextUtils.isEmpty(bContent.get())) {
			sb.append("<p class='content'>");
			sb.append(ContentPart.toHtml((CharSequence) bContent.get()));
			sb.append("</p>");
		}
		return sb.toString();
	}

	@Override
	protected void dismissDialog() {
		super.dismissDialog();
		// Clears the image and the delete flag, so a later submit reports that there is no image
		// until another one is inserted.
		bCanDeleteImg.set(false);
		bImgSrc.set(null);
	}
}
