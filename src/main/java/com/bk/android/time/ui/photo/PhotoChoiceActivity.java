/*
 * Shows the photos of one folder so the user can pick some, working on a selection held by an
 * ImageHandler. The caller's photo list is not put in the Intent: start stores it in the static
 * pendingLists map under a generated key, and onCreate removes it with that key. The ImageHandler
 * travels as a serializable extra and is saved again in onSaveInstanceState. finish always returns
 * the handler's selection under "EXTRA_IMGS". A result for request 10001 replaces that selection
 * and may complete it at once.
 */
package com.bk.android.time.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.ui.BaseAppActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 照片选择界面
 */
public class PhotoChoiceActivity extends BaseAppActivity {
    private boolean cancelled;
    /**
     * Entries are added by start and removed by the next onCreate that reads the key, so an entry
     * stays only if the activity is never created.
     */
    private static  HashMap<String, ArrayList<AddImgModel.BitmapInfo>> pendingLists = new HashMap<String, ArrayList<AddImgModel.BitmapInfo>>();
    ImageHandler imageHandler;
    PhotoChoiceListViewModel listViewModel;

    static  void start(Activity activity, ArrayList<AddImgModel.BitmapInfo> bitmapInfoList, String folderName, ImageHandler imageHandler, int requestCode) {
        Intent intent = new Intent(activity, PhotoChoiceActivity.class);
        // Adding System.nanoTime gives each launch its own key, so two launches in a row do not
        // overwrite each other's list.
        String cacheKey = "paramCacheKey_" + System.nanoTime();
        pendingLists.put(cacheKey, bitmapInfoList);
        intent.putExtra("paramCacheKey", cacheKey);
        intent.putExtra("folderName", folderName);
        intent.putExtra("imageHandler", imageHandler);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onMenuClick(boolean bKey) {
        // Only when bKey is false: in multi-choice mode the current selection is re-applied and
        // the grid refreshed, and the screen stays open; otherwise it closes as cancelled, unless
        // the handler opened at the main directory.
        if (!bKey) {
            if (imageHandler.isMultiChoice()) {
                imageHandler.setSelectedMap(imageHandler.getSelectedMap());
                listViewModel.refresh();
            } else if (!imageHandler.isInitDirMain()) {
                // This must be set before finish, because finish reads it to choose
                // RESULT_FIRST_USER.
                cancelled = true;
                finish();
                EventReporter.trackPhotoBrowser(7);
            }
        }

        return super.onMenuClick(bKey);
    }

    @Override
    public void finish() {
        // finish can run from onCreate before listViewModel exists, when the pending list is
        // missing; bDataChange then stays false.
        boolean bDataChange = false;
        if (listViewModel != null) {
            bDataChange = listViewModel.isDataChanged();
        }
        LinkedHashMap<String, AddImgModel.BitmapInfo> seleMaps = imageHandler.getSelectedMap();
        Intent localIntent = new Intent();
        localIntent.putExtra("EXTRA_IMGS", SelectionConverter.toSerializable(seleMaps));
        // Example: cancelled gives RESULT_FIRST_USER; otherwise a changed list gives RESULT_OK,
        // and an unchanged one gives RESULT_CANCELED. The selection extra is sent in every case.
        setResult((cancelled) ? Activity.RESULT_FIRST_USER : bDataChange ? Activity.RESULT_OK : Activity.RESULT_CANCELED, localIntent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The returned list replaces the whole selection. The title button then shows done or
        // cancel from canComplete, and only RESULT_OK goes on to completeSelection.
        if (10001 == requestCode && imageHandler != null) {
            final int resCode = resultCode;
            LinkedHashMap<String, AddImgModel.BitmapInfo> params = SelectionConverter.toMap(data.getSerializableExtra("extra_name_photo_info_select_list"));
            imageHandler.setSelectedMap(params);
            listViewModel.refresh();
            if (imageHandler.isMultiChoice()) {
                String rString = imageHandler.canComplete(listViewModel.getBitmapInfos()) ? getString(R.string.btn_text_done) : getString(R.string.btn_text_cancel);
                setTitleText(rString, 0, 0);
            }
            if (resCode == Activity.RESULT_OK) {
                listViewModel.completeSelection();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        // A saved handler wins over the Intent extra, so selection changes made before recreation
        // are kept.
        if (savedInstanceState != null) {
            imageHandler = (ImageHandler) savedInstanceState.getSerializable("mImageHandler");
        } else {
            imageHandler = (ImageHandler) getIntent().getSerializableExtra("imageHandler");
        }
        // The entry is removed here, so another onCreate for the same Intent gets null and
        // finishes at once.
        ArrayList<AddImgModel.BitmapInfo> dataList = pendingLists.remove(getIntent().getStringExtra("paramCacheKey"));
        if (dataList == null) {
            finish();
            return;
        }
        listViewModel = new PhotoChoiceListViewModel(this, this, dataList, imageHandler);
        imageHandler.setOnSelectChangedListener(new ChoiceSelectionListener(this));
        setContentView(bindView(2130903243, new Object[] { listViewModel }));
        String folderName = getIntent().getStringExtra("folderName");
        setTitle(folderName);
        // Multi-choice mode shows done or cancel according to canComplete. Single choice shows
        // cancel only when the handler did not start at the main directory.
        if (imageHandler.isMultiChoice()) {
            setLeftButtonVisible(true);
            String rString = imageHandler.canComplete(listViewModel.getBitmapInfos()) ? getString(R.string.btn_text_done) : getString(R.string.btn_text_cancel);
            setTitleText(rString, 0, 0);
        } else if (!imageHandler.isInitDirMain()) {
            setLeftButtonVisible(true);
            setTitleText(getString(R.string.btn_text_cancel), 0, 0);
        }
        // The select listener and the content view are set up before loadData, so the first loaded
        // data already has a bound view and a listener.
        imageHandler.onFolderOpened(folderName, this);
        listViewModel.loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mImageHandler", imageHandler);
    }
}
