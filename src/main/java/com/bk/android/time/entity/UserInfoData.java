package com.bk.android.time.entity;

/**
 * Binds BaseEntity's type argument to UserInfo as a named class.
 */
public class UserInfoData extends BaseEntity<UserInfo> {
	private static final long serialVersionUID = -1814995273077570765L;
}
