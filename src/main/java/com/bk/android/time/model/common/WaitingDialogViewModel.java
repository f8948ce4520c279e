/*
 * Loading dialog that cannot be canceled. Each show resets its tip to the default text, and while
 * shown the tip can be replaced by a fixed message or a progress percentage.
 */
package com.bk.android.time.model.common;

import android.content.Context;

import com.bk.android.assistant.R;
import com.bk.android.time.util.ResourceIds;

import gueei.binding.observables.StringObservable;

public class WaitingDialogViewModel extends CommonDialogViewModel {

	public final StringObservable mWaitingTip = new StringObservable();

	public WaitingDialogViewModel(Context context) {
		super(context);
		setLayout(R.layout.com_load_vertical_lay);
		bindViewModel(this);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 更新加载进度
	 * 
	 * @param min
	 *            已完成数
	 * @param total
	 *            总数
	 * @param resId
	 *            带进度参数的提示文本资源，不大于0时使用默认提示
	 */
	public void updateProgress(int min, int total, int resId) {
		// Truncates to a whole percent, so 1 of 3 gives 33% and 2 of 3 gives 66%. The text is
		// passed as the format argument of resId or appended to the default tip.
		String msg = (int) (1.0f * min / total * 100) + "%";
		if (0 < resId) {
			mWaitingTip.set(getString(resId, new Object[]{msg}));
		} else {
			mWaitingTip.set(getString(ResourceIds.waitingTip) + msg);
		}
	}
	
	public void setWaitingTip(String msg){
		mWaitingTip.set(msg);
	}
	
	@Override
	public void show() {
		// Resetting here drops any progress text left from an earlier showing.
		mWaitingTip.set(getString(ResourceIds.waitingTip));
		super.show();
	}

}
