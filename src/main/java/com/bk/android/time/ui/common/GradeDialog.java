/*
 * Builds a centred scoring dialog from a layout inflated with Binder. A ColorPicker's drag and
 * score events go to a GradeScoreListener, which pauses the dialog's background animation while
 * the user drags and sends each score to the GradeDialogViewModel. Any extra view models are bound
 * to the same inflated view.
 */
package com.bk.android.time.ui.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.model.BaseViewModel;
import com.bk.android.time.model.common.GradeDialogViewModel;
import com.bk.android.time.ui.widget.ColorPicker;

import gueei.binding.Binder;

public class GradeDialog extends AbsDialog {
	protected GradeDialogViewModel viewModel;
	/**
	 * Read by GradeScoreListener to stop and start the animation around a drag.
	 */
	AnimationDrawable animation;

	public GradeDialog(Context context, GradeDialogViewModel viewModel,
			BaseViewModel... viewModels) {
		super(context, R.style.AppCenterDialogTheme);
		setDialogGravity(Gravity.CENTER);
		setFullWidth(false);
		this.viewModel = viewModel;
		this.viewModel.setDialog(this);

		Binder.InflateResult result = Binder.inflateView(getContext(),
				R.layout.uniq_grade_lay, null, false);
		ImageView iv = (ImageView) (result.rootView
				.findViewById(R.id.score_action_bg));
		// The score_action_bg image must hold an AnimationDrawable, or this cast throws.
		animation = (AnimationDrawable) iv.getDrawable();
		ColorPicker cp = (ColorPicker) result.rootView
				.findViewById(R.id.grade_picker);
		// The listener is attached before the starting score of 80 is set.
		cp.setOnScoreChangeListener(new GradeScoreListener(this,viewModel));
		cp.setScore(80.0f);
		// The main view model is bound first and then each extra one, all on one InflateResult. A
		// null varargs array is allowed because the loop checks for it.
		Binder.bindView(getContext(), result, this.viewModel);
		for (int i = 0; viewModels != null && i < viewModels.length; i++) {
			Binder.bindView(getContext(), result, viewModels[i]);
		}
		// The content view is set only after every binding has run.
		setContentView(result.rootView);
	}
}
