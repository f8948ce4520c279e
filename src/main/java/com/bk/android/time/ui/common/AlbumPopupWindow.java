package com.bk.android.time.ui.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.photo.PhotoDir;
import com.bk.android.time.ui.widget.AsyncImageView;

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
		adapter = new AlbumListAdapter();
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

	private class AlbumListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public PhotoDir getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.uniq_photo_dir_row, parent, false);
			}
			PhotoDir album = getItem(position);
			((AsyncImageView) convertView.findViewById(R.id.photo_dir_cover_iv)).setImageUrl("file://" + album.getThumbPath());
			((TextView) convertView.findViewById(R.id.photo_dir_name_tv)).setText(album.getDirName());
			((TextView) convertView.findViewById(R.id.photo_dir_num_tv)).setText(String.valueOf(album.getPhotoCount()));
			return convertView;
		}
	}
}
