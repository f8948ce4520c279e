package com.bk.android.time.entity;

/**
 * Binds BaseEntity's type argument to VirtualGiftList as a named class.
 */
public class VirtualGiftListData extends BaseEntity<VirtualGiftList> {
	private static final long serialVersionUID = 7618137631674411402L;

}
