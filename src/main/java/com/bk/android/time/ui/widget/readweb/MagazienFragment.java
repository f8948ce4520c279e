/*
 * Runs a magazine editor and viewer inside a WebView: page scripts call into Java through the
 * object registered as "magazine", and Java answers by loading javascript: URLs into the same
 * WebView. onCreateView reads the arguments and picks the start mode. The page then calls initData
 * to get the magazine JSON, isLoaded to report readiness, and loadImg to have each page's images
 * cached locally. Edit requests from the page store the target elementId and open a picker
 * activity, and onActivityResult sends the chosen value back to that element. The page's JSON
 * output goes to print, preview sync or save, depending on the awaitingPrintData and
 * previewRequested flags; the host callback must be set before the view is created.
 */
package com.bk.android.time.ui.widget.readweb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bk.android.assistant.R;
import com.bk.android.time.app.App;
import com.bk.android.time.app.BaseFragment;
import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.BaseDataEntity;
import com.bk.android.time.entity.Magazine;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.common.DatePickerViewModel;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.DownloadCache;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.record.AlbumFrameManager;
import com.bk.android.time.model.record.RecordLsitModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.time.ui.widget.read.FontInfo;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.time.widget.TimeImageCache;
import com.bk.android.time.widget.media.SimpleAudioPlayerManager;
import com.bk.android.util.BitmapUtil;
import com.bk.android.util.FileUtil;
import com.bk.android.util.Logger;
import com.bk.android.util.NetworkUtil;
import com.bk.android.util.SystemUtil;
import com.bk.android.widget.image.BaseImageLoader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazienFragment extends BaseFragment {

	/**
	 * Host contract that receives state changes, print and save results, and the loading overlay;
	 * the fragment forwards most FragmentHost calls to it unchanged.
	 */
	public interface MagazienFragmentCallback extends FragmentHost {
		void onStateChanged(int state);

		void onPrint(PrintInfo data);

		void onSave(String data, String title);

		void onPrintData(JSONObject json);

		void addContentView(View view, ViewGroup.LayoutParams params);
	}

	private static final String EXTRA_NAME_TITLE = "EXTRA_NAME_TITLE";

	private static final String EXTRA_NAME_CONFIGURE = "EXTRA_NAME_CONFIGURE";

	private static final String EXTRA_NAME_MAGAZINE_DATA = "EXTRA_NAME_MAGAZINE_DATA";

	private static final String EXTRA_NAME_MAGAZINE_IS_EDIT_MODEL = "EXTRA_NAME_MAGAZINE_IS_EDIT_MODEL";

	private static final String EXTRA_NAME_MAGAZINE_EDIT_TYPE = "EXTRA_NAME_MAGAZINE_EDIT_TYPE";

	private static final String EXTRA_NAME_IS_NEW = "EXTRA_NAME_IS_NEW";

	/**
	 * Request codes for the pickers this fragment opens; onActivityResult uses them to choose
	 * which JS setter receives the result.
	 */
	private static final int REQUEST_CODE_FILE_CHOOSER = 1001;

	private static final int REQUEST_CODE_BATCH_IMAGE = 5004;

	private static final int REQUEST_CODE_ADD_IMAGE = 5001;

	private static final int REQUEST_CODE_EDIT_TEXT = 5002;

	private static final int REQUEST_CODE_EDIT_MUSIC = 5003;

	private static final int REQUEST_CODE_EDIT_CITY = 5006;

	private static final int REQUEST_CODE_EDIT_TEXT_IMG = 5005;

	/**
	 * Set by preview when the page is asked for its JSON, so the next getJsonData call syncs
	 * record URLs instead of saving.
	 */
	private boolean previewRequested;

	MagazienFragmentCallback callback;

	PrintInfo printInfo;

	/**
	 * Argument flag that makes the page editable at all, separate from the current mode, which can
	 * switch between edit and display.
	 */
	boolean isEditModel;
	String title;
	/**
	 * One-shot callback for a file chooser result; onActivityResult delivers to it once and then
	 * clears it.
	 */
	public ValueCallback<Uri> filePathCallback;
	boolean isNew;

	String configure;
	String magazineData;
	WebView webView;
	int editType;
	/**
	 * Set by requestPrint so the next getJsonData reply is turned into a print job; it has
	 * priority over previewRequested.
	 */
	private boolean awaitingPrintData;
	/**
	 * Captured in onHomePressed and read in onBackPressed2 to decide whether audio should be
	 * stopped.
	 */
	private boolean mediaWasPlaying;
	/**
	 * Reported by the page through isLoaded; onMenuPressed switches modes only while it is true.
	 */
	private boolean pageLoaded;
	/**
	 * Id of the page element being edited, saved when the page asks for an edit and used to
	 * address the result in onActivityResult.
	 */
	String elementId;

	/**
	 * Image tasks keyed by page number; a newer task for the same page replaces the older one, and
	 * the older one then drops its results.
	 */
	HashMap<String, PageLoadImgTask> pendingTasks = new HashMap<String, PageLoadImgTask>();
	/**
	 * Maps a local cache path back to the remote URL it came from, so handMediasSrc can restore
	 * remote URLs in JSON sent out by the page; guarded by its own monitor because JS bridge calls
	 * come in on another thread.
	 */
	private HashMap<String, String> mediaSrcMap = new HashMap<String, String>();
	Magazine magazine;

	/**
	 * Looked up by file name in playMusic to replace a remote track with a local path.
	 */
	HashMap<String, String> musicMap = new HashMap<String, String>();

	/**
	 * Returns the prefixed local path when the cached file exists and records path to url for the
	 * reverse mapping; otherwise returns the remote url unchanged and records nothing.
	 */
	String registerMediaSrc(String path, String url) {
		synchronized (mediaSrcMap) {
			if (FileUtil.sdcardFileExists(path)) {
				String ret = PATH_FILES_PREFIX + path;
				mediaSrcMap.put(path, url);
				return ret;
			}
			return url;
		}

	}

	/**
	 * Built by Gson from the page's loadImg JSON; it resolves every image of one page to a local
	 * or remote src and then returns the whole page to the script in one loadImg call.
	 */
	static class PageLoadImgTask extends BaseDataEntity {

		/**
		 * One image slot of a page; it is also the image loader listener, so a finished download
		 * comes back through imageLoaded to its owning task.
		 */
		private class PageImgInfo extends BaseDataEntity implements
				BaseImageLoader.ImageLoadListener {
			private static final long serialVersionUID = 989095412723149574L;

			@Expose
			@SerializedName("w")
			public String width;

			@Expose
			@SerializedName("h")
			public String height;

			@Expose
			@SerializedName("editable")
			public String editable;

			@Expose
			@SerializedName("reWH")
			public String reWH;

			@Expose
			@SerializedName("src")
			public String src;

			public PageLoadImgTask task;

			/**
			 * Prefers the cached file when it is on disk and falls back to the remote URL; either
			 * way the slot counts as finished.
			 */
			@Override
			public void imageLoaded(Bitmap image, String url, String path) {
				String cachePath = TimeImageCache.cacheDir()
						.getImageCacheKey(url);
				String javaScriptUrl = url;
				if (FileUtil.sdcardFileExists(cachePath)) {
					javaScriptUrl = PATH_FILES_PREFIX + cachePath;
				}
				task.updateImageInfo(this, javaScriptUrl, cachePath);
			}

			@Override
			public void onDownloadProgress(String imageUrl, long totalSize,
					long downloadedSize) {

			}
		}

		private static final long serialVersionUID = -2245090786960709671L;

		@Expose
		@SerializedName("pageno")
		public String pageno;

		@Expose
		@SerializedName("pageimgs")
		public HashMap<String, PageImgInfo> pageimgMap;

		/**
		 * Number of slots resolved so far; the result is sent to the page when it equals the
		 * number of entries in pageimgMap.
		 */
		public int finishSize;

		/**
		 * Shared with the fragment's pendingTasks; set in loadImages and set to null once this
		 * task has finished or has been replaced.
		 */
		private HashMap<String, PageLoadImgTask> taskMap;

		private WebView webView;

		private PageLoadImgTask() {
		}

		/**
		 * Only for the "interiorTest" channel: when available memory is under 20% of the total
		 * (for example 300 of 2000 gives 0.15), or the total reads as 0, it kills background
		 * processes and clears the image memory cache. Errors are only logged so that image
		 * delivery goes on.
		 */
		private void trimCacheIfLow() {
			try {
				App app = App.initCrashHandler();
				if ("interiorTest".equals(SystemUtil
						.getChannelName(app))) {
					long mem = SystemUtil.getAvailableMemory(app);
					long totalMem = SystemUtil.getTotalMemory(app);
					if (totalMem == 0
							|| (mem * 1f / totalMem) < 0.2f) {
						SystemUtil.killBackgroundProcesses(200, false);
						TimeImageCache.cacheDir().clearMemoryCache();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}

		/**
		 * Runs once per slot. It sets src, and for editable slots it sets reWH to "1" when the
		 * photo and the frame differ in orientation; for example a 4000x3000 photo in a 200 wide,
		 * 300 high frame gets reWH "1". Calls that come in after the references were cleared are
		 * ignored.
		 */
		private void updateImageInfo(PageImgInfo imageInfo, String url,
				String localPath) {
			if (taskMap == null || webView == null) {
				return;
			}

			imageInfo.src = url;

			if (!TextUtils.isEmpty(localPath) && "1".equals(imageInfo.editable)) {
				int[] size = BitmapUtil.getRawImageSize(localPath);
				if (size != null) {
					float w = Float.valueOf(imageInfo.width);
					float h = Float.valueOf(imageInfo.height);
					// the image orientation differs from the frame orientation
					if ((size[0] > size[1] && w < h)
							|| (size[0] < size[1] && w > h)) {
						imageInfo.reWH = "1";
					}
				}
			}

			Logger.info("MagazienFragment",
					("loadImg ing pageno="+pageno+" reWH="+imageInfo.reWH+" url="+url));
			// Checks whether this task is still the one registered for its page; a replaced task
			// must never push stale images into the page.
			PageLoadImgTask mTask = taskMap.get(pageno);
			finishSize++;
			if (finishSize == pageimgMap.size() && equals(mTask)) {
				trimCacheIfLow();
				// Only fields marked with Expose are serialized, so the task reference, counters
				// and WebView stay out of the JSON sent to the script.
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
				String json = gson.toJson(this);
				webView.loadUrl("javascript:loadImg('" + json + "')");
				Logger.info("MagazienFragment",
						("loadImg end pageno="+pageno));
				taskMap.remove(pageno);

				webView = null;
				taskMap = null;
			}

			if (!equals(mTask)) {
				webView = null;
				taskMap = null;
			}
		}

		/**
		 * Registers this task under its page number, which replaces any earlier task for that
		 * page, then resolves each slot. An empty src finishes at once, a cached file finishes
		 * with the prefixed path, and anything else is handed to the image cache loader, which
		 * reports back through imageLoaded.
		 */
		public void loadImages(HashMap<String, PageLoadImgTask> taskMap,
				WebView webView) {
			if (taskMap == null || webView == null) {
				return;
			}
			Logger.info("MagazienFragment",
					("loadImg start pageno="+pageno));
			this.webView = webView;
			this.taskMap = taskMap;
			this.taskMap.put(pageno, this);
			for (PageImgInfo imageInfo : pageimgMap.values()) {
				imageInfo.task = this;
				if (TextUtils.isEmpty(imageInfo.src)) {
					updateImageInfo(imageInfo, imageInfo.src, imageInfo.src);
				} else {
					TimeImageCache cache = TimeImageCache
							.cacheDir();
					String filePath = cache
							.getImageCacheKey(
									imageInfo.src);
					
					if (!FileUtil.sdcardFileExists(filePath)) {
						cache.loadImage(
								imageInfo.src, imageInfo,5,0,0,true);
					} else {
						updateImageInfo(imageInfo, PATH_FILES_PREFIX
								+ filePath, filePath);
					}
				}
			}
		}

	}

	/**
	 * Decodes percent escapes; null passes through and a decoding failure returns the input
	 * unchanged.
	 */
	final String urlDecode(String url) {
		if (url != null) {
			try {
				url = URLDecoder.decode(url);
			} catch (Exception e) {
			}
		}
		return url;
	}

	/**
	 * Prefix put in front of local file paths so the page can load them through a content URI;
	 * handMediasSrc strips it again from outgoing JSON.
	 */
	final static String PATH_FILES_PREFIX = "content://com.bk.android.assistant.web.loadfile";

	/**
	 * Main-thread handler; JS bridge methods are called off the UI thread, so any WebView or UI
	 * work is posted here.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	private Runnable checkLoadedRunnable = new DelayedViewPoster(this);

	/**
	 * Posted rather than run directly so callers on the bridge thread can use it. It tells the
	 * page the current UI mode with the strings "eiditmod" or "displaymod", and notifies the host
	 * that content changed.
	 */
	void postPageUpdate() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String uiMode = isEditMode() ? "eiditmod" : "displaymod";
				callback.onContentChanged();
				Logger.debug("MagazienFragment", "uiMode: " + uiMode);
				webView.loadUrl("javascript:setUiMode('" + uiMode + "')");
			}
		});
	}

	boolean musicSelecting;

	String recordId;
	int mode;

	boolean isEditMode() {
		return mode == MAGAZINE_MODE_EDIT;
	}

	private void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Any mode other than edit, including the normal mode, switches to edit; edit switches to
	 * display.
	 */
	void toggleMode() {
		if (isEditMode()) {
			setMode(MAGAZINE_MODE_DISPLAY);
		} else {
			setMode(MAGAZINE_MODE_EDIT);
		}
	}

	/**
	 * Ignored when url is null or the fragment is detached or finishing. It blanks the WebView,
	 * queues the magazine's fonts for download, rewinds and pauses audio, and then loads the page.
	 */
	public void loadPageUrl(String url) {
		Logger.debug("MagazienFragment", "url: " + url);
		if (url != null && isActive()) {
			clearWebView();
			
			FontInfo[] fonts = magazine.getFontlist();
			if(fonts!=null){
				
				for(FontInfo fontInfo:fonts){
					DownloadCache.getInstance().enqueue(fontInfo.getSrc(), false);
				}
			}
			Logger.info("MagazienFragment",
					("Loading Time setDataUrl: " + (System.currentTimeMillis()-startTime)));
			SimpleAudioPlayerManager.getInstance().seekTo(0);
			SimpleAudioPlayerManager.getInstance().pause();
			webView.loadUrl(url);
		}
	}

	String lastImagePath;

	long startTime;

	/**
	 * True only while attached to an activity that is not finishing; async callbacks check this
	 * before touching the activity or audio.
	 */
	boolean isActive() {
		return getActivity() != null && !getActivity().isFinishing()
				&& isAdded();
	}

	/**
	 * Arguments saved under "arguments" in the saved state take precedence over the ones passed
	 * in, so a recreated fragment keeps its original arguments.
	 */
	public void restoreArguments(Bundle argments, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Bundle savedArguments = savedInstanceState
					.getParcelable("arguments");
			if (savedArguments != null) {
				argments = savedArguments;
			}
		}
		setArguments(argments);
	}

	/**
	 * Must be called before onCreateView, which calls addContentView and, through postPageUpdate,
	 * onContentChanged on this callback.
	 */
	public void setMenuItemListener(MagazienFragmentCallback callback) {
		this.callback = callback;
	}

	@Override
	public void setInteractive(boolean interactive) {
		callback.setInteractive(interactive);
	}

	@Override
	public void showNetworkError(Runnable onError, boolean showContinueButton) {
		callback.showNetworkError(onError, showContinueButton);
	}

	@Override
	public void showNetworkOff(boolean showContinueButton) {
		callback.showNetworkOff(showContinueButton);
	}

	@Override
	public void showLoadView() {
		callback.showLoadView();
	}

	@Override
	public void updateProgress(int stringId, int anrToastStatus,
			int percentage) {
		callback.updateProgress(stringId, anrToastStatus, percentage);
	}

	@Override
	public void hideLoadView() {
		callback.hideLoadView();
	}

	@Override
	public void onLoadStopped() {
		callback.onLoadStopped();
	}

	@Override
	public void onContentChanged() {
		callback.onContentChanged();
	}

	@Override
	public void onLoadFinished() {
		callback.onLoadFinished();
	}

	/**
	 * Builds and configures the WebView and registers the bridge, then reads the arguments and
	 * starts the magazine load in the background. Missing arguments or empty magazine data finish
	 * the fragment but still return the WebView. In edit model, editType 0 with a new magazine
	 * starts in normal mode, all other edit cases start in edit mode, and view-only starts in
	 * display mode.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		startTime = System.currentTimeMillis();
		webView = new WebView(App.initCrashHandler());

		// From API 11 the loading overlay is inflated and added to the host's content; older
		// versions use the host's own loading view.
		if (Build.VERSION.SDK_INT >= 11) {
			loadView = inflater.inflate(R.layout.uniq_magazine_make_lay, null);
			loadView.setVisibility(View.VISIBLE);
			callback.addContentView(loadView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			showLoadView();
		}

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		
		// The long-click listener and the web and chrome clients take this fragment so they can
		// reach its state.
		webView.setOnLongClickListener(new ConsumeLongClickListener(this));
		webView.setWebViewClient(new ReadWebViewClient(this));
		
		webView.setWebChromeClient(chromeClient);
		// The page reaches the JSObject methods as window.magazine; only methods marked
		// JavascriptInterface are exposed.
		webView.addJavascriptInterface(new JSObject(), "magazine");

		if (getArguments() == null) {
			finish();
			return webView;
		}

		magazineData = getArguments().getString(EXTRA_NAME_MAGAZINE_DATA);
		isEditModel = getArguments().getBoolean(EXTRA_NAME_MAGAZINE_IS_EDIT_MODEL);
		title = getArguments().getString(EXTRA_NAME_TITLE);
		editType = getArguments().getInt(EXTRA_NAME_MAGAZINE_EDIT_TYPE, 0);
		isNew = getArguments().getBoolean(EXTRA_NAME_IS_NEW);
		configure = getArguments().getString(EXTRA_NAME_CONFIGURE);
		recordId = AlbumFrameManager.getInstance().getMagazineUrl();

		if (TextUtils.isEmpty(magazineData)) {
			ToastUtils.showShortToast(getActivity(), "数据格式出错啦，请反馈给助手君！");
			finish();
			return webView;
		}

		loadMagazineAsync();

		if (isEditModel) {			
			if(editType==0){
				EventReporter.trackAddRecordPath(6);
			}else{
				EventReporter.trackPrintEdit(editType, 0);
			}
			if (editType == 0) {
				if (isNew) {
					setMode(MAGAZINE_MODE_NORMAL);
				} else {
					setMode(MAGAZINE_MODE_EDIT);
				}
			} else {
				setMode(MAGAZINE_MODE_EDIT);
			}
		} else {
			setMode(MAGAZINE_MODE_DISPLAY);
		}
		postPageUpdate();
		
		Logger.info("MagazienFragment",
				("Loading Time onCreateContentView: " + (System.currentTimeMillis()-startTime)));

		return webView;
	}

	private WebChromeClient chromeClient = new JsDialogChromeClient(this);

	/**
	 * Releases the WebView, stops queued downloads and removes the list model instance with key
	 * "1" so that nothing keeps working after the view is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseWebView();
		DownloadCache.getInstance().cancelAll();
		RecordLsitModel.removeInstance("1", null);
	}

	public void releaseWebView() {
		clearWebView();
		try {
			webView.removeAllViews();
			webView.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * Stops any load and replaces the page with a minimal document, which drops the page's scripts
	 * and state; exceptions are ignored so teardown goes on.
	 */
	public void clearWebView() {
		try {
			webView.stopLoading();
			webView.loadData("<a></a>", "text/html", "utf-8");
		} catch (Exception e) {
		}
	}

	/**
	 * Routes each picker result back to the page. The file chooser always gets an answer, null
	 * when cancelled or without data. The image, text, city and music branches need RESULT_OK and
	 * non-null data, and all but music also need elementId. Unknown codes go to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
			if (filePathCallback != null) {
				Uri result = (data == null
						|| resultCode != Activity.RESULT_OK ? null : data
						.getData());
				filePathCallback.onReceiveValue(result);
				filePathCallback = null;
			}
		} else if (((requestCode == REQUEST_CODE_ADD_IMAGE)
				|| requestCode == REQUEST_CODE_BATCH_IMAGE)
				&& resultCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}

			final ArrayList<AddImgModel.BitmapInfo> photoInfos = (ArrayList<AddImgModel.BitmapInfo>) data
					.getSerializableExtra("extra_name_photo_info_select_list");
			if (photoInfos == null || photoInfos.size() <= 0
					|| !isActive()) {
				return;
			}

			if (requestCode == REQUEST_CODE_ADD_IMAGE) {
				AddImgModel.BitmapInfo bitmapInfo = photoInfos.get(0);
				if (TextUtils.isEmpty(elementId) || bitmapInfo == null
						|| TextUtils.isEmpty(bitmapInfo.mPath)) {
					return;
				}

				String picPath = null;
				String src = null;
				String type = "3";
				// lastImagePath is kept so the next picker opens at the last image chosen.
				if (!(lastImagePath = bitmapInfo.mPath)
						.startsWith("http://") && !lastImagePath.startsWith("https://")) {
					String path = lastImagePath;
					if (path.startsWith("file://")) {
						path = Uri.parse(path).getPath();
					}
					prepareLocalFile(path);
					picPath = path;
					src = PATH_FILES_PREFIX + picPath;
					if (editType != 0) {
						EventReporter.trackPrintEdit(editType, 2);
					}
				} else {
					type = "2";
					picPath = TimeImageCache.cacheDir().getImageCacheKey(
							bitmapInfo.mPath);
					src = registerMediaSrc(picPath, bitmapInfo.mPath);
					if (editType != 0) {
						EventReporter.trackPrintEdit(editType, 3);
					}
				}

				webView.loadUrl("javascript:setImg('" + escapeJs(elementId) + "','"
						+ escapeJs(src) + "','" + type + "','" + bitmapInfo.mWidth
						+ "','" + bitmapInfo.mHeight + "','"
						+ bitmapInfo.mLastModified + "')");

			} else if (requestCode == REQUEST_CODE_BATCH_IMAGE) {
				final CommonDialogViewModel waitingDialog = DialogFactory
						.createWaitingDialog(getActivity());
				waitingDialog.setCancelable(false);
				// With more than one photo the preparation runs on a worker thread behind a
				// non-cancellable waiting dialog; with a single photo it runs on the current
				// thread. Either way the setImgs call is posted to the main thread.
				boolean showWaiting = photoInfos.size() > 1;
				Runnable run = new Runnable() {

					@Override
					public void run() {
						for (AddImgModel.BitmapInfo bitmapInfo : photoInfos) {
							prepareLocalFile(bitmapInfo.mPath);
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Builds a JSON array of src, type, width and height per photo,
								// using the same local or remote rule as a single image; a photo
								// that fails to serialize is logged and left out.
								JSONArray array = new JSONArray();

								for (AddImgModel.BitmapInfo bitmapInfo : photoInfos) {

									try {
										JSONObject obj = new JSONObject();
										String path = lastImagePath = bitmapInfo.mPath;

										String src;
										String type = "3";
										if (!path.startsWith("http://") && !path.startsWith("https://")) {
											if (path.startsWith("file://")) {
												path = Uri.parse(path)
														.getPath();
											}
											src = PATH_FILES_PREFIX
													+ path;
										} else {
											type = "2";
											src = registerMediaSrc(TimeImageCache.cacheDir()
													.getImageCacheKey(
															bitmapInfo.mPath), bitmapInfo.mPath);
										}

										obj.put("src", src);
										obj.put("type", type);
										obj.put("width",
												bitmapInfo.mWidth);
										obj.put("height",
												bitmapInfo.mHeight);
										array.put(obj);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								webView.loadUrl("javascript:setImgs('"
										+ escapeJs(array.toString()) + "')");
								waitingDialog.finish();
							}
						});
					}
				};
				if (showWaiting) {
					waitingDialog.show();
					new Thread(run).start();
				} else {
					run.run();
				}

			}
		} else if (requestCode == REQUEST_CODE_EDIT_TEXT
				&& resultCode == Activity.RESULT_OK) {

			if (data == null) {
				return;
			}
			String resultStr = data.getStringExtra("value");
			if (!TextUtils.isEmpty(elementId)) {
				if (!TextUtils.isEmpty(resultStr)) {
					// Line breaks become <br> for the page, the reverse of the conversion in
					// editText.
					resultStr = resultStr.replaceAll("\n", "<br>");
				}

				webView.loadUrl("javascript:setText('" + escapeJs(elementId) + "', '"
						+ escapeJs(resultStr) + "')");
			}

		} else if (requestCode == REQUEST_CODE_EDIT_TEXT_IMG
				&& resultCode == Activity.RESULT_OK) {

			if (data == null) {
				return;
			}
			String content = data.getStringExtra("content");
			String imgPath = data.getStringExtra("imgPath");
			if (!TextUtils.isEmpty(elementId)) {
				if (!TextUtils.isEmpty(content)) {
					content = content.replaceAll("\n", "<br>");
				}
				if (!TextUtils.isEmpty(imgPath)) {
					prepareLocalFile(imgPath);
					String src = PATH_FILES_PREFIX + imgPath;
					webView.loadUrl("javascript:setTextImg('" + escapeJs(elementId)
							+ "','" + escapeJs(content) + "','" + escapeJs(src) + "')");
				} else {
					webView.loadUrl("javascript:setTextImg('" + escapeJs(elementId)
							+ "','','')");
				}
			}

		} else if (requestCode == REQUEST_CODE_EDIT_CITY
				&& resultCode == Activity.RESULT_OK) {

			if (data == null) {
				return;
			}
			String resultStr = data.getStringExtra("value");
			if (!TextUtils.isEmpty(elementId)) {
				webView.loadUrl("javascript:setCity('" + escapeJs(elementId) + "', '"
						+ escapeJs(resultStr) + "')");
			}

		} else if (requestCode == REQUEST_CODE_EDIT_MUSIC
				&& resultCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}
			String resultStr = data.getStringExtra("value");
			webView.loadUrl("javascript:selectMusic('" + escapeJs(resultStr) + "')");
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns true unless it delegates. In edit model and out of normal mode, once the page is
	 * loaded, display mode switches to edit and zooms the page, while edit mode asks the page
	 * whether anything was edited; isEdited receives the answer.
	 */
	@Override
	public boolean onMenuPressed() {
		boolean consume = true;
		if (isEditModel && mode != MAGAZINE_MODE_NORMAL) {
			if (!pageLoaded) {
				consume = super.onMenuPressed();
			} else {
				if (!isEditMode()) {
					toggleMode();
					postPageUpdate();
					webView.loadUrl("javascript:pageZoom(true)");
				} else {
					webView.loadUrl("javascript:checkIsEdited()");
					if (editType == 0) {
						EventReporter
								.trackMagazineMakeAction(7);
					}
				}
			}
		} else {
			consume = super.onMenuPressed();
		}

		return consume;
	}

	@Override
	public boolean onMenuClick(boolean consume) {
		if (!consume && isEditModel) {
			if (isEditMode()) {
				if (editType == 0) {
					EventReporter.trackMagazineMakeAction(0);
				}

				webView.loadUrl("javascript:prepareBatchImg()");
			} else {
				if (editType == 0) {
					EventReporter.trackMagazineMakeAction(6);
				}

				webView.loadUrl("javascript:getJsonData(true)");
			}
		}
		return super.onMenuClick(consume);
	}

	/**
	 * Bridge object for page scripts. Its methods run on a WebView background thread, so they post
	 * UI work to handler and must not touch views directly.
	 */
	public class JSObject {
		/**
		 * Rewrites outgoing JSON in place. Each registered cache path becomes its remote URL, then
		 * every occurrence of PATH_FILES_PREFIX is removed. For a cache path p mapped to URL u,
		 * PREFIX+p becomes PREFIX+u and then just u, while an unregistered local path is left as a
		 * plain path. An empty buffer is left alone.
		 */
		final void handMediasSrc(StringBuffer sb) {
			synchronized (mediaSrcMap) {
				if (sb.length() > 0) {
					for (String path : mediaSrcMap.keySet()) {
						String src = mediaSrcMap.get(path);

						int pos = 0;
						while (pos < sb.length()) {
							pos = sb.indexOf(path, pos);
							if (pos == -1) {
								break;
							}
							sb.replace(pos, pos + path.length(), src);
						}
					}

					int pos = 0;
					while (pos < sb.length()) {
						pos = sb.indexOf(PATH_FILES_PREFIX, pos);
						if (pos == -1) {
							break;
						}
						sb.replace(pos, pos + PATH_FILES_PREFIX.length(),
								"");
					}
				}
			}
		}

		@JavascriptInterface
		public void editImg(final String id) {
			Logger.info("MagazienFragment","MagazienFragment: editImg");
			if (isEditMode() && isEditModel) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Logger.info("MagazienFragment","MagazienFragment: isEditModel");
						elementId = id;
						openImagePicker(REQUEST_CODE_ADD_IMAGE, 1);
						UserTrackModel.getInstance().track(83);

						if (editType == 0) {
							EventReporter.trackMagazineMakeAction(2);
						} else {
							EventReporter.trackPrintEdit(editType, 1);
						}

						if (callback != null) {
							callback.onStateChanged(1);
						}
					}
				});

			}
		}

		@JavascriptInterface
		public void editText(final String id, final String content,
				final String limit) {
			if (isEditMode() && isEditModel) {

				// Turns the page's <br> back into line breaks for the editor; the limit is used
				// only when it is all digits, otherwise 0 is passed.
				final String contentResult = !TextUtils.isEmpty(content) ? content
						.replaceAll("<br>", "\n") : content;
				handler.post(new Runnable() {

					@Override
					public void run() {
						elementId = id;

						int maxNumber = 0;
						if (!TextUtils.isEmpty(limit) && TextUtils.isDigitsOnly(limit)) {
							maxNumber = Integer.valueOf(limit);
						}
						Navigator.openMagazineTextEdit(getActivity(),
								REQUEST_CODE_EDIT_TEXT, contentResult,
								maxNumber, null);
						UserTrackModel.getInstance().track(82);
						if (editType == 0) {
							EventReporter.trackMagazineMakeAction(1);
						} else {
							EventReporter.trackPrintEdit(editType, 7);
						}

						if (callback != null) {
							callback.onStateChanged(3);
						}
					}
				});

			}
		}

		@JavascriptInterface
		public void editTextFont(final String id, final String content,
				final String color, final String align,
				final String minRowSize, final String maxRowSize,
				final String fontId, final String width, final String height) {
			if (isEditMode() && isEditModel) {

				final String contentResult = !TextUtils.isEmpty(content) ? content
						.replaceAll("<br>", "\n") : content;
				handler.post(new Runnable() {

					@Override
					public void run() {
						elementId = id;

						// Finds the font file whose id matches fontId and passes its source to the
						// editor, or null when there is no match or no font list.
						FontInfo[] fonts = magazine.getFontlist();
						String fontPath = null;
						if(fonts!=null){
							
							for(FontInfo fontInfo:fonts){
								if(fontId.equals(fontInfo.getId())){
									fontPath = fontInfo.getSrc();
									break;
								}
							}
						}
						Navigator.openMagazineTextEditFont(getActivity(),
								REQUEST_CODE_EDIT_TEXT_IMG, contentResult,
								color, align, minRowSize, maxRowSize, fontPath, width,
								height);
						if (editType == 0) {
							EventReporter.trackMagazineMakeAction(8);
						} else {
							EventReporter.trackPrintEdit(editType, 8);
						}

						if (callback != null) {
							callback.onStateChanged(4);
						}
					}
				});

			}
		}

		@JavascriptInterface
		public void editBatchImg(final String size, final String maxSize) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					int maxNumber = 0;
					if (!TextUtils.isEmpty(size) && TextUtils.isDigitsOnly(size)) {
						maxNumber = Integer.valueOf(size);
					}
					final int maxSelectNumber = !TextUtils.isEmpty(maxSize) && TextUtils.isDigitsOnly(maxSize) ? Integer
							.valueOf(maxSize) : 0;

					if (maxNumber == 0) {
						DialogFactory
								.createTwoButtonDialog(
										getActivity(),
										getString(R.string.magazine_make_photo_one_key_reset),
										getString(R.string.btn_text_confirm),
										getString(R.string.btn_text_cancel),
										new BaseDialogViewModel.OnBtnClickCallBack() {

											@Override
											public void onClick(View v,
													BaseDialogViewModel model) {
												openImagePicker(
														REQUEST_CODE_BATCH_IMAGE,
														maxSelectNumber);
												model.finish();
											}
										}).show();
					} else {
						openImagePicker(REQUEST_CODE_BATCH_IMAGE, maxNumber);
					}

					if (callback != null) {
						callback.onStateChanged(2);
					}
				}
			});

		}

		/**
		 * Overload for pages that give no saving flag; it is treated as 1, so the save goes ahead
		 * without asking.
		 */
		@JavascriptInterface
		public void getJsonData(String data) {
			getJsonData(data, 1);
		}

		@JavascriptInterface
		public void getJsonData(final String data, final int isSaving) {
			final StringBuffer sb = new StringBuffer(data);
			handMediasSrc(sb);

			if (awaitingPrintData) {
				awaitingPrintData = false;
				if (callback != null && printInfo != null) {
					PrintInfo p = PrintInfo.copy(printInfo);
					p.mJsonData = data;
					try {
						callback.onPrint(p);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}
				}
			} else if (previewRequested) {
				previewRequested = false;
				syncIfConnected(sb);
			} else {
				handler.post(new Runnable() {

					@Override
					public void run() {
						final Runnable applyResult = new Runnable() {

							@Override
							public void run() {
								if(callback!=null){
									callback.onSave(sb.toString(), title);
								}
							}
						};
						// isSaving 0 means the page is still incomplete: the dialog either goes
						// back to edit mode and zooms, or ignores it and saves anyway.
						if(isSaving==0){

							final CommonDialogViewModel dialog = DialogFactory.createTwoButtonDialog(
									getActivity(),
									"影集中还有照片未替换，是否继续编辑？",
									"编辑",
									"忽略",
									new BaseDialogViewModel.OnBtnClickCallBack() {

										@Override
										public void onClick(View v,
															BaseDialogViewModel model) {
											model.finish();
											toggleMode();
											postPageUpdate();
											webView.loadUrl("javascript:pageZoom(true)");
										}
									});
							dialog.setCancelBtnClickCallBack(new BaseDialogViewModel.OnBtnClickCallBack() {

								@Override
								public void onClick(View v, BaseDialogViewModel model) {
									model.finish();
									applyResult.run();
								}
							});
							dialog.show();
						} else {
							applyResult.run();
						}
					}
				});
			}
		}

		@JavascriptInterface
		public void initData() {

			handler.post(new Runnable() {

				@Override
				public void run() {
					String magazineDataResult = escapeJs(magazineData);

					Logger.info("MagazienFragment",
							("Loading Time initData: " + (System.currentTimeMillis()-startTime)));
					if (isEditModel) {
						if(isNew){
							if(editType != 0){
								webView.loadUrl("javascript:jsonDataToHtml('"
										+ magazineDataResult + "', true, true, true , "+editType+")");
							} else {
								webView.loadUrl("javascript:jsonDataToHtml('"
										+ magazineDataResult + "', false, true, true , "+editType+")");
							}						
						} else {
							
							webView.loadUrl("javascript:jsonDataToHtml('"
								+ magazineDataResult + "', true, false, true , "+editType+")");
						}
					} else {
						webView.loadUrl("javascript:jsonDataToHtml('"
								+ magazineDataResult + "', false)");
					}

					if (!TextUtils.isEmpty(configure)) {
						webView.loadUrl("javascript:setParm('" + escapeJs(configure)
								+ "')");
					}

					if (callback != null) {
						callback.onStateChanged(0);
					}

					magazineData = null;
				}
			});
		}

		@JavascriptInterface
		public void isLoaded(String result) {
			Logger.info("MagazienFragment",
					("Loading Time isLoaded: " + (System.currentTimeMillis()-startTime)));
			if ("false".equals(result)) {
				pageLoaded = false;
			} else {

				pageLoaded = true;

				if (isEditModel) {
					handler.post(new Runnable() {

						@Override
						public void run() {

							postPageUpdate();

							StringBuilder sb = new StringBuilder();
							sb.append("{");
							sb.append("\"uicon\"");
							sb.append(":");
							sb.append("\""+UserData.getUserIcon()+"\"");
							sb.append(",");
							sb.append("\"uname\"");
							sb.append(":");
							sb.append("\""+UserData.getName()+"\"");
							sb.append("}");

							Logger.debug("MagazienFragment","info: "+sb.toString());
							webView.loadUrl("javascript:setUserInfo('"+escapeJs(sb.toString())+"')");
						}
					});
				}

			}
			handler.removeCallbacks(checkLoadedRunnable);
			handler.post(checkLoadedRunnable);
		}

		@JavascriptInterface
		public void loadImg(final String json) {
			Logger.info("MagazienFragment","loadImg");
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
						PageLoadImgTask task = gson.fromJson(json,
								PageLoadImgTask.class);
						task.loadImages(pendingTasks, webView);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@JavascriptInterface
		public void playMusic(final String resumeUrl) {
			String path = null;
			synchronized (musicMap) {
				if (!TextUtils.isEmpty(resumeUrl)) {
					int pos = resumeUrl.lastIndexOf("/");
					if (pos > -1) {
						String src = resumeUrl.substring(pos + 1);
						if (!TextUtils.isEmpty(src)) {
							path = musicMap.get(src);
						}
					}
				}
			}
			final String finalPath = path;
			webView.post(new Runnable() {
				@Override
				public void run() {
					if (isActive()) {
						if (!TextUtils.isEmpty(finalPath)) {
							SimpleAudioPlayerManager.getInstance()
									.playResumable(finalPath, true);
						} else {
							SimpleAudioPlayerManager.getInstance()
									.playResumable(resumeUrl, true);
						}
					}
				}
			});
		}

		@JavascriptInterface
		public void preview(String canScroll) {
			final boolean scroll = "true".equals(canScroll);

			handler.post(new Runnable() {
				@Override
				public void run() {
					toggleMode();
					postPageUpdate();
				}
			});

			if (scroll) {
				if (editType == 0) {
					EventReporter.trackMagazineMakeAction(5);
				}
			} else {
				if (editType == 0) {
					EventReporter.trackMagazineMakeAction(4);
				}
				UserTrackModel.getInstance().track(86);

				if (isEditModel) {
					previewRequested = true;
					handler.post(new Runnable() {

						@Override
						public void run() {
							webView.loadUrl("javascript:getJsonData(true)");
						}
					});
				}
			}
		}

		@JavascriptInterface
		public void print(String data) {
			EventReporter.trackPrintEdit(editType, 10);
			final StringBuffer sb = new StringBuffer(data);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (printInfo != null
							&& !TextUtils.isEmpty(printInfo.mGid)
							&& sb.length() > 0) {
						try {
							handMediasSrc(sb);
							JSONObject json = new JSONObject(sb.toString());
							json.put("gid", printInfo.mGid);
							callback.onPrintData(json);
						} catch (Exception e) {
							e.printStackTrace();
						} catch (Error e) {
							e.printStackTrace();
						}
					}
				}
			});

		}

		@JavascriptInterface
		public void selectCity(final String json) {
			if (isEditMode() && isEditModel) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jsonOb = new JSONObject(json);
							elementId = jsonOb.getString("elementId");
							Navigator.openCityForResult(getActivity(), REQUEST_CODE_EDIT_CITY);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (callback != null) {
							callback.onStateChanged(6);
						}
					}
				});

			}
		}

		@JavascriptInterface
		public void selectMusic(final String path) {
			if (isEditMode() && isEditModel) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Navigator.openMagazineMusic(getActivity(), REQUEST_CODE_EDIT_MUSIC, path);
						UserTrackModel.getInstance().track(87);
						// Tells onBackPressed2 that the next back press comes from the music
						// picker, so the current audio is not stopped.
						musicSelecting = true;
						if (editType == 0) {
							EventReporter.trackMagazineMakeAction(3);
						}
					}
				});
			}

		}

		@JavascriptInterface
		public void selectTime(final String json) {
			if (isEditMode() && isEditModel) {
				handler.post(new Runnable() {

					@Override
					public void run() {

						try {
							if(editType!=0){
								EventReporter.trackPrintEdit(editType, 9);
							}
							JSONObject jsonOb = new JSONObject(json);
							final String targetId = jsonOb.getString("elementId");
							final DatePickerViewModel datePickerViewModel = new DatePickerViewModel();
							datePickerViewModel.setTimeMillis(jsonOb.getLong("oldTime"));
							DialogFactory.createDialogWithMessageObject(
									getActivity(),
									R.string.edit_time,R.layout.uniq_dialog_brithday_lay,
									datePickerViewModel,
									new BaseDialogViewModel.OnBtnClickCallBack() {

										@Override
										public void onClick(View v,
												BaseDialogViewModel model) {

											webView.loadUrl("javascript:setTime('"
													+ escapeJs(targetId)
													+ "', "
													+ datePickerViewModel.toMillis() + ")");
											model.finish();
										}
									}).show();
							if (callback != null) {
								callback.onStateChanged(5);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
		}

		@JavascriptInterface
		public void stopMusic() {
			webView.post(new Runnable() {
				@Override
				public void run() {
					if (isActive()) {
						SimpleAudioPlayerManager.getInstance().stop();
					}
				}
			});
		}

		@JavascriptInterface
		public void button_onClick() {
			openImagePicker(REQUEST_CODE_ADD_IMAGE, 1);
		}

		@JavascriptInterface
		public void isEdited(final String edited) {

			handler.post(new Runnable() {
				@Override
				public void run() {
					if ("false".equals(edited)) {
						finish();
						cancelDownloads();
					} else {
						DialogFactory
								.createTwoButtonDialog(
										getActivity(),
										"您已编辑过内容，确定要放弃制作吗？",
										"放弃",
										MagazienFragment.this.getString(R.string.btn_text_cancel),
										new BaseDialogViewModel.OnBtnClickCallBack() {

											@Override
											public void onClick(View v,
													BaseDialogViewModel model) {
												model.finish();
												finish();
												cancelDownloads();
											}
										}).show();
					}
				}
			});

		}

		@JavascriptInterface
		public void addPage(final String json) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (editType != 0) {
						try {
							JSONObject obj = new JSONObject(json);
							EventReporter.trackPrintEdit(editType,
									"2".equals(obj.get("type")) ? 14 : 13);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

		}

		@JavascriptInterface
		public void delPage() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (editType != 0) {
						EventReporter.trackPrintEdit(editType, 12);
					}
				}
			});
		}
	}

	/**
	 * Normal is the start state of a new magazine; only edit mode allows element edits, and
	 * toggleMode moves between edit and display.
	 */
	final static int MAGAZINE_MODE_NORMAL = 1;
	final static int MAGAZINE_MODE_EDIT = 2;
	final static int MAGAZINE_MODE_DISPLAY = 3;

	/**
	 * Configures a picker with the given limit, camera on, no crop and no GIFs, starting at the
	 * last image chosen; print mode is on for any editType other than 0.
	 */
	private void openImagePicker(int requestCode, int maxCount) {
		ImageHandler imageHandler = ImageHandler.create(maxCount, true,
				false, true);

		imageHandler.setShowCamera(true);
		imageHandler.setCropEnabled(false);
		imageHandler.setLastImagePath(lastImagePath);
		imageHandler.setPrintMode(editType != 0);
		imageHandler.setChoiceGif(false);
		Navigator.openPhotoSelect(getActivity(),requestCode, imageHandler);
	}

	/**
	 * Runs only on Wi-Fi; without Wi-Fi the preview JSON is dropped.
	 */
	private void syncIfConnected(StringBuffer jsonData) {
		if (NetworkUtil.isWifiConnected(App.initCrashHandler())) {
			new SyncRecordUrlsThread(this, jsonData).start();
		}
	}

	void prepareLocalFile(String path) {
		new AddRecordUrlThread(this, path).start();
	}

	/**
	 * Record uploads by key; cancelDownloads stops every task under the same lock that guards the
	 * map.
	 */
	HashMap<String, RecordFlieNetUrlData.UploadTask> downloadTasks = new HashMap<String, RecordFlieNetUrlData.UploadTask>();

	public void loadMagazineAsync() {
		new LoadMagazineThread(this).start();

	}

	public void cancelDownloads() {
		synchronized (downloadTasks) {
			for (RecordFlieNetUrlData.UploadTask task : downloadTasks.values()) {
				task.stop();
			}
		}
	}

	/**
	 * Escapes a value so it can sit inside a single-quoted JS string in a javascript: URL; null
	 * stays null. Quotes, backslash and control characters get JS escapes, and % becomes \x25 so
	 * the URL cannot read it as a percent escape; for example it's becomes it\'s and 50% becomes
	 * 50\x25. The line and paragraph separators are escaped because JS string literals cannot
	 * contain them raw.
	 */
	public String escapeJs(String str) {
		if (str == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '\'':
				sb.append("\\'");
				break;
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '%':
				sb.append("\\x25");
				break;
			case '\u2028':
				sb.append("\\u2028");
				break;
			case '\u2029':
				sb.append("\\u2029");
				break;
			default:
				sb.append(c);
			}
		}

		return (sb.toString());
	}

	/**
	 * Returns null when the JSON cannot be parsed; the error is only logged.
	 */
	Magazine parseMagazine(String json) {
		Magazine magazine = null;

		try {
			Type magazineType = new MagazineTypeToken(this).getType();
			Gson gson = new Gson();
			magazine = gson.fromJson(json, magazineType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return magazine;
	}

	@Override
	public boolean onBackPressed2() {

		if (!musicSelecting) {
			if (mediaWasPlaying) {
				SimpleAudioPlayerManager.getInstance().stop();
			}
		}
		musicSelecting = false;
		return super.onBackPressed2();
	}

	@Override
	public boolean onHomePressed() {
		// Records whether audio was playing before pausing it, for onBackPressed2.
		mediaWasPlaying = SimpleAudioPlayerManager.getInstance().isPlaying(null);
		SimpleAudioPlayerManager.getInstance().pause();
		return super.onHomePressed();
	}

	/**
	 * Sets the print flag before asking the page, so the JSON reply goes to the print branch of
	 * getJsonData.
	 */
	public void requestPrint() {
		awaitingPrintData = true;
		webView.loadUrl("javascript:getJsonData(true)");
	}

	@Override
	public void runInActivity(Runnable runnable) {
		callback.runInActivity(runnable);
	}

	@Override
	public void finish() {
		
		// A magazine-make event is recorded only when leaving an editable, non-print magazine that
		// has a title.
		if(isEditModel && magazine!=null &&!TextUtils.isEmpty( magazine.getTitle()) && editType==0){
			EventReporter.trackMagazineMake(magazine.getId(), magazine.getTitle(), false);
		}
		super.finish();
	}
	
	
	/**
	 * Loading overlay added to the host's content on API 11 and later; it stays null on older
	 * versions.
	 */
	View loadView;

}
