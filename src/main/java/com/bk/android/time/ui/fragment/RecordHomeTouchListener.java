/*
 * A touch on the list mask first closes an open satellite menu, then closes the text input, or
 * else the quick comment layout. The touch is consumed only when one of those two was open, so
 * otherwise it passes through.
 */
package com.bk.android.time.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

class RecordHomeTouchListener
  implements View.OnTouchListener
{
  final RecordHomeFragment fragment;

  RecordHomeTouchListener(RecordHomeFragment paramRecordHomeFragment) {
    fragment = paramRecordHomeFragment;
  }
  
  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    boolean bool = true;
    if (fragment.sateliteMenu.isOpen())
    {
      fragment.sateliteMenu.close();
    }
    if (fragment.commentViewModel.isInputVisible())
    {
      fragment.setQuickCommentVisible(false);
    }
    else if (fragment.quickCommentLayout.isShown())
    {
      fragment.setCommentPanelVisible(false);
    }
    else
    {
      bool = false;
    }
    return bool;
  }
}
