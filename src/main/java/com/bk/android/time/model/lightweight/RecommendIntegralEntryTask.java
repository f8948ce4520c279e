/*
 * Shows the share entry through the owner's share manager, using the owner's context.
 */
package com.bk.android.time.model.lightweight;

class RecommendIntegralEntryTask implements Runnable {
   RecommendViewModel owner;

   @Override
   public void run()
   {
      owner.integralManager.showEntry(owner.getContext());
   }
}
