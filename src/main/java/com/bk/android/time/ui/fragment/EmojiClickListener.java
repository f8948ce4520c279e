/*
 * Handles a tap on any of the eight quick-comment emoji labels in RecordHomeFragment. The tapped
 * label's text is submitted as a comment of type 1, the quick comment layout is closed, and a
 * toast shows the matching emoji image with that text.
 */
package com.bk.android.time.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.util.CustomToast;

class EmojiClickListener
  implements View.OnClickListener
{
  final RecordHomeFragment fragment;

  EmojiClickListener(RecordHomeFragment paramRecordHomeFragment) {
    fragment = paramRecordHomeFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    int res = 0;
    // Maps the tapped view's id to its emoji drawable; an id outside the list leaves res at 0.
    switch (paramView.getId())
    {
	    case R.id.emoni_cute_tv:
	    	res=R.drawable.ic_emoji_cute;
	    	break;
	    case R.id.emoni_kiss_tv:
	    	res=R.drawable.ic_emoji_kiss;
	    	break;
	    case R.id.emoni_shy_tv:
	    	res=R.drawable.ic_emoji_shy;
	    	break;
	    case R.id.emoni_fun_tv:
	    	res=R.drawable.ic_emoji_fun;
	    	break;
	    case R.id.emoni_poor_tv:
	    	res=R.drawable.ic_emoji_poor;
	    	break;
	    case R.id.emoni_innocent_tv:
	    	res=R.drawable.ic_emoji_innocent;
	    	break;
	    case R.id.emoni_silence_tv:
	    	res=R.drawable.ic_emoji_silence;
	    	break;
	    case R.id.emoni_petrify_tv:
	    	res=R.drawable.ic_emoji_petrify;
	   	   break;
    }
    // The label's own text is both the comment body and the toast caption, so every view given
    // this listener must be a TextView.
    TextView textView=(TextView) paramView;
    fragment.setHtmlContent(textView.getText().toString());
    fragment.commentViewModel.setCommentType(1);
    fragment.commentViewModel.submit();
    fragment.setCommentPanelVisible(false);
    CustomToast.showImageToast(fragment.getActivity(), res, textView.getText().toString());
  }
}
