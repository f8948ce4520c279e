package com.bk.android.time.entity;

/**
 * Binds BaseEntity's type argument to WorkInfo as a named class.
 */
public class WorkInfoData extends BaseEntity<WorkInfo> {

	private static final long serialVersionUID = 7529921853993632223L;

}
