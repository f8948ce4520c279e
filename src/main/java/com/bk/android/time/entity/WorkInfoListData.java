package com.bk.android.time.entity;

/**
 * Binds BaseEntity's type argument to WorkInfoList as a named class.
 */
public class WorkInfoListData extends BaseEntity<WorkInfoList> {
	private static final long serialVersionUID = 529245713335688499L;
}
