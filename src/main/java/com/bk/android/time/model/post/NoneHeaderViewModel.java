/*
 * Header view model that adds nothing to AbsHeaderViewModel and only passes on context, host and
 * source id.
 */
package com.bk.android.time.model.post;

import android.content.Context;

import com.bk.android.time.ui.FragmentHost;

public class NoneHeaderViewModel extends AbsHeaderViewModel {

	public NoneHeaderViewModel(Context context, FragmentHost host,
			Integer sourceId) {
		super(context, host, sourceId);
	}
}
