/*
 * Wraps a ListView inflated from a layout, and shows a list of PhotoDir folders through a new
 * DirListAdapter made on each setData call. The view hands itself to both the adapter and the item
 * click listener. Before setData, callers can set header views, a choice position, a flag to hide
 * the choice mark and an OnSelectListener.
 */
package com.bk.android.time.ui.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class PhotoDirListView extends FrameLayout {
    private ListView listView;

    public PhotoDirListView(Context context) {
        super(context);
        initView(context);
    }

    public PhotoDirListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(2130903237, this);
        listView = (ListView) findViewById(2131296543);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * On older Android versions, ListView accepts header views only before setAdapter, so call
     * this before setData.
     */
    public void addHeader(View headView) {
        listView.addHeaderView(headView);
    }
    int choicePosition;
    boolean hideChoice;
    public void setChoicePosition(int position) {
        choicePosition = position;
    }
    public void setData(ArrayList<PhotoDir> data) {
       
        // Each call replaces the adapter, so the list shows only the latest data.
        listView.setAdapter(new DirListAdapter(this,getContext(),data));
    }

    public void setHideChoice(boolean hideChoice) {
        this.hideChoice = hideChoice;
    }

    OnSelectListener selectListener;
    
    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
