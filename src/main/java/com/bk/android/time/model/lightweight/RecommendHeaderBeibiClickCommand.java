package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;

/**
 * Beibi button click calls onBeibiClick, which defers opening the integration rules.
 */
class RecommendHeaderBeibiClickCommand extends ClickCommand {
   RecommendViewModel.HeaderViewModel headerViewModel;

   @Override
   public void onClick(View view)
   {
      headerViewModel.owner.onBeibiClick();
   }
}
