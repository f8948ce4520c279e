/*
 * Click listener that opens a dialog listing all managers. It uses MineListAdapter for the rows
 * and MineItemClickListener to open the picked one, and both read the context it holds.
 */
package com.bk.android.time.integral;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bk.android.app.BaseDialog;
import com.bk.android.util.DimensionUtil;

final class ShowMineListListener implements View.OnClickListener {
   final Context context;

   ShowMineListListener(Context context) {
      this.context = context;
   }

   @Override
   public void onClick(View v) {
      BaseDialog dialog = new BaseDialog(context);
      dialog.setGravity2(Gravity.CENTER);
      ListView lv = new ListView(context);
      View headrView = new View(context);
      // A zero-size header moves adapter rows to start at list position 1, which
      // MineItemClickListener undoes by subtracting one.
      headrView.setLayoutParams(new AbsListView.LayoutParams(0, 0));
      lv.addHeaderView(headrView);
      lv.setCacheColorHint(Color.TRANSPARENT);
      lv.setDivider(new ColorDrawable(0xffbbbbbb));
      lv.setDividerHeight(DimensionUtil.dpToPxInt(1));
      dialog.setContentView(lv);
      dialog.setTitle("金矿列表");
      lv.setAdapter(new MineListAdapter(this));
      lv.setOnItemClickListener(new MineItemClickListener(this, dialog));
      dialog.show();
   }
}
