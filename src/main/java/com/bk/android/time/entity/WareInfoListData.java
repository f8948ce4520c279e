package com.bk.android.time.entity;

/**
 * Binds BaseEntity's type argument to WareInfoList as a named class.
 */
public class WareInfoListData extends BaseEntity<WareInfoList> {
	private static final long serialVersionUID = 8998307935311836452L;
}
