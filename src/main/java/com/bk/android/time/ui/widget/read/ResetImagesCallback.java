package com.bk.android.time.ui.widget.read;

import android.view.View;

import com.bk.android.time.model.BaseDialogViewModel;

/**
 * 一键重置全部照片：确认后为所有图片重新选图
 */
class ResetImagesCallback implements BaseDialogViewModel.OnBtnClickCallBack {
    final AlbumReadView view;

    ResetImagesCallback(AlbumReadView albumReadView) {
        this.view = albumReadView;
    }

    @Override
    public void onClick(View v, BaseDialogViewModel baseDialogViewModel) {
        baseDialogViewModel.finish();
        this.view.openPhotoPicker(5003, this.view.tmpImageList.size());
    }
}
