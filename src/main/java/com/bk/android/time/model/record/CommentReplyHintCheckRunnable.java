/*
 * Runs after each edit of the comment box and checks whether the reply hint span held in the
 * model's bHint is still in the text. When that span is gone, it resets the model to a fresh
 * comment that is not a reply.
 */
package com.bk.android.time.model.record;

import android.widget.EditText;

class CommentReplyHintCheckRunnable
  implements Runnable
{
  final CommentTextChangedCommand command;
  final EditText editText;
  
  CommentReplyHintCheckRunnable(CommentTextChangedCommand command, EditText editText)
  {
    this.command = command;
    this.editText = editText;
  }
  
  // Drops the reply target once its hint span was deleted from the text
  @Override
  public void run()
  {
    if (this.command.model.bHint.get() == null) {
      return;
    }
    // Spans are looked up by the hint's runtime class and then matched with equals, so a different
    // span of the same class does not keep the reply.
    Object[] spans = this.editText.getText().getSpans(0, this.editText.length(), this.command.model.bHint.get().getClass());
    if (spans == null) {
      return;
    }
    boolean found = false;
    int i = spans.length;
    Object span;
    for (int j = 0; j < i; j++)
    {
      span = spans[j];
      if (span.equals(this.command.model.bHint.get())) {
        found = true;
      }
    }
    if (!found)
    {
      this.command.model.setComment(null);
      return;
    }
  }
}
