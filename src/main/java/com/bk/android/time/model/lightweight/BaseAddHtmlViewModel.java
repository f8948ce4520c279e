package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.util.ImageUtils;

import gueei.binding.observables.BooleanObservable;

import java.util.ArrayList;

/**
 * 图文编辑的视图模型基类：文字和表情在 AddHtmlView 里编辑，图片从相册添加、在大图浏览里删除，
 * 子类决定图片上限以及如何把内容拼成 html。
 */
public abstract class BaseAddHtmlViewModel extends BaseNetDataViewModel {
	/** 相册选图 */
	public static final int REQUEST_CODE_ADD_IMG = 5011;
	/** 大图浏览（可删除） */
	public static final int REQUEST_CODE_BROWSE_IMG = 5012;

	public final BooleanObservable bIsShowFacePanle = new BooleanObservable(false);

	public final ClickCommand bFaceClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			bIsShowFacePanle.set(!bIsShowFacePanle.get());
		}
	};

	/** 图片可删除（删除按钮显隐） */
	public final BooleanObservable bCanDeleteImg = new BooleanObservable(false);
	/** 正文处于编辑状态 */
	public final BooleanObservable bIsEditContent = new BooleanObservable(true);

	public final ClickCommand bDeleteImgClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			resetImage();
		}
	};

	/** 添加图片：拍照或从相册选（对话框的布局绑定到本视图模型） */
	public static final String ADD_IMG_DIALOG = "ADD_IMG_DIALOG";

	public final ClickCommand bShootingImgClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			dismissAddImgDialog();
			imageModel.startCapture((Activity) getContext());
		}
	};

	public final ClickCommand bPhotoImgClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			dismissAddImgDialog();
			Navigator.openPhotoSelect(getContext(), REQUEST_CODE_ADD_IMG, createImageHandler(getImageLimit()));
		}
	};

	public final ClickCommand bCancelClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			dismissAddImgDialog();
		}
	};

	protected AddHtmlView htmlView;
	private AddImgModel imageModel;
	private BaseDialogViewModel addImgDialog;

	public BaseAddHtmlViewModel(Context context, FragmentHost host, AddHtmlView htmlView) {
		super(context, host);
		this.htmlView = htmlView;
		imageModel = new AddImgModel(true);
		imageModel.addListener(this);
	}

	private void dismissAddImgDialog() {
		if (addImgDialog != null && addImgDialog.isShowing()) {
			addImgDialog.finish();
		}
	}

	public void onStart() {
	}

	public void onStop() {
	}

	/** 表情面板打开时先关闭面板 */
	public boolean onBackPressed() {
		if (bIsShowFacePanle.get()) {
			bIsShowFacePanle.set(false);
			return true;
		}
		return false;
	}

	public String getHtmlContent() {
		return buildHtml();
	}

	public void setHtmlContent(String html) {
		parseContent(html);
	}

	/** 由编辑内容拼出 html；子类用自己的控件拼 */
	protected String buildHtml() {
		return htmlView != null ? htmlView.getHtml() : null;
	}

	/** 把 html 显示到编辑内容里 */
	protected void parseContent(String html) {
		if (htmlView != null) {
			htmlView.setHtml(html);
		}
	}

	/** 内容类型（上传图片等按类型区分） */
	protected int getContentType() {
		return 0;
	}

	/** 一次最多选几张图：帖子 9 张、回复 1 张，与内容类型的值相同 */
	protected int getImageLimit() {
		return getContentType();
	}

	protected int getMinImageCount() {
		return 0;
	}

	/** 添加图片：拍照或从相册选，得到的图逐张交给 {@link #pickImage} */
	protected void chooseImage() {
		addImgDialog = bindDialogViewModel(ADD_IMG_DIALOG, this);
		if (addImgDialog != null) {
			addImgDialog.show();
		}
	}

	@Override
	public boolean onRequestResult(String requestKey, Object data, DataResult<?> result) {
		if (imageModel.isAddImgKey(requestKey)) {
			String path = (String) data;
			int[] size = ImageUtils.readImageSize(path, 1);
			pickImage(path, size[0], size[1]);
			return true;
		}
		return super.onRequestResult(requestKey, data, result);
	}

	/** 选中一张图：默认插到编辑框的光标处 */
	protected void pickImage(String key, int width, int height) {
		if (htmlView != null) {
			htmlView.replaceHtml(key, width, height);
		}
	}

	protected void resetImage() {
	}

	protected String toImgSrc(String path) {
		return getImageUrl(path);
	}

	public boolean handleBack() {
		return onBackPressed();
	}

	public boolean checkExit() {
		return handleBack();
	}

	public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		onActivityResult(activity, requestCode, resultCode, data);
	}

	protected void loadContent(String html) {
		setHtmlContent(html);
	}

	protected String buildContentText() {
		return getHtmlContent();
	}

	protected int getMaxImgCount() {
		return 0;
	}

	protected int getRemainingImgCount() {
		return getMaxImgCount();
	}

	protected ImageHandler createImageHandler(int maxCount) {
		return ImageHandler.create(maxCount, false, true);
	}

	/** 从相册添加图片，最多添加剩余的张数 */
	protected void addImg() {
		Navigator.openPhotoSelect(getContext(), REQUEST_CODE_ADD_IMG, createImageHandler(getRemainingImgCount()));
	}

	/** 浏览图片，返回时按删除后的列表更新 */
	protected void browseImages(ArrayList<AddImgModel.BitmapInfo> items, int position) {
		Navigator.openImagesForResult((Activity) getContext(), items, position < 0 ? 0 : position, REQUEST_CODE_BROWSE_IMG);
	}

	protected void onImagesAdded(ArrayList<AddImgModel.BitmapInfo> items) {
		for (AddImgModel.BitmapInfo info : items) {
			pickImage(info.mPath, info.mWidth, info.mHeight);
		}
	}

	protected void replaceImages(ArrayList<AddImgModel.BitmapInfo> items) {
	}

	/** 本地路径转成图片控件可加载的地址 */
	protected String getImageUrl(String path) {
		if (path == null || path.startsWith("file://") || path.startsWith("http://")
				|| path.startsWith("https://") || path.startsWith("android.resource://")) {
			return path;
		}
		return "file://" + path;
	}

	@SuppressWarnings("unchecked")
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (imageModel.onActivityResult(activity, requestCode, resultCode, data)) {
			return;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_CODE_ADD_IMG) {
			ArrayList<AddImgModel.BitmapInfo> items = (ArrayList<AddImgModel.BitmapInfo>) data
					.getSerializableExtra("extra_name_photo_info_select_list");
			if (items != null && !items.isEmpty()) {
				onImagesAdded(items);
			}
		} else if (requestCode == REQUEST_CODE_BROWSE_IMG) {
			ArrayList<AddImgModel.BitmapInfo> items = (ArrayList<AddImgModel.BitmapInfo>) data
					.getSerializableExtra("extra_name_photo_info_select_list");
			if (items != null) {
				replaceImages(items);
			}
		}
	}

	public boolean handleBackPressed() {
		return onBackPressed();
	}

	public void saveState(Bundle state) {
		imageModel.saveState(state);
		onSaveState(state);
	}

	public void restoreState(Bundle state) {
		imageModel.restoreState(state);
		onRestoreState(state);
	}

	public void onSaveState(Bundle state) {
	}

	public void onRestoreState(Bundle state) {
	}

	public void onSaveInstanceState(Bundle state) {
		onSaveState(state);
	}

	public void onRestoreInstanceState(Bundle state) {
		onRestoreState(state);
	}

	/**
	 * 图文编辑框。各页面对同一件事用了不同的方法名，这里按"同一件事"串起来：
	 * 页面实现其中任意一个名字，基类的调用都会到达它。
	 */
	public interface AddHtmlView {

		default String getHtml() {
			return getHtmlContent();
		}

		default String getHtmlContent() {
			return getInputHtmlText();
		}

		default String getInputHtmlText() {
			return null;
		}

		default void setHtml(String html) {
			setHtmlContent(html);
		}

		default void setHtmlContent(String html) {
			showHtml(html);
		}

		default void showHtml(String html) {
			setInputText(html);
		}

		default void setInputText(String html) {
		}

		/** 在光标处插入文字或表情 */
		default void insertEmoji(String text) {
			insertText(text);
		}

		default void insertText(String text) {
			appendHtml(text);
		}

		default void appendHtml(String html) {
			appendText(html);
		}

		default void appendText(String html) {
			insertHtmlText(html);
		}

		default void insertHtmlText(String html) {
		}

		/** 在光标处插入一张图片（路径、宽、高） */
		default void replaceHtml(String imgPath, int width, int height) {
			insertFace(imgPath, width, height);
		}

		default void insertFace(String imgPath, int width, int height) {
			insertHtml(imgPath, width, height);
		}

		default void insertHtml(String imgPath, int width, int height) {
			showHtmlPart(imgPath, width, height);
		}

		default void showHtmlPart(String imgPath, int width, int height) {
			insertText(imgPath, width, height);
		}

		default void insertText(String imgPath, int width, int height) {
			insertImageFile(imgPath, width, height);
		}

		default void insertImageFile(String imgPath, int width, int height) {
		}

		default void hideInputMethod() {
			hideSoftInput();
		}

		default void hideSoftInput() {
			isFinishing2();
		}

		default void isFinishing2() {
		}
	}
}
