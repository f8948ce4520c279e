/*
 * Click command that asks the edit view model's photo picker for up to nine album photos.
 */
package com.bk.android.time.model.record;

import android.app.Activity;
import android.view.View;

import com.bk.android.binding.command.CommandBase;

/**
 * 图片按钮点击命令
 */
class RecordEditPhotoPickClickCommand extends CommandBase {
    RecordEditViewModel_ viewModel;

    @Override
    public void onClick(View view) {
        viewModel.photoPicker.pickPhotos(
                (Activity) viewModel.getContext(), 9);
    }
}
