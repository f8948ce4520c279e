/*
 * Lists photo folders so the user can open one and choose images, keeping the choice in a
 * serializable ImageHandler that is passed in the Intent and in saved state. Opening a folder
 * starts PhotoChoiceActivity with request 1002, and the record photo list uses 1001.
 * onActivityResult copies a child's returned selection into the handler. An OK result sets
 * confirmPending and calls finish, which returns the selection to the caller with RESULT_OK.
 * getSelectedPaths turns that result back into file paths. The static pendingTarget names the
 * folder that onBackPressed reopens instead of leaving.
 */
package com.bk.android.time.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.data.AppSettings;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.activiy.PhotoListLauncher;
import com.bk.android.time.ui.widget.AsyncImageView;
import com.bk.android.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 选择目录界面
 * 
 */
public class PhotoDirListActivity extends BaseAppActivity {

    /**
     * 最多允许选择个数
     */
    private int maxSelectCount;

   
    /**
     * Static, so it is shared by every instance. onBackPressed handles two kinds of value: a key
     * of folderImages, or the literal "openRecordPhotoListActivity".
     */
    protected static String pendingTarget;

    protected ImageHandler imageHandler;

    /**
     * While false, the back key may reopen pendingTarget, and a cancelled child result also closes
     * this screen.
     */
    boolean atRoot = true;
    /**
     * Taken from saved state or from the handler. When false, finish clears pendingTarget.
     */
    private boolean initDirMain;
    
    
    /** 返回的时候要不要确认对选择的兴趣 */
      boolean confirmPending;

    /**
     * Maps a folder key to that folder's photos; onBackPressed looks up pendingTarget here.
     */
    HashMap<String, ArrayList<AddImgModel.BitmapInfo>> folderImages;
  

    PhotoDirListView dirListView;
    AsyncImageView headerImage;
    

    private Button doneButton;
    private Button selectedCountButton;
    private Button secondaryButton;
    /**
     * Posted 500 ms after onPause and removed in onResume, so the cache is cleared only if the
     * screen stays in the background.
     */
    private Runnable clearCacheTask = new ClearCacheRunnable(this);
  

    
    public static void resetPendingTarget() {
        pendingTarget =  null;
    }
    
    /**
     * 得到选择的路径.
     * 
     * @param intent
     *            the intent
     * @return the selected paths
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<String> getSelectedPaths(Intent intent) {
        // Returns an empty list for a null Intent or a missing extra, and keeps the order of the
        // returned list.
        ArrayList<String> paths = new ArrayList<String>();
        if (intent != null) {
            ArrayList<AddImgModel.BitmapInfo> selist = (ArrayList<AddImgModel.BitmapInfo>) intent
                    .getSerializableExtra("extra_name_photo_info_select_list");
            if (selist != null) {
                for (AddImgModel.BitmapInfo info : selist) {
                    paths.add(info.mPath);
                }
            }
        }
        return paths;
    }

    /**
     * 启动.
     * 
     * @param c
     *            the context
     * @param requestCodeValue
     *            the request code value
     */
    public static void start(Context c, int requestCodeValue, ImageHandler ihandler) {
        Intent intent = new Intent(c, PhotoDirListActivity.class);
        intent.putExtra("imageHandler", ihandler);
        // A non-Activity context cannot receive a result, so it gets FLAG_ACTIVITY_NEW_TASK and a
        // plain start, and requestCodeValue is not used.
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        } else {
            ((Activity) c).startActivityForResult(intent, requestCodeValue);
        }
    }

    protected ImageHandler loadImageHandler(Bundle savedInstanceState) {
        ImageHandler mImageHandler = null;
        if (savedInstanceState != null) {
            mImageHandler = (ImageHandler) savedInstanceState.getSerializable("mImageHandler");
            // If the saved boolean is missing, the handler's own isInitDirMain value is the
            // fallback.
            initDirMain = savedInstanceState.getBoolean("isInitDirMain", mImageHandler.isInitDirMain());
        } else {
            mImageHandler = (ImageHandler) getIntent().getSerializableExtra("imageHandler");
            initDirMain = mImageHandler.isInitDirMain();
        }
        return mImageHandler;
    }

    /**
     * 返回选择结果
     * 
     * @param seleMaps
     */
    public boolean returnSelection(LinkedHashMap<String, AddImgModel.BitmapInfo> seleMaps) {
        boolean succ = true;
        Intent localIntent = new Intent();
        // The values are copied in the LinkedHashMap's insertion order, which is the order the
        // user selected them.
        ArrayList<AddImgModel.BitmapInfo> valueList = new ArrayList<AddImgModel.BitmapInfo>(seleMaps.values());
        localIntent.putExtra("extra_name_photo_info_select_list", valueList);
        setResult(Activity.RESULT_OK, localIntent);

        // Counts fall into buckets: 1 reports 10, 2 to 9 report 11, and more than 9 report 12. An
        // empty map reports nothing but still returns RESULT_OK with an empty list.
        if (seleMaps.size() == 1) {
            EventReporter.trackPhotoBrowser(10);
        } else if (seleMaps.size() > 1 && seleMaps.size() <= 9) {
            EventReporter.trackPhotoBrowser(11);
        } else if (seleMaps.size() > 9) {
            EventReporter.trackPhotoBrowser(12);
        }

        // Always true here, so the early return in finish does not happen with this
        // implementation.
        return succ;
    }

    @Override
    public void finish() {

   
        // The flag is cleared before the result is built, so a second finish does not send the
        // selection again. Without the flag, only event 9 is reported and any earlier result
        // stays.
        if (confirmPending) {
            confirmPending = false;
            LinkedHashMap<String, AddImgModel.BitmapInfo> seleMaps = imageHandler.getSelectedMap();
            if (seleMaps != null) {

                if (!returnSelection(seleMaps)) {
                    return;
                }

            }

        } else {
            EventReporter.trackPhotoBrowser(9);
        }
        if (!initDirMain) {
            PhotoDirListActivity.resetPendingTarget();
        }
      
        super.finish();
        EventReporter.resetReported();

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Starts from the current selection. Requests 1001 and 1002 read "EXTRA_IMGS" and 1003
        // reads the select-list key. Any other code, or a null conversion, leaves the handler
        // unchanged.
        LinkedHashMap<String, AddImgModel.BitmapInfo> lastSelections = imageHandler.getSelectedMap();
        if (data != null) {

            if (requestCode == 1002) {
                lastSelections = SelectionConverter.toMap(data.getSerializableExtra("EXTRA_IMGS"));
            } else if (requestCode == 1001) {
                lastSelections = SelectionConverter.toMap(data.getSerializableExtra("EXTRA_IMGS"));
            } else if (requestCode == 1003) {
                lastSelections = SelectionConverter.toMap(data
                        .getSerializableExtra("extra_name_photo_info_select_list"));
            }
            if (lastSelections != null) {
                imageHandler.setSelectedMap(lastSelections);
            }
        }
       
        // RESULT_OK closes this screen with the selection. RESULT_CANCELED from any request but
        // 1003 closes it too when not at root, and otherwise clears pendingTarget.
        // RESULT_FIRST_USER, from a cancel in PhotoChoiceActivity, matches neither branch and
        // stays here.
        if (resultCode == Activity.RESULT_OK) {
            confirmPending = true;
            finish();
        } else if (requestCode != 1003
                && resultCode == Activity.RESULT_CANCELED) {
            if (!atRoot) {
                finish();
            } else {
                PhotoDirListActivity.resetPendingTarget();
            }
             
        }

        // Example: 3 selected with a maximum of 9 shows the confirm text followed by "(3/9)". Done
        // is enabled only when something is selected.
        int size = lastSelections != null ? lastSelections.size() : 0;
        selectedCountButton.setText(getString(R.string.btn_text_confirm) + "("
                + size + "/" + maxSelectCount + ")");
        doneButton.setEnabled(size > 0);
        if (!isSingleChoice()) {
            selectedCountButton.setEnabled(size > 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Only when below the root and with both pendingTarget and the folder map set; otherwise
        // the default back handling runs.
        if (!atRoot && PhotoDirListActivity.pendingTarget != null && folderImages != null) {
            if (folderImages.containsKey(pendingTarget)) {
                ArrayList<AddImgModel.BitmapInfo> localPhotos = folderImages
                        .get(pendingTarget);
                // Reopens the remembered folder with request 1002 and returns, so this screen
                // stays open.
                PhotoChoiceActivity.start(activity, localPhotos, pendingTarget, imageHandler,
                        1002);
                UserTrackModel.getInstance().track(85);
                return;
            }
            if ("openRecordPhotoListActivity".equals(pendingTarget)) {
                PhotoListLauncher.startForResult(activity, null, imageHandler,
                        Integer.valueOf(1001));
                UserTrackModel.getInstance().track(84);
                return;
            } 
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageHandler = loadImageHandler(savedInstanceState);
        // The maximum is used here only for the "(n/max)" button text.
        maxSelectCount = imageHandler.getMaxCount();
        setContentView(2130903238);
        dirListView = (PhotoDirListView) findViewById(2131296437);
        dirListView.setHideChoice(true);
        doneButton = (Button) findViewById(2131296544);
        selectedCountButton = (Button) findViewById(2131296384);
        secondaryButton = (Button) findViewById(2131296545);
        selectedCountButton.setOnClickListener(new PreviewClickListener(this));
        doneButton.setOnClickListener(new DoneClickListener(this));
        // Complete mode shows the done and count buttons; otherwise only the secondary button is
        // shown.
        doneButton.setVisibility(imageHandler.isShowComplete() ? View.VISIBLE : View.GONE);
        selectedCountButton.setVisibility(imageHandler.isShowComplete() ? View.VISIBLE : View.GONE);
        secondaryButton.setVisibility(!imageHandler.isShowComplete() ? View.VISIBLE : View.GONE);

     
        // With the camera option, a camera item and a 10 dp spacer are added as list headers
        // before the folders load.
        if (imageHandler.isShowCamera()) {
            View firstItem = LayoutInflater.from(this).inflate(2130903236, null);
            headerImage = (AsyncImageView) firstItem.findViewById(2131296539);
            headerImage.setDefaultImgRes(2130837789);
            headerImage.setQuality(3);
            ((TextView) firstItem.findViewById(2131296540)).setText(R.string.record_menu_camera);
            ((TextView) firstItem.findViewById(2131296541)).setVisibility(View.GONE);
            dirListView.addHeader(firstItem);
            View view = new View(activity);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT,
                    DensityUtil.dip2px(10.0f));
            view.setLayoutParams(param);
            view.setBackgroundColor(getResources().getColor(2131230730));
            dirListView.addHeader(view);
        }
   
        

         // The remembered first-directory key and path go to the load callback, and the loading
         // view is shown before the asynchronous load starts.
         String firstKey = AppSettings.getFirstDirKey();
         String firstPath = AppSettings.getFirstDirPath();
        showLoadView();
        new LocalMediaLoadTask(false,new DirLoadCallback(this,firstKey,firstPath),imageHandler).load();

        dirListView.setOnSelectListener(new DirSelectListener(this));

        setTitle(getString(R.string.photo_dir_list_choice_tip));

        // The same count text and enabling rules as in onActivityResult, applied to the selection
        // handed in.
        int size = imageHandler.getSelectedMap().size();
        selectedCountButton.setText(getString(R.string.btn_text_confirm) + "("
                + size + "/" + maxSelectCount + ")");
        doneButton.setEnabled(size > 0);
        if (!isSingleChoice()) {
            selectedCountButton.setEnabled(size > 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        dirListView.removeCallbacks(clearCacheTask);
        // Removing the task before posting it again keeps at most one pending clear, 500 ms after
        // the latest pause.
        dirListView.postDelayed(clearCacheTask, 500L);
    }
    /** 界面是否处于前台 */
     boolean resumed;
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        dirListView.removeCallbacks(clearCacheTask);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mImageHandler", imageHandler);
        outState.putBoolean("isInitDirMain", initDirMain);
    }
    
    /**
     * Subclasses can override this; a true value keeps the count button's enabled state from
     * following the selection size.
     */
    protected boolean isSingleChoice() {
        return false;
    }
}
