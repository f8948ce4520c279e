/*
 * Receives the latest loaded board from the list model.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.time.entity.BoardInfo;

public interface PostListViewModel$PostListView {
	void showBoard(BoardInfo boardData);
}
