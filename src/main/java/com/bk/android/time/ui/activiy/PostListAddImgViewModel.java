/*
 * Extends the post add-image view model for the post list screen. Results whose key is a dialog
 * key open a two-button invite dialog instead of reaching the base class. Each added image is
 * followed by a publish call on the activity's add-image view model.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;

import com.bk.android.assistant.R;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.post.PostAddImgViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.util.DialogFactory;

class PostListAddImgViewModel extends PostAddImgViewModel {
	final PostListActivity activity;

	PostListAddImgViewModel(PostListActivity activity, Context context,
			FragmentHost host, BoardInfo info) {
		super(context, host, info);
		this.activity = activity;
	}

	@Override
	public boolean onRequestResult(String key, Object value, DataResult<?> result) {
		// Dialog-key results are consumed here by returning true; the raw value goes to
		// InviteDialogClickListener, which decides what to post.
		if (isDialogKey(key)) {
			CommonDialogViewModel dialog = DialogFactory
					.createTwoButtonDialog(
							getContext(),
							getString(R.string.invite_dialog_content),
							getString(R.string.btn_text_invite),
							getString(R.string.btn_text_cancel),
							new InviteDialogClickListener(this, value));
			dialog.show();
			return true;
		} else {

			return super.onRequestResult(key, value, result);
		}

	}
 
	@Override
	protected void addImage(String path, int width, int height) {

		super.addImage(path, width, height);
		// The base addImage has already handled the image when publish is called.
		activity.addImgViewModel.publish();
	}
 

}
