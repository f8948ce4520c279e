/*
 * Response wrapper whose data payload is an array of MessageInfo items.
 */
package com.bk.android.time.entity;

public class ActionMessageListData extends BaseEntity<MessageInfo[]>
{
	private static final long serialVersionUID = 6151110754260883893L;
}
