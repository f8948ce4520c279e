/*
 * Response wrapper whose payload is a BoardList page of boards.
 */
package com.bk.android.time.entity;

public class BoardListData extends BaseEntity<BoardList> {
	private static final long serialVersionUID = 7755169596669315006L;

}
