package com.bk.android.time.entity;

/**
 * BaseEntity specialized to carry a MotherSayList; it adds only a serialVersionUID.
 */
public class MotherSayListData extends BaseEntity<MotherSayList>{

	private static final long serialVersionUID = -1010260319254995947L;
	
}
