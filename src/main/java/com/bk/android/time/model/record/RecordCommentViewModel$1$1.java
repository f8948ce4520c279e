package com.bk.android.time.model.record;

import android.widget.EditText;

class RecordCommentViewModel$1$1
  implements Runnable
{
  final RecordCommentViewModel$1 command;
  final EditText editText;
  
  RecordCommentViewModel$1$1(RecordCommentViewModel$1 paramCommand, EditText paramEditText)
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
