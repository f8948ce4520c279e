package com.bk.android.time.entity;

/**
 * Binds BaseEntity's type argument to UserFocusLogList as a named class.
 */
public class UserFocusLogListData extends BaseEntity<UserFocusLogList> {
	private static final long serialVersionUID = -4955140064007976749L;
}
