/*
 * Resolves the tapped row from the adapter and hands it to the owner's openItem, skipping null
 * rows; a task row therefore opens its category.
 */
package com.bk.android.time.model.lightweight;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;

class RecommendItemClickCommand extends ItemClickCommand {
   RecommendViewModel owner;

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      RecommendViewModel.ItemViewModel item = (RecommendViewModel.ItemViewModel)parent.getItemAtPosition(position);
      if(item != null)
         owner.openItem(item);
   }
}
