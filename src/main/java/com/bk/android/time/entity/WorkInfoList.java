package com.bk.android.time.entity;

/**
 * Binds BaseListEntity's type argument to WorkInfo as a named class.
 */
public class WorkInfoList extends BaseListEntity<WorkInfo> {
	private static final long serialVersionUID = 3907352749192484341L;
}
