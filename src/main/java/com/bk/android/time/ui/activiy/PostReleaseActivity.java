/*
 * Hosts the post editor, and PostAddViewModel drives it through the AddHtmlView callbacks that
 * this activity implements. The rich-text body lives in an HtmlTextView; the view model reads it
 * through getHtml and pushes content back through setHtml, insertHtml and insertText. Results from
 * other screens go first to the view model and then to the editor. Back presses go through
 * checkExit. The view model's state is saved and restored with the activity's Bundle, and on a
 * fresh start the view model loads once.
 */
package com.bk.android.time.ui.activiy;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.model.post.PostAddViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.common.CommonDialog;
import com.bk.android.time.ui.widget.HtmlTextView;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.BaiduLocationHelper.LocationCancelable;

/**
 * 发帖页面
 * 
 * @ClassName: PostReleaseActivity
 */
public class PostReleaseActivity extends BaseAppActivity implements
		BaseAddHtmlViewModel.AddHtmlView {
	private PostAddViewModel viewModel;
	/**
	 * Cancelled in onDestroy when it is non-null.
	 */
	private LocationCancelable resourceReleaser;
	/**
	 * Looked up by id in onCreate, so every editor call checks it for null.
	 */
	private HtmlTextView htmlTextView;
	/**
	 * The root view bound in onCreate. insertText searches it for the focused field, so insertText
	 * needs onCreate to have run first.
	 */
	private View contentView;

	@Override
	public void setHtml(String html) {
		if (htmlTextView != null) {
			htmlTextView.setHtml(html);
		}
	}

	@Override
	public void insertHtml(String src, int width, int height) {
		if (htmlTextView != null) {
			htmlTextView.insertImageAtCursor(src, width, height);
		}
	}

	@Override
	public void insertText(String etxt) {
		// Inserts at the cursor of whichever text field has focus, such as the title or the body.
		// When the focus is not a TextView, the text is dropped.
		View focusView = contentView.findFocus();
		if (focusView instanceof TextView) {
			EmojiUtil.insertEmoji(etxt,
					((TextView) focusView).getEditableText(),
					((TextView) focusView).getSelectionStart());
		}
	}

	@Override
	public BaseDialogViewModel bindDialogViewModel(String id,
			Object initData, Object... params) {
		BaseDialogViewModel dialogViewModel = null;
		// The exit prompt is a three-button dialog with a save button and an exit button; its
		// listener is null.
		if ("FINISH_TIP_DIALOG".equals(id)) {
			dialogViewModel = DialogFactory.createThreeButtonDialog(this,
					R.string.tip_post_exit_tip, R.string.btn_text_save,
					R.string.btn_text_exit, null);
		} else if ("ADD_IMG_DIALOG".equals(id)) {
			// The image picker sheet is a CommonDialog anchored to the bottom centre, with its
			// layout bound to initData. Only its view model is returned.
			CommonDialogViewModel commViewModel = new CommonDialogViewModel(
					this);
			commViewModel.setLayout(R.layout.uniq_add_img_dialog_lay);
			commViewModel.bindViewModel(initData);
			CommonDialog dialog = new CommonDialog(this, commViewModel,
					R.style.AppDialogTheme);
			dialog.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogViewModel = commViewModel;
		} else {
			dialogViewModel = super.bindDialogViewModel(id, initData, params);
		}
		return dialogViewModel;
	}

	@Override
	public boolean onMenuClick(boolean isRight) {
		// A click that is not on the right-hand menu (the send button set up in onCreate)
		// publishes the post and consumes the click. The right-hand menu falls through to the base
		// class.
		if (!isRight) {
			viewModel.publish();
			return true;
		} else {
			return super.onMenuClick(isRight);
		}
	}
	
	@Override
	public String getHtml() {
		// Returns an empty string rather than null when the editor view is absent.
		return htmlTextView != null ? htmlTextView.getHtml() : "";
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after the base finish, so the view model is told each time the screen closes, not
		// only when it is destroyed.
		viewModel.onDetailLoaded();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The view model sees the result first; the editor then gets the same result to handle an
		// image it picked.
		viewModel.onActivityResult(this, requestCode, resultCode, data);
		if (htmlTextView != null) {
			htmlTextView.handleImageSelectResult(this, requestCode,
					resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// When checkExit returns true, the view model has taken over the exit (for example with
		// the exit prompt) and the default back step is skipped.
		if (!viewModel.checkExit()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		PostInfo postInfo = null;
		if(intent!=null){
			// An existing post may be passed as "postInfo". Without it the view model gets null.
			postInfo = (PostInfo) intent.getSerializableExtra("postInfo");
		}
		
		setTitle(R.string.tag_post_add);
		viewModel = new PostAddViewModel(this, this, postInfo,this);
		contentView = bindView(R.layout.uniq_home_release_lay, viewModel);
		setContentView(contentView);
		setTitleText(getString(R.string.btn_text_send),
				R.drawable.ic_post_send, 0);
		setLeftButtonVisible(true);
		htmlTextView = (HtmlTextView) findViewById(R.id.html_tv);
		if (htmlTextView != null) {
			htmlTextView.setEnabled(true);
		}
		View titleView = findViewById(R.id.title_tv);
		if (titleView != null) {
			// Focus starts on the title field, so insertText targets the title until the user
			// moves focus.
			titleView.requestFocus();
		}
		// After recreation the content comes from onRestoreInstanceState instead, so reloading
		// here would overwrite the restored draft.
		if (savedInstanceState == null) {
			viewModel.loadDetail();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resourceReleaser != null) {
			resourceReleaser.cancel();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		viewModel.restoreState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		viewModel.saveState(outState);
	}

}
