/*
 * Click command whose onClick does nothing.
 */
package com.bk.android.time.model.record;

import android.view.View;

import com.bk.android.binding.command.CommandBase;

/**
 * 空操作的点击命令
 */
class RecordEditEmptyClickCommand extends CommandBase {

    @Override
    public void onClick(View view) {

    }
}
