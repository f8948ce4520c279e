/*
 * Backs a post-composing screen whose content lives in an HTML editor reached through
 * PostAddHtmlView: text, face templates and images are all inserted through that view, and the
 * image count is recomputed from its HTML on demand. Picture input goes through RecordEditHelper,
 * which starts the camera or gallery and reports results to onDataResult, where the paths become
 * image insertions. An optional ware is chosen in another activity and comes back through
 * onActivityResult. Subclasses supply the image limit and may supply a target image size, and
 * saveState and restoreState carry the HTML and helper state across recreation.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.binding.command.SimpleClickCommand;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.ContentPart;
import com.bk.android.time.entity.WareInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.PageView;
import com.bk.android.time.ui.activiy.ActivityNavigator;
import com.bk.android.time.util.ContentFormatter;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.ImageUtils;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public abstract class BasePostAddViewModel extends BaseNetDataViewModel{

	/**
	 * Key handed to createDialog in showAddDialog to build the add dialog.
	 */
	public final static String ADD_DIALOG = "ADD_IMG_DIALOG";
	
	/**
	 * Filled once by loadFaceGroups in the constructor; each group owns its own list of face
	 * items.
	 */
	public final ArrayListObservable<FaceGroupItemViewModel> bFaceGroupItems = new ArrayListObservable<FaceGroupItemViewModel>(FaceGroupItemViewModel.class);
	public final BooleanObservable bIsShowFacePanle = new BooleanObservable(Boolean.FALSE);
	public final BooleanObservable bIsProgressShow = new BooleanObservable(Boolean.FALSE);
	public final IntegerObservable bSyncProgress = new IntegerObservable(0);
	public final BooleanObservable bCanDeleteImg = new BooleanObservable(Boolean.FALSE);
	public final BooleanObservable bCanAddWare = new BooleanObservable(Boolean.FALSE);
	public final BooleanObservable bHadWareInfo = new BooleanObservable(Boolean.FALSE);
	public final StringObservable bWareCoverUrl = new StringObservable();
	public final StringObservable bWareTitle = new StringObservable();
	public final StringObservable bWareDesc = new StringObservable();
	
	/**
	 * The cast requires the view model's context to be an Activity; the chosen ware returns
	 * through onActivityResult.
	 */
	public final SimpleClickCommand bAddWareClickCommand = new SimpleClickCommand() {
		
		@Override
		public void onViewClick(View v) {
			ActivityNavigator.openWareSelect(
					(Activity)getContext(), 
					UserData.getUserId(), 
					null);
		}
	};
	/**
	 * Removes the attached ware, which also blanks the bound cover, title and description.
	 */
	public final SimpleClickCommand bDeletelickCommand = new SimpleClickCommand() {
		
		@Override
		public void onViewClick(View v) {
			setWareInfo(null);
		}
	};
	
	public final ClickCommand bShootingImgClickCommand = new ClickCommand() {
		
		@Override
		public void onClick(View v) {
			takePhoto();
		}
	};
	
	public final ClickCommand bPhotoImgClickCommand = new ClickCommand() {
		
		@Override
		public void onClick(View v) {
			pickPhoto();

		}
	};
	/**
	 * Only closes the add dialog; no image is removed here.
	 */
	public final ClickCommand bDeleteImgClickCommand = new ClickCommand() {
		
		@Override
		public void onClick(View v) {
			dismissDialog();
		}
	};
	
	public final ClickCommand bFaceClickCommand = new ClickCommand() {
		
		@Override
		public void onClick(View v) {
			bIsShowFacePanle.set(!bIsShowFacePanle.get());
		}
	};
	
	/**
	 * The add dialog while it is open; showAddDialog sets it and its dismiss listener nulls it, so
	 * null means no dialog is showing.
	 */
	BaseDialogViewModel dialog;
	/**
	 * Ware attached to the post, or null when none has been chosen or it was removed.
	 */
	protected WareInfo ware;
	
	public final ClickCommand bCancelClickCommand = new ClickCommand() {
		
		@Override
		public void onClick(View v) {
			if (dialog != null && dialog.isShowing()) {
				dialog.finish();
			}
		}
	};

	protected RecordEditHelper helper;
	private PostAddHtmlView htmlView;
	
	public BasePostAddViewModel(Context context, PageView pageView,PostAddHtmlView htmlView) {
		super(context, pageView);
		this.htmlView = htmlView;
		// getImageSize runs here during base-class construction, so an override cannot rely on its
		// own subclass instance fields yet.
		helper = new RecordEditHelper(getImageSize());
		// Registering this view model routes camera and gallery results into onDataResult.
		helper.addListener(this);
		//用户类型为2时可添加商品
		if (UserData.getRole() == 2) {
			bCanAddWare.set(true);
		} else {
			bCanAddWare.set(false);
		}
		loadFaceGroups();
	}

	/**
	 * 加载表情
	 * */
	private void loadFaceGroups() {
		// Each inner array is one group of face keys, and each key becomes an item whose image is
		// the resource id looked up for that key.
		String[][] group = ContentFormatter.getFaceGroups();
		
		ArrayListObservable<FaceGroupItemViewModel> faceGroups = 
				new ArrayListObservable<FaceGroupItemViewModel>(FaceGroupItemViewModel.class);
		
		for (int i=0; i<group.length; i++) {
			FaceGroupItemViewModel vm = new FaceGroupItemViewModel();
			
			ArrayListObservable<FaceItemViewModel> itemVms = 
					new ArrayListObservable<BasePostAddViewModel.FaceItemViewModel>(FaceItemViewModel.class);
			
			for (String key : group[i]) {
				FaceItemViewModel itemVm = new FaceItemViewModel();
				itemVm.mFaceKey = key;
				itemVm.bFaceRes.set(ContentFormatter.getFaceResId(key));
				itemVms.add(itemVm);
			}
			
			vm.bFaceItems.setAll(itemVms);
			faceGroups.add(vm);
		}
		
		// Groups are built in a separate list and set in one call, so the bound panel is updated
		// once.
		bFaceGroupItems.setAll(faceGroups);
	}
	
	/**
	 * Null by default; subclasses override it to give the helper a target image size.
	 */
	protected int[] getImageSize(){
		return null;
	}
	
	/**
	 * Null clears the ware and resets the bound fields to empty strings so the ware card hides.
	 */
	private void setWareInfo(WareInfo wareInfo) {
		ware=wareInfo;
		if (wareInfo != null) {
			bWareCoverUrl.set(wareInfo.getCoverUrl());
			bWareTitle.set(wareInfo.getTitle());
			bWareDesc.set(wareInfo.getDesc());
			bHadWareInfo.set(true);
		} else {
			bWareCoverUrl.set("");
			bWareTitle.set("");
			bWareDesc.set("");
			bHadWareInfo.set(false);
		}
		
	}
	
	protected void insertText(String text) {
		htmlView.insertHtml(text);
	}
	
	protected void insertTemplate(String name) {
		htmlView.insertTemplate(name);
	}
	
	protected void insertImage(String url, int width, int height) {
		htmlView.insertImage(url, width, height);
	}
	
	/**
	 * Each span is inserted as an image at its own width and height; a null list inserts nothing.
	 */
	private void addFaces(ArrayList<FaceSpanInfo> faces) {
		if (faces != null) {
			for (FaceSpanInfo span : faces) {
				insertImage(span.url, span.width, span.height);
			}
		}
	}
	
	/**
	 * A new dialog is created on every call, replacing the field.
	 */
	public void showAddDialog() {
		dialog = createDialog(ADD_DIALOG, this);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				BasePostAddViewModel.this.dialog = null;
			}
		});
		dialog.show();
	}

	/**
	 * 关闭添加对话框
	 */
	protected void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.finish();
		}
	}
	
	/**
	 * 拍照
	 * */
	protected void takePhoto() {
		// The add dialog is closed before the limit check, so it disappears even when the camera
		// is then refused.
		if (dialog != null && dialog.isShowing()) {
			dialog.finish();
		}
		
		int count = this.getRemainingCount();
		// With a limit of 9 and 9 images already in the HTML, count is 0 and only a toast is
		// shown.
		if (count == 0) {
			ToastUtils.show(getContext(), getString(2131493086, getMaxCount()));
			return;
		}
		
		helper.startCamera((Activity)getContext());
	}

	/**
	 * 从相册选择
	 * */
	protected void pickPhoto() {
		if (dialog != null && dialog.isShowing()) {
			dialog.finish();
		}
		
		int count = this.getRemainingCount();
		if (count == 0) {
			ToastUtils.show(getContext(), getString(2131493086, getMaxCount()));
			return;
		}
		
		// The remaining count is passed so the gallery can cap the selection, e.g. 6 when 3 of 9
		// images are used.
		helper.startGallery((Activity)getContext(), count);
	}
	
	/**
	 * Counts the parts of the current HTML that carry a non-empty image URL; a null parse result
	 * counts as no images, giving the full limit.
	 */
	protected int getRemainingCount() {
		ArrayList<ContentPart> parts = ContentPart.parse(getHtmlContent());
		
		int count = 0;
		if (parts != null) {
			for (ContentPart part : parts) {
				if (!TextUtils.isEmpty(part.getImageUrl())) {
					++count;
				}
			}
		}
		
		return getMaxCount() - count;
	}
	protected abstract int getMaxCount();
	
	/**
	 * Returns true only when it actually hid the panel, so a caller such as a back handler can
	 * stop there.
	 */
	public boolean dismissFacePanel() {
		if (bIsShowFacePanle.get()) {
			bIsShowFacePanle.set(false);
			return true;
		}
		return false;
	}

	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
		// Only request code 1001 with RESULT_OK is read as a ware selection; everything else,
		// including a cancelled 1001, goes to the helper.
		if (requestCode==1001&&resultCode==Activity.RESULT_OK) {
			WareInfo wareInfo = (WareInfo) data
    				.getSerializableExtra("extra_ware_info");
    		setWareInfo(wareInfo);
		} else {
			helper.onActivityResult(activity,requestCode,resultCode,data);
		}
		
	}
	
	protected String getHtmlContent() {
		return htmlView.getHtml();
	}
	
	public void saveState(Bundle outState) {
		// The whole editor HTML is stored under "newMix"; restoreState inserts it back with
		// insertText rather than replacing the editor content.
		outState.putString("newMix", getHtmlContent());
		helper.saveState(outState);
	}
	
	public void restoreState(Bundle savedInstanceState) {
		String newMix = savedInstanceState.getString("newMix");
		insertText(newMix);
		helper.restoreState(savedInstanceState);
	}
	
	@Override
	public boolean onDataResult(String dataGroupKey, Object data) {
		// A camera result is a single file path whose pixel size is read from the file; size[0] is
		// the width and size[1] the height.
		if (helper.isCameraResultKey(dataGroupKey)) {
			String imgPath = (String) data;
			int[] size = ImageUtils.readImageSize(imgPath, 1);
			insertImage(imgPath,size[0], size[1]);
			return true;
		} else if (helper.isGalleryResultKey(dataGroupKey)) {
			// Gallery and images results both carry path lists that the helper turns into sized
			// image entries.
			ArrayList<FaceSpanInfo> faces = helper.toImageInfos((ArrayList<String>) data);
			addFaces(faces);
			return true;
		} else if (helper.isImagesResultKey(dataGroupKey)) {
			ArrayList<FaceSpanInfo> faces = helper.toImageInfos((ArrayList<String>) data);
			addFaces(faces);
			return true;
		}
		
		return super.onDataResult(dataGroupKey, data);
	}
	
	@Override
	protected boolean isShowLoading(String dataGroupKey) {
		return false;
	}
	
	@Override
	protected boolean isContentReady() {
		return true;
	}

	/**
	 * 显示确认对话框，确认后跳转
	 * */
	public void showConfirmDialog(String msg) {
		DialogFactory.createConfirmDialog(getContext(), 
				msg, 
				getString(2131492895),
				getString(2131492873),
				new BaseDialogViewModel.OnBtnClickCallBack() {
					
					@Override
					public void onBtnClick(View v, BaseDialogViewModel dialog) {
						ActivityNavigator.openLogin(getContext());
						dialog.finish();
					}
				})
				.show();
	}
	
	/**
	 * Editor the view model writes to and reads the post's HTML from.
	 */
	public interface PostAddHtmlView {
		
		void insertTemplate(String templates);
		
		void insertHtml(String html);
		
		void insertImage(String imgPath, int width, int height);
		
		String getHtml();
	}
	
	/**
	 * Tapping a face inserts its key as a template, not as an image, so the editor renders it.
	 */
	public class FaceGroupItemViewModel {
		public final ArrayListObservable<FaceItemViewModel> bFaceItems = 
				new ArrayListObservable<FaceItemViewModel>(FaceItemViewModel.class);
		
		public final ItemClickCommand bOnFaceItemClickCommand = new ItemClickCommand() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				FaceItemViewModel itemVm =  (FaceItemViewModel) parent.getItemAtPosition(pos);
				if (itemVm != null) {
					insertTemplate(itemVm.mFaceKey);
				}
			}
		};
	}
	
	public class FaceItemViewModel {
		public String mFaceKey;
		public final IntegerObservable bFaceRes = new IntegerObservable();
	}
}
