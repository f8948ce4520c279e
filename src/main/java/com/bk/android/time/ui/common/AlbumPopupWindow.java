package com.bk.android.time.ui.common;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.photo.DirListAdapter;
import com.bk.android.time.ui.photo.PhotoDir;

import java.util.ArrayList;

/**
 * 相册下拉：列出相册（封面、名称、张数），点一个交给 OnAlbumSelectListener。列表是调用方的，
 * 每次弹出时按它当时的内容显示。
 */
public class AlbumPopupWindow extends PopupWindow {
	private ArrayList<PhotoDir> albums;
	private BaseAdapter adapter;
	private OnAlbumSelectListener albumSelectListener;

	public interface OnAlbumSelectListener {
		void onAlbumSelect(PhotoDir album);
	}

	public AlbumPopupWindow(View contentView, int width, int height, ArrayList<PhotoDir> albums) {
		super(contentView, width, height, true);
		this.albums = albums;
		ListView list = (ListView) contentView.findViewById(R.id.album_lv);
		adapter = new DirListAdapter(null, contentView.getContext(), albums);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (albumSelectListener != null) {
					albumSelectListener.onAlbumSelect(AlbumPopupWindow.this.albums.get(position));
				}
			}
		});
	}

	public void setOnAlbumSelectListener(OnAlbumSelectListener listener) {
		albumSelectListener = listener;
	}

	@Override
	public void showAsDropDown(View anchor) {
		adapter.notifyDataSetChanged();
		super.showAsDropDown(anchor);
	}
}
