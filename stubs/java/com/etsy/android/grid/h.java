/*
 * Stand-in for the Etsy staggered-grid library's list base (com.etsy.android.grid, obfuscated
 * name h), a small working replacement: a vertically scrolling grid of columns (the layout's
 * column_count, two by default) with header views (a) and footer views (b). It is a ListView whose
 * rows each hold that many of the adapter's items; item clicks and getItemAtPosition speak in item
 * positions (headers counted first, as in a ListView). findMotionRow, fillGap and setSelectionInt
 * are only there to be overridden. Written from this app's callers.
 */
package com.etsy.android.grid;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class h extends ListView {
    private final int columns;

    private ListAdapter itemAdapter;
    /** The cells whose clicks this grid reports as item clicks. */
    private final java.util.Set<View> forwarding = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<View, Boolean>());

    public h(Context context, AttributeSet attrs) {
        super(context, attrs);
        columns = columnCount(context, attrs);
    }

    public h(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        columns = columnCount(context, attrs);
    }

    private static int columnCount(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaggeredGridView);
        int count = a.getInt(R.styleable.StaggeredGridView_column_count, 2);
        a.recycle();
        return count;
    }

    public void a(View header) {
        addHeaderView(header);
    }

    public void b(View footer) {
        addFooterView(footer);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        itemAdapter = adapter;
        super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
    }

    @Override
    public Object getItemAtPosition(int position) {
        int item = position - getHeaderViewsCount();
        if (itemAdapter != null && item >= 0 && item < itemAdapter.getCount()) {
            return itemAdapter.getItem(item);
        }
        return super.getItemAtPosition(position);
    }

    protected int findMotionRow(int y) {
        return INVALID_POSITION;
    }

    protected void fillGap(boolean down) {
    }

    protected void setSelectionInt(int position) {
    }

    /** One list row per columns items. */
    private class RowAdapter extends BaseAdapter {
        private final ListAdapter items;

        RowAdapter(ListAdapter items) {
            this.items = items;
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return (items.getCount() + columns - 1) / columns;
        }

        @Override
        public Object getItem(int row) {
            return null;
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int row) {
            return false;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            LinearLayout rowView = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
            if (rowView == null) {
                rowView = new LinearLayout(getContext());
                rowView.setOrientation(LinearLayout.HORIZONTAL);
            }
            boolean reuse = items.getViewTypeCount() == 1 && rowView.getChildCount() == columns;
            View[] old = new View[columns];
            for (int c = 0; c < columns && reuse; c++) {
                old[c] = rowView.getChildAt(c);
            }
            rowView.removeAllViews();
            for (int c = 0; c < columns; c++) {
                final int item = row * columns + c;
                View cell;
                if (item < items.getCount()) {
                    cell = items.getView(item, old[c] instanceof Filler ? null : old[c], rowView);
                    // a cell that takes its own clicks (a bound click command) keeps them
                    if (!cell.hasOnClickListeners() || forwarding.contains(cell)) {
                        forwarding.add(cell);
                        cell.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                performItemClick(v, item + getHeaderViewsCount(), items.getItemId(item));
                            }
                        });
                    }
                } else {
                    cell = new Filler(getContext());
                }
                rowView.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            return rowView;
        }
    }

    /** The empty cell of a short last row. */
    private static class Filler extends View {
        Filler(Context context) {
            super(context);
        }
    }
}
