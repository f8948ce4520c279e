package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.FragmentHost;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.ObjectObservable;

/**
 * 评论输入框的视图模型基类：输入框显隐、回复提示（bHint）、文字/表情模式，发送交给子类。
 */
public abstract class BaseCommentViewModel extends BaseAddHtmlViewModel {
	/** 回复某人时的提示（一个 span） */
	public final ObjectObservable bHint = new ObjectObservable();
	public final BooleanObservable bCanReply = new BooleanObservable(false);
	public final BooleanObservable bIsInputVisible = new BooleanObservable(true);
	public final BooleanObservable bIsTextMode = new BooleanObservable(true);
	public final BooleanObservable bAutoFocus = new BooleanObservable(true);
	/** 表情、图片等输入工具 */
	public final BooleanObservable bToolsVisible = new BooleanObservable(true);

	public final ClickCommand bSendClickCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			submit();
		}
	};

	private Handler handler = new Handler(Looper.getMainLooper());

	public BaseCommentViewModel(Context context, FragmentHost host, AddHtmlView htmlView) {
		super(context, host, htmlView);
	}

	public void setAutoFocus(boolean autoFocus) {
		bAutoFocus.set(autoFocus);
	}

	public void setInputVisible(boolean visible) {
		bIsInputVisible.set(visible);
		if (!visible) {
			bIsShowFacePanle.set(false);
		}
	}

	public boolean isInputVisible() {
		return bIsInputVisible.get();
	}

	public void setToolsVisible(boolean visible) {
		bToolsVisible.set(visible);
	}

	public void setInputEnabled(boolean enabled) {
		setToolsVisible(enabled);
	}

	public void initInput() {
		loadDetail();
	}

	/** 表情面板打开时先关闭面板（返回键） */
	public boolean isInputShowing() {
		return handleBackPressed();
	}

	public void setTextMode(boolean textMode) {
		bIsTextMode.set(textMode);
	}

	public void setInputContent(String html) {
		setHtmlContent(html);
	}

	public String getInputHtml() {
		return getHtmlContent();
	}

	public void postRunnable(Runnable runnable) {
		handler.post(runnable);
	}

	/** 发送评论 */
	public void submit() {
		submitComment();
	}

	public void submitComment() {
	}

	/** 发送后清空输入 */
	protected void onCommentReset() {
		setInputContent(null);
		bIsShowFacePanle.set(false);
	}

	public boolean interceptRunnableWithData(Runnable task, String key, Object data) {
		return false;
	}

	public boolean interceptRunnableWithCount(Runnable task, String key, int state) {
		return false;
	}

	@Override
	public boolean handleTask(Runnable task, String requestKey, int state) {
		return interceptRunnableWithCount(task, requestKey, state) || super.handleTask(task, requestKey, state);
	}

	@Override
	public boolean handleTaskError(Runnable task, String requestKey, Object data) {
		return interceptRunnableWithData(task, requestKey, data) || super.handleTaskError(task, requestKey, data);
	}

	@Override
	public void onSaveState(Bundle state) {
		state.putString("mInputHtml", getInputHtml());
	}

	@Override
	public void onRestoreState(Bundle state) {
		setInputContent(state.getString("mInputHtml"));
	}
}
