/*
 * Handles a tap on a board row inside an expandable group list. It looks up the BoardInfo by group
 * and child position in the header's board groups and opens that board's post list. It then
 * reports the tap as a habit click for type "4" boards or as a topic click otherwise, and always
 * returns true.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.ExpandableListView;

import com.bk.android.binding.command.ChildClickCommand;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

class RecommendHeaderBoardClickCommand extends ChildClickCommand {
   RecommendViewModel.HeaderViewModel headerViewModel;

   @Override
   public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
   {
      BoardInfo boardInfo = headerViewModel.bBoardGroupItems.get(groupPosition).bItems.get(childPosition).mDataSource;
      if(boardInfo != null)
      {
         Navigator.openPostList(headerViewModel.owner.getContext(), boardInfo);
         if("4".equals(boardInfo.getType()))
         {
            EventReporter.trackHabitClick(0, boardInfo.getName());
         }
         else
         {
            EventReporter.trackTopicClick(0, boardInfo.getName());
         }
      }
      return true;
   }
}
