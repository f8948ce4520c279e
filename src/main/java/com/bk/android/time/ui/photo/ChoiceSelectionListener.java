package com.bk.android.time.ui.photo;

/**
 * 多选时选中数变化后更新照片页右上角按钮（完成／取消）。
 */
class ChoiceSelectionListener implements ImageHandler.OnSelectionChangedListener {
    final PhotoChoiceActivity activity;

    ChoiceSelectionListener(PhotoChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(int count) {
        if (activity.imageHandler.isMultiChoice()) {
            activity.setTitleText(activity.getString(activity.imageHandler.canComplete(activity.listViewModel.getBitmapInfos())
                    ? com.bk.android.assistant.R.string.btn_text_done : com.bk.android.assistant.R.string.btn_text_cancel), 0, 0);
        }
    }
}
