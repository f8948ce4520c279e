/*
 * Hosts the magazine editor fragment in edit mode and turns its output into a print order.
 * onCreate picks the magazine data, preferring a saved auto-save copy over the intent extra, and
 * passes it to the fragment with a small JSON config. Page changes in the fragment drive auto-save
 * or print requests. onPrint stores the PrintInfo, while onPrintData starts a PrintTask thread.
 * That thread uploads local media, stores the page JSON remotely or sends it inline, prepares the
 * order and then shows a confirm dialog on the UI thread. A new instance finishes the previous
 * one, and finish cancels the task and stops auto-save.
 */
package com.bk.android.time.ui.widget.print;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.assistant.R;
import com.bk.android.time.app.App;
import com.bk.android.time.data.RecordFlieNetUrlData;
import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.ApiClient;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.entity.GoodPrintEntity;
import com.bk.android.time.entity.GoodPrintInfo;
import com.bk.android.time.entity.MixDataInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.SystemConfig;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.pay.ConfirmDialogViewModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.widget.readweb.MagazienFragment;
import com.bk.android.time.ui.widget.readweb.MagazineAutoSaveModel;
import com.bk.android.time.ui.widget.readweb.MagazineTemplateModel;
import com.bk.android.time.ui.widget.readweb.PrintInfo;
import com.bk.android.time.util.CachePaths;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.OssServiceUtil;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.FileUtil;
import com.bk.android.util.NetworkUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 杂志打印
 *
 */
public class MagazinePrintWebActivity extends BaseAppActivity implements MagazienFragment.MagazienFragmentCallback {

    /**
     * The most recently created instance; onCreate finishes a different live one, and finish
     * clears this field only if it still points at that activity.
     */
    static private Activity activeInstance = null;

    @Override
    public void onStateChanged(int pageIndex) {
        // Page 0 starts auto-save with a callback that requests print output; any other page
        // requests print output right away.
        if (pageIndex == 0) {
            MagazineAutoSaveModel.getInstance().startAutoSave(new MagazinePrintRefreshCallback(this));
        } else {
            magazineFragment.requestPrint();
        }
    }

    @Override
    public void onPrint(PrintInfo printInfo) {
        // A null PrintInfo is ignored; otherwise the auto-save model stores it.
        if (printInfo != null) {
            MagazineAutoSaveModel.getInstance().save(printInfo);
        }
    }

    @Override
    public void onSave(String t21, String t23) {

    }

    @Override
    public void onPrintData(JSONObject json) {
        // Data arriving after finish is dropped, so no thread or dialog starts.
        if (!isFinishing()) {
            // isSameData returns true when the hashes differ, so this branch runs when the current
            // task was built from JSON with the same hash. It then shows the waiting dialog again
            // and, if the order is already prepared, the confirm dialog, without uploading again.
            if (printTask != null && !printTask.isSameData(json)) {
                printTask.onDataReady();
            } else {
                // New or changed data replaces the task; the old thread keeps running, but its UI
                // step drops the result because it is no longer printTask.
                printTask = new PrintTask(json);
                printTask.start();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // cancelPrint dismisses the waiting dialog and clears printTask, so a task still running
        // shows nothing when it ends.
        if (printTask != null) {
            printTask.cancelPrint();
        }

        MagazineAutoSaveModel.getInstance().stop();

        if (activeInstance != null && activeInstance.equals(this)) {
            activeInstance = null;
        }
    }

    PrintTask printTask;
    String printId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 is the request code the confirm dialog is bound with; RESULT_OK from it closes
        // this page.
        if (10001 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    MagazienFragment magazineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new instance finishes an older live one, except when it is being restored from saved
        // state.
        if (activeInstance != null && !activeInstance.equals(this)) {
            if (savedInstanceState == null) {
                activeInstance.finish();
            }
        }
        activeInstance = this;

        magazineFragment = new MagazienFragment();
        Bundle bundle = new Bundle();

        int type = getIntent().getIntExtra("EXTRA_NAME_MAGAZINE_EDIT_TYPE", 0);
        String magazineData = getIntent().getStringExtra("EXTRA_NAME_MAGAZINE_DATA");



        String content = getIntent().getStringExtra("dataKey");
        // The second argument tells the auto-save model whether this is a restore; a non-empty
        // result replaces the intent's data, and when it parses, its mType overrides the intent's
        // edit type.
        String data = MagazineAutoSaveModel.getInstance().takeSavedContent(content, savedInstanceState != null);
        if (!TextUtils.isEmpty(data)) {
            PrintInfo printInfo = null;
            try {
                printInfo = new Gson().fromJson(data, PrintInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (printInfo != null) {
                type = printInfo.mType;
            }
        } else {
            data = magazineData;
        }

        magazineData = data;

        bundle.putString("EXTRA_NAME_MAGAZINE_DATA", magazineData);
        bundle.putBoolean("EXTRA_NAME_MAGAZINE_IS_EDIT_MODEL", true);
        bundle.putBoolean("EXTRA_NAME_IS_NEW", true);
        bundle.putInt("EXTRA_NAME_MAGAZINE_EDIT_TYPE", type);
        // Hand-built config JSON: templeUrl is the server host, clientversion the app's device
        // scale value and user_id the current user.
        StringBuffer sb = new StringBuffer();
        sb.append("{\"templeUrl\":\"");
        sb.append(UrlProvider.getInstance().getServerHost());
        sb.append("\",\"clientversion\":\"");
        sb.append(App.initCrashHandler().getDeviceScale());
        sb.append("\",\"user_id\":\"");
        sb.append(UserData.getUserId());
        sb.append("\"}");

        bundle.putSerializable("EXTRA_NAME_CONFIGURE", sb.toString());
        magazineFragment.restoreArguments(bundle, savedInstanceState);

        magazineFragment.setMenuItemListener((MagazienFragment.MagazienFragmentCallback) this);
        getSupportFragmentManager().beginTransaction().replace(getRootId(), magazineFragment).commit();

        setTouchBack(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onPrint passes any resulting PrintInfo to the auto-save model, whose saved content
        // onCreate reads back when savedInstanceState is non-null.
        magazineFragment.requestPrint();
    }

    /**
     * Worker thread for one print request, built on the UI thread from the fragment's JSON. It
     * shows a waiting dialog at once. In run it uploads local media, stores the page JSON and
     * prepares the order, then switches to the UI thread to show the confirm dialog or an error.
     * The activity's printTask field marks which task is current, and any other task's result is
     * discarded.
     */
    class PrintTask extends Thread {
        private JSONObject jsonData;
        private int dataHash;
        private CommonDialogViewModel dialog;
        GoodPrintEntity goodPrintEntity;
        GoodPrintInfo goodPrintInfo;

        public PrintTask(JSONObject jsonData) {
            this.jsonData = jsonData;
            // Only the hash of the JSON text is kept, for comparison in isSameData.
            this.dataHash = this.jsonData.toString().hashCode();
            showDialog();
        }

        /**
         * Guarded so the dialog is not finished while the activity is finishing or when it is
         * already hidden.
         */
        public void dismissDialog() {
            if (dialog != null && !isFinishing()
                    && dialog.isShowing()) {
                dialog.finish();
            }
        }

        public boolean isSameData(JSONObject json) {
            return dataHash != json.toString().hashCode();
        }

        public void showDialog() {
            if (dialog == null) {
                // Created lazily once and reused; later calls only show it again.
                dialog = DialogFactory.createWaitingDialog(activity);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

        public void onDataReady() {
            showDialog();
            // goodPrintInfo is set only after a successful run; before that only the waiting
            // dialog shows, and run's UI step brings up the confirm dialog later.
            if (goodPrintInfo != null) {
                showConfirmDialog();
            }
        }

        public void showConfirmDialog() {
            // The confirm dialog appears only while the waiting dialog is up; either way, the
            // waiting dialog is closed afterwards.
            if (dialog != null && dialog.isShowing()) {
                ConfirmDialogViewModel confirmDialog = new ConfirmDialogViewModel(activity);
                confirmDialog.bind(goodPrintInfo, 10001);
                confirmDialog.show();
            }
            dismissDialog();
        }

        public void cancelPrint() {
            dismissDialog();
            // Clearing printTask makes run skip its work if its thread has not reached that check
            // yet, and makes its UI step discard the result.
            printTask = null;
        }

        @Override
        public void run() {
            // Checks the activity's current task, not this one: after cancelPrint it is null and
            // the upload is skipped, but the UI step still runs to close the dialog.
            if (printTask != null) {
                try {
                    RecordInfo recordInfo = new RecordInfo();
                    boolean uploadSuc = false;
                    // With no network nothing is uploaded and uploadSuc stays false, which ends in
                    // the server-error toast.
                    if (NetworkUtil.isNetworkConnected(App.initCrashHandler())) {
                        ArrayList<RecordFlieNetUrlData.UploadTask> tasks = new ArrayList<>();
                        recordInfo.setData(jsonData.getString("jsondata"));
                        LinkedHashMap<String, MixDataInfo.MediaData> mediaMap = recordInfo.loadAlbumArr(true);
                        if (mediaMap != null) {
                            for (MixDataInfo.MediaData mediaData : mediaMap.values()) {
                                // Only media whose source is non-empty and not an http URL is
                                // uploaded; each MediaUploadTask writes the returned URL back into
                                // its MediaData.
                                if (mediaData.isNonHttpSrc() && !TextUtils.isEmpty(mediaData.getSrc())) {
                                    String path = mediaData.getSrc();
                                    tasks.add(new MediaUploadTask(this, path, App.initCrashHandler(), tasks, null, mediaData));
                                }
                            }
                        }

                        // Blocks this worker thread until the uploads finish; the result decides
                        // whether an order is prepared at all.
                        uploadSuc = RecordFlieNetUrlData.waitForAll(tasks);
                    }

                    if (uploadSuc) {
                        String data = recordInfo.getData();
                        // Named by the data's hash; mkdirs followed by delete leaves the parent
                        // folders in place and nothing at this path, so appendText writes a fresh
                        // file.
                        File file = new File(CachePaths.getRecordCacheDir() + "print_" + data.hashCode() + ".json");
                        file.mkdirs();
                        file.delete();

                        String url = null;
                        boolean saveSuc = false;
                        SystemConfig config = ApiClient.getSystemConfig();
                        // OSS upload is used only when the server config has upload type 1 and
                        // OssServiceUtil.configure succeeds with the config's upload data and the
                        // server time.
                        boolean isOpenOss = config != null && (config.getUploadType() == 1
                                && OssServiceUtil.configure(ApiClient.getSystemConfig().getUploadData(), ApiClient.getServerTime().longValue()));
                        // The JSON is written locally first, because the OSS upload sends this
                        // file.
                        saveSuc = FileUtil.appendText(data, file.getAbsolutePath());

                        if (saveSuc && isOpenOss) {
                            String remoteFileName = "upload/print/print_" + data.hashCode() + ".json";
                            url = OssServiceUtil.uploadFile(file.getAbsolutePath(), remoteFileName, "json", null, true);
                        }

                        // With a remote URL the order gets the URL and no inline data; otherwise
                        // the JSON goes inline with printId, which holds the jsonurl of an earlier
                        // successful order on this activity, or null.
                        if (!TextUtils.isEmpty(url)) {
                            goodPrintEntity = MagazineTemplateModel.prepareGoodPrint(jsonData.getString("gid"), null, url);
                        } else {
                            goodPrintEntity = MagazineTemplateModel.prepareGoodPrint(jsonData.getString("gid"), data, printId);
                        }

                        // The temporary file is removed once written, whether or not it was
                        // uploaded.
                        if (saveSuc) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A task that is no longer the current one was cancelled, replaced or its page
                    // finished, so nothing is shown.
                    if (printTask != PrintTask.this) {
                        dismissDialog();
                        return;
                    }
                    // A missing or failed entity, which covers no network, failed uploads and
                    // thrown exceptions, shows a server-error toast and cancels the task.
                    if (goodPrintEntity == null || !goodPrintEntity.isSuccess()) {
                        ToastUtils.showShortResToast(activity, R.string.tip_err_server);
                        cancelPrint();
                    } else {
                        goodPrintInfo = (GoodPrintInfo) goodPrintEntity.getData();
                        // Kept on the activity so the next inline prepareGoodPrint call passes it
                        // along.
                        printId = goodPrintInfo.getJsonurl();
                        showConfirmDialog();
                    }
                }
            });
        }
    }
}
