/*
 * Shows one record photo with a details panel and a comment input, binding a details view model
 * and a comment view model to the same layout. The static start packs the record, the image URL
 * and two more strings into intent extras, and onCreate reads them back into the details view
 * model. While the comment input is hidden, touches go through a GestureDetector, and a single tap
 * in the empty area fades the details panel in or out. Delayed runnables posted on that panel are
 * cancelled whenever it is toggled. The comment view model drives the input bar and soft keyboard
 * through this activity's view callbacks.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.RecordComment;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.lightweight.BaseAddHtmlViewModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.record.RecordCommentViewModel;
import com.bk.android.time.model.record.RecordPhotoDetailsViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.widget.HtmlTextView;
import com.bk.android.time.ui.widget.dropdown.DropDownListPopup;
import com.bk.android.time.util.EventReporter;

import java.util.ArrayList;

/**
 * 照片详情
 */
public class RecordPhotoDetailsActivity extends BaseAppActivity implements
		android.view.GestureDetector.OnGestureListener, BaseAddHtmlViewModel.AddHtmlView,
		RecordPhotoDetailsViewModel.RecordPhotoDetailsCommentView {

	private InputMethodManager inputMethodManager;

	/**
	 * The extra keys must match what onCreate reads: filePath is stored under "type" and outUrl
	 * under "month". Each launch is also reported to two trackers.
	 */
	public static void start(Context context, RecordInfo info, String url,String filePath,String outUrl) {
		Intent intent = new Intent(context, RecordPhotoDetailsActivity.class);
		intent.putExtra("recordInfo", info);
		intent.putExtra("imgUrl", url);
		intent.putExtra("type", filePath);
		intent.putExtra("month", outUrl);
		context.startActivity(intent);
		UserTrackModel.getInstance().track(68);
		EventReporter.trackReadPhotoDetail();
	}

	RecordPhotoDetailsViewModel detailsViewModel;
	View detailsLay;
	View replyAddLay;

	/**
	 * Reused for hit-testing; onSingleTapUp refills it on every tap instead of allocating a new
	 * rectangle.
	 */
	private Rect tapBounds;
	private DropDownListPopup actionMenu;
	/**
	 * Stays false until the first onResume, so the panel-restoring branch runs only on later
	 * resumes.
	 */
	private boolean firstResume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Extras are read with the same keys that start wrote; a missing extra reaches the view
		// model as null.
		detailsViewModel = new RecordPhotoDetailsViewModel(this, this,this,
				(RecordInfo) getIntent().getSerializableExtra("recordInfo"),
				getIntent().getStringExtra("imgUrl"),
				getIntent().getStringExtra("type"),
				getIntent().getStringExtra("month"));
		commentViewModel = new RecordCommentViewModel(this,this, this, this);
		
		// Both view models are bound to the one layout, so its bindings can reach either of them.
		setContentView(bindView(R.layout.uniq_record_photo_details_lay,
				new Object[] { detailsViewModel, commentViewModel }));
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		replyAddLay = findViewById(R.id.reply_add_lay);
		findViewById(R.id.spacee_lay).setOnClickListener(
				new ClickToHideListener(this));
		htmlTextView = (HtmlTextView) findViewById(R.id.html_tv);
		htmlTextView.setFill(false);
		htmlTextView.setEnabled(true);
		detailsLay = findViewById(R.id.details_lay);
		// Runs showRunnable one second after creation, unless dispatchHeadButtonClick removes it
		// because the panel was toggled first.
		detailsLay.postDelayed(showRunnable, 1000);
		emptyAreaView = findViewById(R.id.empty_area_v);
		// The activity is its own gesture listener; only onSingleTapUp does any work.
		gestureDetector = new GestureDetector(this, this);
		tapBounds = new Rect();
		
		detailsViewModel.loadDetail();
		
		commentViewModel.setInputVisible(false);
		// On recreation, the comment state is restored from the bundle written in
		// onSaveInstanceState instead of starting fresh.
		if (savedInstanceState != null) {
			commentViewModel.restoreState(savedInstanceState);
		} else {
			commentViewModel.onStart();
		}
		setRightButtonVisible(false);
		// The menu items are share, then save, in that order.
		ArrayList<String> items = new ArrayList<String>();
		items.add(getString(R.string.btn_text_share));
		items.add(getString(R.string.btn_text_save));
		actionMenu = new DropDownListPopup(findViewById(R.id.btn_edit));
		actionMenu.setItems(items);
		actionMenu.setOnItemClickListener(new PhotoMenuItemClickListener(this));
		EventReporter.trackNewUserPath(20);
	}

	private Runnable hideRunnable = new HideControlsRunnable(this);

	private Runnable showRunnable = new HidePanelRunnable(this);

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume comes right after onCreate and is skipped; on any later resume, a
		// hidden details panel is faded back in.
		if (!firstResume) {
			firstResume = true;
		} else {
			if (!detailsLay.isShown()) {
				dispatchHeadButtonClick(true);
			}
		}
	}

	@Override
	public void isFullScreen() {
		actionMenu.dismiss();
	}

	/**
	 * Both pending runnables are removed first, so a queued show or hide cannot undo this toggle.
	 * Hiding fades out and leaves the end of the animation to PhotoDetailsHideAnimListener.
	 * Showing sets VISIBLE before the fade-in so the animation is drawn.
	 */
	final void dispatchHeadButtonClick(boolean isShow) {
		detailsLay.removeCallbacks(hideRunnable);
		detailsLay.removeCallbacks(showRunnable);
		if (!isShow) {
			Animation animation = AnimationUtils.loadAnimation(this_,
					android.R.anim.fade_out);
			animation.setAnimationListener(new PhotoDetailsHideAnimListener(this));
			detailsLay.startAnimation(animation);
		} else {
			detailsLay.setVisibility(View.VISIBLE);
			detailsLay.startAnimation(AnimationUtils.loadAnimation(this_,
					android.R.anim.fade_in));
		}
	}


	@Override
	public void showComment(RecordComment info) {
		commentViewModel.setComment(info);
	}

	@Override
	public void showRecordInfo(RecordInfo info) {
		// The left button is shown only when a record exists; the record is passed to the comment
		// view model even when it is null.
		setLeftButtonVisible(info != null);
		commentViewModel.setRecordInfo(info);
	}

	@Override
	public void showHtml(String htmlMessage) {
		htmlTextView.setHtml(htmlMessage);
	}


	private HtmlTextView htmlTextView;

	@Override
	public void showHtmlPart(String type, int startIndex, int CharNum) {
		htmlTextView.insertImageAtCursor(type, startIndex, CharNum);
	}

	@Override
	public void showCommentInput(boolean isShow) {
		// Hiding fades the input bar out through HideAnimationListener and closes the keyboard.
		// Showing makes the bar visible, fades it in, then focuses the text view and opens the
		// keyboard through refreshHint.
		if (!isShow) {
			Animation animation = AnimationUtils.loadAnimation(this_,
					android.R.anim.fade_out);
			animation.setAnimationListener(new HideAnimationListener(this));
			replyAddLay.startAnimation(animation);
			hideSoftInput();
		} else {
			replyAddLay.setVisibility(View.VISIBLE);
			replyAddLay.startAnimation(AnimationUtils.loadAnimation(this_,
					android.R.anim.fade_in));
			refreshHint();
		}
	}

	@Override
	public void appendHtml(String message) {
		htmlTextView.insertHtmlAtCursor(message);
	}

	private RecordCommentViewModel commentViewModel;

	@Override
	public void showSending() {
		EventReporter.trackRecordComment(2);
	}

	@Override
	public void refreshHint() {
		// Focus is requested first, because showSoftInput acts on the view that currently has
		// focus.
		htmlTextView.requestFocus();
		inputMethodManager.showSoftInput(htmlTextView, 0);
	}

	@Override
	public void fillComment(RecordComment info) {
		// Once a comment has been filled in, the details panel is queued to change one second
		// later through hideRunnable.
		detailsLay.postDelayed(hideRunnable, 1000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to both view models in turn.
		super.onActivityResult(requestCode, resultCode, data);
		commentViewModel.onActivityResult(this, requestCode, resultCode, data);
		detailsViewModel.handleImageResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		commentViewModel.saveState(outState);
	}




	@Override
	public void hideSoftInput() {
		// The hide call is skipped when the keyboard is not attached to the text view.
		if (inputMethodManager.isActive(htmlTextView)) {
			inputMethodManager.hideSoftInputFromWindow(
					htmlTextView.getWindowToken(), 0);
		}
	}

	@Override
	public void finish() {
		super.finish();
		detailsViewModel.onDetailLoaded();
		commentViewModel.onStop();
	}


	@Override
	public void onBackPressed() {
		// Back is offered to the comment view model first. If it does not consume it, an open
		// input bar is closed; only when the bar is hidden does the activity go back.
		if (!commentViewModel.handleBackPressed()) {
			if (replyAddLay.isShown()) {
				showCommentInput(false);
			} else {
				super.onBackPressed();
			}
		}
	}


	private View emptyAreaView;

	private GestureDetector gestureDetector;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Tests the tap against the empty area's rectangle in the window. Example: a 400x800 area at
	 * (0,100) gives bounds (0,100)-(400,900). With the panel hidden, these are inset by 100 and
	 * 200 to (100,300)-(300,700), so only the central half in each direction toggles the panel.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int[] location = new int[2];
		emptyAreaView.getLocationInWindow(location);

		tapBounds.set(location[0], location[1], location[0]
				+ emptyAreaView.getWidth(), location[1]
				+ emptyAreaView.getHeight());
		// 详情隐藏时只响应中间区域的点击
		if (!detailsLay.isShown()) {
			tapBounds.inset(emptyAreaView.getWidth() / 4,
					emptyAreaView.getHeight() / 4);
		}

		// A hit switches the panel to the opposite of its current visibility.
		if (tapBounds.contains((int) e.getX(), (int) e.getY())) {
			dispatchHeadButtonClick(!detailsLay.isShown());
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getHtml() {
		return htmlTextView.getHtml();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the input bar is hidden, the gesture detector sees each event first; when it
		// reports a handled tap, the event is not passed on to the views. With the input bar
		// shown, touches go straight to normal dispatch.
		if (!replyAddLay.isShown() && gestureDetector.onTouchEvent(ev)) {
			return false;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

}
