/*
 * Connects a ColorPicker to a GradeDialog: the dialog's animation stops when a drag starts and
 * starts again when it ends. Each score change goes to the view model through setScoreFromFloat.
 */
package com.bk.android.time.ui.common;

import com.bk.android.time.model.common.GradeDialogViewModel;
import com.bk.android.time.ui.widget.ColorPicker;

class GradeScoreListener implements ColorPicker.OnScoreChangeListener {
	final GradeDialog gradeDialog;
	final GradeDialogViewModel viewModel;

	GradeScoreListener(GradeDialog dialog, GradeDialogViewModel viewModel) {
		gradeDialog = dialog;
		this.viewModel = viewModel;
	}

	@Override
	public void onDragStart() {
		gradeDialog.animation.stop();
	}

	@Override
	public void onDragEnd() {
		gradeDialog.animation.start();
	}

	@Override
	public void onScoreChanged(float score) {
		viewModel.setScoreFromFloat(score);
	}

}
