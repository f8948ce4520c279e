package com.bk.android.time.model.record;

import android.widget.EditText;

class CommentReplyHintCheckRunnable
  implements Runnable
{
  final CommentTextChangedCommand command;
  final EditText editText;
  
  CommentReplyHintCheckRunnable(CommentTextChangedCommand paramCommand, EditText paramEditText)
  {
    this.command = paramCommand;
    this.editText = paramEditText;
  }
  
  // Drops the reply target once its hint span was deleted from the text
  @Override
  public void run()
  {
    if (this.command.model.bHint.get() == null) {
      return;
    }
    Object[] arrayOfObject = this.editText.getText().getSpans(0, this.editText.length(), this.command.model.bHint.get().getClass());
    if (arrayOfObject == null) {
      return;
    }
    boolean bool = false;
    int i = arrayOfObject.length;
    Object span;
    for (int j = 0; j < i; j++)
    {
      span = arrayOfObject[j];
      if (span.equals(this.command.model.bHint.get())) {
        bool = true;
      }
    }
    if (!bool)
    {
      this.command.model.setComment(null);
      return;
    }
  }
}
