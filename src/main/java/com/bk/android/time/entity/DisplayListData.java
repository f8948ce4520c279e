/*
 * Response wrapper whose payload is a DisplayList page.
 */
package com.bk.android.time.entity;

/**
 * 话题一览（秀一秀）
 */
public class DisplayListData extends BaseEntity<DisplayList> {
	private static final long serialVersionUID = -6110440460132175229L;

}
