/*
 * Screen for picking photos, with three modes: a directory list, the photos of one directory, and
 * record photos, each shown by its own fragment in the content view. onCreate restores the
 * ImageHandler, which holds the selection and the picker options, from saved state or from the
 * launching intent. It then starts a LocalMediaLoadTask with an AlbumLoadCallback. switchMode
 * hides the current fragment, shows or creates the one for the new mode, and updates the title,
 * left button and confirm count. finish returns the selected BitmapInfo list as the result when
 * resultOk is set.
 */
package com.bk.android.time.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.bk.android.assistant.R;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.UserTrackModel;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.EventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class PhotoSelectActivity extends BaseAppActivity implements PhotoDirListViewModel.OnSelectDirListener {
    /**
     * Mode values for switchMode. The mode field starts at 0, which matches none of them, so the
     * first switchMode call always builds a fragment.
     */
    private static final int CHECK_MODE_DIR_LIST = 1;
    private static final int CHECK_MODE_DIR_PHOTO = 2;
    private static final int CHECK_MODE_RECORD_PHOTO = 3;

    Button confirmButton;
    private Button confirmFullButton;
    private Button previewButton;

    /**
     * Holds the selection and the options; onSaveInstanceState stores it under mImageHandler, and
     * restoreHandler reads it back.
     */
    protected ImageHandler imageHandler;
    private int maxSelectCount;
    private int mode;

    ArrayList<PhotoDir> dirList;
    HashMap<String, ArrayList<AddImgModel.BitmapInfo>> dirPhotoMap; // <dirKey, list<BitmapInfo>>

    String currentDirName;
    ArrayList<AddImgModel.BitmapInfo> currentDirPhotos;
    private Fragment currentFragment;

    private PhotoDirFragment dirListFragment;
    private PhotoChoiceFragment photoChoiceFragment;
    private RecordPhotoFragment recordPhotoFragment;

    /**
     * Set by onActivityResult on an OK result, so that finish returns the selection instead of
     * taking the cancel branch.
     */
    boolean resultOk;

    /**
     * Reads the list that returnSelected put into the result and returns the paths in order; a
     * null intent or a missing extra gives an empty list.
     */
    public static ArrayList<String> extractPaths(Intent data) {
        ArrayList<String> result = new ArrayList<String>();
        if (data != null) {
            ArrayList<AddImgModel.BitmapInfo> list = (ArrayList<AddImgModel.BitmapInfo>) data.getSerializableExtra("extra_name_photo_info_select_list");
            if (list != null) {
                for (AddImgModel.BitmapInfo info : list) {
                    result.add(info.mPath);
                }
            }
        }
        return result;
    }

    /**
     * The confirm label appends the count and the limit. Example: 3 selected with a limit of 9
     * appends (3/9). Preview and confirm are disabled while nothing is selected.
     */
    final void updateConfirmState() {
        int selCount = imageHandler.getSelectedMap().size();
        confirmButton.setText(getString(R.string.btn_text_confirm) + "(" + String.valueOf(selCount) + "/" + maxSelectCount + ")");
        previewButton.setEnabled(selCount > 0);
        confirmButton.setEnabled(selCount > 0);

        // The left title button serves either as a check-all toggle or as the way back to the
        // directory list; onMenuClick follows the same branches.
        if (mode == CHECK_MODE_DIR_LIST) {
            setTitle(R.string.photo_dir_list_choice_tip);
            setLeftButtonVisible(false);
        } else if (mode == CHECK_MODE_DIR_PHOTO) {
            setTitle(currentDirName);
            if (imageHandler.isCheckAllEnabled()) {
                setLeftButtonVisible(true);
                setTitleText(
                        imageHandler
                                .isAllChecked(currentDirPhotos)
                                ? getString(R.string.btn_text_cancel_check_all)
                                : getString(R.string.btn_text_check_all), 0,
                        0);
            } else if (!imageHandler.isSingleDirMode()) {
                setLeftButtonVisible(true);
                setTitleText(getString(R.string.btn_text_dir), 0, 0);
            }
        } else if (mode == CHECK_MODE_RECORD_PHOTO) {
            setTitle(R.string.left_menu_photo);
            if (!imageHandler.isSingleDirMode()) {
                setLeftButtonVisible(true);
                setTitleText(getString(R.string.btn_text_dir), 0, 0);
            }
        }
    }

    public static void launch(Context context, int reqCode, ImageHandler imageHandler) {
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra("imageHandler", imageHandler);
        // From an Activity the picker is started for a result; from any other Context it needs
        // FLAG_ACTIVITY_NEW_TASK and cannot return a result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, reqCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void refreshFragment() {
        // Only the two photo modes show check state; the directory list fragment is left
        // untouched.
        if (mode != CHECK_MODE_DIR_LIST) {
            if (mode == CHECK_MODE_DIR_PHOTO) {
                if (photoChoiceFragment != null) {
                    photoChoiceFragment.refreshData();
                }
            } else if (mode == CHECK_MODE_RECORD_PHOTO) {
                if (recordPhotoFragment != null) {
                    recordPhotoFragment.refreshData();
                }
            }
        }
    }

    void switchMode(int newMode) {
        // Does nothing when the screen is already in newMode, so repeated calls add no fragments.
        if (mode != newMode) {
            FragmentTransaction trans = getSupportFragmentManager()
                    .beginTransaction();
            boolean create = false;
            if (currentFragment != null) {
                trans.hide(currentFragment);
            }
            currentFragment = null;
            mode = newMode;
            if (mode == CHECK_MODE_DIR_LIST) {
                if (dirListFragment == null) {
                    dirListFragment = new PhotoDirFragment();
                    dirListFragment.setData(dirList, this);
                    trans.add(R.id.content_view, dirListFragment);
                    create = true;
                }
                currentFragment = dirListFragment;
            } else if (mode == CHECK_MODE_DIR_PHOTO) {
                // The directory photo fragment is rebuilt whenever the handler or the directory's
                // list differs from what it holds, and the old one is removed in the same
                // transaction.
                if (photoChoiceFragment == null
                        || photoChoiceFragment.hasChanged(imageHandler, currentDirPhotos)) {
                    if (photoChoiceFragment != null) {
                        trans.remove(photoChoiceFragment);
                    }
                    photoChoiceFragment = new PhotoChoiceFragment();
                    photoChoiceFragment.setData(imageHandler, currentDirPhotos);
                    trans.add(R.id.content_view, photoChoiceFragment);
                    create = true;
                }
                currentFragment = photoChoiceFragment;
            } else if (mode == CHECK_MODE_RECORD_PHOTO) {
                // The record fragment is created once, with a null record key, and reused
                // afterwards.
                if (recordPhotoFragment == null) {
                    recordPhotoFragment = new RecordPhotoFragment();
                    recordPhotoFragment.setData(imageHandler, null);
                    trans.add(R.id.content_view, recordPhotoFragment);
                    create = true;
                }
                currentFragment = recordPhotoFragment;
            }
            if (currentFragment != null) {
                // A fragment that was just added is already visible; only a reused, hidden
                // fragment needs show.
                if (!create) {
                    trans.show(currentFragment);
                }
            }
            // The title state is set for the new mode before the commit, and onModeChanged runs
            // after it.
            updateConfirmState();
            trans.commit();
            onModeChanged(mode);
        }
    }

    /**
     * Saved state wins over the intent, so a recreated activity keeps the earlier selection; a
     * missing key yields null.
     */
    protected ImageHandler restoreHandler(Bundle savedInstanceState) {
        ImageHandler handler = null;
        if(savedInstanceState != null)
        {
            handler = (ImageHandler) savedInstanceState.getSerializable("mImageHandler");
            
        }
        else
        {
            Intent intent = getIntent();
            handler = (ImageHandler) intent.getSerializableExtra("imageHandler");
        }
        return handler;
    }
    
    /**
     * Empty hook that runs after each real mode change.
     */
    protected void onModeChanged(int mode)
    {
        
    }
    
    @Override
    public void onDirSelected(ArrayList<PhotoDir> dirs, int position) {
        PhotoDir dir = dirs.get(position);
        // When a record photo directory exists, the first entry always opens record mode, whatever
        // its key.
        if (imageHandler.hasRecordPhotoDir() && position == 0) {
            switchMode(CHECK_MODE_RECORD_PHOTO);
            UserTrackModel.getInstance().track(84);
        } else {
            currentDirName = dir.getDirName();
            // This is null when dirPhotoMap has no entry for the directory's key.
            currentDirPhotos = dirPhotoMap.get(dir.getDirKey());
            switchMode(CHECK_MODE_DIR_PHOTO);
            UserTrackModel.getInstance().track(85);
        }
    }

    /**
     * Packs the selection in insertion order as an ArrayList extra and sets RESULT_OK. The count
     * is reported as code 10 for one photo, 11 for two to nine and 12 for more; an empty map
     * reports nothing. Always returns true.
     */
    public boolean returnSelected(LinkedHashMap<String, AddImgModel.BitmapInfo> list) {
        Intent intent = new Intent();
        intent.putExtra("extra_name_photo_info_select_list", new ArrayList<AddImgModel.BitmapInfo>(list.values()));
        setResult(Activity.RESULT_OK, intent);

        if (list.size() == 1) {
            EventReporter.trackPhotoBrowser(10);
        } else if (list.size() > 1 && list.size() <= 9) {
            EventReporter.trackPhotoBrowser(11);
        } else if (list.size() > 9) {
            EventReporter.trackPhotoBrowser(12);
        }
        return true;
    }

    @Override
    public boolean onMenuClick(boolean finish) {
        // When finishing, or in the directory list, the base class handles the click alone.
        if (finish || mode == CHECK_MODE_DIR_LIST) {
            return super.onMenuClick(finish);
        }
        // In the other modes the left button toggles check-all or returns to the directory list,
        // matching what updateConfirmState showed; the base handler still runs afterwards.
        if (mode == CHECK_MODE_DIR_PHOTO) {
            if (imageHandler.isCheckAllEnabled()) {
                imageHandler.toggleCheckAll(currentDirPhotos);
                refreshFragment(); 
            }
            else if (!imageHandler.isSingleDirMode())
            {
                switchMode(CHECK_MODE_DIR_LIST);
                EventReporter.trackPhotoBrowser(7);
            }
        } else if (mode == CHECK_MODE_RECORD_PHOTO) {
            if (!imageHandler.isSingleDirMode()) {
                switchMode(CHECK_MODE_DIR_LIST);
                EventReporter.trackPhotoBrowser(7);
            }
        }
        return super.onMenuClick(finish);
    }

    @Override
    public void finish() {
        if (resultOk) {
            // Cleared first, so a later finish call takes the cancel branch and does not send the
            // result again.
            resultOk = false;
            LinkedHashMap<String, AddImgModel.BitmapInfo> list = imageHandler.getSelectedMap();
            if (list != null) {
                if (!returnSelected(list)) {
                    return;
                }
            }
        } else {
            EventReporter.trackPhotoBrowser(9);
        }
        super.finish();
        EventReporter.resetReported();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
           LinkedHashMap<String, AddImgModel.BitmapInfo> map = null;
           // Only request 10001 brings a selection back; its map replaces the handler's selection,
           // and the count and fragments are redrawn.
           switch (requestCode) {
             case 10001:
                 {
                      map = PhotoMapUtils.objectToMap(data.getSerializableExtra("extra_name_photo_info_select_list"));
                     break;
                 }
             default:
                 {
                     break;
                 }
           }

           if(map != null)
           {
               imageHandler.setSelectedMap(map);
               updateConfirmState();
               refreshFragment();
           }
        }
        // An OK result from any child screen finishes this one too, which returns the selection
        // through finish.
        if (resultCode == Activity.RESULT_OK) {
            resultOk = true;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only from the directory list or in single-directory mode;
        // otherwise it returns to the directory list.
        if (mode == CHECK_MODE_DIR_LIST || imageHandler.isSingleDirMode()) {
            super.onBackPressed();
        } else {
            switchMode(CHECK_MODE_DIR_LIST);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageHandler = restoreHandler(savedInstanceState);

        maxSelectCount = imageHandler.getMaxSelectCount();

        setContentView(R.layout.uniq_photo_select_lay);

        previewButton = (Button) findViewById(R.id.preview_btn);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmFullButton = (Button) findViewById(R.id.confirm_btn_full);

        // Both confirm buttons share this listener; the preview button gets its own.
        CancelClickListener listener = new CancelClickListener(this);

        confirmButton.setOnClickListener(listener);
        confirmFullButton.setOnClickListener(listener);
        previewButton.setOnClickListener(new ConfirmClickListener(this));

        // Multi-select shows preview and the counted confirm button; single select shows only
        // confirmFullButton.
        previewButton.setVisibility(imageHandler.isMultiSelect() ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(imageHandler.isMultiSelect() ? View.VISIBLE : View.GONE);

        confirmFullButton.setVisibility(!imageHandler.isMultiSelect() ? View.VISIBLE : View.GONE);

        showLoadView();
        
        new LocalMediaLoadTask(false, new AlbumLoadCallback(this), imageHandler).load();
        
        // Selection changes reach this activity through SelectionListener, which holds a reference
        // to it.
        imageHandler.setOnSelectChangedListener(new SelectionListener(this));
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one restoreHandler reads.
        outState.putSerializable("mImageHandler", imageHandler);
    }
}
