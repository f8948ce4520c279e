/*
 * Response envelope whose getData() yields the AppInfoList that AppInfoListRequest post-processes.
 */
package com.bk.android.time.integral.bk;

import com.bk.android.time.entity.BaseEntity;

public class AppInfoListData extends BaseEntity<AppInfoList> {
	private static final long serialVersionUID = 9196885441405793300L;

}
