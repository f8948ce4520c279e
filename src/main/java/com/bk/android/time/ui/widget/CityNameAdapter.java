/*
 * Lists city names for an adapter view. Each row inflates one item layout, or reuses the recycled
 * row, and shows the string at that position. A null list counts as empty.
 */
package com.bk.android.time.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bk.android.assistant.R;

import java.util.ArrayList;

public class CityNameAdapter extends BaseAdapter{

	private ArrayList<String> items;
	private Context context;
	public CityNameAdapter(Context context,ArrayList<String> items){
		this.context=context;
		this.items=items;
	}
	
	/**
	 * Returns null instead of throwing when the index is negative or past the end. This lets
	 * getItem and getView accept stale positions.
	 */
	public String getItemAt(int index){
		if(index<0||index>=getCount())return null;
		return items.get(index);
	}
	@Override
	public int getCount() {
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView=convertView;
		if(itemView==null){
			itemView=LayoutInflater.from(context).inflate(R.layout.uniq_city_child_item, null);
		}
		TextView nameTV=(TextView) itemView.findViewById(R.id.city_name_tv);
		
		nameTV.setText(getItemAt(position));
		
		return itemView;
	}

}
