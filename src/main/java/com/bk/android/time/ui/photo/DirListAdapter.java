package com.bk.android.time.ui.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bk.android.time.ui.widget.AsyncImageView;

import java.util.ArrayList;

/**
 * 目录行：封面、目录名、张数（与拍照表头同一行布局）。
 */
public class DirListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PhotoDir> data;

    public DirListAdapter(PhotoDirListView owner, Context context, ArrayList<PhotoDir> data) {
        this.context = context;
        this.data = data != null ? data : new ArrayList<PhotoDir>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PhotoDir getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2130903236, parent, false);
        }
        PhotoDir dir = getItem(position);
        ((AsyncImageView) convertView.findViewById(2131296539)).setImageUrl("file://" + dir.getThumbPath());
        ((TextView) convertView.findViewById(2131296540)).setText(dir.getDirName());
        ((TextView) convertView.findViewById(2131296541)).setText(String.valueOf(dir.getPhotoCount()));
        return convertView;
    }
}
