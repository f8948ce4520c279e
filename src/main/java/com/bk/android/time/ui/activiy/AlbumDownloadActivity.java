/*
 * Lists downloaded album items using the same AlbumContentListViewModel and info-panel layout
 * scheme as the content list, but without video. The activity acts as the view model's full-info
 * view, so the view model switches between list mode and info mode through setFullScreen and
 * setControlsVisible. noCategory keeps its default false, so the screen opens in list mode, and
 * back from the info panel returns to the list. A delete-confirmation dialog is supplied for one
 * tag, and a dim wake lock is held between onResume and onPause.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.AlbumContentListViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.DialogFactory;

public class AlbumDownloadActivity extends BaseAppActivity implements
		AlbumContentListViewModel.FullInfoView {

	AlbumContentListViewModel viewModel;

	private View infoLay;
	private View infoHeaderLay;
	private View listLay;
	private View bottomMoreTools;
	private boolean noCategory;
    private PowerManager.WakeLock wakeLock;

	public static void startAlbumDownload(Context context) {
		Intent intent = new Intent(context, AlbumDownloadActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Info mode is defined by the info panel's visibility.
	 */
	@Override
	public boolean isFullScreen() {
		return infoLay.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean isControlsVisible() {
		return bottomMoreTools.getVisibility() == View.VISIBLE;
	}

	@Override
    public BaseDialogViewModel bindDialogViewModel(String tag, Object item,
            Object... datas) {
        // Only this tag gets the tip_del_download confirmation; every other tag goes to the base
        // class.
        if ("DELETE_TIP_DILOG".equals(tag)) {
            return DialogFactory.createDialogWithStringRes(this_,
                    R.string.tip_del_download, null);
        }
        return super.bindDialogViewModel(tag, item, datas);
    }

	/**
	 * True shows the info panel and hides the header and list. False restores them and also hides
	 * the bottom tools.
	 */
	@Override
	public void setFullScreen(boolean flag) {
		if (flag) {
			infoLay.setVisibility(View.VISIBLE);
			infoHeaderLay.setVisibility(View.GONE);
			listLay.setVisibility(View.GONE);
		} else {
			bottomMoreTools.setVisibility(View.GONE);
			infoLay.setVisibility(View.GONE);
			infoHeaderLay.setVisibility(View.VISIBLE);
			listLay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setControlsVisible(boolean flag) {
		if (flag) {
			bottomMoreTools.setVisibility(View.VISIBLE);
		} else {
			bottomMoreTools.setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		// Here the base finish runs before the view model is notified.
		super.finish();
		if(viewModel != null){
			viewModel.onDetailLoaded();
		}
	}

	@Override
	protected boolean isActionBarEnabled() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// noCategory is false here, so back from the info panel calls setFullScreen(false) instead
		// of leaving.
		if (noCategory || !isFullScreen()) {
			super.onBackPressed();
		} else {
			setFullScreen(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses the constructor without category or task; the view model decides what it lists.
		viewModel = new AlbumContentListViewModel(this, this);
		viewModel.setFullInfoView(this);
		View contentView = bindView(R.layout.uniq_album_download_list_lay,
				viewModel);
		infoLay = contentView.findViewById(R.id.info_lay);
		bottomMoreTools = contentView.findViewById(R.id.bottom_more_tools);
		infoHeaderLay = contentView.findViewById(R.id.info_header_lay);
		listLay = contentView.findViewById(R.id.list_lay);
		setContentView(contentView);
		viewModel.loadDetail();
		// The views above must exist before this call, which changes their visibility.
		setFullScreen(noCategory);
		setRightButtonVisible(false);
		bottomMoreTools.setOnClickListener(new AlbumDownloadCloseListener(this));
		contentView.findViewById(R.id.content_icon_v).setOnClickListener(
				new AlbumDownloadToggleListener(this));
		contentView.findViewById(R.id.content_details_v).setOnClickListener(
				new AlbumDownloadRevertListener(this));
		
		PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);  
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
        // Not reference-counted, so the single release in onPause undoes any repeated acquires
        // from onResume.
        wakeLock.setReferenceCounted(false);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }


}
