/*
 * Shows a board's post list under a search header and reruns the list with a filter word. The
 * board travels in the fragment arguments, is read back when the content view is created, and
 * feeds a PostListModel built from the board id and "1". search() swaps in a new model carrying
 * the filter word, refreshes it, then hides the soft keyboard. The input method manager is fetched
 * in onActivityCreated, and the view model is released when the content is destroyed.
 */
package com.bk.android.time.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.bk.android.time.R;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.model.post.PostListModel;
import com.bk.android.time.model.post.PostListViewModel;
import com.bk.android.time.model.post.SearchHeaderViewModel;
import com.bk.android.time.ui.BaseFragment;

public class PostSearchListFragment extends BaseFragment
{
	private BoardInfo boardInfo;
	private PostListViewModel viewModel;
	private InputMethodManager inputMethodManager;
	
	public PostSearchListFragment(BoardInfo boardInfo)
	{
		Bundle args = new Bundle();
		// The board is kept in the arguments bundle, and createContentView reads it back from
		// there into the field.
		args.putSerializable("board_info", boardInfo);
		this.setArguments(args);
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The board comes from the arguments the constructor wrote; the search needs one.
		Bundle args = getArguments();
		if (args != null) {
			boardInfo = (BoardInfo) args.getSerializable("board_info");
		}
		viewModel = new PostListViewModel(getActivity(), this, new SearchHeaderViewModel(getActivity(), this, R.layout.uniq_post_search_list_header), true);
		viewModel.setDataModel(new PostListModel(boardInfo.getId(), "1"), boardInfo);
		View view = bindView(R.layout.post_search_list, null, viewModel);
		viewModel.loadDetail();
		return view;
	}

	public void showBoard(BoardInfo boardInfo) {
		
	}
	
	public void search(String word)
	{
		// A fresh model per search, built from the board read in createContentView, so search()
		// relies on the content view having been created first.
		PostListModel listModel = new PostListModel(boardInfo.getId(), "1");
		listModel.setFilterKey(word);
		viewModel.setDataModel(listModel, boardInfo);
		// Unlike createContentView, which loads through viewModel.loadDetail, the search starts
		// loading from the new model itself after attaching it.
		listModel.refresh();
		// The keyboard is hidden only while an input method is active, using the window token of
		// the host activity's decor view.
		if(inputMethodManager.isActive()){
			inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0) ;
		}
	}
	
	public void refresh() {
		// Reloads through the same loadDetail call that createContentView makes.
		viewModel.loadDetail();
	}

	@Override
	public void onDestroyContent() {
		viewModel.onRelease();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inputMethodManager = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
	}
}
