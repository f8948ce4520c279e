package com.bk.android.time.model.record;

import android.widget.EditText;

import com.bk.android.binding.command.TextChangedCommand;

class CommentTextChangedCommand
  extends TextChangedCommand
{
  final RecordCommentViewModel model;
  
  CommentTextChangedCommand(RecordCommentViewModel paramRecordCommentViewModel)
  {
    this.model = paramRecordCommentViewModel;
  }
  
  @Override
  public void onTextChanged(EditText paramEditText, CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // Deferred through postRunnable. The span check reads the EditText when it runs, not during
    // this callback.
    this.model.postRunnable(new CommentReplyHintCheckRunnable(this, paramEditText));
  }
}
