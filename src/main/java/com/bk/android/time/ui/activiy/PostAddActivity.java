/*
 * Screen for writing and sending a post. It picks a view model and layout from the user's role and
 * the post's board type, and acts as that model's AddHtmlView, so the model can set, read and
 * insert content in html_tv or in the focused text field. The right title button publishes through
 * the model. Back presses, activity results and saved state are all routed to the model, and
 * results also go to the HTML view for picked images. For board type "5" it starts a reverse
 * geocode of the current location.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.app.AbsDialog;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.model.post.PostAddHabitViewModel;
import com.bk.android.time.model.post.PostAddImgViewModel;
import com.bk.android.time.model.post.PostAddStepViewModel;
import com.bk.android.time.model.post.PostAddViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.common.CommonDialog;
import com.bk.android.time.ui.widget.HtmlTextView;
import com.bk.android.time.util.BaiduLocationHelper;
import com.bk.android.time.util.EmojiUtil;

public class PostAddActivity extends BaseAppActivity implements BaseAddHtmlViewModel.AddHtmlView {
	PostAddViewModel viewModel;
	private View contentView;
	private HtmlTextView htmlView;		// 负责添加图片
	BaiduLocationHelper.LocationCancelable task;
	
	/**
	 * Starts without a request code, so no result comes back to the caller.
	 */
	public static void start(Context context,PostInfo post)
	{
		start(context,post,null);
	}
	/**
	 * A null post starts nothing. An Activity with a request code starts the screen for a result.
	 * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK because Android requires a new task when
	 * starting an activity from outside one.
	 */
	public static void start(Context context,PostInfo post,Integer requestCode)
	{
		if (post != null)
		{
			Intent intent = new Intent(context,PostAddActivity.class);
			intent.putExtra("postInfo", post);
			if(context instanceof Activity)
			{
				if(requestCode != null)
				{
					((Activity) context).startActivityForResult(intent, requestCode);
				}else
				{
					context.startActivity(intent);
				}
			}else
			{
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
	
	@Override
	public void setHtmlContent(String html) {
		if (null != htmlView) {
			htmlView.setHtml(html);
		}
	}
	
	@Override
	public void insertHtml(String imgPath, int width, int height) {
		// Inserts the image at the cursor; when the layout has no html_tv this does nothing.
		if (null != htmlView) {
			htmlView.insertImageAtCursor(imgPath, width, height);
		}
	}

	@Override
	public void insertText(String text) {
		// Emoji text goes into whichever view inside contentView holds focus, at its selection
		// start, and only if that view is a TextView.
		View focused = contentView.findFocus();
		if (focused instanceof TextView) {
			EmojiUtil.insertEmoji(text, ((TextView) focused).getEditableText(), 
					((TextView) focused).getSelectionStart());
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		PostInfo post = intent != null ? (PostInfo)intent.getSerializableExtra("postInfo") : null;
		
		// The image, step and habit layouts set this to false, which disables html_tv after it is
		// looked up.
		boolean canTouch = true;
		setTitle(R.string.tag_post_add);
		// Role 2 always gets the plain layout whatever the board type. Other roles branch on the
		// post's board type, so they need the postInfo extra: "2"/"3" image, "4" step, "5" habit,
		// "1" article, anything else plain.
		int role = UserData.getRole();
		if (2 == role) {
			viewModel = new PostAddViewModel(this, this, post, this);
			contentView = bindView(R.layout.uniq_post_add_lay, viewModel);
		} else {
			if("3".equals(post.getBoardPostType()) ||
					"2".equals(post.getBoardPostType()))	{	//图片
				canTouch = false;
				viewModel = new PostAddImgViewModel(this, this, post, this);
				contentView = bindView(R.layout.uniq_post_add_img_lay, viewModel);
				
			} else if ("4".equals(post.getBoardPostType())) {		// 成长发现		
				viewModel = new PostAddStepViewModel(this, this, post, this);
				contentView = bindView(R.layout.uniq_post_add_step_lay, viewModel);
				canTouch = false;
			} else if ("5".equals(post.getBoardPostType())){
				// The input manager and the content field go to the listener on hide_btn.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				//习惯养成
				viewModel = new PostAddHabitViewModel(this, this, post, this);
				contentView = bindView(R.layout.uniq_post_add_habit_lay, viewModel);
				
				View editText = contentView.findViewById(R.id.cotent_tv);
				contentView.findViewById(R.id.hide_btn).setOnClickListener(
						new FacePanelClickListener(this, imm,editText));
				setTitle(R.string.tag_habit_add);
				canTouch = false;
			} else if("1".equals(post.getBoardPostType())) {
				viewModel = new PostAddViewModel(this, this, post, this);
				contentView = bindView(R.layout.uniq_post_add_article_lay, viewModel);
				setTitle("妈妈说");
			}else {
				viewModel = new PostAddViewModel(this, this, post, this);
				contentView = bindView(R.layout.uniq_post_add_lay, viewModel);
			}
		}
		setContentView(contentView);
		setTitleText(getString(R.string.btn_text_send), -1, 0);
		setLeftButtonVisible(true);
		// This is looked up after setContentView. Layouts without html_tv leave it null, which
		// makes the HTML callbacks do nothing and getHtml return "".
		htmlView = (HtmlTextView) findViewById(R.id.html_tv);
		if (null != htmlView) {
			htmlView.setEnabled(canTouch);
		}
		
		// The title field gets initial focus when the layout has one, and insertText writes into
		// the focused field.
		View titleView = findViewById(R.id.title_tv);
		if (null != titleView) {
			titleView.requestFocus();
		}
	
		// Content loads only on a fresh start; a recreated activity gets its state back from
		// onRestoreInstanceState instead.
		if (savedInstanceState == null) {
			viewModel.loadDetail();
		}
		
		// The location lookup runs for habit posts, and its result goes to a listener holding this
		// activity.
		if("5".equals(post.getBoardPostType())) {	//如果为品格养成，进行地理位置定位
			BaiduLocationHelper.reverseGeoCodeCurrent(new PostLocationListener(this));
		}
	}

	@Override
	public BaseDialogViewModel bindDialogViewModel(String dialogAction,
			final Object entityObj, Object... params) {
		BaseDialogViewModel dialogViewModel;
		// FINISH_TIP_DIALOG is a bottom dialog around the exit layout bound to entityObj,
		// controlled through a plain BaseDialogViewModel.
		if ("FINISH_TIP_DIALOG".equals(dialogAction)) {
			AbsDialog dialog = new AbsDialog(this, R.style.AppDialogTheme) {
			};
			dialog.setGravity(Gravity.BOTTOM);
			dialog.setContentView(bindView(R.layout.uniq_post_add_exit_lay, entityObj));
			dialogViewModel = new BaseDialogViewModel(this);

			dialogViewModel.setDialog(dialog);
		} else if ("ADD_IMG_DIALOG".equals(dialogAction)) {
			CommonDialogViewModel cdViewModel = new CommonDialogViewModel(this_);
			cdViewModel.setLayout(R.layout.uniq_add_img_dialog_lay);
			cdViewModel.bindViewModel(entityObj);
			CommonDialog dialog = new CommonDialog(this_, 
					cdViewModel, R.style.AppDialogTheme);
			dialog.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogViewModel = cdViewModel;
		}
		else {
			// Any other action falls back to the base activity.
			dialogViewModel = super.bindDialogViewModel(dialogAction, entityObj,
					params);
		}
		return dialogViewModel;
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		if (!isLeft){
			// The right title button sends the post through the model instead of using the base
			// handling.
			viewModel.publish();
			return true;
		}
		return super.onMenuClick(isLeft);
	}

	@Override
	public String getHtml() {
		return htmlView != null ? htmlView.getHtml() : "";
	}

	@Override
	public void finish() {
		super.finish();
		viewModel.onDetailLoaded();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The model sees the result first, then the HTML view reads it for a selected image.
		viewModel.handleActivityResult(this, requestCode, resultCode, data);
		//解析选中的图片
		if (null != htmlView) {
			htmlView.handleImageSelectResult(this_, requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// handleBack returns true when the model has handled the back press itself, so the
		// activity does not close.
		if (!viewModel.handleBack()) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any pending location task is cancelled after the base teardown.
		if(null != task)
			task.cancel();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Paired with restoreState below, this replaces loadDetail when the activity is recreated.
		viewModel.saveState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		viewModel.restoreState(savedInstanceState);
	}
}
