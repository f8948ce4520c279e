/*
 * Click command that opens the camera through the edit view model's photo picker, using its
 * context as the activity.
 */
package com.bk.android.time.model.record;

import android.app.Activity;
import android.view.View;

import com.bk.android.binding.command.CommandBase;

/**
 * 相机按钮点击命令
 */
class RecordEditCameraClickCommand extends CommandBase {
    RecordEditViewModel_ viewModel;

    @Override
    public void onClick(View view) {
        viewModel.photoPicker.takePhoto(
                (Activity) viewModel.getContext());
    }
}
