/*
 * Intercepts key events on the record home editor before the input method sees them. The back key
 * code 4 closes the text input when it is open and reports the event as consumed. Every other key,
 * and back with the input hidden, passes on.
 */
package com.bk.android.time.ui.fragment;

import android.view.KeyEvent;

import com.bk.android.time.ui.widget.HtmlTextView;

class RecordHomeKeyEventListener
  implements HtmlTextView.KeyEventPreImeListener
{
  final RecordHomeFragment fragment;

  RecordHomeKeyEventListener(RecordHomeFragment paramRecordHomeFragment) {
    fragment = paramRecordHomeFragment;
  }
  
  @Override
  public boolean onKeyEventPreIme(KeyEvent event)
  {
    boolean consumed = false;
    if ((event.getKeyCode() == 4) && (fragment.commentViewModel.isInputVisible()))
    {
      fragment.setQuickCommentVisible(false);
      consumed = true;
    }
    return consumed;
  }
}
