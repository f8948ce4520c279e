/*
 * Backs the comment input for a record. It keeps the RecordComment being written, an optional
 * reply target shown as an @label span in bHint, and the record the comment belongs to. Text edits
 * pass through CommentTextChangedCommand to the hint check, which drops the reply target once its
 * span is deleted. submit hands CommentSendRunnable to RelationUtils, which saves through
 * commentSender and then resets the input. The comment is kept across saveState and restoreState
 * under one Bundle key.
 */
package com.bk.android.time.model.record;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.TextChangedCommand;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.RecordComment;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.lightweight.BabyFamilyManager;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.model.lightweight.BaseCommentViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.widget.spans.LabelSpan;
import com.bk.android.time.util.RelationUtils;

/**
 * Comment input for one record. It holds the comment being written and sends it through its own
 * RecordSyncModel, which reports back to this listener.
 */
public class RecordCommentViewModel
  extends BaseCommentViewModel
{
  RecordComment comment;
  RecordInfo recordInfo;
  /**
   * When false, setRecordInfo leaves bCanReply unchanged.
   */
  private boolean replyAllowed = true;
  boolean showSuccessTip = true;
  RecordSyncModel commentSender;
  RecordCommentView view;
  public final TextChangedCommand bOnTextChangedCommand = new CommentTextChangedCommand(this);
  
  public RecordCommentViewModel(Context paramContext, FragmentHost paramFragmentHost, BaseAddHtmlViewModel.AddHtmlView paramAddHtmlView, RecordCommentView paramRecordCommentView)
  {
    super(paramContext, paramFragmentHost, paramAddHtmlView);
    // Replies start enabled; setRecordInfo may turn them off when given no record.
    this.bCanReply.set(Boolean.valueOf(true));
    this.view = paramRecordCommentView;
    this.comment = new RecordComment();
    this.commentSender = new RecordSyncModel();
    // The sender's request callbacks come to this model, where onRequestStart and onRequestEnd
    // return false.
    this.commentSender.addListener(this);
  }
  
  @Override
  public boolean interceptRunnableWithData(Runnable paramRunnable, String paramString, Object paramObject)
  {
    return false;
  }
  
  @Override
  public boolean interceptRunnableWithCount(Runnable paramRunnable, String paramString, int paramInt)
  {
    return false;
  }
  
  @Override
  public void onStart() {}
  
  @Override
  public void onStop() {}
  
  @Override
  public void restoreState(Bundle paramBundle)
  {
    // Uses the same key that saveState writes.
    this.comment = ((RecordComment)paramBundle.getSerializable("mRecordComment"));
    super.restoreState(paramBundle);
  }
  
  @Override
  public void saveState(Bundle paramBundle)
  {
    paramBundle.putSerializable("mRecordComment", this.comment);
    super.saveState(paramBundle);
  }
  
  @Override
  public boolean onRequestStart(String paramString, int paramInt)
  {
    return false;
  }
  
  @Override
  public boolean onRequestEnd(String paramString, int paramInt)
  {
    return false;
  }
  
  // Starts a new comment, replying to the given one when it is not null
  public void setComment(RecordComment paramRecordComment)
  {
    // Holds the uid of the comment being replied to, or stays null for a plain comment.
    String str = null;
    if (paramRecordComment != null) {
      str = paramRecordComment.getUid();
    }
    this.comment = new RecordComment();
    if (paramRecordComment != null)
    {
      this.comment.setToNetId(paramRecordComment.getNetId());
      this.comment.setToUid(paramRecordComment.getUid());
    }
    // Pushes the new comment's content into the input, replacing what was typed.
    setInputContent(this.comment.getContent());
    Object localObject;
    if (str == null)
    {
      this.bHint.set(null);
      this.bIsShowFacePanle.set(Boolean.valueOf(false));
    }
    else
    {
      // The label is the family member entry for the replied user under the current user's chosen
      // baby. An empty label falls back to the generic family member string.
      localObject = BabyFamilyManager.getInstance().getMemberLabel(BabyInfoManager.getInstance().getChosenBabyId(UserData.getUserId()), str);
      if (TextUtils.isEmpty((CharSequence)localObject)) {
        localObject = getString(R.string.family_relation_member);
      }
      // CommentReplyHintCheckRunnable looks for this exact span object in the text.
      this.bHint.set(new LabelSpan("@" + (String)localObject));
    }
    // Called on both branches, so the view picks up either the new hint or its removal.
    this.view.refreshHint();
  }
  
  public void setReplyAllowed(boolean paramBoolean)
  {
    this.replyAllowed = paramBoolean;
  }
  
  public void setRecordInfo(RecordInfo paramRecordInfo)
  {
    this.recordInfo = paramRecordInfo;
    // Example: with replyAllowed true, a null record sets bCanReply to false. With replyAllowed
    // false, bCanReply keeps its previous value.
    if (this.replyAllowed)
    {
      if (paramRecordInfo != null) {
        this.bCanReply.set(Boolean.valueOf(true));
      } else {
        this.bCanReply.set(Boolean.valueOf(false));
      }
    }
  }
  
  public void setShowSuccessTip(boolean paramBoolean)
  {
    this.showSuccessTip = paramBoolean;
  }

  /**
   * Only the current comment; the quick emoji comments send type 1.
   */
  public void setCommentType(int paramInt)
  {
    // A later setComment, including the reset after sending, makes a new comment without this
    // type.
    this.comment.setType(paramInt);
  }
  
  public final gueei.binding.observables.BooleanObservable bShowHeader = new gueei.binding.observables.BooleanObservable(true);
  
  public void setShowHeader(boolean paramBoolean)
  {
    this.bShowHeader.set(Boolean.valueOf(paramBoolean));
  }
  
  @Override
  protected void onCommentReset()
  {
    super.onCommentReset();
    // After the base reset, the view is also told to end input.
    this.view.finishInput();
  }
  
  public void setToNetId(int paramInt)
  {
    // Stored as a string. Unlike setComment, this changes neither the reply hint nor the target
    // uid.
    this.comment.setToNetId(String.valueOf(paramInt));
  }
  
  @Override
  public void submit()
  {
    // The actual sending runs in CommentSendRunnable, passed to runWithContext with the
    // current user and the chosen baby.
    RelationUtils.runWithContext(UserData.getUserId(), BabyInfoManager.getInstance().getChosenBabyId(UserData.getUserId()), getContext(), new CommentSendRunnable(this));
  }
  
  public interface RecordCommentView
  {
    void showComment(RecordComment paramRecordComment);
    
    void showRecordInfo(RecordInfo paramRecordInfo);
    
    void fillComment(RecordComment paramRecordComment);
    
    /**
     * The default hides the input method only when the view also implements AddHtmlView; otherwise
     * it does nothing.
     */
    default void finishInput() { if (this instanceof BaseAddHtmlViewModel.AddHtmlView) ((BaseAddHtmlViewModel.AddHtmlView) this).hideInputMethod(); }
    
    void showSending();
    
    void refreshHint();
  }
}
