/*
 * Opens a post list for a board built on the spot, carrying only the fixed id "1" and no name or
 * type; the click reads nothing else from the header.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.ui.activiy.Navigator;

class RecommendHeaderFoundClickCommand extends ClickCommand {
   RecommendViewModel.HeaderViewModel headerViewModel;

   @Override
   public void onClick(View view)
   {
      BoardInfo boardInfo = new BoardInfo();
      boardInfo.setId("1");
      Navigator.openPostList(headerViewModel.owner.getContext(), boardInfo);
   }
}
