/*
 * Plays an album's content list with an optional full-screen info panel and an embedded video web
 * view. The static builders launch it for a category, a task, or both, always in a new task.
 * onCreate reads categoryId, TaskInfo and categoryName and builds AlbumContentListViewModel. The
 * activity registers itself as that view model's full-info view and video view, so the view model
 * drives setFullScreen, setControlsVisible and play. A non-reference-counted dim wake lock is
 * acquired in onResume and released in onPause, alongside resuming and pausing the web view.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;

import com.ali.member.third.ui.R;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.model.lightweight.AlbumContentListViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.widget.binding.BVideoWebView;

public class AlbumContentListActivity extends BaseAppActivity implements AlbumContentListViewModel.FullInfoView,
		AlbumContentListViewModel.VideoView {

	AlbumContentListViewModel viewModel;

	private View infoLay;
	private View infoHeaderLay;
	private View listLay;
	private View bottomMoreTools;
	private boolean noCategory;
	private BVideoWebView videoWebView;
    private PowerManager.WakeLock wakeLock;

    /**
     * Carries the task and its category name but no categoryId, so onCreate sets noCategory and
     * opens in full-screen info mode. The action is set to the class name.
     */
    static Intent buildTaskIntent(Context context,TaskInfo taskInfo){
        Intent intent = new Intent(context, AlbumContentListActivity.class);
        intent.putExtra("taskInfo", taskInfo);
        intent.putExtra("categoryName", taskInfo.getCategoryName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(AlbumContentListActivity.class.getName());
        return intent;
    }

	static void startTaskWithCategory(Context context,String categoryId,
        TaskInfo taskInfo){
         context.startActivity(buildTaskCategoryIntent(context, categoryId, taskInfo));
	}

    /**
     * Carries only the category id and name, with no task and no explicit action.
     */
    static void startCategory(Context context, String categoryId, String categoryName) {
        Intent intent = new Intent(context, AlbumContentListActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryName", categoryName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

	/**
	 * Like buildTaskIntent, but also sets categoryId, so the screen opens in list mode.
	 */
	static Intent buildTaskCategoryIntent(Context context,
			String categoryId, TaskInfo taskInfo) {
        Intent intent = new Intent(context, AlbumContentListActivity.class);
        intent.putExtra("taskInfo", taskInfo);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryName", taskInfo.getCategoryName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(AlbumContentListActivity.class.getName());
        return intent;
	}

	
	static void startTask(Context context,TaskInfo taskInfo){
	    context.startActivity(buildTaskIntent(context, taskInfo));
	}


	@Override
	protected boolean isActionBarEnabled() {
		return false;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		String categoryId = getIntent().getStringExtra("categoryId");
		TaskInfo taskInfo = (TaskInfo) getIntent().getSerializableExtra(
				"taskInfo");
        String categoryName = getIntent().getStringExtra("categoryName");
        // Falls back to the app name when no category name was passed.
        setTitle(categoryName == null ? getString(R.string.app_name) : categoryName);

		// No category means the screen opens on the info panel, and back then leaves the screen
		// instead of returning to a list.
		noCategory = categoryId == null;
		viewModel = new AlbumContentListViewModel(this_, this, categoryId, taskInfo);
		viewModel.setFullInfoView(this);
		viewModel.setVideoView(this);
		View contentView = bindView(com.bk.android.assistant.R.layout.uniq_album_audio_content_list_lay, viewModel);
		infoLay = contentView.findViewById(com.bk.android.assistant.R.id.info_lay);
		bottomMoreTools = contentView.findViewById(com.bk.android.assistant.R.id.bottom_more_tools);
		infoHeaderLay = contentView.findViewById(com.bk.android.assistant.R.id.info_header_lay);
		listLay = contentView.findViewById(com.bk.android.assistant.R.id.list_lay);
		// All four views are looked up before setFullScreen below, which changes their visibility.
		videoWebView = (BVideoWebView) contentView.findViewById(com.bk.android.assistant.R.id.video_web_view);
		setContentView(contentView);
		viewModel.loadDetail();
		setFullScreen(noCategory);
		setRightButtonVisible(false);
		bottomMoreTools.setOnClickListener(new AlbumContentListCloseListener(this));
		contentView.findViewById(com.bk.android.assistant.R.id.content_icon_v).setOnClickListener(new AlbumContentListToggleListener(this));
		contentView.findViewById(com.bk.android.assistant.R.id.content_details_v).setOnClickListener(new AlbumContentListRevertListener(this));


        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
        // Not reference-counted, so one release in onPause cancels every acquire made by onResume.
        wakeLock.setReferenceCounted(false);

	}


	@Override
	public boolean isFullScreen() {
		// Full-screen mode is defined by the info panel being visible, not by a separate flag.
		return infoLay.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean isControlsVisible() {
		return bottomMoreTools.getVisibility() == View.VISIBLE;
	}

	/**
	 * True shows the info panel and hides the header and list. False does the reverse and also
	 * hides the bottom tools.
	 */
	@Override
	public void setFullScreen(boolean flag) {
		if (flag) {
			infoLay.setVisibility(View.VISIBLE);
			infoHeaderLay.setVisibility(View.GONE);
			listLay.setVisibility(View.GONE);
		} else {
			bottomMoreTools.setVisibility(View.GONE);
			infoLay.setVisibility(View.GONE);
			infoHeaderLay.setVisibility(View.VISIBLE);
			listLay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setControlsVisible(boolean flag) {
		if (flag) {
			bottomMoreTools.setVisibility(View.VISIBLE);
		} else {
			bottomMoreTools.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the video content and notifies the view model before the base finish.
	 */
	@Override
	public void finish() {
	    videoWebView.clearContent();
	    if(viewModel != null){
	        viewModel.onDetailLoaded();
	    }
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// In the no-category or list case, back first leaves video full-screen and pauses
		// playback; only otherwise does it take the normal back path. With a category, back from
		// the info panel returns to the list.
		if (noCategory || !isFullScreen()) {
		    if(videoWebView.exitFullScreenIfShowing()){
		        videoWebView.pauseVideo2();
		    }else{
		        super.onBackPressed();
		    }
		} else {
			setFullScreen(false);
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
        videoWebView.pauseWebView();
    }

    @Override
    public void play(String content, String type, String baseUrl) {
        Uri uri = null;
        try{
            uri = Uri.parse(content);
        }catch(Exception e){

        }
        if (uri != null
                && "http".equalsIgnoreCase(uri.getScheme())) {
            videoWebView.loadUrl(content);
        } else {
            videoWebView.loadVideoHtml(content, type,
                    baseUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        videoWebView.resumeWebView();
    }
}
