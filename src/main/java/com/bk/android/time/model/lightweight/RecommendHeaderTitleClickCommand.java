/*
 * Treats a tap on the carousel title as a tap on whichever subject page is currently shown.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;

class RecommendHeaderTitleClickCommand extends ClickCommand {
   RecommendViewModel.HeaderViewModel headerViewModel;

   @Override
   public void onClick(View view)
   {
      headerViewModel.onSubjectClick(headerViewModel.bSubjectScrollToPosition.get());
   }
}
