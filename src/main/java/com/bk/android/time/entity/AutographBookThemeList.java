/*
 * List entity whose items are AutographBookTheme records.
 */
package com.bk.android.time.entity;

public class AutographBookThemeList extends BaseListEntity<AutographBookTheme>{

	private static final long serialVersionUID = 8565324632898001180L;

}
