/*
 * Turns the album view's callbacks into UI updates on MagazinePrintActivity and into edit events
 * reported to EventReporter. Page-count changes set the counter text, the left and right page
 * controls, the delete button and the image-edit tip. When editType is 3, the final page is left
 * out of the count, and page switches near the end are corrected with posted runnables. Selecting
 * an element opens a delete confirmation that DeleteConfirmListener completes. onScaleChanged
 * restores the title and controls and starts autosave.
 */
package com.bk.android.time.ui.widget.print;

import android.view.MotionEvent;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.widget.read.AlbumReadView;
import com.bk.android.time.ui.widget.read.ReadElement;
import com.bk.android.time.ui.widget.readweb.MagazineAutoSaveModel;
import com.bk.android.time.util.DialogFactory;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.Logger;

import java.util.ArrayList;

class AlbumReadListener implements AlbumReadView.PageStateListener{
    final MagazinePrintActivity activity;

    AlbumReadListener(MagazinePrintActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void onPageCountChanged(int page, int maxPage) {
        int last = maxPage;
        // In editType 3 the shown total is maxPage - 1 and the counter is capped at that total.
        // For example, with maxPage 10, pages 8 and 9 both show "9/9". Because 9 is below 22, last
        // goes back to 10 for the arrow check. With maxPage 24, last stays 23, so the right
        // control hides from page 22.
        if (activity.editType == 3) {
            last = maxPage - 1;
            activity.pageNumText.setText((page >= last ? last : (page + 1)) + "/" + last);
            if(last < 22){
                last = maxPage;
            }
        } else {
            activity.pageNumText.setText(page + 1 + "/" + maxPage);
        }

        if (page <= 0) {
            activity.pageControlLeftLay.setVisibility(View.INVISIBLE);
        } else {
            activity.pageControlLeftLay.setVisibility(View.VISIBLE);
        }

        // The right control is hidden on the last navigable page, counting from zero. When
        // editType is not 3, this is page maxPage - 1.
        if (page >= last - 1) {
            activity.pageControlRightLay.setVisibility(View.INVISIBLE);
        } else {
            activity.pageControlRightLay.setVisibility(View.VISIBLE);
        }

        if (activity.editType != 2
                && activity.albumView.canDeletePage()) {
            activity.deletePageIv.setVisibility(View.VISIBLE);
        } else {
            activity.deletePageIv.setVisibility(View.INVISIBLE);
        }

        // reachedLastPage is set only when page reaches the final zero-based page, and nothing
        // here ever resets it.
        if(page == Math.min(last, maxPage - 1)){
            activity.reachedLastPage = true;
        }

        activity.showImageEditTip(page);
    }

    @Override
    public void onPageSwitched(int lastPage, int page, int maxPage) {
        // This only acts when editType is 3. Below 22 real pages, landing on page realMaxPage - 1
        // pushes one step further in the direction of travel. With maxPage 10, coming from 7 to 8
        // goes on to 9, and coming from 9 to 8 goes back to 7. Otherwise, landing on the very last
        // page steps back one. The navigation is posted to the view's queue, so it runs after this
        // callback returns.
        final int realMaxPage;
        if (activity.editType == 3) {
            realMaxPage = maxPage - 1;
            if(realMaxPage < 22){
                if(page == realMaxPage - 1){
                    activity.albumView.post(new PageNavigateRunnable(this, lastPage, page));
                }
            }else if(page == maxPage - 1){
                activity.albumView.post(new PreviousPageRunnable(this, page));
            }
        }
    }

    @Override
    public void onStateAction(final int changed, boolean isAsync, Object object) {
        if(!isAsync){
            if((changed != 2
                    && changed != 1)
                    || !(object instanceof ArrayList)){
                return;
            }
            boolean isSysIcon = false;
            boolean isNetIcon = false;
            for(AddImgModel.BitmapInfo temp : (ArrayList<AddImgModel.BitmapInfo>) object){
                if(!temp.mPath.startsWith("http://")){
                    isSysIcon = true;
                }else{
                    isNetIcon = true;
                }
            }
            if(changed == 2){
                if(isSysIcon){
                    EventReporter.trackPrintEdit(activity.editType, 5);
                }
                if(isNetIcon){
                    EventReporter.trackPrintEdit(activity.editType, 6);
                }
            }else{
                if(isSysIcon){
                    EventReporter.trackPrintEdit(activity.editType, 2);
                }
                if(isNetIcon){
                    EventReporter.trackPrintEdit(activity.editType, 3);
                }
            }
        }else if(changed == 2){
            EventReporter.trackPrintEdit(activity.editType, 4);
        }else if(changed == 3){
            EventReporter.trackPrintEdit(activity.editType, 7);
        }else if(changed == 4){
            EventReporter.trackPrintEdit(activity.editType, 8);
        }else if(changed == 1){
            EventReporter.trackPrintEdit(activity.editType, 1);
        }else if(changed == 5){
            EventReporter.trackPrintEdit(activity.editType, 9);
        }else if(changed == 7){
            EventReporter.trackPrintEdit(activity.editType, 19);
        }else if(changed == 6){
            EventReporter.trackPrintEdit(activity.editType, 20);
        }else if(changed == 8){
            EventReporter.trackPrintEdit(activity.editType, 21);
        }else if(changed == 9){
            EventReporter.trackPrintEdit(activity.editType, 22);
        }else if(changed == 10){
            EventReporter.trackPrintEdit(activity.editType, 23);
        }else if(changed == 11){
            EventReporter.trackPrintEdit(activity.editType, 24);
        }
        else if (changed == 12) {
            EventReporter.trackPrintEdit(activity.editType, 25);
        }
    }

    @Override
    public void onElementSelected(final ReadElement page) {
        // Nothing is deleted here. The element is removed only if the confirm button's
        // DeleteConfirmListener runs.
        DialogFactory.createTwoButtonDialog(activity.activity,
                "确认删除该照片，删除后页面将进行重新排版。", activity.getString(R.string.btn_text_confirm),
                activity.getString(R.string.btn_text_cancel), new DeleteConfirmListener(this, page)).show();
    }

    @Override
    public void onScaleChanged(boolean success) {
        activity.findViewById(R.id.space_view).setVisibility(View.VISIBLE);
        activity.pageNumText.setVisibility(View.VISIBLE);
        activity.setTitleText(activity.getString(R.string.btn_text_buy), 0, 0);
        activity.setLeftButtonVisible(true);
        if(activity.editType == 1){
            activity.printDialog.setTempletKey(activity.albumView.getTempletType());
            activity.templetToolsGroup.setVisibility(View.VISIBLE);
            // The new listener is attached after clearCheck, so the clearing is not delivered to
            // it.
            activity.templetToolsGroup.clearCheck();
            activity.templetToolsGroup.setOnCheckedChangeListener(new RadioCheckedListener(this));
        }
        MagazineAutoSaveModel.getInstance().startAutoSave(new DraftSaveCallback(this));
        Logger.d("MagazinePrintActivity", "AlbumReadView onInitFinish");
    }

    @Override
    public boolean shouldIntercept() {
        // This always returns true, consuming the request. When the page count minus one equals
        // 22, a toast is shown instead of opening page selection with request code 7002.
        if(activity.albumView.getMaxPageSize() - 1 == 22){
            ToastUtils.showShortToast(activity.activity, "最多不超过22页");
        }else{
            Navigator.openMagazinePageSelect(activity.activity, activity.albumView.getAlbumId(),
                    7002);
        }
        return true;
    }
}
