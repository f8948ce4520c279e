/*
 * Sends the comment typed in a RecordCommentViewModel. It reads the input as HTML and keeps only
 * the text parts. When a record is set, it fills the model's comment with that text and the
 * record's ids and hands it to the model's RecordSyncModel. It then resets the input and asks the
 * view to show sending and end input.
 */
package com.bk.android.time.model.record;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;

class CommentSendRunnable
  implements Runnable
{
  final RecordCommentViewModel model;
  
  CommentSendRunnable(RecordCommentViewModel model)
  {
    this.model = model;
  }
  
  @Override
  public void run()
  {
    String html = this.model.getInputHtml();
    // Empty input only shows a toast and returns, before anything is saved or reset.
    if (TextUtils.isEmpty(html))
    {
      ToastUtils.showShortResToast(this.model.getContext(), R.string.post_add_not_content);
      return;
    }
    ArrayList parts = MixDataInfo.fromHtml(html);
    SpannableStringBuilder content = new SpannableStringBuilder();
    Iterator iterator = parts.iterator();
    while (iterator.hasNext())
    {
      MixDataInfo part = (MixDataInfo)iterator.next();
      // Null parts and parts with empty text add nothing to the content.
      if ((part != null) && (!TextUtils.isEmpty(part.getText()))) {
        content.append(part.getText());
      }
    }
    // The comment is filled and saved only when a record is set.
    if (this.model.recordInfo != null)
    {
      // The view fills the comment first, so the content and record ids set below win over
      // anything it wrote to those fields.
      this.model.view.fillComment(this.model.comment);
      this.model.comment.setContent(content.toString().trim());
      this.model.comment.setRecordId(this.model.recordInfo.getId());
      this.model.comment.setRecordNetId(this.model.recordInfo.getNetId());
      this.model.commentSender.saveComment(this.model.comment, this.model.recordInfo.getUserid(), this.model.recordInfo.getBabyId());
    }
    if (this.model.showSuccessTip) {
      ToastUtils.showShortResToast(this.model.getContext(), R.string.tip_comment_succeed);
    }
    // Replaces the comment with a fresh one, which also clears the typed text and the reply hint.
    this.model.setComment(null);
    this.model.view.showSending();
    this.model.view.finishInput();
  }
}
