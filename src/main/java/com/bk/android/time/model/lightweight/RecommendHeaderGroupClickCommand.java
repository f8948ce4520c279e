/*
 * Handles a tap on a board group row: a group whose topic has type "2" opens the habit list and
 * reports that entry, while a group with any other topic type opens the topic list for that topic.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;

class RecommendHeaderGroupClickCommand extends ItemClickCommand {
   RecommendViewModel.HeaderViewModel headerViewModel;

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      RecommendViewModel.HeaderBoardGroupItem item = headerViewModel.bBoardGroupItems.get(position);
      // The else belongs to the inner if, so a group with no topic does nothing.
      if(item.mDataSource != null)
         if("2".equals(item.mDataSource.getType()))
         {
            Navigator.openHabitList(headerViewModel.owner.getContext());
            EventReporter.trackEnterHabitList(0);
         }
         else
            Navigator.openTopicList(headerViewModel.owner.getContext(), item.mDataSource);
   }
}
