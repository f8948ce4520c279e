/*
 * Binds to text changes of the comment box and, on every change, hands a
 * CommentReplyHintCheckRunnable to the model's postRunnable for the reply-hint check.
 */
package com.bk.android.time.model.record;

import android.widget.EditText;

import com.bk.android.binding.command.TextChangedCommand;

class CommentTextChangedCommand
  extends TextChangedCommand
{
  final RecordCommentViewModel model;
  
  CommentTextChangedCommand(RecordCommentViewModel model)
  {
    this.model = model;
  }
  
  @Override
  public void onTextChanged(EditText editText, CharSequence text, int start, int before, int count)
  {
    this.model.postRunnable(new CommentReplyHintCheckRunnable(this, editText));
  }
}
