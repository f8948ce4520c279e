package com.bk.android.time.model.lightweight;

import android.content.Context;

import com.bk.android.time.model.pay.AddressManageViewModel;
import com.bk.android.time.ui.FragmentHost;

/**
 * AddressActivity 的视图模型：收货地址列表（同 AddressManageActivity），页面从 onCreate 绑定后 start 加载，
 * 到 onDestroy 时 release。
 */
public class AddressViewModel extends AddressManageViewModel {

	public AddressViewModel(Context context, FragmentHost host) {
		super(context, host);
	}

	public void start() {
		loadDetail();
	}

	public void release() {
		onDetailLoaded();
	}
}
