/*
 * Drives the record editor. onInit passes the current edit mode to the edit view, loads the
 * record's html and builds the face panel. Command and callback classes in this package use its
 * package-private fields to pick photos, delete, toggle the face panel or switch modes. Camera and
 * album photos return through onDataLoaded and are inserted as images. finishWithRecord writes the
 * edited text back through the record manager before closing.
 */
package com.bk.android.time.model.record;

import com.bk.android.binding.command.CommandBase;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.model.BaseDataViewModel;
import com.bk.android.time.model.lightweight.PhotoInfo;
import com.bk.android.time.model.lightweight.PhotoPicker;
import com.bk.android.time.util.FaceHelper;
import com.bk.android.util.ImageUtil;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;

import java.util.ArrayList;

/**
 * 编辑日记的ViewModel
 */
@SuppressWarnings("unused")
public class RecordEditViewModel_ extends BaseDataViewModel {

    private RecordEditViewModel_$RecordEditView editView;
    RecordInfo recordData;
    RecordEditViewModel_$RecordHtmlView htmlView;
    RecordManager recordManager;
    PhotoPicker photoPicker;
    /**
     * Dialog keys for createDialog; the delete command opens DELETE_TIP_DILOG.
     */
    public static final String FINISH_TIP_DIALOG = "FINISH_TIP_DIALOG";
    public static final String DELETE_TIP_DILOG = "DELETE_TIP_DILOG";
    public ArrayListObservable<RecordEditViewModel_$FaceGroupItemViewModel> bFaceGroupItems;
    public BooleanObservable bCanEdit;
    public CommandBase bDeleteClickCommand;
    public CommandBase bEditClickCommand;
    public CommandBase bFaceClickCommand;
    public BooleanObservable bIsEdit;
    public BooleanObservable bIsProgressShow;
    public BooleanObservable bIsShowFacePanle;
    public CommandBase bPhotoImgClickCommand;
    public CommandBase bShareClickCommand;
    public CommandBase bShootingImgClickCommand;
    public IntegerObservable bSyncProgress;

    /**
     * Inserts each photo at its stored size, in list order; a null list inserts nothing.
     */
    private void addHtmlPhotos(ArrayList<PhotoInfo> photos) {
        if (photos != null) {
            for (PhotoInfo photo : photos) {
                htmlView.insertImage(photo.path,
                        photo.width, photo.height);
            }
        }
    }

    /**
     * Creates one group view model per FaceHelper group and one item per key, each holding the key
     * and its resource id. For example, two groups of three keys give two groups of three items.
     * setAll then replaces the whole bound list in one step.
     */
    private void loadFaceGroups() {
        String[][] faceKeys = FaceHelper.getFaceGroups();
        ArrayListObservable<RecordEditViewModel_$FaceGroupItemViewModel> faceGroupItems = new ArrayListObservable<RecordEditViewModel_$FaceGroupItemViewModel>(
                RecordEditViewModel_$FaceGroupItemViewModel.class);
        for (String[] faceKeysInGroup : faceKeys) {
            RecordEditViewModel_$FaceGroupItemViewModel faceGroupItem = new RecordEditViewModel_$FaceGroupItemViewModel(
                    this);
            ArrayListObservable<RecordEditViewModel_$FaceItemViewModel> faceItems = new ArrayListObservable<RecordEditViewModel_$FaceItemViewModel>(
                    RecordEditViewModel_$FaceItemViewModel.class);
            for (String faceKey : faceKeysInGroup) {
                RecordEditViewModel_$FaceItemViewModel faceItem = new RecordEditViewModel_$FaceItemViewModel(this);
                faceItem.mFaceKey = faceKey;
                faceItem.bFaceRes.set(FaceHelper.getFaceRes(faceKey));
                faceItems.add(faceItem);
            }
            faceGroupItem.bFaceItems.setAll(faceItems);
            faceGroupItems.add(faceGroupItem);
        }
        bFaceGroupItems.setAll(faceGroupItems);
    }

    public void finishWithRecord(String recordText) {
        recordData.setContent(recordText);
        recordManager.updateRecord(recordData);
        finish();
    }

    @Override
    public void onInit() {
        editView.onEditModeChanged(bIsEdit.get());
        htmlView.loadHtml(recordData.getHtmlContent());
        loadFaceGroups();
    }

    /**
     * Keeps the bound flag and the edit view in step; the edit command switches modes through
     * here.
     */
    public void setEditMode(boolean isEdit) {
        bIsEdit.set(isEdit);
        editView.onEditModeChanged(isEdit);
    }

    @Override
    public boolean onDataLoaded(String name, Object value) {
        // A camera result is one path, measured before insertion; album and photo-list results are
        // lists converted to PhotoInfo. Every key, handled or not, is also passed to the base
        // class, and its result is returned.
        if (photoPicker.isCameraKey(name)) {
            String picPath = (String) value;
            int[] size = ImageUtil.getImageSize(picPath, 1);
            htmlView.insertImage(picPath, size[0], size[1]);
        } else if (photoPicker.isAlbumKey(name)) {
            addHtmlPhotos(photoPicker
                    .toPhotoInfos((ArrayList) value));
        } else if (photoPicker.isPhotoListKey(name)) {
            addHtmlPhotos(photoPicker
                    .toPhotoInfos((ArrayList) value));
        }
        return super.onDataLoaded(name, value);
    }

    @Override
    public boolean onLoadError(String name, int progress) {
        return false;
    }

    @Override
    public boolean onLoadFinished(String name, int progress) {
        return false;
    }

    @Override
    public void onDetailLoaded() {
    }

    protected RecordEditViewModel_() {
        super(null, null);
    }
}
