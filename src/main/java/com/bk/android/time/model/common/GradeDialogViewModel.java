package com.bk.android.time.model.common;

import android.content.Context;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.request.net.AddScoreRequest;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.DataModel;

import gueei.binding.observables.IntegerObservable;

/**
 * 帖子评分对话框（uniq_grade_lay）：选取分数后提交，成功后通知{@link GradeListener}并关闭。
 */
public class GradeDialogViewModel extends BaseDialogViewModel {
	public final IntegerObservable bScore = new IntegerObservable(80);
	public final ClickCommand bSubmitCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			submit();
		}
	};
	public final ClickCommand bCancelCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private final String postId;
	private final DataModel scoreModel = new DataModel();
	private String scoreRequestName;
	private GradeListener gradeListener;

	public GradeDialogViewModel(Context context, String postId) {
		super(context);
		this.postId = postId;
		scoreModel.addListener(this);
	}

	public void setGradeListener(GradeListener listener) {
		gradeListener = listener;
	}

	public void setScoreFromFloat(float score) {
		bScore.set(Math.round(score));
	}

	private void submit() {
		AddScoreRequest request = new AddScoreRequest(postId, AddScoreRequest.TYPE_POST, bScore.get());
		scoreRequestName = request.getRequestName();
		scoreModel.executeRequest(request);
	}

	@Override
	public boolean onRequestStart(String requestKey, int requestType) {
		if (requestKey.equals(scoreRequestName)) {
			showDefaultWaitingDialog();
		}
		return super.onRequestStart(requestKey, requestType);
	}

	@Override
	public boolean onRequestEnd(String requestKey, int requestType) {
		if (requestKey.equals(scoreRequestName)) {
			dismissWaitingDialog();
		}
		return super.onRequestEnd(requestKey, requestType);
	}

	@Override
	public boolean onRequestResult(String requestKey, Object data, DataResult<?> result) {
		if (requestKey.equals(scoreRequestName)) {
			if (gradeListener != null) {
				gradeListener.onGrade(bScore.get());
			}
			finish();
			return true;
		}
		return super.onRequestResult(requestKey, data, result);
	}

	public interface GradeListener {
		void onGrade(int score);
	}
}
