/*
 * Backs a post screen made of one image and one text paragraph, written to HTML by buildHtml and
 * parsed back by parseContent. Boards whose post type is "2" get a fixed activity title, skip the
 * title and length checks, send picked images through the image editor and keep the screen open
 * after publishing. Other boards take the picked image directly and require text. publish checks
 * the image and the text before handing off to the parent.
 */
package com.bk.android.time.model.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.HashMap;

public class PostAddImgViewModel extends PostAddViewModel
{
	/**
	 * Request code for the image editor opened by pickImage; results with this code go to
	 * addImage.
	 */
	private final int requestCode = 10001;
	public final BooleanObservable bCanEditTitle = new BooleanObservable(true);
	public final BooleanObservable bCanEditText = new BooleanObservable(true);

	public final StringObservable bImgSrc = new StringObservable();
	public final StringObservable bContent = new StringObservable();
	public final ClickCommand bAddImgClickCommand = new ClickCommand()
	{
		@Override
		public void onClick(View view)
		{
			chooseImage();
		}
	};

	/**
	 * Copies the board's fields into a new PostInfo and passes no UI view.
	 */
	public PostAddImgViewModel(Context context, FragmentHost host, BoardInfo boardInfo)
	{
		this(context, host, toPostInfo(boardInfo), null);
	}
	
	public PostAddImgViewModel(Context context, FragmentHost host, PostInfo info, BaseAddHtmlViewModel.AddHtmlView uiView)
	{
		super(context, host, info, uiView);
		bIsEditContent.set(false);
		bCanDeleteImg.set(false);
		imageSizes = new HashMap<String, int[]>();
		// For post type "2", title and text editing are both switched off, so publish no longer
		// requires text.
		bCanEditTitle.set(!"2".equals(postInfo.getBoardPostType()));
		bCanEditText.set(!"2".equals(postInfo.getBoardPostType()));
	}

	public static PostInfo toPostInfo(BoardInfo boardInfo)
	{
		PostInfo postInfo = new PostInfo();
		postInfo.setBoardId(boardInfo.getId());
		postInfo.setBoardName(boardInfo.getName());
		postInfo.setBoardInfoType(boardInfo.getInfoType());
		postInfo.setBoardListType(boardInfo.getListType());
		postInfo.setBoardType(boardInfo.getType());
		postInfo.setBoardPostType(boardInfo.getPostType());
		return postInfo;
	}

	/**
	 * 添加帖子：先选图，选好即发表（见 PostListAddImgViewModel）
	 */
	public void startAddPost()
	{
		chooseImage();
	}

	/**
	 * Post type "2" skips the title check, because publish sets the title itself.
	 */
	@Override
	protected boolean checkTitle()
	{
		return "2".equals(postInfo.getBoardPostType()) ? true : super.checkTitle();
	}

	@Override
	protected boolean shouldFinishAfterPublish()
	{
		return !"2".equals(postInfo.getBoardPostType());
	}

	/**
	 * The title must be set before checkTitle runs. After that, an image is always required, but
	 * text is required only while text is editable.
	 */
	@Override
	public void publish()
	{
		if ("2".equals(postInfo.getBoardPostType()))
		{
			bTitle.set("我参与了<" + postInfo.getBoardName() + ">的活动");
		}
		if (checkTitle())
		{
			if (TextUtils.isEmpty(bImgSrc.get()))
			{
				ToastUtils.showShortResToast(getContext(), R.string.post_add_not_img);
			}
			else
				if (bCanEditText.get() && TextUtils.isEmpty(bContent.get()))
				{
					ToastUtils.showShortResToast(getContext(), R.string.post_add_not_content);
				}
				else
				{
					super.publish();
				}
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		if (this.requestCode == requestCode)
		{
			if (data != null)
			{
				String fileUrl = data.getStringExtra("EXTRA_URL");
				int width = data.getIntExtra("EXTRA_WIDTH", 0);
				int height = data.getIntExtra("EXTRA_HEIGHT", 0);
				addImage(fileUrl, width, height);
			}
		}
		else
		{
			super.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	/**
	 * For post type "2", the picked image goes through the image editor and comes back through
	 * onActivityResult; otherwise the picked key is used directly as the image.
	 */
	@Override
	protected final void pickImage(String key, int width, int height)
	{
		if ("2".equals(postInfo.getBoardPostType()))
		{
			Navigator.openImgEdit(getContext(), key, requestCode, false);
		}
		else
		{
			addImage(key, width, height);
		}
	}

	/**
	 * Replaces the single image and records its size under the image source for buildHtml.
	 */
	protected void addImage(String fileUrl, int width, int height)
	{
		bCanDeleteImg.set(true);
		bImgSrc.set(toImgSrc(fileUrl));
		imageSizes.put(bImgSrc.get(), new int[] { width, height });
	}

	@Override
	protected int getImageLimit()
	{
		return 1;
	}

	/**
	 * Fills the fields from existing post HTML; a later text paragraph overwrites an earlier one.
	 */
	@Override
	protected void parseContent(String content)
	{
		ArrayList<MixDataInfo> mixDatas = MixDataInfo.fromHtml(content);
		for (int i = 0; i < mixDatas.size(); i++)
		{
			MixDataInfo mixData = mixDatas.get(i);
			if (!TextUtils.isEmpty(mixData.getText()))
			{
				bContent.set(mixData.getText());
			}
			else
				if (!TextUtils.isEmpty(mixData.getImgUrl()))
				{
					bCanDeleteImg.set(true);
					bImgSrc.set(toImgSrc(mixDatas.get(0).getImgUrl()));
					imageSizes.put(bImgSrc.get(), new int[] { mixDatas.get(0).getImgW(), mixDatas.get(0).getImgH() });
				}
		}
	}

	/**
	 * Post type "2" skips the content length check, because its text may be empty.
	 */
	@Override
	protected boolean checkContentLength(String content)
	{
		return "2".equals(postInfo.getBoardPostType()) ? true : super.checkContentLength(content);
	}

	@Override
	protected int getMinImageCount()
	{
		return 1;
	}

	/**
	 * Width and height per image source, written by addImage and parseContent and read by
	 * buildHtml.
	 */
	private HashMap<String, int[]> imageSizes;

	/**
	 * Image paragraph first, then text; a size missing from imageSizes is written as 0.
	 */
	@Override
	protected String buildHtml()
	{
		StringBuffer sb = new StringBuffer();

		if (!TextUtils.isEmpty(bImgSrc.get()))
		{
			int[] iSize = imageSizes.get(bImgSrc.get());
			int maxWidth = 0, maxHeight = 0;
			if (iSize != null)
			{
				maxWidth = iSize[0];
				maxHeight = iSize[1];
			}
			sb.append("<p class='img'>");
			sb.append("<img src='" + MixDataInfo.escapeXml(bImgSrc.get()) + "' imgWidth='" + maxWidth + "' imgHeight='" + maxHeight
					+ "'/>");
			sb.append("</p>");
		}
		if (!TextUtils.isEmpty(bContent.get()))
		{
			sb.append("<p class='content'>");
			sb.append(MixDataInfo.escapeText((CharSequence)bContent.get()));
			sb.append("</p>");
		}

		return sb.toString();
	}

	/**
	 * Clears the shown image after the parent reset; its size entry stays in imageSizes.
	 */
	@Override
	protected void resetImage()
	{
		super.resetImage();
		bCanDeleteImg.set(false);
		bImgSrc.set(null);
	}
}
