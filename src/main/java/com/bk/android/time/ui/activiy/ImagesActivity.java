/*
 * Full-screen image viewer that gets its image list through the static paramCache map, not the
 * Intent. Each launcher stores the list under a key built from System.nanoTime and passes only the
 * key; onCreate removes the entry and finishes at once if none is found. The extras "can_delete",
 * "can_save" and "imageHandler" choose how it behaves: deletion mode returns the view model's
 * result intent on finish, save mode adds a share/save drop-down, and a handler makes finish
 * return the handler's image entries. Touches pass through a GestureDetector, so outside deletion
 * mode a tap inside the image flow closes the screen.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.ImagesViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.time.ui.widget.dropdown.DropDownListPopup;
import com.bk.android.time.util.EventReporter;

import gueei.binding.Binder;

import java.util.ArrayList;
import java.util.HashMap;

public class ImagesActivity extends BaseAppActivity implements
		GestureDetector.OnGestureListener, ImagesViewModel.ImagesViewActivity {

	/**
	 * Stays null when onCreate finishes early for a missing list, which is why onDestroy and
	 * finish check it before use.
	 */
	ImagesViewModel viewModel;

	// Image lists handed over to new instances, keyed by the "paramCacheKey" extra
	private static HashMap<String, ArrayList<AddImgModel.BitmapInfo>> paramCache = new HashMap<String, ArrayList<AddImgModel.BitmapInfo>>();

	private GestureDetector gestureDetector;
	/**
	 * One rectangle reused for every tap, refilled with the flow view's current window bounds.
	 */
	private Rect tapBounds;
	private View viewFlow;

	/**
	 * Set only by launchForResult; it chooses the finish result path and turns off tap-to-close.
	 */
	private boolean canDelete;

	/**
	 * Deletion mode: on finish the caller gets the view model's result intent with RESULT_OK, if
	 * the model returns one.
	 */
	static void launchForResult(Activity activity,
			ArrayList<AddImgModel.BitmapInfo> bitmapInfos, int selectedIndex,
			int requestCode) {
		Intent intent = new Intent(activity, ImagesActivity.class);
		String key = "paramCacheKey_" + System.nanoTime();
		paramCache.put(key, bitmapInfos);
		intent.putExtra("paramCacheKey", key);
		intent.putExtra("index", selectedIndex);
		intent.putExtra("can_delete", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * With a handler, the result sent back is the handler's current image map, as its entry list.
	 */
	static void launchWithHandlerForResult(Activity activity,
			ArrayList<AddImgModel.BitmapInfo> bitmapInfos, int selectedIndex,
			ImageHandler imageHandler, int requestCode) {
		Intent intent = new Intent(activity, ImagesActivity.class);
		String key = "paramCacheKey_" + System.nanoTime();
		paramCache.put(key, bitmapInfos);
		intent.putExtra("paramCacheKey", key);
		intent.putExtra("imageHandler", imageHandler);
		intent.putExtra("index", selectedIndex);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Plain viewing with no result and no delete or save flags, so a tap on the images closes it.
	 */
	static void launch(Context context,
			ArrayList<AddImgModel.BitmapInfo> bitmapInfos, int selectedIndex) {
		Intent intent = new Intent(context, ImagesActivity.class);
		intent.putExtra("index", selectedIndex);
		String key = "paramCacheKey_" + System.nanoTime();
		paramCache.put(key, bitmapInfos);
		intent.putExtra("paramCacheKey", key);
		context.startActivity(intent);
	}

	/**
	 * Save mode shows the left title button and the share/save drop-down.
	 */
	static void launchForSave(Context context,
			ArrayList<AddImgModel.BitmapInfo> bitmapInfos, int selectedIndex) {
		Intent intent = new Intent(context, ImagesActivity.class);
		String key = "paramCacheKey_" + System.nanoTime();
		paramCache.put(key, bitmapInfos);
		intent.putExtra("paramCacheKey", key);
		intent.putExtra("index", selectedIndex);
		intent.putExtra("can_save", true);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After recreation the handler comes from the saved state, so changes made to it since
		// launch are kept; otherwise it comes from the intent and is null when none was given.
		if (savedInstanceState != null) {
			mImageHandler = (ImageHandler) savedInstanceState
					.getSerializable("mImageHandler");
		} else {
			mImageHandler = (ImageHandler) getIntent().getSerializableExtra(
					"imageHandler");
		}

		final int inDex = getIntent().getIntExtra("index", 0);
		canDelete = getIntent().getBooleanExtra("can_delete", false);
		boolean bSaveDelete = getIntent().getBooleanExtra("can_save", false);

		final String paramCacheKey = getIntent().getStringExtra("paramCacheKey");
		// Removing the entry makes each key single-use, so a second onCreate with the same intent
		// finds null here and finishes.
		ArrayList<AddImgModel.BitmapInfo> bitmapInfos = paramCache.remove(paramCacheKey);

		if (bitmapInfos == null) {
			finish();
			return;
		}
		// The view is inflated and bound to the model before loadDetail runs; onDestroy pairs
		// loadDetail with onDetailLoaded.
		Binder.InflateResult result = inflateView(R.layout.uniq_images_lay);
		viewFlow = result.rootView.findViewById(R.id.viewflow);
		viewModel = new ImagesViewModel(this, this, bitmapInfos, inDex,
				mImageHandler);
		viewModel.bCanDelete.set(canDelete);
		viewModel.bSaveDelete.set(bSaveDelete);
		bindView(result, new Object[] { viewModel });
		setContentView(result.rootView);
		viewModel.loadDetail();

		setLeftButtonVisible(bSaveDelete);
		setTitleText(getString(R.string.btn_text_more), R.drawable.ic_more, 0);
		setRightButtonVisible(false);

		if (bSaveDelete) {
			ArrayList<String> items = new ArrayList<String>();
			items.add(getString(R.string.btn_text_share));
			items.add(getString(R.string.btn_text_save));

			// editMenu is created only in save mode and stays null otherwise.
			editMenu = new DropDownListPopup(findViewById(R.id.btn_edit));
			editMenu.setItems(items);
			editMenu.setOnItemClickListener(new ImagesItemClickListener(
					ImagesActivity.this));
		}

		EventReporter.trackNewUserPath(20);
		gestureDetector = new GestureDetector(this, this);
		tapBounds = new Rect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewModel != null) {
			viewModel.onDetailLoaded();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mImageHandler", mImageHandler);
	}

	@Override
	public void isFullScreen() {
		editMenu.dismiss();
	}

	@Override
	public boolean onMenuClick(boolean isLeft) {
		// The right button consumes the click: with a handler the view model finishes with a
		// delete, otherwise only the drop-down is dismissed.
		if (!isLeft) {
			if (mImageHandler != null) {
				viewModel.finishWithDelete();
			} else {
				editMenu.dismiss();
			}
			return true;
		}
		return super.onMenuClick(isLeft);
	}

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

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// The flow view's window position plus its size gives its bounds, e.g. position (0, 120)
		// and size 720x1000 give (0,120)-(720,1120), and the tap's x and y are tested against that
		// box.
		if (!canDelete) {
			int[] location = new int[2];
			viewFlow.getLocationInWindow(location);
			tapBounds.set(location[0], location[1], location[0]
					+ viewFlow.getWidth(), location[1] + viewFlow.getHeight());
			if (tapBounds.contains((int) e.getX(), (int) e.getY())) {
				finish();
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector reports the event handled, as a closing tap does, the event is not
		// passed on to the views.
		if (gestureDetector.onTouchEvent(ev)) {
			return false;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void finish() {
		// The result is set only when the view model builds an intent; otherwise the default
		// result stays.
		if (canDelete) {
			if (viewModel != null) {
				Intent intent = viewModel.createResultIntent();
				if (intent != null) {
					setResult(RESULT_OK, intent);
				}
			}
		} else {
			if (mImageHandler != null) {
				boolean isDeleted = false;
				if (viewModel != null) {
					isDeleted = viewModel.isDeleted();
				}
				Intent intent = new Intent();
				intent.putExtra(
						"extra_name_photo_info_select_list",
						mImageHandler.getImages());
				// The image entries are always attached. RESULT_OK is set only if something was
				// deleted.
				setResult(isDeleted ? RESULT_OK : RESULT_CANCELED, intent);
			}
		}

		// The result must be set before super.finish so the caller receives it.
		super.finish();
	}

	/**
	 * Null unless a handler was passed in; it is written to the saved state so it survives
	 * recreation.
	 */
	private ImageHandler mImageHandler;
	private DropDownListPopup editMenu;
}
