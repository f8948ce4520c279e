package com.bk.android.time.entity;

/**
 * Binds BaseEntity's type argument to UserInfoList as a named class.
 */
public class UserInfoListData extends BaseEntity<UserInfoList> {
	private static final long serialVersionUID = -8859035025786040143L;
}
