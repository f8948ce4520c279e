/*
 * Edits the daily schedule of a BoardInfo passed as an extra, through AlarmViewModel. Without a
 * board the activity finishes and leaves viewModel null. This is why onMenuClick and onDestroy
 * both check for null. The title bar's non-text button saves through the view model.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.model.lightweight.AlarmViewModel;
import com.bk.android.time.ui.BaseAppActivity;

/**
 * 作息设置
 */
public class AlarmSettingActivity extends BaseAppActivity {

    private AlarmViewModel viewModel;

    /**
     * 打开作息时间
     */
    public static void startAlarmSetting(Context context, BoardInfo board) {
        Intent intent = new Intent(context, AlarmSettingActivity.class);
        intent.putExtra("boardInfo", board);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoardInfo board = (BoardInfo) getIntent().getSerializableExtra("boardInfo");
        if (board == null) {
            finish();
        } else {
            // Constructed only when a board exists; every other use below depends on it.
            viewModel = new AlarmViewModel(this, board, this);
            setContentView(bindView(R.layout.uniq_alarm_setting_lay, viewModel));
            viewModel.loadDetail();
            setTitle(R.string.tag_alarm_setting);
            // Labels the title-bar button with the save string and no icons.
            setTitleText(getString(R.string.btn_text_save), 0, 0);
            setLeftButtonVisible(true);
        }
    }


    @Override
    public boolean onMenuClick(boolean isText) {
        // The non-text button saves and consumes the click; text clicks go to the base class.
        if (!isText) {
            if (viewModel != null) {
                viewModel.save();
            }
            return true;
        } else {
            return super.onMenuClick(isText);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            viewModel.onDetailLoaded();
        }
    }

}
