/*
 * Shows photo entries grouped by PhotoManager in an expandable list. On create it parses a fixed
 * yyyyMMdd string, asks PhotoManager to build numbered groups from that time, copies them into the
 * activity's map and gives the map to the adapter. Each group header shows its number and the
 * formatted modified time of its first entry. Each child shows the file path and loads the image
 * from a file URL. The button gets a birth-date search listener built with this activity.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.AddImgModel.BitmapInfo;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.photo.PhotoManager;
import com.bk.android.time.ui.widget.AsyncImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * @Description:图片识别DEMO
 */
public class PhotoDetectDemoActivity extends BaseAppActivity{

	/**
	 * Group position p reads map key p + 1, so the map needs keys 1 through its size with no gaps.
	 * For example, three groups need keys 1, 2 and 3.
	 */
	class PhotoGroupAdapter extends BaseExpandableListAdapter{
		
		/**
		 * Formats the group header date as year, month and day with Chinese unit characters.
		 */
		SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy年MM月dd日");
		HashMap<Integer,ArrayList<BitmapInfo>> photoMap;
		
		public PhotoGroupAdapter(
				HashMap<Integer, ArrayList<BitmapInfo>> photoMap) {
			this.photoMap = photoMap;
		}

		@Override
		public BitmapInfo getChild(int groupPosition, int childPosition) {
			return photoMap.get(groupPosition + 1).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are the child's index within its group.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			BitmapInfo sec = getChild(groupPosition, childPosition);
			
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.uniq_photo_detect_demo_child_lay, null);
			}
			((TextView)convertView.findViewById(R.id.second_textview)).
				setText(sec.mPath);
			AsyncImageView img = (AsyncImageView)convertView.findViewById(R.id.second_imageview);
			
			img.setImageUrl("file://" + sec.mPath);
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return photoMap.get(groupPosition + 1).size();
		}

		@Override
		public Integer getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return photoMap.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.uniq_photo_detect_demo_group_lay, null);
			}
			((TextView)convertView.findViewById(R.id.parent_textview))
			.setText((groupPosition + 1) + ": " + titleFormat.format(photoMap.get(groupPosition + 1).get(0).mLastModified));
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	
	ExpandableListView listView = null;
	PhotoGroupAdapter adapter;
	List<String> dates = null;
	
	/**
	 * The activity owns this map and shares it with the adapter; it is refilled in place rather
	 * than replaced.
	 */
	HashMap<Integer,ArrayList<BitmapInfo>> photoMap = 
			new HashMap<Integer,ArrayList<BitmapInfo>>();
	
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	EditText birthdayEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uniq_photo_detect_demo_lay);
		
		listView = (ExpandableListView)findViewById(
				R.id.main_expandablelistview);
		birthdayEdit = (EditText)this.findViewById(R.id.birthday_et);
		findViewById(R.id.button).setOnClickListener(new BirthDateSearchClickListener(this));
		
		try {
			// The fixed string is parsed with dateFormat, and the resulting millisecond time is
			// what PhotoManager groups from.
			HashMap<Integer,ArrayList<BitmapInfo>> newMap = 
					PhotoManager.getInstance().buildGroups(dateFormat.parse("20150401").getTime());
			photoMap.clear();
			photoMap.putAll(newMap);
		} catch (ParseException e) {
			e.printStackTrace();
		}			
		adapter = new PhotoGroupAdapter(photoMap);
		listView.setAdapter(adapter);
	}
}
