/*
 * Moves the header carousel to its next page once per run, without reposting itself.
 */
package com.bk.android.time.model.lightweight;

class RecommendHeaderAutoScrollTask implements Runnable {
   RecommendViewModel.HeaderViewModel headerViewModel;

   @Override
   public void run()
   {
      if(headerViewModel.bSubjectItems != null)
      {
         // With 3 items, index 2 wraps to 0 and index 0 moves to 1.
         if(headerViewModel.bSubjectScrollToPosition.get() == headerViewModel.bSubjectItems.size() - 1)
            headerViewModel.bSubjectScrollToPosition.set(0);
         else
            headerViewModel.bSubjectScrollToPosition.set(headerViewModel.bSubjectScrollToPosition.get() + 1);
      }
   }
}
