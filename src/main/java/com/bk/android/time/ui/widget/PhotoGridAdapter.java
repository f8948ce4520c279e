package com.bk.android.time.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bk.android.assistant.R;

import java.util.ArrayList;

/**
 * 照片宫格：第一格可以是拍照，其余是照片路径，点一下选中或取消，最多选 maxCount 张（负数不限）。
 */
public class PhotoGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> photos;
	private ArrayList<String> selected = new ArrayList<String>();
	private int maxCount = -1;
	private boolean showCamera;
	private OnSelectChangeListener listener;

	public interface OnSelectChangeListener {
		void onSelectChange(int selectedCount);
	}

	public PhotoGridAdapter(Context context, ArrayList<String> photos) {
		this.context = context;
		this.photos = photos;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setShowCamera(boolean showCamera) {
		this.showCamera = showCamera;
	}

	public boolean isCamera(int position) {
		return showCamera && position == 0;
	}

	public void setOnSelectChangeListener(OnSelectChangeListener listener) {
		this.listener = listener;
	}

	public ArrayList<String> getSelectedList() {
		return selected;
	}

	/** 换相册：已选的照片保留（可跨相册选） */
	public void onAlbumChanged() {
		if (listener != null) {
			listener.onSelectChange(selected.size());
		}
	}

	public void toggle(int position) {
		String path = getItem(position);
		if (path == null) {
			return;
		}
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (maxCount < 0 || selected.size() < maxCount) {
			selected.add(path);
		}
		notifyDataSetChanged();
		if (listener != null) {
			listener.onSelectChange(selected.size());
		}
	}

	@Override
	public int getCount() {
		return photos.size() + (showCamera ? 1 : 0);
	}

	@Override
	public String getItem(int position) {
		return isCamera(position) ? null : photos.get(position - (showCamera ? 1 : 0));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.uniq_photo_list_item, parent, false);
		}
		AsyncImageView image = (AsyncImageView) convertView.findViewById(R.id.photo_iv);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.photo_cb);
		if (isCamera(position)) {
			image.setImageResource(R.drawable.ic_photo_dir_camera);
			check.setVisibility(View.GONE);
		} else {
			image.setImageUrl("file://" + getItem(position));
			check.setVisibility(View.VISIBLE);
			check.setChecked(selected.contains(getItem(position)));
		}
		return convertView;
	}
}
