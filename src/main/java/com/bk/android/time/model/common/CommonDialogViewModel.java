package com.bk.android.time.model.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.model.BaseDialogViewModel;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

/**
 * 通用对话框（com_dialog_lay）的视图模型：标题、消息或自定义内容布局，确定与取消两个按钮。
 */
public class CommonDialogViewModel extends BaseDialogViewModel {
	public final StringObservable bTitle = new StringObservable();
	public final BooleanObservable bTitleVisibility = new BooleanObservable(false);
	public final StringObservable bMessage = new StringObservable();
	public final BooleanObservable bMessageVisibility = new BooleanObservable(false);
	/** 自定义内容：布局（作为列表的行模板）与其绑定的视图模型（列表唯一的一项） */
	public final IntegerObservable bContentLayout = new IntegerObservable(0);
	public final ArrayListObservable<Object> bContentItems = new ArrayListObservable<Object>(Object.class);
	public final StringObservable bConfirmText = new StringObservable();
	public final BooleanObservable bConfirmVisibility = new BooleanObservable(false);
	public final StringObservable bCancelText = new StringObservable();
	public final BooleanObservable bCancelVisibility = new BooleanObservable(false);
	public final ClickCommand bConfirmCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			if (confirmCallBack != null) {
				confirmCallBack.onClick(v, CommonDialogViewModel.this);
			}
		}
	};
	public final ClickCommand bCancelCommand = new ClickCommand() {
		@Override
		public void onClick(View v) {
			if (cancelCallBack != null) {
				cancelCallBack.onClick(v, CommonDialogViewModel.this);
			}
		}
	};

	private OnBtnClickCallBack confirmCallBack;
	private OnBtnClickCallBack cancelCallBack;
	private int messageRes;
	private Object messageArgs;

	public CommonDialogViewModel(Context context) {
		super(context);
	}

	public void setTitle(String title) {
		bTitle.set(title);
		bTitleVisibility.set(!TextUtils.isEmpty(title));
	}

	public void setMessage(String message) {
		bMessage.set(message);
		bMessageVisibility.set(!TextUtils.isEmpty(message));
	}

	public void setMessageRes(int resId) {
		messageRes = resId;
		updateMessage();
	}

	/**
	 * 消息资源的格式化参数，Object[]按多个参数；消息资源为布局时，参数是该布局绑定的视图模型
	 */
	public void setMessageArgs(Object args) {
		messageArgs = args;
		updateMessage();
	}

	private void updateMessage() {
		if (messageRes > 0 && "layout".equals(getContext().getResources().getResourceTypeName(messageRes))) {
			setLayout(messageRes);
			bindViewModel(messageArgs);
		} else if (messageRes > 0) {
			Object[] args = messageArgs instanceof Object[] ? (Object[]) messageArgs
					: messageArgs != null ? new Object[] { messageArgs } : new Object[0];
			setMessage(getString(messageRes, args));
		}
	}

	public void setLayout(int layoutId) {
		bContentLayout.set(layoutId);
	}

	public void bindViewModel(Object viewModel) {
		bContentItems.clear();
		if (viewModel != null) {
			bContentItems.add(viewModel);
		}
	}

	/**
	 * 按钮文字为空时不显示该按钮
	 */
	public void setButtons(String confirmText, String cancelText, OnBtnClickCallBack confirm, OnBtnClickCallBack cancel) {
		bConfirmText.set(confirmText);
		bConfirmVisibility.set(!TextUtils.isEmpty(confirmText));
		bCancelText.set(cancelText);
		bCancelVisibility.set(!TextUtils.isEmpty(cancelText));
		confirmCallBack = confirm;
		cancelCallBack = cancel;
	}

	public void setOnBtnClickCallBack(OnBtnClickCallBack callBack) {
		confirmCallBack = callBack;
	}

	public void setCancelBtnClickCallBack(OnBtnClickCallBack callBack) {
		cancelCallBack = callBack;
	}
}
