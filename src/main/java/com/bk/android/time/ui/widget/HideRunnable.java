/*
 * Clears the view's highlighted item once it is no longer the pressed item. While it still is
 * pressed, the view's hideRunnable is reposted to check again after 5000 ms.
 */
package com.bk.android.time.ui.widget;

class HideRunnable implements Runnable
{
  final PatternGroupView view;

  HideRunnable(PatternGroupView patternGroupView)
  {
    this.view = patternGroupView;
  }

  public void run()
  {
    if (this.view.highlightedItem != null)
    {
      if (!this.view.highlightedItem.equals(this.view.pressedItem))
      {
        this.view.highlightedItem.setSelected(false);
        this.view.highlightedItem = null;
        this.view.invalidate();
        return;
      }
      this.view.removeCallbacks(this.view.hideRunnable);
      this.view.postDelayed(this.view.hideRunnable, 5000L);
    }
  }
}
