/*
 * Response wrapper whose data payload is a single AutographBookTheme.
 */
package com.bk.android.time.entity;

public class AutographBookThemeData extends BaseEntity<AutographBookTheme>{

	private static final long serialVersionUID = 4320536045188264517L;

}
