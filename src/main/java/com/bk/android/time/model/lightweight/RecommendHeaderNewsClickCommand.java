/*
 * Opens the full news list with no name and no id filter when the header's news button is clicked.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

class RecommendHeaderNewsClickCommand extends ClickCommand {
   RecommendViewModel.HeaderViewModel headerViewModel;

   @Override
   public void onClick(View view)
   {
      Navigator.openNewsList(headerViewModel.owner.getContext(), null, null);
   }
}
