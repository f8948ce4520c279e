package com.bk.android.time.entity;

/**
 * Binds BaseListEntity's type argument to VirtualGiftInfo as a named class.
 */
public class VirtualGiftList extends BaseListEntity<VirtualGiftInfo> {
	private static final long serialVersionUID = -124334382620264463L;
}
