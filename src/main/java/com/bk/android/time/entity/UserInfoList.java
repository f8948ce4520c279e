package com.bk.android.time.entity;

/**
 * Binds BaseListEntity's type argument to UserInfo as a named class.
 */
public class UserInfoList extends BaseListEntity<UserInfo> {
	private static final long serialVersionUID = 8699934196796068150L;
}
