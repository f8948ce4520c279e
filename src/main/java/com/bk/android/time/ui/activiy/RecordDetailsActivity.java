/*
 * Shows one record with a comment box, switching between a tools bar and the comment input.
 * onCreate reads the record and two display flags from the intent, binds the details, header and
 * comment view models into one layout, and sets up the header; updateHeader takes the title from
 * the baby's name and builds an edit/delete menu only for a baby manager. Back goes first to the
 * comment model, then brings back the tools bar, and only then closes the page. When a share was
 * launched, pause schedules a delayed keyboard task and resume runs it at once and finishes.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

import com.bk.android.app.BasePopup;
import com.bk.android.assistant.R;
import com.bk.android.time.app.App;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.RecordComment;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.model.record.RecordCommentViewModel;
import com.bk.android.time.model.record.RecordDetailsViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.widget.HtmlTextView;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录详情页面
 */
public class RecordDetailsActivity extends BaseAppActivity implements BaseAddHtmlViewModel.AddHtmlView,
		RecordCommentViewModel.RecordCommentView{

	RecordDetailsViewModel viewModel;
	BasePopup menuPopup;
	private RecordCommentViewModel commentViewModel;
    private InputMethodManager inputMethodManager;
    private HtmlTextView htmlTextView;

	/**
	 * The extra keys must match the getBooleanExtra reads in onCreate exactly as spelled; no task
	 * flag is added, so an Activity context is expected.
	 */
	public static void start(Context activity, RecordInfo recordInfo,boolean isShwoComment,boolean isShwoFull){
		Intent intent=new Intent(activity, RecordDetailsActivity.class);
		intent.putExtra("recordInfo", recordInfo);
		intent.putExtra("isShwoComment", isShwoComment);
		intent.putExtra("isShwoFull", isShwoFull);
		activity.startActivity(intent);
	}

    /**
     * Tools bar and comment input are kept opposite: true shows tools and hides the input, false
     * does the reverse. Before onCreate assigns viewModel the call does nothing.
     */
    final void dispatchHeadButtonClick(boolean bIsShowToolsLay) {
        if (viewModel != null) {
        	viewModel.setToolsVisible(bIsShowToolsLay);
        	commentViewModel.setInputVisible(!bIsShowToolsLay);
        }
    }
    
	@Override
	public void showComment(RecordComment recordComment) {
		dispatchHeadButtonClick(false);
		commentViewModel.setComment(recordComment);
	}

	@Override
	public void showRecordInfo(RecordInfo recordInfo) {
		updateHeader(recordInfo);
		commentViewModel.setRecordInfo(recordInfo);
	}

	@Override
	public void setHtml(String html) {
		htmlTextView.setHtml(html);
	}

	@Override
	public void replaceHtml(String html, int start, int end) {
		htmlTextView.insertImageAtCursor(html, start, end);
	}

	@Override
	public void fillComment(RecordComment recordComment) {
		dispatchHeadButtonClick(true);
	}

	@Override
	public void insertEmoji(String text) {
		htmlTextView.insertHtmlAtCursor(text);
	}
	
	private void updateHeader(RecordInfo recordInfo) {
        // With no record the left button is hidden and the title and menu are left unchanged.
        if (recordInfo == null) {
            setLeftButtonVisible(false);
        } else {
			BabyInfo babyInfo = BabyInfoManager.getInstance().getBabyInfo(UserData.getUserId(), recordInfo.getBabyId());
			if(babyInfo!=null&&!TextUtils.isEmpty(babyInfo.getName())){
				setTitle(babyInfo.getName());
			}
			else{
				setTitle(R.string.record_details_tip);
			}
            // The left button shows only when the record has a non-empty mix value.
            if (TextUtils.isEmpty(recordInfo.getMix())) {
                setLeftButtonVisible(false);
            } else {
                setLeftButtonVisible(true);
            }
            // For a non-manager the left button is hidden whatever was chosen above, and the early
            // return skips the "more" button, so no menu popup is created.
            if (!UserData.isBabyManager(babyInfo, recordInfo.getAuthorUid())) {
                setLeftButtonVisible(false);
                return;
            }
            setTitleText(getString(R.string.btn_text_more), R.drawable.ic_more, 0);
            List<Object> list = new ArrayList<Object>();
            list.add(getString(R.string.btn_text_edit));
            list.add(getString(R.string.btn_text_delete));
            // The menu popup is anchored to the right icon view set up by setTitleText just above.
            menuPopup=new RecordDetailsMenuHolder(this, getRightIconView());
        }
    }
	
	@Override
	public BaseDialogViewModel bindDialogViewModel(String tag, Object obj,
			Object... callbacks) {
		// The delete confirmation uses the shared string-resource dialog with no callback given
		// here.
		if("DELETE_TIP_DILOG".equals(tag)){
			return DialogFactory.createDialogWithStringRes(this, R.string.tip_del_record, null);
		}
		return super.bindDialogViewModel(tag, obj, callbacks);
	}
	
    @Override
    public boolean onMenuClick(boolean isLeft) {
		if(!isLeft&&menuPopup!=null){
			// Offsets are turned from dp into pixels: x is -50dp, and y is the head bar height
			// plus 15dp.
			menuPopup.showAtAnchor(Gravity.TOP | Gravity.RIGHT, DimensionUtil.dpToPxInt(-50.0F),getResources().getDimensionPixelOffset(R.dimen.head_bar_height)+DimensionUtil.dpToPxInt(15.0F));
		}
        return super.onMenuClick(isLeft);
    }

	@Override
	public String getHtml() {
		return htmlTextView.getHtml();
	}

	@Override
	public void finish() {
		super.finish();
		viewModel.onDetailLoaded();
		commentViewModel.onStop();
	}

	@Override
	public void hideInputMethod() {
		// Hides the keyboard only when the HTML editor is the active input target.
		if (inputMethodManager.isActive(htmlTextView)) {
			inputMethodManager.hideSoftInputFromWindow(htmlTextView.getWindowToken(), 0);
		}
	}

	@Override
	public void showSending() {
		// Only reports a record-comment event; the screen itself is not changed here.
		EventReporter.trackRecordComment(1);
	}

	@Override
	public void refreshHint() {
		// Focuses the HTML editor and asks for the soft keyboard to show.
		htmlTextView.requestFocus();
		inputMethodManager.showSoftInput(htmlTextView, 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		commentViewModel.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Shared by onPause and onResume; each removes pending posts of it first, so the task never
	 * waits in the queue twice.
	 */
	private Runnable hideKeyboardTask = new RecordDetailsRefreshRunnable(this);
    @Override
    protected void onPause() {
        super.onPause();
        // Only after a share was launched: the task is posted again with a 700 ms delay, replacing
        // any pending one.
        if(viewModel.isShareLaunched()){
	        App.getMainHandler().removeCallbacks(hideKeyboardTask);
	        App.getMainHandler().postDelayed(hideKeyboardTask, 700);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(viewModel.isShareLaunched()){
	        // On return from a share the delayed run is cancelled, the task runs at once and the
	        // page closes.
	        App.getMainHandler().removeCallbacks(hideKeyboardTask);
	        hideKeyboardTask.run();
	        finish();
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RecordInfo recordInfo = (RecordInfo) getIntent().getSerializableExtra("recordInfo");
		boolean isShwoComment=getIntent().getBooleanExtra("isShwoComment", false);
		boolean isShwoFull=getIntent().getBooleanExtra("isShwoFull", false);
		viewModel = new RecordDetailsViewModel(this, this,recordInfo,isShwoComment,isShwoFull,this);
		commentViewModel=new RecordCommentViewModel(this, this,this,this);
		// The layout is bound to three view models in this order: details, its header, and
		// comments.
		setContentView(bindView(R.layout.uniq_record_details_lay,new Object[]{viewModel,viewModel.getHeaderViewModel(),commentViewModel}));
		// Looked up after setContentView, since the editor belongs to the bound layout.
		htmlTextView=(HtmlTextView) findViewById(R.id.html_tv);
		htmlTextView.setFill(false);
        htmlTextView.setEnabled(true);
		viewModel.loadDetail();
		// The comment input starts hidden, unfocused and with replies off; showComment is what
		// reveals it.
		commentViewModel.setAutoFocus(false);
		commentViewModel.setReplyAllowed(false);
		commentViewModel.setInputVisible(false);
		// A recreated page gets its draft comment back from the bundle written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			commentViewModel.restoreState(savedInstanceState);
		} else {
			commentViewModel.onStart();
		}
		findViewById(R.id.content_intercept_view).setOnTouchListener(new RecordDetailsTouchListener(this));
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // A null record from the intent hides the left button and leaves the title unchanged.
        updateHeader(recordInfo);
        EventReporter.trackNewUserPath(19);
	}
	
    @Override
    public void onBackPressed() {
    	if(!commentViewModel.handleBackPressed()){
	    	// If the comment model does not take Back and the tools bar is hidden, Back brings the
	    	// tools back instead of closing.
	    	if (!viewModel.bIsShowToolslay.get()) {
	            dispatchHeadButtonClick(true);
	        } else {
	            super.onBackPressed();
	        }
    	}
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		commentViewModel.saveState(outState);
	}
}
