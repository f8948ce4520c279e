package com.bk.android.time.entity;

/**
 * BaseEntity specialized to carry a NewServerMsgInfo; it adds only a serialVersionUID.
 */
public class NewServerMsgData extends BaseEntity<NewServerMsgInfo>{
	private static final long serialVersionUID = 583887030078675760L;
}
