/*
 * Adapter that shows one text row per registered manager and reads the count from
 * IntegralManagerHub.managers on every call. Rows are labelled with a one-based number, and both
 * item and id are just the position.
 */
package com.bk.android.time.integral;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bk.android.util.DimensionUtil;

class MineListAdapter extends BaseAdapter {
   final ShowMineListListener listener;

   MineListAdapter(ShowMineListListener listener) {
      this.listener = listener;
   }

   @Override
   public int getCount() {
      return IntegralManagerHub.managers.size();
   }

   @Override
   public Object getItem(int position) {
      return position;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView,
         ViewGroup parent) {
      // A new TextView is built for every row, and convertView is not reused.
      TextView tv = new TextView(listener.context);
      // The size is given in raw pixels from a dp conversion, so the text is 20dp and ignores the
      // user's font scale.
      tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.dpToPxInt(20));
      tv.setBackgroundResource(android.R.drawable.list_selector_background);
      tv.setText("贝金金矿" + "  " + (position + 1));
      tv.setPadding(DimensionUtil.dpToPxInt(20), DimensionUtil.dpToPxInt(10),
            DimensionUtil.dpToPxInt(20), DimensionUtil.dpToPxInt(10));
      return tv;
   }
}
