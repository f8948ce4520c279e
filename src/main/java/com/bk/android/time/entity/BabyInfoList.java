/*
 * List entity whose items are BabyInfo profiles.
 */
package com.bk.android.time.entity;

public class BabyInfoList extends BaseListEntity<BabyInfo> {

	private static final long serialVersionUID = -6328395354297865949L;

}
