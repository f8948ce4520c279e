package com.bk.android.time.entity;

/**
 * Binds BaseListEntity's type argument to UserFocusLog as a named class.
 */
public class UserFocusLogList extends BaseListEntity<UserFocusLog> {
	private static final long serialVersionUID = 7246481591525098236L;
}
