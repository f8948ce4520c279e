/*
 * Callbacks for the add-post action and the board's pinned-post state.
 */
package com.bk.android.time.model.lightweight;

public interface PostListViewModel$OnAddPostActionListener{
	public void onAddPost();
	public void onTopStateChanged(boolean isHasTop);
}
