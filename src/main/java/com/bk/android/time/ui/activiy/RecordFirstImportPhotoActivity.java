/*
 * Photo picker for a first bulk import. Its handler is forced to multi-select with camera and no
 * cropping, and the chosen photos are turned into records by a RecordSyncModel whose listener
 * reacts to the batch. On the first mode change that is not camera mode, a one-time guide popup
 * appears if the preference still asks for it. finish records the guide state for milestoneId
 * before closing.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.model.record.RecordGuideManager;
import com.bk.android.time.model.record.RecordSyncModel;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.time.ui.photo.PhotoSelectActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 导入照片页面，用以获取多张照片。
 */
public class RecordFirstImportPhotoActivity extends PhotoSelectActivity {
    RecordSyncModel batchViewModel;
    /**
     * Passed to RecordGuideManager.updateGuideState when the page finishes.
     */
    int milestoneId;
    /**
     * Registered on the sync model in onCreate to receive its batch events.
     */
    private DataModel.EmptyDataModelListener batchListener=new RecordFirstImportPhotoListener(this);

    public static void start(Context activity) {
        Intent intent = new Intent(activity, RecordFirstImportPhotoActivity.class);
        // The handler allows up to 100 photos, with cropping and single-select both off.
        intent.putExtra("imageHandler", new ImageFirstBatchHandler(100, false, false));
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		batchViewModel = new RecordSyncModel();
		batchViewModel.addListener(batchListener);
	}
    
    @Override
    protected ImageHandler restoreHandler(Bundle savedInstanceState) {
        // Whatever handler is restored, crop is turned off and multi-select and camera are turned
        // on, whatever the intent held.
        ImageHandler h = super.restoreHandler(savedInstanceState);
        h.setCropEnabled(false);
        h.setMultiSelect(true);
        h.setShowCamera(true);
        return h;
    }
    /**
     * Set on the first mode change, so the guide check runs once per page whatever mode came
     * first.
     */
    private boolean guideShown;
    @Override
    protected void onModeChanged(int cameraSelect){
        super.onModeChanged(cameraSelect);
        if(!guideShown){
            guideShown = true;
            // the guide is not shown in camera mode (1)
            if (cameraSelect != 1) {
            	// The preference is cleared before showing, so the guide appears at most once
            	// across launches.
            	if(AppPreferences.getInstance().isGuideFirstImportPhoto()){
    				AppPreferences.getInstance().hideGuideFirstImportPhoto();
                	View v = LayoutInflater.from(this).inflate(R.layout.uniq_guide_lay,null);
                	ImageView imageView=(ImageView) v.findViewById(R.id.guide_content_iv);
                	imageView.setImageResource(R.drawable.ic_import_photo_tip);
                	TextView textView=(TextView) v.findViewById(R.id.guide_btn_c);
                	textView.setText(R.string.btn_text_i_know);
                	v.findViewById(R.id.guide_btn_c).setOnClickListener(new RecordFirstImportPhotoCloseClickListener(this));
            		v.setOnClickListener(new RecordFirstImportPhotoRetryClickListener(this));
            		// The guide view has a close button listener and a separate listener for
            		// clicks on the rest of the view.
            		showPopup(v,true);
            	}
            }
        }
    }

    @Override
    public boolean returnSelected(LinkedHashMap<String, AddImgModel.BitmapInfo> bitmapMap) {
    	// An empty selection returns true to dismiss; otherwise the bitmaps go to the sync model
    	// in selection order, kept by the LinkedHashMap, event 101 is tracked and false is
    	// returned.
    	boolean dismiss=true;
    	if(bitmapMap.size()>0){
            ArrayList<AddImgModel.BitmapInfo> infos = new ArrayList<AddImgModel.BitmapInfo>(bitmapMap.values());
    		batchViewModel.addBitmapRecords(infos, true);
    		UserTrackModel.getInstance().track(101);
    		dismiss=false;
    	}
        return dismiss;
    }
    

    /**
     * Named Serializable subclass, with its own serialVersionUID, so the handler can travel as the
     * "imageHandler" intent extra.
     */
    public static class ImageFirstBatchHandler extends ImageHandler{
        private static final long serialVersionUID = -505118378810218680L;
        public ImageFirstBatchHandler(int maxCount, boolean cropEnabled, boolean singleSelect){
            super(maxCount, cropEnabled, singleSelect);
        }
    }
    
    @Override
    public void finish() {
        // The guide state is updated before the page is torn down.
        RecordGuideManager.updateGuideState(milestoneId,true);
        super.finish();
    }
}
