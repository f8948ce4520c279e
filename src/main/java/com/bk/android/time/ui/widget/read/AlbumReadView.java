/*
 * Renders a paged album from template data and lets the user browse it or edit it in place.
 * TempletDataProvider holds the album data and PageManager loads, draws, hit-tests and edits the
 * pages, while this view turns touches into flips, element clicks, long-press drags and
 * auto-flipping. Editing opens other screens through Navigator with request codes 5001 to 5005,
 * keeps the target in mTmpElement or tmpImageList, and applies the returned data in
 * onActivityResultHandled. Edits are reported to PageStateListener as numbered actions with a
 * start/end flag. restoreState must run before pages load, because initData, called from drawing,
 * waits for mAttached.
 */
package com.bk.android.time.ui.widget.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bk.android.assistant.R;
import com.bk.android.time.app.App;
import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.common.DatePickerViewModel;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.DownloadCache;
import com.bk.android.time.model.record.RecordLsitModel;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.time.ui.widget.MovieEffectView;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.DateUtil;
import com.bk.android.util.DimensionUtil;
import com.bk.android.util.NetworkUtil;
import com.bk.android.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class AlbumReadView extends LoadingView implements PageManager.PageView {
	/**
	 * Elements to merge into page mLoadId when that page is bound (onPageChanged). Set by
	 * loadPageDeferred and cleared by resetLoadState.
	 */
	private ArrayList<ReadElement> mPageTargets;
	private Runnable mPendingRunnable;
	/**
	 * Album kind as read by this class: 0 hides the record option in the picker, 1 enables the
	 * delete tool and a 27-page minimum, and 3 makes edit-mode measuring use the height as the
	 * width.
	 */
	private int mAlbumType;
	/**
	 * Changes per page index from setAlbumSource. Each entry is removed as its page binds, and
	 * while the map is non-null canLoadPage returns false.
	 */
	private HashMap<Integer, ArrayList<ReadElement>> mPendingPageTargets;

	/**
	 * Images waiting for a multi-image pick. Filled by startReplaceImages and consumed by the
	 * 5001/5003 result.
	 */
	ArrayList<ImageElement> tmpImageList;
	HashMap<String, RecordFlieNetUrlData.UploadTask> mRecordFilePathMap;

	PopupWindow mToolsPopupWindow;

	PageManager mPageManager;

	TempletDataProvider mDataProvider;
	PageStateListener mStateListener;

	private boolean mInited;
	private boolean mAttached;
	private ReadElement mSelectedElement;
	private boolean mEdit;
	private AutoFlipTask mFlipTask;
	private boolean mIntercept;
	/**
	 * Set by onPageFinished. Until then onTouchEvent swallows every event and updateAutoFlip never
	 * creates a task.
	 */
	private boolean mLoadFlag;
	/**
	 * Last touch position in view coordinates. Used to place the tool popup and the drag popup.
	 */
	private PointF mTouchPoint = new PointF();
	/**
	 * Turns on the frame-timing overlay drawn in draw().
	 */
	private boolean mDebugEnable = false;
	private long mFrameStartTime;
	private long mFrameEndTime = 0L;
	private long mFrameTime;
	private long mFrameCount = 1L;
	private TextPaint mPaint;
	private DragPopup mDragPopup;

	/**
	 * Hash of the album JSON taken when loading first finishes, or restored from saved state.
	 * isDataModified compares against it.
	 */
	private Integer mInitHashData;

	/**
	 * Page position whose binding should receive mPageTargets, or -1 when no merge is pending.
	 */
	private int mLoadId;

	public AlbumReadView(Context context) {
		super(context);
	}

	public AlbumReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The task exists only when loading has finished and the view is not in edit mode. Each call
	 * removes and reposts it with a 5000 ms delay, so every touch in view mode restarts the
	 * countdown.
	 */
	private void updateAutoFlip() {
		if (mLoadFlag && !mEdit) {
			if (mFlipTask == null) {
				mFlipTask = new AutoFlipTask();
			}
		} else {
			if (mFlipTask != null) {
				removeCallbacks(mFlipTask);
				mFlipTask = null;
			}
		}
		if (mFlipTask != null) {
			removeCallbacks(mFlipTask);
			postDelayed(mFlipTask, 5000);
		}
	}

	private String mLastImagePath;

	/**
	 * Reports action 12 as started. onActivityResultHandled ends it when request code 5005 returns
	 * a result.
	 */
	void openImagePicker(int index, ImageElement image) {
		notifyAction(12, true);
		ArrayList<String> imagePathList = new ArrayList<String>();
		imagePathList.add(image.getSource());
		Navigator.startPhotoEdit(getContext(),
				imagePathList, index);
	}

	/**
	 * Once set to true it stays true, so isDataModified skips rehashing.
	 */
	private boolean mDirty;

	/**
	 * Stays null if constructing it throws an Error, in which case drawPage falls back to the
	 * superclass drawing.
	 */
	private MovieEffectView mMagicView;

	/**
	 * Element waiting for an editor result. Set before an editor opens and cleared when its
	 * request code comes back.
	 */
	ReadElement mTmpElement;
	final HashMap<String, RecordFlieNetUrlData.UploadTask> recordUrlMap = new HashMap<String, RecordFlieNetUrlData.UploadTask>();

	/**
	 * 编辑专辑时,外界对专辑编辑的事件处理
	 */
	public interface PageStateListener {
		/**
		 * 加载页面数量
		 */
		void onPageCountChanged(int pageIndex, int pageCount);

		/**
		 * 页切换时
		 */
		void onPageSwitched(int prev, int next, int size);

		void onElementSelected(ReadElement element);

		/**
		 * 画册内的触屏消息通知到外界,是否需要拦截
		 */
		boolean onTouch(MotionEvent event);

		void onScaleChanged(boolean hasChanged);

		/**
		 * 当专辑请求拦截时
		 */
		boolean shouldIntercept();

		/**
		 * 当用户操作发生时
		 * 
		 * @param action
		 *            被影响范围
		 * @param start
		 *            开始or结束 true为开始,false为结束
		 * @param extra
		 *            其他附加项
		 */
		void onStateAction(int action, boolean start, Object extra);
	}

	/**
	 * While true, AutoFlipTask keeps rescheduling without turning pages. Set on focus loss and by
	 * refreshPage, cleared by init and on focus gain.
	 */
	private boolean windowStop;
	private DataModel.EmptyDataModelListener mDataEvent = new DataChangeListener(this);

	/**
	 * Any exception from the listener is caught and printed, so a failing listener cannot
	 * interrupt the edit flow that called this.
	 */
	private void notifyStateListener(int action, boolean start, Object extra) {
		if (mStateListener != null) {
			try {
				mStateListener.onStateAction(action, start, extra);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void notifyAction(int action, boolean start) {
		notifyStateListener(action, start, null);
	}

	private void applyPickedImage(AddImgModel.BitmapInfo info, ImageElement image) {
		if (info == null || TextUtils.isEmpty(info.mPath))
			return;
		String path = info.mPath;
		mLastImagePath = path;
		String sourceType;
		if (!path.startsWith("http://") && !path.startsWith("https://")) {
			if (path.startsWith("file://")) {
				path = Uri.parse(path).getPath();
			}
			cacheImageAsync(path);
			path = "file://" + path;
			sourceType = "3";
		} else {
			sourceType = "2";
		}
		// A zero width or height is filled in from the cached file's size when that size can be
		// read.
		if (info.mWidth == 0 || info.mHeight == 0) {
			int[] size = BitmapUtil.getImageSizeFromPath(TimeImageCache.cacheDir().getCacheFilePath(path));
			if (size != null) {
				info.mWidth = size[0];
				info.mHeight = size[1];
			}
		}
		image.setContent(path, sourceType, info.mWidth, info.mHeight);
		// A photo with a positive modification time also rewrites the time text paired with this
		// image, if the page has one.
		if (info.mLastModified > 0L) {
			TextElement timeElement = mPageManager.findTimeElement(image.getKey());
			if (timeElement != null) {
				updateTimeText(timeElement, info.mLastModified);
			}
		}
	}

	/**
	 * Request code 5003 reports action 2 and 5001 reports action 1. Other codes open the picker
	 * without notifying. The last picked path is preselected.
	 */
	void openPhotoPicker(int requestCode, int count) {
		if (5003 == requestCode) {
			notifyAction(2, true);
		} else if (5001 == requestCode) {
			notifyAction(1, true);
		}
		ImageHandler handler = ImageHandler.create(count, true, false, true);
		handler.setCompressEnabled(true);
		handler.setCropEnabled(false);
		handler.setSelectedPath(mLastImagePath);
		handler.setShowRecord(mAlbumType != 0);
		handler.setSingleMode(false);
		Navigator.startPhotoPicker(getContext(), requestCode, handler);
	}

	/**
	 * Media listed in the album JSON are synced on a background thread only when Wi-Fi is
	 * connected. Otherwise nothing is downloaded.
	 */
	private void downloadMediaFiles(String path) {
		if(TextUtils.isEmpty(path))
			return;
		LinkedHashMap<String, MixDataInfo.MediaData> mediaDataListMap = RecordInfo.parseMediaMap(path);
		if (NetworkUtil.isWifiConnected(App.initCrashHandler())) {
			new SyncMediaThread(this, mediaDataListMap).start();
		}
	}

	/**
	 * An image that is not frame-only starts the bulk replace with mTmpElement set, so a
	 * single-photo result lands on this element. A frame-only image gets a popup of tools instead,
	 * replacing any popup already shown.
	 */
	private void showItemTools(ReadElement element) {
		if (!element.isFrameOnly()) {
			mTmpElement = element;
			startReplaceImages();
		} else {
			ShowItemRunnable r = new ShowItemRunnable(this, element);
			if (mToolsPopupWindow != null) {
				mToolsPopupWindow.dismiss();
			}
			View v = inflate(getContext(), R.layout.uniq_edit_img_tools_lay, null);
			mToolsPopupWindow = new PopupWindow(v, -2, -2, true);
			mToolsPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			v.findViewById(R.id.replace_btn).setOnClickListener(new DismissThenRunListener(this, r));
			v.findViewById(R.id.rotate_btn).setOnClickListener(new ItemPlayClickListener(this, element));
			v.findViewById(R.id.beautify_btn).setOnClickListener(new ItemSelectClickListener(this, element));
			v.findViewById(R.id.del_btn).setOnClickListener(new ItemActionClickListener(this, element));
			// measureWidth returns the page order, and dividing by 10000 gives a group. For
			// example, order 20005 gives 2, which hides delete even in album type 1.
			int item = measureWidth(getCurrentPageIndex()) / 10000;
			if (mAlbumType != 1 || item == 2) {
				v.findViewById(R.id.del_btn).setVisibility(8);
				v.findViewById(R.id.del_line).setVisibility(8);
			}
			v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int[] windowLoc = new int[2];
			getLocationInWindow(windowLoc);
			// Centres the popup horizontally on the touch and places it above the finger by its
			// own height plus 50 dp, in window coordinates. Example: touch x 300, popup width 200
			// and window x 0 give x 200.
			int x = (int) mTouchPoint.x - v.getMeasuredWidth() / 2 + windowLoc[0];
			int y = (int) mTouchPoint.y + windowLoc[1] - v.getMeasuredHeight() - DimensionUtil.dpToPxInt(50);
			mToolsPopupWindow.showAtLocation(AlbumReadView.this, Gravity.NO_GRAVITY, x, y);
			notifyAction(7, true);
		}
	}

	/**
	 * A drop with replace true on a different highlighted image swaps source, secondary source,
	 * size and rotation between the two. In every case the dragged image is shown again and the
	 * highlight is cleared.
	 */
	private void dismissDragPopup(boolean replace) {
		if (mDragPopup != null) {
			mDragPopup.dismiss();
			ImageElement item = mDragPopup.getItem();
			ImageElement selectedItem = mSelectedElement instanceof ImageElement ? (ImageElement) mSelectedElement
					: null;
			if (replace && selectedItem != null && item != selectedItem) {
				String source = item.getSource();
				String secondarySource = item.getSecondarySource();
				int width = item.getWidth();
				int height = item.getHeight();
				int rotation = item.getRotation();
				item.setContentWithRotation(selectedItem.getSource(), selectedItem.getSecondarySource(),
						selectedItem.getWidth(), selectedItem.getHeight(), selectedItem.getRotation());
				selectedItem.setContentWithRotation(source, secondarySource, width, height, rotation);
				notifyAction(8, false);
			}
			mDragPopup = null;
			item.setHidden(false);
			invalidate();
		}
		if (mSelectedElement != null) {
			mSelectedElement.setHighlighted(false);
			mSelectedElement = null;
			invalidate();
		}
	}

	/**
	 * Runs from drawAnimation, so the page data loads on the first draw after restoreState sets
	 * mAttached, and only once.
	 */
	private void initData() {
		if (!mInited && mAttached) {
			mInited = true;
			mPageManager.loadData();
		}
	}

	private void resetFrameCounter() {
		mFrameCount = 1L;
		mFrameTotalTime = 0L;
	}

	/**
	 * Applies only on the "interiorTest" channel with album type 1. When less than 20% of memory
	 * is free, or the total reads as 0, it trims background processes and the image memory cache.
	 * Example: 150 free of 1000 gives 0.15. Any Exception or Error is printed and ignored.
	 */
	private void checkData() {
		try {
			App app = App.initCrashHandler();
			if ("interiorTest".equals(SystemUtil.getChannelName(app)) && mAlbumType == 1) {
				long available = SystemUtil.getAvailableMemory(app);
				long total = SystemUtil.getTotalMemory(app);
				if (total == 0L || available * 1.0F / total < 0.2F) {
					SystemUtil.killBackgroundProcesses(200, false);
					TimeImageCache.cacheDir().clearMemory();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	void prepareEdit() {
		resetLoadState();
	}

	private void resetLoadState() {
		mLoadId = -1;
		if (mPageTargets != null) {
			mPageTargets = null;
		}
		if (mPendingPageTargets != null) {
			mPendingPageTargets = null;
		}
	}

	/**
	 * Returns the position from sendPageEvent, or -1. On success the page's targets are appended
	 * to elements when both lists exist.
	 */
	public int loadPage(int pageIndex, String param, JSONObject jsobj, ArrayList<ReadElement> elements) {
		int pos = mPageManager.sendPageEvent(pageIndex, param, jsobj);
		if (pos != -1) {
			ArrayList<ReadElement> targets = mPageManager.getPageTargets(pageIndex);
			if (targets != null && elements != null) {
				elements.addAll(targets);
			}
		}
		return pos;
	}

	/**
	 * Creates the data provider and page manager that the other methods call into, and sets up the
	 * border paint used by draw().
	 */
	@Override
	protected void onPrepare() {
		super.onPrepare();
		mRecordFilePathMap = new HashMap<String, RecordFlieNetUrlData.UploadTask>();
		mDataProvider = new TempletDataProvider();
		mPageManager = new PageManager(this, mDataProvider, new BackgroundDrawableFactory());
		setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);
		setDrawingCacheEnabled(true);
		try {
			mMagicView = new MovieEffectView(getContext());
		} catch (Error r) {
			r.printStackTrace();
		}
		mPaint = new TextPaint();
		mPaint.setColor(getResources().getColor(R.color.com_color_8));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(DimensionUtil.dpToPx(1));
	}

	/**
	 * Both the outgoing and the incoming page are restarted before the incoming page is prepared.
	 * The listener receives getCurrentPageIndex() as the previous index.
	 */
	@Override
	protected void onPageSelected(int index) {
		super.onPageSelected(index);
		mPageManager.restartPage(getCurrentPageIndex());
		mPageManager.restartPage(index);
		mPageManager.preparePage(index);
		if (mStateListener != null) {
			mStateListener.onPageSwitched(getCurrentPageIndex(), index, getMaxPageSize());
		}
	}

	/**
	 * Request codes: 5001/5003 photo picker, 5005 photo edit, 5002 text, 5004 font text. A picker
	 * result of exactly one photo with mTmpElement set goes to that element. Otherwise photos are
	 * applied pairwise to tmpImageList up to the shorter length (3 photos and 5 targets update the
	 * first 3), and the view jumps to the first target's page.
	 */
	public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
		if (requestCode == 5001 || requestCode == 5003) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				@SuppressWarnings("unchecked")
				ArrayList<AddImgModel.BitmapInfo> resImage = (ArrayList<AddImgModel.BitmapInfo>) data
						.getSerializableExtra("extra_name_photo_info_select_list");
				if (resImage != null && resImage.size() > 0) {
					if (resImage.size() == 1 && mTmpElement != null) {
						applyPickedImage(resImage.get(0),(ImageElement)mTmpElement);
						mTmpElement = null;
						tmpImageList = null;
						invalidate();
						notifyStateListener(1,false, resImage);
					} else if (tmpImageList != null) {
						int len = resImage.size();
						int targetsize = tmpImageList.size();
						int size = 0;
						for (; size < len && size < targetsize; size++) {
							applyPickedImage(resImage.get(size),tmpImageList.get(size));
						}
						if(!tmpImageList.isEmpty()){
							int index=mPageManager.findPageIndexByKey(tmpImageList.get(0).getKey());
							if(index!=-1)
								gotoPage(index,false);
						}
						tmpImageList = null;
						mTmpElement = null;
						invalidate();
						notifyStateListener(2,false, resImage);
					}

				}
			}
		} else if (requestCode == 5005) {
			// mTmpElement is cleared whether or not the edit returned data.
			if (mTmpElement != null) {
				if (resultCode == Activity.RESULT_OK && data != null) {
					@SuppressWarnings("unchecked")
					ArrayList<AddImgModel.BitmapInfo> resImage = (ArrayList<AddImgModel.BitmapInfo>) data
							.getSerializableExtra("EXTRA_BITMAPINFO_LIST");
					ImageElement e = (ImageElement) mTmpElement;
					AddImgModel.BitmapInfo bitmapInfo = resImage.get(0);
					String tmp = bitmapInfo.mPath;
					if (tmp.startsWith("file://")) {
						tmp = Uri.parse(tmp).getPath();
					}
					cacheImageAsync(tmp);
					e.setContent("file://" + tmp, "3", bitmapInfo.mWidth, bitmapInfo.mHeight);
					mTmpElement = null;
					invalidate();
					notifyAction(12, false);
				}
				mTmpElement = null;
				invalidate();
			}
		} else if (requestCode == 5002) {
			if (mTmpElement != null) {
				if (resultCode == Activity.RESULT_OK && data != null) {
					String content = data.getStringExtra("value");
					TextElement e = (TextElement) mTmpElement;
					e.setText(content);
					notifyAction(3, false);
				}
				mTmpElement = null;
				invalidate();
			}
		} else if (requestCode == 5004) {
			if (mTmpElement != null) {
				if (resultCode == Activity.RESULT_OK && data != null) {
					String content = data.getStringExtra("content");
					String path = data.getStringExtra("imgPath");
					if(!TextUtils.isEmpty(path)){
						cacheImageAsync(path);
						path="file://"+path;
					}

					TextItem e = (TextItem) mTmpElement;
					e.updateContent(path, content);
					notifyAction(4, false);
				}
				mTmpElement = null;
				invalidate();
			}
		}
	}

	/**
	 * 恢复数据
	 * 
	 * @param type
	 *            专辑类型
	 * @param data
	 *            专辑数据源
	 * @param json
	 *            数据源是否是json
	 * @param state
	 *            保存的状态
	 */
	public void restoreState(int type, String data, boolean json, HashMap<String, String> state) {
		// Saved values replace the arguments. "jsonData" overrides data, and a non-digit index or
		// hash (such as "-5") becomes 0.
		checkData();
		int currentIndex = 0;
		if (state != null) {
			if (state.containsKey("mInitHasHashCode")) {
				String firstData = state.get("mInitHasHashCode");
				mInitHashData = !TextUtils.isEmpty(firstData) && TextUtils.isDigitsOnly(firstData) ? Integer.valueOf(firstData) : 0;
			}
			if (state.containsKey("currentPageIndex")) {
				String currentIndexStr = state.get("currentPageIndex");
				currentIndex = !TextUtils.isEmpty(currentIndexStr) && TextUtils.isDigitsOnly(currentIndexStr) ? Integer
						.valueOf(currentIndexStr) : 0;
			}
			if (state.containsKey("jsonData")) {
				data = state.get("jsonData");
			}

		}
		mLoadId = -1;
		mDeleteId = -1;
		mAlbumType = type;
		mDataProvider.setData(data, json);
		// Lets initData start loading on the next draw. The page index is applied before the pages
		// exist.
		mAttached = true;
		gotoPage(currentIndex,false);
		invalidate();
	}

	/**
	 * Goes back through this view's dispatchTouchEvent, so the page-ready check on ACTION_DOWN
	 * still applies.
	 */
	@Override
	public void onTouchEvent3(MotionEvent event) {
		dispatchTouchEvent(event);
	}

	/**
	 * 当有数据绑定时
	 */
	@Override
	public void onPageChanged(PageView page) {
		if (mPendingPageTargets != null) {
			ArrayList<ReadElement> targets = page.getItems(null);
			ArrayList<ReadElement> changedTargets = mPendingPageTargets.remove(page.getPageIndex());
			if (changedTargets != null && !changedTargets.isEmpty()) {
				mergeElementTarget(targets, changedTargets, true, true);
			}
		}
		if (mLoadId != -1 && page.getPageIndex() == mLoadId) {
			ArrayList<ReadElement> targets = page.getItems(null);
			mergeElementTarget(targets, mPageTargets, false, false);
			mergeElementTarget(targets, mPageTargets, false, true);
		}
	}

	/**
	 * 设置专辑数据
	 */
	public void setAlbumSource(String templetid, String aplumId, HashMap<Integer, ArrayList<ReadElement>> changedData) {
		mDataProvider.setTemplateHeader(templetid, aplumId);
		mPendingPageTargets = changedData;
		mPageManager.notifyChanged();
	}

	/**
	 * Does nothing without a usable page (Integer.MAX_VALUE is this class's "no page" value) or
	 * while the page manager reports loaded. The cap is checked by equality: 101 pages in edit
	 * mode, 100 otherwise.
	 */
	public void addPageWithData(String param, JSONObject js) {
		if (getCurrentPageIndex() == Integer.MAX_VALUE||mPageManager.isLoaded())
			return;
		notifyAction(9, true);
		if (getMaxPageSize() == (mEdit ? 101 : 100)) {
			ToastUtils.showShortToast(getContext(), "最多不超过100页");
		} else {
			mPageManager.restartPage(getCurrentPageIndex());
			stopAnimation();
			int pos = mPageManager.dispatchGlobalEvent(param, js);
			if (pos != -1) {
				// The new page's position becomes the page onPagesReloaded returns to.
				mDeleteId = pos;
			}
			notifyAction(9, false);
		}
	}

	/**
	 * When the flip is cancelled, the current page restarts and the requested page regains focus.
	 */
	@Override
	public void onFlipFinished(boolean flipped) {
		super.onFlipFinished(flipped);
		if(!flipped){
			mPageManager.restartPage(getCurrentPageIndex());
			mPageManager.focusPage(getRequestPageIndex());
		}
		resetFrameCounter();
	}

	/**
	 * 切换编辑模式
	 */
	public void setEditMode(boolean edit, boolean needAdd) {
		if(mEdit==edit)
			return;
		mPageManager.restartPage(getCurrentPageIndex());
		stopAnimation();
		gotoPage(0, false);
		mDeleteId = -1;
		mPageManager.setAutoFlip(edit, needAdd);
		mEdit = edit;
		updateAutoFlip();
		requestLayout();
	}

	/**
	 * 专辑向编辑器提交状态和触屏情况
	 */
	@Override
	public boolean onTouchEvent2(int action, MotionEvent event) {
		if (mStateListener != null) {
			if (action == Integer.MIN_VALUE) {
				return mStateListener.shouldIntercept();
			} else if (action == -2147483647) {
				return mStateListener.onTouch(event);
			}
		}
		return false;
	}

	/**
	 * 加载一个新页
	 * 
	 * @param pageIndex
	 *            新页插入的位置
	 * @param param
	 *            加载页事件
	 * @return 如果事件成功分发,返回true;否则false
	 */
	public boolean loadPage(int pageIndex, String param, JSONObject jsobj) {
		return loadPageDeferred(pageIndex, param, jsobj, null);
	}

	/**
	 * Page load is triggered here. A drawPage state of 2 or more counts as started and restarts
	 * the effect view.
	 */
	@Override
	protected boolean drawAnimation(Canvas canvas, boolean draw, int flipValue) {
		initData();
		int state = mPageManager.drawPage(canvas, draw, flipValue, getWidth(), getHeight(), isAnimating());
		boolean started = state >= 2;
		if (started && mMagicView != null) {
			mMagicView.restart();
		}
		return started;
	}

	/**
	 * Page id that onPagesReloaded tries to show after a reload, or -1 for none.
	 */
	private int mDeleteId;

	/**
	 * Text marked bold or italic opens the date picker, and other text opens the text editor.
	 * TYPE_DRAWABLE elements are TextItem and open the font editor. Images open the tools. Any
	 * other kind returns false.
	 */
	@Override
	public boolean onElementClick(ReadElement element) {
		boolean retval = true;
		mTmpElement = null;
		if (element.getKind() == ReadElement.TYPE_TEXT) {
			TextElement textElement = (TextElement) element;
			if (textElement.isBold() || textElement.isItalic()) {
				showDatePicker(element,textElement.getTimestamp());
			} else
				showTextInput(element, textElement.getSource(), textElement.getAlternateText(),
						textElement.getFallbackText());
		} else if (element.getKind() == ReadElement.TYPE_DRAWABLE) {
			TextItem textItem = (TextItem) element;
			// Arguments are positional: for example, getRemark() becomes fontName and is matched
			// against font ids, and the width and height go in as decimal strings.
			showFontEditor(element, textItem.getHeadline(),textItem.getLabel(),textItem.getSubtitle(),textItem.getAuthor(),textItem.getSource2(),textItem.getRemark(),
					String.valueOf(textItem.getWidth()),String.valueOf(textItem.getHeight()));
		} else if (element.getKind() == ReadElement.TYPE_IMAGE) {
			showItemTools(element);
		} else {
			retval = false;
		}
		return retval;
	}

	/**
	 * A digits-only alternate text gives the length limit, and anything else gives 0. The result
	 * comes back as request 5002.
	 */
	private void showTextInput(ReadElement element,String content,String alternateText,String fallbackText){
		mTmpElement=element;
		int limitLen = 0;
		if (!TextUtils.isEmpty(alternateText)&&TextUtils.isDigitsOnly(alternateText))
			limitLen = Integer.valueOf(alternateText);
		notifyAction(3, true);
		Navigator.openMagazineTextEdit((Activity) getContext(), 5002,content, limitLen, fallbackText);
	}

	/**
	 * fontName is resolved to the src of the first font with the same id, or stays null when none
	 * matches. The result comes back as request 5004.
	 */
	private void showFontEditor(ReadElement element,String title,String content,String font,String imgPath,String size,String fontName,String width,String fontSize){
		mTmpElement=element;
		String path=null;
		FontInfo[] fonts=mDataProvider.getFonts();
		if(fonts!=null)
			for(FontInfo info:fonts){
				if(fontName.equals(info.getId())){
					path=info.getSrc();
					break;
				}
			}
		notifyAction(4, true);
		Navigator.openMagazineTextEditFont((Activity) getContext(), 5004, title, content, font, imgPath, size, path, width, fontSize);
	}

	private void showDatePicker(ReadElement element,long timestamp){
		notifyAction(5, true);
		DatePickerViewModel model = new DatePickerViewModel();
		model.setTimeMillis(timestamp);
		DialogFactory.createDialogWithMessageObject(getContext(),R.string.edit_time, R.layout.uniq_dialog_brithday_lay, model,
				 new ConfirmItemCallback(this, element, model)).show();
	}

	/**
	 * Non-italic text gets the baby's age, when a birthday is stored, followed by the date in
	 * "(yyyy.MM.dd)". Italic text gets just the "yyyy.MM.dd" date.
	 */
	void updateTimeText(TextElement timeElement,long timestamp) {
		StringBuffer b = new StringBuffer();
		if(!timeElement.isItalic()){
			BabyInfo baby = UserData.getBabyInfo();
			if (baby != null && !TextUtils.isEmpty(baby.getBrithday())) {
				String buffer = DateUtil.formatAge(baby.getBrithday(), timestamp);
				if (buffer != null)
					b.append(buffer);
			}
			String formatDate = DateUtil.formatDate("(yyyy.MM.dd)", timestamp);
			b.append(formatDate);
		}else{
			b.append(DateUtil.formatDate("yyyy.MM.dd", timestamp));
		}
		timeElement.setContent(b.toString(), timestamp);
	}

	/**
	 * Each call starts its own thread.
	 */
	private void cacheImageAsync(String path) {
		new AddUrlThread(this, path).start();
	}

	/**
	 * Each base element takes the first changed element of the same kind that matches, and both
	 * are then removed (i-- keeps the index right). Images match when ignoreOrientation is set,
	 * there is no viewport, or both are landscape or both are not: a 300x200 frame matches an
	 * 800x600 image but not a 600x800 one. Text must match bold, italic and style. Other kinds
	 * never match.
	 */
	private void mergeElementTarget(ArrayList<ReadElement> basicTarget, ArrayList<ReadElement> changedTarget,
			boolean merge,boolean ignoreOrientation) {
		if (changedTarget == null || changedTarget.isEmpty() || basicTarget == null)
			return;
		for (int i = 0; i < basicTarget.size(); i++) {
			ReadElement element1 = basicTarget.get(i);
			boolean remove = false;
			L: for (int j = 0; j < changedTarget.size(); j++) {
				ReadElement element2 = changedTarget.get(j);
				if (element1.getKind() != element2.getKind())
					continue;
				if (element1.getKind() == ReadElement.TYPE_IMAGE) {
					ImageElement image1 = (ImageElement) element1;
					ImageElement image2 = (ImageElement) element2;
					ReadLayer viewport1 = image1.getViewport();
					boolean verticalViewport = (ignoreOrientation || viewport1 == null)
							|| (viewport1.getWidth() > viewport1.getHeight()) == (image2.getWidth() > image2.getHeight());
					if (verticalViewport) {
						image1.copyFrom(image2, merge);
						remove = true;
					}
				} else if (element2.getKind() == ReadElement.TYPE_TEXT) {
					TextElement element3 = (TextElement) element1;
					TextElement element4 = (TextElement) element2;
					if (element3.isBold() == element4.isBold() && element3.isItalic() == element4.isItalic()
							&& element3.getTextStyle() == element4.getTextStyle()) {
						element3.setContent(element4.getSource(), element4.getTimestamp());
						remove = true;
					}
				} else {
					continue L;
				}
				if (remove) {
					changedTarget.remove(j);
					break L;
				}
			}
			if (remove) {
				basicTarget.remove(i);
				i--;
			}
		}
	}

	/**
	 * Only while a drag popup is open. It hit-tests images under the finger, never the dragged one
	 * itself, highlights the new drop target, moves the popup and consumes the event.
	 */
	private boolean handleDragTarget(int x, int y) {
		if (mDragPopup != null) {
			if (mSelectedElement != null) {
				mSelectedElement.setHighlighted(false);
			}
			ReadElement element = mPageManager.hitTest(getCurrentPageIndex(), x, y, ReadElement.TYPE_IMAGE);
			if (element != null) {
				if (element == mDragPopup.getItem()) {
					element = null;
				} else {
					element.setHighlighted(true);
				}
			}
			if (element != mSelectedElement) {
				invalidate();
			}
			mSelectedElement = element;
			mDragPopup.updatePosition(this, x, y);
			return true;
		}
		return false;
	}

	/**
	 * 在view树中查找包含该点的可点击控件并触发点击,跳过exclude
	 */
	public static boolean performClickAt(View view, View exclude, float x, float y) {
		boolean clicked = false;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				clicked = performClickAt(group.getChildAt(i), exclude, x - view.getLeft(), y - view.getTop());
				if (clicked) {
					return true;
				}
			}
		}
		if (!clicked && view.isClickable() && !view.equals(exclude) && view.getLeft() <= x && view.getRight() >= x
				&& view.getTop() <= y && view.getBottom() >= y) {
			view.performClick();
			clicked = true;
		}
		return clicked;
	}

	/**
	 * With the effect view present, it is drawn centred in place of the page and invalidates every
	 * frame. White mode comes from the page colour's lightness, (max + min) / 510, with a
	 * threshold of 0.8, or 0.5 when green is over 230 or red over 240. Grey (200,200,200) gives
	 * 0.78, so transparent; (250,250,250) gives 0.98, so not. A null or 0 colour gives false.
	 */
	@Override
	protected void drawPage(Canvas canvas, int index) {
		if (mMagicView != null) {
			canvas.save();
			mMagicView.updateFrame();
			boolean transparent = false;
			Integer mask = mPageManager.getPageState(index);
			if (mask != null && mask != 0) {
				int t[] = new int[] { Color.red(mask), Color.green(mask), Color.blue(mask) };
				int min = Integer.MAX_VALUE;
				int max = 0;
				for (int i : t) {
					if (max < i)
						max = i;
					if (min > i)
						min = i;
				}
				float value = (max + min) / 510f;
				if (t[1] <= 230 && t[0] <= 240)
					transparent = value < 0.8f;
				else
					transparent = value < 0.5f;
			}
			mMagicView.setWhite(transparent);

			canvas.translate((getWidth() - mMagicView.getMeasuredWidth()) / 2, (getHeight() - mMagicView
					.getMeasuredHeight()) / 2);
			canvas.clipRect(new Rect(0, 0, mMagicView.getMeasuredWidth(), mMagicView.getMeasuredHeight()));
			mMagicView.draw(canvas);
			canvas.restore();
			invalidate();
		} else {
			super.drawPage(canvas, index);
		}
	}

	public void setPendingRunnable(Runnable action) {
		mPendingRunnable = action;
		mPageManager.notifyChanged();
	}

	/**
	 * On hide it records the current page id, so a later reload returns to that page. Pages far
	 * from the current one are released either way.
	 */
	@Override
	public void onVisibilityChangedHook(boolean visible) {
		super.onVisibilityChangedHook(visible);
		if (!visible) {
			mDeleteId = mPageManager.getPageId(getCurrentPageIndex());
		}
		mPageManager.releaseFarPages(getCurrentPageIndex());
	}

	@Override
	protected boolean isPageLocked(int pageIndex) {
		return false;
	}

	/**
	 * Refused while a load merge or pending changes are outstanding. On success the new position
	 * is both the page to return to and the merge target, and the targets default to those of the
	 * source pageIndex. Action 11 is reported as started even when dispatch fails.
	 */
	public boolean loadPageDeferred(int pageIndex, String param, JSONObject jsobj,
			ArrayList<ReadElement> pageTargets) {
		if (!canLoadPage())
			return false;
		mPageManager.restartPage(getCurrentPageIndex());
		stopAnimation();
		int pos = mPageManager.dispatchPageEvent(pageIndex, param, jsobj);
		notifyAction(11, true);
		if (pos != -1) {
			mDeleteId = pos;
			mLoadId = pos;
			mPageTargets = pageTargets;
			if (mPageTargets == null) {
				mPageTargets = mPageManager.getPageTargets(pageIndex);
			}
			invalidate();
			notifyAction(11, false);
			return true;
		}
		return false;
	}

	/**
	 * Only frame-only images start a drag. Other long clicks are not consumed.
	 */
	@Override
	public boolean onElementLongClick(ReadElement element) {
		boolean retval = false;
		if (element.getKind() == ReadElement.TYPE_IMAGE) {
			if (element.isFrameOnly()) {
				showDragPopup((ImageElement) element);
				retval = true;
			}
		}
		return retval;
	}

	/**
	 * The original element is hidden while the popup shows its copy under the finger.
	 */
	private void showDragPopup(ImageElement element) {
		if (mDragPopup != null) {
			dismissDragPopup(false);
		}
		mDragPopup = new DragPopup(getContext(), element);
		mDragPopup.updatePosition(this, (int) mTouchPoint.x, (int) mTouchPoint.y);
		mDragPopup.getItem().setHidden(true);
		notifyAction(8, true);
		invalidate();
	}

	/**
	 * A page count of -1 is not reported.
	 */
	@Override
	protected void showPage(int pageIndex) {

		if (mStateListener!= null&&getMaxPageSize() != -1) {
			mStateListener.onPageCountChanged(pageIndex, getMaxPageSize());
		}
	}

	@Override
	protected void drawContent(Canvas canvas, int pageIndex) {
	}

	/**
	 * Returns mPageManager.nextPage(index). moveToNextPageWithHint uses this method.
	 */
	@Override
	protected Integer findPrevIndex(int index) {
		return mPageManager.nextPage(index);
	}

	/**
	 * ACTION_DOWN is rejected unless the current page's status is 4. Returning false there means
	 * the rest of that gesture never reaches this view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int index = getCurrentPageIndex();
		if (index != Integer.MAX_VALUE && ev.getAction() == MotionEvent.ACTION_DOWN) {
			Integer state = mPageManager.getPageStatus(index);
			if (state == null || state != 4)
				return false;
		}
		return super.dispatchTouchEvent(ev);
	}
	private long mFrameTotalTime=0L;
	/**
	 * Drawing is clipped to the view bounds. The edit border is inset by half the stroke so the
	 * whole stroke shows: a 3 px stroke is inset 1.5 px.
	 */
	@Override
	public void draw(Canvas canvas) {
		long drawStart=System.currentTimeMillis();
		mFrameTime=System.currentTimeMillis()-mFrameEndTime;
		int count = canvas.save();
		canvas.clipRect(0,0,getWidth(),getHeight());
		super.draw(canvas);
		if (mEdit&&mLoadFlag) {
			float half = mPaint.getStrokeWidth() / 2;
			canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mPaint);
		}
		canvas.restoreToCount(count);
		// A gap over 300 ms between frames resets the average, and only frames drawn in under 100
		// ms are added. mFrameCount starts at 1, so the division never divides by zero.
		if (mDebugEnable) {
			mFrameStartTime = System.currentTimeMillis() - drawStart;
			if(mFrameTime>300){
				mFrameCount=1;
				mFrameTotalTime=0;
			}else if(mFrameStartTime<100){
				mFrameCount++;
				mFrameTotalTime+=mFrameTime;
			}
			mFrameEndTime=System.currentTimeMillis();
			int color = mPaint.getColor();
			mPaint.setColor(-0x10000);
			mPaint.setTextSize(40);
			canvas.drawText("F=" + mFrameTime+" avgF="+mFrameTotalTime/mFrameCount+" dT=" + mFrameStartTime, 50, 50, mPaint);
			mPaint.setColor(color);
		}
	}

	/**
	 * Returns mPageManager.previousPage(i). moveToPrevPageWithHint uses this method.
	 */
	@Override
	protected Integer findNextIndex(int i) {
		return mPageManager.previousPage(i);
	}

	/**
	 * Shows the toast only outside edit mode and when a hint was requested.
	 */
	@Override
	protected void requestNextPage(boolean hint) {
		if (!mEdit && hint) {
			ToastUtils.showShortToast(getContext(), "已经是第一页了");
		}
	}

	public int measureWidth(int index) {
		return mPageManager.getPageOrder(index);
	}

	/**
	 * Also stops the auto-flip task, so reaching the end ends automatic turning.
	 */
	@Override
	protected void requestPrevPage(boolean hint) {
		if (!mEdit && hint) {
			ToastUtils.showShortToast(getContext(), "已经是最后一页了");
		}
		if (mFlipTask != null) {
			mFlipTask.stop();
		}
	}

	/**
	 * When getScreenVaule is true, it also starts the Wi-Fi-only media sync for the returned JSON.
	 */
	public String getAlbumDataString(boolean getScreenVaule) {
		checkData();
		String source=mDataProvider.getJsonString();
		if(getScreenVaule)
			downloadMediaFiles(source);
		return source;
	}

	public ArrayList<ReadElement> measureHeight(int index) {
		return mPageManager.collectPageTargets(index, ReadElement.TYPE_IMAGE);
	}

	public String getAlbumData() {
		return getAlbumDataString(true);
	}

	public String getAlbumId() {
		return mDataProvider.getId();
	}

	/**
	 * Returns {frame-only image count, total image count}. For example, 5 images of which 2 are
	 * frame-only give {2, 5}.
	 */
	public int[] getCanAddImgInfo() {
		ArrayList<ImageElement> images = mPageManager.getPageImages();
		int editNum = 0;
		int maxPage = 0;
		if (images != null) {
			maxPage = images.size();
			for (ImageElement image : images) {
				if (image.isFrameOnly())
					editNum++;
			}
		}
		int[] pics = new int[2];
		pics[0] = editNum;
		pics[1] = maxPage;
		return pics;
	}

	public int getMaxPageSize() {
		return mPageManager.getPageCount();
	}

	/**
	 * 获取音乐源
	 * 
	 * @return 音乐源
	 */
	public String getMusicPath() {
		return mDataProvider.getAudioSrc();
	}

	public HashMap<String, String> getSaveInstanceState() {
		return buildSaveState(true);
	}

	public String getTempletType() {
		return mDataProvider.getTemplateType();
	}

	public ArrayList<ReadElement> getPageItems(int cIndex){
		return mPageManager.getPageTargets(cIndex);
	}

	/**
	 * Keys and decimal-string values match what restoreState reads back.
	 */
	public HashMap<String, String> buildSaveState(boolean getMediaSource) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (getMediaSource) {
			String data = mDataProvider.getJsonString();
			if (data != null) {
				map.put("jsonData", data);
			}
		}
		if (mInitHashData != null)
			map.put("mInitHasHashCode", "" + mInitHashData);
		map.put("currentPageIndex", "" + getCurrentPageIndex());
		return map;
	}

	public final String getStringRes(int id) {
		return getResources().getString(id);
	}

	public void setPhotoLayoutEnabled(boolean enable) {
		mPageManager.listener.setPageLocked(enable);
	}

	public void init() {
		windowStop = false;
	}

	/**
	 * Returns whether a page was found. When none exists, requestNextPage may show the hint toast.
	 */
	public boolean moveToPrevPageWithHint(boolean hint) {
		if (isAnimating())
			stopAnimation();
		int current = getCurrentPageIndex();
		Integer next = findNextIndex(current);
		if (next != null) {
			gotoPage(next, true);
		} else {
			requestNextPage(hint);
		}
		return next != null;
	}

	public void refreshPage() {
		windowStop = true;
	}

	public boolean moveToNextPageWithHint(boolean hint) {
		if (isAnimating())
			stopAnimation();
		int current = getCurrentPageIndex();
		Integer next = findPrevIndex(current);
		if (next != null) {
			gotoPage(next, true);
		} else {
			requestPrevPage(hint);
		}
		return next != null;
	}

	/**
	 * The argument is ignored. postInvalidate can be called from threads other than the UI thread.
	 */
	@Override
	public void setLoadingState(boolean loading) {
		postInvalidate();
	}

	@Override
	public void onRefresh() {
		onPagesReloaded(true);
	}

	/**
	 * With a remembered page id that differs from the current page, it looks that id up. If the id
	 * is gone, it clamps the current index, and in edit mode steps back off the last page: 10
	 * pages clamped to 9 become 8. Negative targets become 0.
	 */
	public void onPagesReloaded(boolean reload) {
		if (reload) {
			resetLoadState();
			int currentIndex = getCurrentPageIndex();
			int target;
			if (mDeleteId != -1 && currentIndex != Integer.MAX_VALUE && mPageManager.getPageId(currentIndex) != mDeleteId) {
				target = mPageManager.findPageIndexById(mDeleteId);
				if (target == -1) {
					target = mPageManager.clampPageIndex(currentIndex);
					if (target == mPageManager.getPageCount() - 1 && mEdit) {
						target--;
					}
				}
			} else {
				target = currentIndex;
			}
			resetIndices();
			gotoPage(target < 0 ? 0 : target, false);
		}
		invalidate();
	}

	/**
	 * Returns false until a baseline hash exists. Afterwards it compares the current JSON hash
	 * with the baseline, and once dirty it stays dirty.
	 */
	public boolean isDataModified() {
		if (mInitHashData == null)
			return false;
		if (mDirty)
			return true;
		String jsonString = mDataProvider.getJsonString();
		if (jsonString != null)
			mDirty = jsonString.hashCode() != mInitHashData;
		return mDirty;
	}

	/**
	 * At least 1 page is kept, or 2 in edit mode, or 27 for album type 1. Type 1 also deletes the
	 * previous page when the current page is interior and neither neighbour is ready. Check for a
	 * single deletion: 27 pages in type 1 gives 27 - 1 + 1 = 27, which shows the toast, while 28
	 * pages proceed. The page id is recorded before the confirmation dialog.
	 */
	public void deleteCurrentPage() {
		int index = getCurrentPageIndex();
		if (index == Integer.MAX_VALUE||mPageManager.isLoaded())
			return;
		if (!canDeletePage())
			return;
		notifyAction(10, true);
		int reservedPages = mEdit ? 2 : 1;
		ArrayList<Integer> deletePages = new ArrayList<Integer>();
		deletePages.add(getCurrentPageIndex());
		if (mAlbumType == 1) {
			reservedPages = 27;
			if ((getCurrentPageIndex() > 0 && getCurrentPageIndex() < getMaxPageSize() - 1)
					&& !mPageManager.isPageReady(getCurrentPageIndex() - 1) && !mPageManager.isPageReady(getCurrentPageIndex() + 1)) {
				deletePages.add(getCurrentPageIndex() - 1);
			}
		}
		if (getMaxPageSize() - deletePages.size() + 1 == reservedPages) {
			if (reservedPages > 2)
				ToastUtils.showShortToast(getContext(), "至少保留" + reservedPages + "页");
			else
				ToastUtils.showShortToast(getContext(), "至少保留1页");
			return;
		}
		mDeleteId = mPageManager.getPageId(getCurrentPageIndex());
		DialogFactory.createTwoButtonDialog(getContext(), "您确定要删除当前页吗？",
				getStringRes(R.string.btn_text_confirm), getStringRes(R.string.btn_text_cancel),
				new RemoveSelectedCallback(this, deletePages)).show();
	}

	public boolean canDeletePage() {
		return mPageManager.isPageReady(getCurrentPageIndex());
	}

	/**
	 * False with no usable page, while loaded, while a load merge is pending, or while page
	 * changes are pending.
	 */
	public boolean canLoadPage() {
		return getCurrentPageIndex() != Integer.MAX_VALUE && !mPageManager.isLoaded() && mLoadId==-1 && mPendingPageTargets == null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mMagicView != null) {
			mMagicView.resume();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Releases the page manager, cancels all queued downloads and drops the record list model
		// instance.
		super.onDetachedFromWindow();
		mPageManager.release();
		DownloadCache.getInstance().cancelAll();
		RecordLsitModel.removeInstance("1",null);
		// The effect view is never attached itself, so its endless animator is stopped here.
		if (mMagicView != null) {
			mMagicView.stop();
		}
	}

	/**
	 * In edit mode the measured size loses twice the offsets from computeDrawMatrix on each axis,
	 * so the view fits the album's aspect. Type 3 uses the screen height for both sides. The
	 * effect view is measured with the same specs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int[] size = mDataProvider.getScreenSize();
		if (mEdit && size != null) {
			if (mAlbumType == 3) {
				size[0] = size[1];
			}
			float matrix[] = PageManager.computeDrawMatrix(size[0], size[1], getMeasuredWidth(), getMeasuredHeight());
			setMeasuredDimension((int) (getMeasuredWidth() - matrix[0] * 2), (int) (getMeasuredHeight() - matrix[1] * 2));
		}
		if(mMagicView!=null)
				mMagicView.measure(widthMeasureSpec,heightMeasureSpec);
	}

	/**
	 * Before loading finishes, every event is swallowed. In edit mode, any non-move event first
	 * ends a drag (dropping swaps images), an active drag consumes the events, and everything else
	 * goes to the page manager. In view mode the auto-flip countdown restarts, and flipping
	 * applies when the page id is non-negative or the page manager does not handle the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consume = false;
		mTouchPoint.set(event.getX(), event.getY());
		int index = -1;
		if (!mLoadFlag) {
			return true;
		}
		if (getCurrentPageIndex() != Integer.MAX_VALUE) {
			if (mEdit) {
				if (event.getAction() != MotionEvent.ACTION_MOVE)
					dismissDragPopup(true);
				boolean t = handleDragTarget((int) event.getX(), (int) event.getY());
				if (t)
					return true;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isAnimating()) {
						stopAnimation();
					}
					mIntercept = false;
					if (mPageManager.isPageSelected(getCurrentPageIndex())) {
						mPageManager.restartPage(getCurrentPageIndex());
						mIntercept = true;
					}
				}
				mPageManager.handlePageTouch(event, getCurrentPageIndex());
				return true;
			} else {
				updateAutoFlip();
				int target;
				if (getCurrentPageIndex() < 0) {
					target = getCurrentPageIndex();
				} else {
					target = getRequestPageIndex();
				}
				index = mPageManager.getPageId(target);
				if (index >= 0 || !mPageManager.handlePageTouch(event, target)) {
					consume = super.onTouchEvent(event);
				} else {
					consume= true;
				}
			}
		} else {
			consume = super.onTouchEvent(event);
		}
		return consume;
	}

	/**
	 * Losing focus pauses auto flip and cancels any drag without swapping.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		windowStop = !hasWindowFocus;
		if (hasWindowFocus == false) {
			dismissDragPopup(false);
		}
	}

	/**
	 * True when there are no images or every image is frame-only.
	 */
	public boolean allImagesReady() {
		ArrayList<ImageElement> images = mPageManager.getPageImages();
		if (images!=null){
			for (ImageElement image : images) {
				if (!image.isFrameOnly())
					return false;
			}
		}
		return true;
	}

	/**
	 * Registers for download events, queues the user audio and every font, reports the scale
	 * change, and takes the baseline hash only once. Touch and auto flip are enabled last.
	 */
	@Override
	public void onPageFinished() {
		DownloadCache.getInstance().addListener(mDataEvent);
		String userAudio = mDataProvider.getUserKey();
		if (!TextUtils.isEmpty(userAudio))
			DownloadCache.getInstance().enqueue(userAudio, true);
		FontInfo[] fonts=mDataProvider.getFonts();
		if(fonts!=null){
			for(FontInfo font:fonts){
				DownloadCache.getInstance().enqueue(font.getSrc(),false);
			}
		}
		if (mStateListener != null) {
			mStateListener.onScaleChanged(mDataProvider.isScaleChanged());
		}
		if (mInitHashData == null) {
			String jsonString = mDataProvider.getJsonString();
			if (jsonString!=null)
				mInitHashData = jsonString.hashCode();
		}
		mLoadFlag = true;
		updateAutoFlip();
	}

	/**
	 * Targets the images that are not frame-only. When there are none, all images become targets
	 * after a confirmation dialog. Otherwise the picker opens as 5003 for that many photos.
	 */
	public void startReplaceImages() {
		ArrayList<ImageElement> images = mPageManager.getPageImages();
		if (images != null) {
			tmpImageList = new ArrayList<ImageElement>();
			for (ImageElement image : images) {
				if (!image.isFrameOnly()) {
					tmpImageList.add(image);
				}
			}
			if (tmpImageList.size() == 0) {
				tmpImageList.addAll(images);
				DialogFactory.createTwoButtonDialog(getContext(), getStringRes(R.string.magazine_make_photo_one_key_reset),
						getStringRes(R.string.btn_text_confirm), getStringRes(R.string.btn_text_cancel),
						new ViewCountCallback(this)).show();
			} else {
				openPhotoPicker(5003, tmpImageList.size());
			}
		}
	}

	public boolean moveToPrevPage() {
		return moveToPrevPageWithHint(true);
	}

	/**
	 * 设置是否需要缓存页
	 */
	public void setAnimPageCacheEnabled(boolean enabled) {
		mPageManager.setDrawEnabled(enabled);
	}

	public void setContentAnimEnabled(boolean enabled){
		mPageManager.setPrepareEnabled(enabled);
	}

	public void setEdit(boolean edit) {
		setEditMode(edit, edit);
	}

	/**
	 * 设置音乐源
	 * 
	 * @param path
	 *            音乐源
	 */
	public void setMusicPath(String path) {
		mDataProvider.setAudioSrc(path);
	}

	/**
	 * 设置是否需要提示用户添加图片
	 */
	public void setNeedTipAddImg(boolean needTip) {
		mDataProvider.setTouchable(needTip);
	}

	/**
	 * 设置专辑事件监听
	 */
	public void setPageStateListener(PageStateListener listener) {
		mStateListener = listener;
	}

	public boolean moveToNextPage() {
		return moveToNextPageWithHint(true);
	}

	public void runPendingAction() {
		if (mPendingRunnable != null) {
			mPendingRunnable.run();
			mPendingRunnable = null;
		}
	}

	public void loadAlbumAsync() {
		new ReleaseAllThread(this).start();
	}

	/**
	 * Translucent copy of the dragged image that follows the finger, sized to fit a quarter of the
	 * screen.
	 */
	private class DragPopup extends PopupWindow {
		private int[] location;
		private ImageElement element;
		private int width;
		private int height;
		private int topOffset;
		private int leftOffset;

		private DragPopup(Context context, ImageElement element) {
			super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			DragPopupContentView view = new DragPopupContentView(context);
			setFocusable(false);
			setContentView(view);
			this.element = element;
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			float scale[] = PageManager.computeDrawMatrix(this.element.getWidth(), this.element.getHeight(),
					(int) (metrics.widthPixels * 0.25f), (int) (metrics.heightPixels * 0.25f));
			width = (int) (this.element.getWidth() * scale[2]);
			height = (int) (this.element.getHeight() * scale[2]);
			// For 90 or 270 degrees the box becomes a square, and the image is inset by an offset:
			// 200x100 becomes 200x200 with a topOffset of 50.
			int degrees = Math.abs(this.element.getRotation() % 360);
			if (degrees == 90 || degrees == 270) {
				if (width > height) {
					topOffset = (width - height) / 2;
					height = width;
				} else {
					leftOffset = (height - width) / 2;
					width = height;
				}
			}
		}

		/**
		 * The parent's window location is read once and reused. The popup is centred on the
		 * finger, shown on first use and moved after that.
		 */
		private void updatePosition(View parent, int x, int y) {
			if (location == null) {
				location = new int[2];
				parent.getLocationInWindow(location);
			}
			int anchorX = location[0] + x - width / 2;
			int anchorY = location[1] + y - height / 2;
			if (isShowing()) {
				update(anchorX, anchorY, getWidth(), getHeight());
			} else {
				showAtLocation(parent, Gravity.NO_GRAVITY, anchorX, anchorY);
			}
		}

		public ImageElement getItem() {
			return element;
		}

		private class DragPopupContentView extends View {

			public DragPopupContentView(Context context) {
				super(context);
			}

			@Override
			protected void dispatchDraw(Canvas canvas) {
				super.dispatchDraw(canvas);
				// Draws at alpha 100 of 255, rotated about the centre of the unrotated size.
				int count = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 100, 6);
				int degrees = element.getRotation() % 360;
				if (degrees != 0)
					canvas.rotate(degrees, width / 2, height / 2);
				Drawable drawable = element.getDrawableProvider().loadDrawable(element.getSource(), 0);
				if (drawable != null) {
					drawable.setBounds(getLeft() + leftOffset, getTop() + topOffset, getRight() - leftOffset, getBottom()
							- topOffset);
					drawable.draw(canvas);
				}
				canvas.restoreToCount(count);
			}

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				setMeasuredDimension(width, height);
			}
		}
	}

	/**
	 * Once flipOver is set, later runs return at once. stop() sets it, and updateAutoFlip reuses
	 * the same task, so automatic turning stays off until the task is dropped.
	 */
	private class AutoFlipTask implements Runnable {
		boolean flipOver;
		boolean autoFlip = true;

		public void stop() {
			flipOver = true;
			removeCallbacks(this);
		}

		@Override
		public void run() {
			if (flipOver) {
				return;
			}
			// Reaching the last page marks the task finished, though this run still checks the
			// page status.
			if (getCurrentPageIndex()+1 == getMaxPageSize())
				flipOver = true;

			// A status of null or -3 ends auto flip. Status 4 flips and reschedules in 5 s, or
			// waits 4 s when paused or just loaded. Any other status polls every 1 s and clears
			// autoFlip, so the next ready tick waits before turning.
			Integer state = mPageManager.getPageStatus(getCurrentPageIndex());
			if (state == null)
				flipOver = true;
			else if (state == -3)
				flipOver = true;
			else if (state == 4) {
				if (autoFlip && !windowStop) {
					if (gotoPrevPage(false))
						postDelayed(this, 5000);
					else
						flipOver = true;
				} else {
					postDelayed(this, 4000);
				}
				autoFlip = true;
			} else {
				postDelayed(this, 1000);
				autoFlip = false;
			}
		}
	}

}
