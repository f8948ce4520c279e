/*
 * Shows the WorkInfo passed in the intent through a WorkInfoViewModel bound to uniq_work_info_lay,
 * with a share action in the title bar. The view model calls showShareBtn and hideShareBtn to set
 * the left button's visibility, and a non-left menu click opens the share dialog. Before closing,
 * finish clears the web view content and calls the view model's onDetailLoaded. onPause and
 * onResume pause and resume the web view.
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.assistant.R;
import com.bk.android.time.entity.WorkInfo;
import com.bk.android.time.model.BaseViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.WorkInfoViewModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.ui.widget.binding.BVideoWebView;

import java.util.ArrayList;

public class WorkInfoActivity extends BaseAppActivity implements
        WorkInfoViewModel.ShareBtn {
    private WorkInfo workInfo;
    private BVideoWebView webView;
    private BaseViewModel viewModel;

    /**
     * WorkInfo goes in as a Serializable extra under "WorkInfo", the key onCreate reads. NEW_TASK
     * allows starting this from a non-Activity context.
     */
    public static void start(Context context, WorkInfo info) {
        Intent intent = new Intent(context, WorkInfoActivity.class);
        intent.putExtra("WorkInfo", info);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void showShareBtn() {
        setLeftButtonVisible(true);
    }

    @Override
    public void hideShareBtn() {
        setLeftButtonVisible(false);
    }

    @Override
    public boolean onMenuClick(boolean isLeft) {
        boolean handled = true;
        // Only non-left clicks share. They build an entity with type 6, the work's net id, its
        // name, a summary string, the icon URL when present, and a web link ending in the net id.
        // A left click goes to the base class, whose result is returned.
        if (!isLeft) {
            ShareEntity entity = new ShareEntity();
            entity.type = 6;
            entity.id = workInfo.getNetId();
            entity.title = workInfo.getName();
            entity.summary = getString(R.string.tip_work_share_desc);
            // Without an icon URL, imgUrls is left unset rather than holding an empty list.
            if (workInfo.getIconUrl() != null) {
                entity.imgUrls = new ArrayList<String>();
                entity.imgUrls.add(workInfo.getIconUrl());
            }
            entity.webUrl = "http://admin.app.example/share/works?id="
                    + workInfo.getNetId();

            ShareDialogViewModel dialogViewModel = new ShareDialogViewModel(this, entity);
            new WXShareDialog(this, dialogViewModel);
            dialogViewModel.setCancelable(true);
            dialogViewModel.setCanceledOnTouchOutside(true);
            dialogViewModel.show();
        } else {
            handled = super.onMenuClick(isLeft);
        }
        return handled;
    }

    @Override
    public void finish() {
        if (webView != null)
            webView.clearContent();
        if (viewModel != null)
            viewModel.onDetailLoaded();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workInfo = (WorkInfo) getIntent().getSerializableExtra(
                "WorkInfo");
        // Without a WorkInfo extra, the activity closes at once and nothing is bound.
        if (workInfo == null) {
            finish();
        } else {
            viewModel = new WorkInfoViewModel(this, this, workInfo, this);
            setTitle(R.string.tip_work_info);
            setContentView(bindView(R.layout.uniq_work_info_lay,
                    new Object[]{viewModel}));
            // The web view is looked up only after binding, because it belongs to the bound
            // layout.
            webView = (BVideoWebView) findViewById(R.id.webView);
            // The title bar shows the share text with the share icon.
            setTitleText(getString(R.string.btn_text_share),
                    R.drawable.ic_share_btn, 0);
            viewModel.loadDetail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pauseWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeWebView();
    }
}
