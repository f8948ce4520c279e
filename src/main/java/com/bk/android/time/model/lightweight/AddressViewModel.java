package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.time.model.BaseViewModel;
import com.bk.android.time.ui.ViewModelHost;

/**
 * AddressActivity 的视图模型：页面从 onCreate 绑定后 start，到 onDestroy 时 release。
 * 页面布局不绑定任何字段，这里没有要加载或释放的数据。
 */
public class AddressViewModel extends BaseViewModel {

	public AddressViewModel(Context context, ViewModelHost host) {
		super(context, host);
	}

	public void start() {
	}

	public void release() {
	}
}
