/*
 * Forwards a carousel item tap to the header, which ignores positions outside the current subject
 * list.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;

class RecommendHeaderSubjectClickCommand extends ItemClickCommand {
   RecommendViewModel.HeaderViewModel headerViewModel;

   @Override
   public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
   {
      headerViewModel.onSubjectClick(position);
   }
}
