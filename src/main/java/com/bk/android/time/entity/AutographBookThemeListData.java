/*
 * Response wrapper whose data payload is an AutographBookThemeList.
 */
package com.bk.android.time.entity;

public class AutographBookThemeListData extends BaseEntity<AutographBookThemeList>{

	private static final long serialVersionUID = 3365406016464973550L;

}
