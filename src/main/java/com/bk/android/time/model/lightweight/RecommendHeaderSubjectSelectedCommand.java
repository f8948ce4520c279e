/*
 * Restarts the 3-second auto-scroll wait each time the carousel reports a selected page; the
 * selected position does not change the delay.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemSelectedCommand;

class RecommendHeaderSubjectSelectedCommand extends ItemSelectedCommand {
   RecommendViewModel.HeaderViewModel headerViewModel;

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
   {
      headerViewModel.scheduleScroll(position);
   }
}
