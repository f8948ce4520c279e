/*
 * Edits or publishes a record while keeping at most one editor open through a static reference: a
 * new instance finishes the earlier one unless it is being restored from saved state. onCreate
 * binds RecordEditViewModel, wires the hide button and a tools-visibility listener, and starts a
 * reverse geocode of either the record's stored location or the current position. The right menu
 * button saves the record; finish hides the keyboard, stops the view model, cancels the location
 * lookup and clears the static reference if it still points here. Emoji go into whichever TextView
 * has focus.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.Location;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.model.record.RecordEditViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.widget.EditTextToolsLinearLayout;
import com.bk.android.time.util.BaiduLocationHelper;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EmojiUtil;
import com.bk.android.time.util.EventReporter;

/**
 * 记录发布页面
 */
public class RecordEditActivity extends BaseAppActivity implements BaseAddHtmlViewModel.AddHtmlView{
	InputMethodManager inputMethodManager;
	TextView contentTextView;
	private View rootView;
	/**
	 * 防止同时有多个发表纪录编辑框，先前的关掉
	 */
	private static Activity editingActivity;
	RecordEditViewModel viewModel;
	/**
	 * A non-null value is cancelled in finish.
	 */
	BaiduLocationHelper.LocationCancelable locationCancelable;
    
    /**
     * FLAG_ACTIVITY_NEW_TASK is always added, so any context can launch this page.
     */
    static void start(Context activity,RecordInfo info,boolean showMilestone){
        Intent intent=new Intent(activity, RecordEditActivity.class);
        intent.putExtra("recordInfo",info);
        intent.putExtra("showMilestone",showMilestone);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
    
    @Override
    public BaseDialogViewModel bindDialogViewModel(String tag, Object obj,
            Object... callbacks) {
        // Three dialog tags are built here: add image, the exit prompt with cancel and exit
        // buttons, and edit image; any other tag goes to the base class.
        if ("ADD_IMG_DIALOG".equals(tag)) {
            return DialogFactory.createDialogWithIdAndObject(this_, R.layout.uniq_add_img_dialog_lay, obj, null);
        }
        else if ("FINISH_TIP_DIALOG".equals(tag)) {
            return DialogFactory.createThreeButtonDialog(this_, R.string.tip_record_exit_tip, R.string.btn_text_cancel, R.string.btn_text_exit, null);
        }
        else if ("EDIT_IMG_DIALOG".equals(tag)) {
            return DialogFactory.createDialogWithIdAndObject(this_, R.layout.uniq_edit_img_dialog_lay, obj, null);
        }
        return super.bindDialogViewModel(tag, obj, callbacks);
    }
	
    @Override
    public boolean onMenuClick(boolean isLeft) {
        // The right title button saves the record and reports a save event; the base handler still
        // runs for both sides.
        if(!isLeft){
        	viewModel.saveRecord();
        	EventReporter.trackSaveDiary();
        }
        return super.onMenuClick(isLeft);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		viewModel.onActivityResult(this_, requestCode, resultCode, data);
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance leaves other editors alone, and the equals check stops a page from
		// finishing itself.
		if(editingActivity!=null&&!editingActivity.equals(this)&&savedInstanceState==null){
			editingActivity.finish();
		}
		editingActivity=this;
		Intent intent=getIntent();
		RecordInfo info=null;
		if(intent!=null){
			info=(RecordInfo) intent.getSerializableExtra("recordInfo");
		}
		boolean showMilestone=intent.getBooleanExtra("showMilestone",false);
		viewModel = new RecordEditViewModel(this, this, info,this,showMilestone);
		rootView=bindView(R.layout.uniq_record_edit_lay, new Object[]{viewModel});
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		contentTextView=(TextView) rootView.findViewById(R.id.cotent_tv);
		rootView.findViewById(R.id.hide_btn).setOnClickListener(new RecordEditClickListener(this));
		setContentView(rootView);
        setTitle(R.string.btn_text_edit);
        setLeftButtonVisible(true);
        setTitleText(getString(R.string.btn_text_save), 0, 0);
        // After a recreation the draft comes back from the bundle written in onSaveInstanceState;
        // otherwise the view model starts fresh.
        if (savedInstanceState != null) {
   		     viewModel.restoreState(savedInstanceState);
   		} else {
   		     viewModel.onStart();
   		}
		((EditTextToolsLinearLayout)rootView.findViewById(R.id.edit_lay)).setOnVisiableListener(new RecordEditToolsListener(this));
		RecordEditLocationListener listener=new RecordEditLocationListener(this);
		// A record that already has a location is reverse-geocoded at its coordinates; a new
		// record, or one without a location, uses the current position. Both report to the same
		// listener.
		if(info!=null&&info.getLocationInfo()!=null){
			Location location=info.getLocationInfo();
			BaiduLocationHelper.reverseGeoCodeAt(location.getLatitude(),
					location.getLongitude(), listener);
		}
		else{
			BaiduLocationHelper.reverseGeoCodeCurrent(listener);
		}
	}

	@Override
	public String getHtml() {
		return null;
	}

	@Override
	public void setHtml(String html) {
		
	}

	@Override
	public void insertEmoji(String text) {
		// Nothing happens unless a TextView holds focus; the emoji text goes in at that field's
		// selection start.
		View view = rootView.findFocus();
        if (view instanceof TextView) {
        	EmojiUtil.insertEmoji(text, ((TextView)view).getEditableText(), ((TextView)view).getSelectionStart());
        }
	}
	
	@Override
	public void finish() {
		super.finish();
		// Uses the content field's window token to hide the keyboard.
		inputMethodManager.hideSoftInputFromWindow(contentTextView.getWindowToken(), 0);
		viewModel.onStop();
		if(locationCancelable!=null){
			locationCancelable.cancel();
		}
		if(editingActivity!=null&&editingActivity.equals(this)){
			editingActivity=null;
		}
	}
	
	@Override
    public void onBackPressed() {
        if (!viewModel.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void replaceHtml(String html, int start, int end) {
        
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
	    viewModel.saveState(outState);
   	}
}
