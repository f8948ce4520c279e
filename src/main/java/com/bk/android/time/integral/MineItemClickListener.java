/*
 * Opens the manager for a tapped row in the mine list and then closes the dialog. The position is
 * shifted by one because the list has a header view at position 0, so tapping row 1 opens manager
 * 0.
 */
package com.bk.android.time.integral;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.app.BaseDialog;

class MineItemClickListener implements AdapterView.OnItemClickListener {
   final ShowMineListListener owner;
   final BaseDialog dialog;

   MineItemClickListener(ShowMineListListener owner,
         BaseDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view,
         int position, long id) {
      IntegralManagerHub.openManager(owner.context, position - 1);
      dialog.dismiss();
   }

}
