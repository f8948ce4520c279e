/*
 * Click handler that asks the header's owner to open the daily baby tip page.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;

class RecommendHeaderBabyTipClickCommand extends ClickCommand {
   RecommendViewModel.HeaderViewModel headerViewModel;

   @Override
   public void onClick(View view)
   {
      headerViewModel.owner.openBabyTip();
   }
}
