/*
 * Opens the album recommendation screen with the header owner's context when clicked; it keeps no
 * state beyond the header back reference.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.ui.activiy.Navigator;

class RecommendHeaderAlbumClickCommand extends ClickCommand {
   RecommendViewModel.HeaderViewModel headerViewModel;

   @Override
   public void onClick(View view)
   {
      Navigator.openAlbumRecommend(headerViewModel.owner.getContext());
   }
}
