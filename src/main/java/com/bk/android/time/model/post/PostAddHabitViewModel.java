/*
 * Backs a habit check-in post screen whose content is at most one image plus one text paragraph,
 * written to HTML by buildHtml and read back by parseContent. The sign time, stored in seconds, is
 * shown as a day label and split into year, zero-based month and day for a date dialog, whose OK
 * callback writes the chosen day back. publish submits the post through the parent class, and
 * onRequestResult then stores the returned id and starts shareNext. shareNext walks the chosen
 * share targets one at a time, and each target calls back into it until none remain and the screen
 * finishes. The location survives saveState and restoreState under the key mLocationInfo.
 */
package com.bk.android.time.model.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.Location;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.ShareHelper;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.thridparty.QQShareHelper;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.thridparty.WeiboShareHelper;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.weixin.WxAuthManager;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.util.DateUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 发布习惯养成帖子的界面模型
 */
public class PostAddHabitViewModel extends PostAddViewModel
{
	/**
	 * Request code passed to the image editor in pickImage; onActivityResult matches it to send
	 * the picked image to addImage instead of the parent.
	 */
	private final int requestCode = 10001;

	public final StringObservable bImgSrc = new StringObservable();
	public final StringObservable bContent = new StringObservable();
	public final StringObservable bDate = new StringObservable();
	/**
	 * Starts at the 'unset' placeholder text; the address toggle and publish compare against this
	 * same string to decide whether a location is shown or attached.
	 */
	public final StringObservable bAddress = new StringObservable(getString2(R.string.add_show_address_un_set));
	public final IntegerObservable bYear = new IntegerObservable();
	public final IntegerObservable bMonth = new IntegerObservable();
	public final IntegerObservable bDay = new IntegerObservable();
	
	/**
	 * Share target switches flipped by the three click commands below; if any is true,
	 * shouldFinishAfterPublish returns false and shareNext does the finishing instead.
	 */
	public final BooleanObservable bIsChoiceQzone = new BooleanObservable(false);
	public final BooleanObservable bIsChoiceFriend = new BooleanObservable(false);
	public final BooleanObservable bIsChoiceWeibo = new BooleanObservable(false);
	public final ClickCommand bQzoneClick = new ClickCommand()
	{

		@Override
		public void onClick(View view)
		{
			bIsChoiceQzone.set(!bIsChoiceQzone.get());
		}

	};
	public final ClickCommand bFriendClick = new ClickCommand()
	{

		@Override
		public void onClick(View view)
		{
			bIsChoiceFriend.set(!bIsChoiceFriend.get());
		}

	};
	public final ClickCommand bWeiboClick = new ClickCommand()
	{

		@Override
		public void onClick(View view)
		{
			bIsChoiceWeibo.set(!bIsChoiceWeibo.get());
		}

	};
	public final ClickCommand bAddImgClickCommand = new ClickCommand()
	{
		@Override
		public void onClick(View view)
		{
			chooseImage();
		}
	};
	/**
	 * Kept apart from bAddress so the address can be hidden and shown again without losing the
	 * location.
	 */
	Location location;
	/**
	 * Switches between the stored location's city and the placeholder; with no location or an
	 * empty city, the placeholder stays.
	 */
	public final ClickCommand bAddressClick = new ClickCommand()
	{
		@Override
		public void onClick(View view)
		{
			if (!getString2(R.string.add_show_address_un_set).equals(bAddress.get()))
			{
				bAddress.set(getString2(R.string.add_show_address_un_set));
			}
			else
			{
				if (location != null && !TextUtils.isEmpty(location.getCity()))
				{
					bAddress.set(location.getCity());
				}
			}
		}
	};
	public final ClickCommand bDateChoiceClick = new ClickCommand()
	{
		@Override
		public void onClick(View view)
		{
		}
	};

	public PostAddHabitViewModel(Context context, FragmentHost host, PostInfo info, BaseAddHtmlViewModel.AddHtmlView uiView)
	{
		super(context, host, info, uiView);
		bIsEditContent.set(false);
		bCanDeleteImg.set(false);
		imageSizes = new HashMap<String, int[]>();

		// The sign time string holds seconds, so it is multiplied by 1000 for milliseconds (e.g.
		// "60" becomes 60000 ms) before being formatted as yyyy-MM-dd and split into its three
		// parts.
		long signTime = Long.valueOf(info.getSignTime()) * 1000;
		bDate.set(DateUtil.formatDayLabel(signTime));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String[] da = sdf.format(signTime).split("-");
		bYear.set(Integer.valueOf(da[0]));
		// Calendar 的月份从 0 开始
		bMonth.set(Integer.valueOf(da[1]) - 1);
		bDay.set(Integer.valueOf(da[2]));
	}

	/**
	 * Per-target flags set once a target has been attempted, so later shareNext calls move past
	 * it; nothing resets them, so each target is tried at most once per view model.
	 */
	boolean weiboShared = false;
	private boolean qzoneShared = false;
	private boolean friendShared = false;

	/**
	 * Picks the first chosen target not yet attempted, in the fixed order Weibo, Qzone, friend,
	 * and finishes when none is left. For example, with only Qzone and friend chosen, Qzone runs
	 * and its listener calls back here, friend runs and calls back, then finish.
	 */
	final void shareNext()
	{
		if (!weiboShared && bIsChoiceWeibo.get())
		{
			shareToWeibo();
		}
		else
			if (!qzoneShared && bIsChoiceQzone.get())
			{
				shareToQzone();
			}
			else
				if (!friendShared && bIsChoiceFriend.get())
				{
					shareToWeixin();
				}
				else
				{
					finish();
				}
	}

	/**
	 * The flag is set before launching, so whichever listener callback fires (cancel, complete or
	 * error) continues the chain instead of retrying Qzone.
	 */
	private void shareToQzone()
	{
		ToastUtils.showShortResToast(getContext(), R.string.post_share_qzone);
		qzoneShared = true;
		ShareEntity shareEntity = buildShareEntity();
		ShareHelper.resolveImageUrl(getContext(), shareEntity);
		QQShareHelper
				.getInstance(getContext()).shareWebToQzone((Activity)getContext(), shareEntity.webUrl, shareEntity.title, shareEntity.imgUrls, shareEntity.summary, new IUiListener()
				{
					@Override
					public void onCancel()
					{
						shareNext();
					}

					@Override
					public void onComplete(Object arg0)
					{
						shareNext();
					}

					@Override
					public void onError(UiError arg0)
					{
						shareNext();
					}
				});
	}

	/**
	 * Unlike the other two targets, this one waits for no callback: it sends the webpage share,
	 * marks friend as done and continues the chain at once.
	 */
	private void shareToWeixin()
	{
		ToastUtils.showShortResToast(getContext(), R.string.post_share_friend);

		ShareEntity shareEntity = buildShareEntity();
		Bitmap bitmap = ShareHelper.loadThumbnail(getContext(), shareEntity);

		byte[] thumbData = ShareHelper.compressThumbnail(bitmap);
		WxAuthManager.getInstance(getContext()).shareWebpageWithThumb(shareEntity.title, shareEntity.summary, thumbData, shareEntity.webUrl, false);
		friendShared = true;
		shareNext();
	}

	/**
	 * Needs the id stored by onRequestResult for the post URL. The summary is the first non-empty
	 * text paragraph and the thumbnail is the first image. If the HTML parses to no items at all,
	 * the raw content becomes the summary.
	 */
	private ShareEntity buildShareEntity()
	{
		ShareEntity shareEntity = new ShareEntity();
		shareEntity.type = 9;
		shareEntity.id = postInfo.getId();
		shareEntity.title = postInfo.getTitle();
		String summary = null;
		String thumb = null;
		ArrayList<MixDataInfo> mixDataList = MixDataInfo.fromHtml(postInfo.getContent());
		for (MixDataInfo tmp : mixDataList)
		{
			if (!TextUtils.isEmpty(tmp.getText()) && TextUtils.isEmpty(summary))
			{
				summary = tmp.getText();
			}
			if (!TextUtils.isEmpty(tmp.getImgUrl()) && thumb == null)
			{
				thumb = tmp.getImgUrl();
			}
		}
		if (summary == null && mixDataList.isEmpty())
		{
			summary = postInfo.getContent();
		}
		if (!TextUtils.isEmpty(thumb))
		{
			shareEntity.imgUrls = new ArrayList<String>();
			shareEntity.imgUrls.add(thumb);
		}
		shareEntity.summary = summary;
		shareEntity.webUrl = ShareEntity.buildPostUrl(postInfo.getId());
		return shareEntity;
	}

	/**
	 * Shares the local text and image rather than the post link; the image is loaded from the
	 * cache only when one was added. Any result, success or failure, marks Weibo as done and
	 * continues.
	 */
	private void shareToWeibo()
	{
		ToastUtils.showShortResToast(getContext(), R.string.post_share_weibo);

		Bitmap stub = null;
		if (!TextUtils.isEmpty(bImgSrc.get()))
		{
			stub = TimeImageCache.cacheDir().loadBitmap(bImgSrc.get(), 0);
		}
		WeiboShareHelper.getInstance(getContext()).shareContent((Activity)getContext(), bContent.get(), stub, new WeiboShareHelper.ShareCallback()
		{

			@Override
			public void onStart()
			{
			}

			@Override
			public void onResult(boolean success)
			{
				weiboShared = true;
				shareNext();
			}

			@Override
			public void onPrepare()
			{
			}
		});
	}

	/**
	 * No title check is needed, because publish overwrites the title with the board name.
	 */
	@Override
	protected boolean checkTitle()
	{
		return true;
	}

	/**
	 * Returns false when any share target is chosen, since shareNext calls finish after the last
	 * share.
	 */
	@Override
	protected boolean shouldFinishAfterPublish()
	{
		return !bIsChoiceFriend.get() && !bIsChoiceQzone.get() && !bIsChoiceWeibo.get();
	}

	/**
	 * Set when the submission result arrives; a later publish call then skips submitting again and
	 * only resumes the share chain.
	 */
	private boolean dataSubmitted = false;

	@Override
	public void publish()
	{
		if (dataSubmitted)
		{
			dismissWaitingDialog();
			shareNext();
		}
		else
		{
			// The title is forced to the board name before the parent publishes. The location is
			// attached only when the address is not showing the placeholder.
			bTitle.set(postInfo.getBoardName());
			if (location != null && !getString2(R.string.add_show_address_un_set).equals(bAddress.get()))
			{
				postInfo.setLocationInfo(location);
			}

			// Either an image or text is required; with neither, a toast is shown and nothing is
			// submitted.
			if (TextUtils.isEmpty(bImgSrc.get()) && TextUtils.isEmpty(bContent.get()))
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
		// Every activity result reaches the Weibo helper, whatever the request code, so a Weibo
		// share can receive its result.
		WeiboShareHelper.getInstance(getContext()).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void restoreState(Bundle bundle)
	{
		// Restores the location saved by saveState; bAddress is not updated from it here.
		location = (Location)bundle.getSerializable("mLocationInfo");
		super.restoreState(bundle);
	}

	/**
	 * The city is shown only if present; a null or city-less location leaves the current address
	 * text unchanged.
	 */
	public void setLocation(Location l)
	{
		this.location = l;
		if (this.location != null && !TextUtils.isEmpty(this.location.getCity()))
			bAddress.set(this.location.getCity());
	}

	/**
	 * A result for the dialog-keyed request is taken as the post submission: its data is cast to
	 * SimpleData and becomes the post id used in share URLs, then sharing begins.
	 */
	@Override
	public boolean onRequestResult(String key, Object data, DataResult<?> result)
	{
		if (isDialogKey(key))
		{
			dataSubmitted = true;
			SimpleData simpleData = (SimpleData)data;
			postInfo.setId(simpleData.getData());
			dismissWaitingDialog();
			shareNext();
			return true;
		}
		return super.onRequestResult(key, data, result);
	}

	@Override
	public void saveState(Bundle outState)
	{
		outState.putSerializable("mLocationInfo", location);
		super.saveState(outState);
	}

	/**
	 * Always opens the image editor and ignores the requested size; the result returns through
	 * onActivityResult with URL, width and height extras.
	 */
	@Override
	protected void pickImage(String key, int width, int height)
	{
		Navigator.openImgEdit(getContext(), key, requestCode, false);
	}

	/**
	 * Replaces the single image and records its size under the image source, so buildHtml can
	 * write imgWidth and imgHeight.
	 */
	protected void addImage(String fileUrl, int width, int height)
	{
		bCanDeleteImg.set(true);
		bImgSrc.set(toImgSrc(fileUrl));
		imageSizes.put(bImgSrc.get(), new int[] {width, height});
	}

	@Override
	protected int getImageLimit()
	{
		return 1;
	}

	/**
	 * Fills the text and image fields from existing post HTML; a later text paragraph overwrites
	 * an earlier one.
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

	@Override
	protected boolean checkContentLength(String content)
	{
		return true;
	}

	@Override
	protected int getMinImageCount()
	{
		return 1;
	}

	/**
	 * Width and height per image source, filled by addImage and parseContent and read by
	 * buildHtml.
	 */
	private HashMap<String, int[]> imageSizes;

	/**
	 * Writes the image paragraph first and the text paragraph second, and a size missing from
	 * imageSizes falls back to 0. For example, an image recorded as {640, 480} yields
	 * imgWidth='640' imgHeight='480'.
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
	 * Clears the shown image after the parent reset; the old entry stays in imageSizes.
	 */
	@Override
	protected void resetImage()
	{
		super.resetImage();
		bCanDeleteImg.set(false);
		bImgSrc.set(null);
	}
	
	/**
	 * OK handler of the date dialog. With no year picked, it falls back to today. It accepts the
	 * date only if it is not after now and stores it as seconds in the post's sign time. The
	 * dialog closes either way.
	 */
	public BaseDialogViewModel.OnBtnClickCallBack mBrithDayOkClickCallBack = new BaseDialogViewModel.OnBtnClickCallBack()
	{
		@Override
		public void onClick(View v, BaseDialogViewModel viewModel)
		{
			Calendar maxCalendar = Calendar.getInstance();
			maxCalendar.setTime(new Date(System.currentTimeMillis()));
			if (bYear.get() == null)
			{
				// 设置默认值
				bYear.set(maxCalendar.get(Calendar.YEAR));
				bMonth.set(maxCalendar.get(Calendar.MONTH));
				bDay.set(maxCalendar.get(Calendar.DAY_OF_MONTH));
			}
			Calendar choiceCalendar = Calendar.getInstance();
			choiceCalendar.set(bYear.get(), bMonth.get(), bDay.get());
			// Re-read after choiceCalendar is built: choiceCalendar keeps the current time of day
			// from getInstance, so picking today still compares as not later than now.
			maxCalendar.setTime(new Date(System.currentTimeMillis()));
			if (choiceCalendar.getTimeInMillis() <= maxCalendar.getTimeInMillis())
			{
				long theTime = choiceCalendar.getTimeInMillis();
				// Dividing by 1000 returns to the seconds format that the constructor reads.
				postInfo.setSignTime(String.valueOf(theTime / 1000));
				bDate.set(DateUtil.formatDayLabel(theTime));
			}
			else
			{
				ToastUtils.showShortResToast(getContext(), R.string.edit_baby_brithda_limit_tip);
			}
			viewModel.finish();
		}
	};
}
