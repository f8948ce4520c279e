/*
 * Backs the write tab, where a new record is started from album photos, the camera, text, growth
 * or first-record screens. The constructor fills the bound day, weekday, year.month and location
 * strings. It then creates the location helper, record manager and photo picker, with this view
 * model as listener of each. Photo commands set multiSelect before calling the picker. Picker
 * results and save errors come back through onDataLoaded, and multiSelect then decides whether one
 * record is opened for editing or all records are saved at once.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bk.android.binding.command.CommandBase;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.util.ToastHelper;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.record.RecordManager;
import com.bk.android.time.ui.ActivityContext;
import com.bk.android.time.ui.activiy.ActivityLauncher;
import com.bk.android.util.ImageUtil;

import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 写记录标签页的model类
 */
@SuppressWarnings("unused")
public class WriteTabViewModel extends BaseNetDataViewModel {
    /**
     * Picks up to nine album photos inside checkAndRun; multiSelect is cleared first so the result
     * opens a single record in the editor.
     */
    public final CommandBase bPhotoClickCommand = new CommandBase() {
        @Override
        public void onClick(View view) {
            checkAndRun(new Runnable() {
                @Override
                public void run() {
                    multiSelect = false;
                    photoPicker.pickPhotos((Activity) getContext(), 9);
                }
            });
        }
    };
    /**
     * The camera path also clears multiSelect, so the captured photo goes straight to the editor.
     */
    public final CommandBase bCameraClickCommand = new CommandBase() {
        @Override
        public void onClick(View view) {
            checkAndRun(new Runnable() {
                @Override
                public void run() {
                    multiSelect = false;
                    photoPicker.takePhoto((Activity) getContext());
                }
            });
        }
    };
    public final CommandBase bTextClickCommend = new CommandBase() {
        @Override
        public void onClick(View view) {
            checkAndRun(new Runnable() {
                @Override
                public void run() {
                    ActivityLauncher.startTextRecord(getContext());
                    finish();
                }
            });
        }
    };

    /**
     * Bulk import of up to fifty photos: multiSelect is set, so handleSelectedPhotos saves every
     * record instead of opening an editor.
     */
    public final CommandBase bLoadPhotoClickCommand = new CommandBase() {
        @Override
        public void onClick(View view) {
            checkAndRun(new Runnable() {
                @Override
                public void run() {
                    multiSelect = true;
                    photoPicker.pickPhotos((Activity) getContext(), 50);
                }
            });
        }
    };
    /**
     * Unlike the other entry commands, this one is not wrapped in checkAndRun.
     */
    public final CommandBase bFirstClickCommend = new CommandBase() {
        @Override
        public void onClick(View view) {
            ActivityLauncher.startFirstRecord((Activity) getContext());
            finish();
        }
    };
    public final CommandBase bGrowthClickCommand = new CommandBase() {
        @Override
        public void onClick(View view) {
            checkAndRun(new Runnable() {
                @Override
                public void run() {
                    ActivityLauncher.startGrowthRecord(getContext());
                    finish();
                }
            });
        }
    };
    public final CommandBase bCloselickCommand = new CommandBase() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    /**
     * Bound display strings, set once in the constructor: day of month, weekday label, year.month
     * and location name.
     */
    public final StringObservable bDay = new StringObservable();
    public final StringObservable bWeek = new StringObservable();
    public final StringObservable bDate = new StringObservable();
    public final StringObservable bLogion = new StringObservable();
    private RecordManager recordManager;
    PhotoPicker photoPicker;
    private LocationHelper locationHelper;
    /**
     * Written by each photo command before the picker runs and read later in handleSelectedPhotos,
     * when onDataLoaded delivers the result.
     */
    boolean multiSelect;

    /**
     * Left-pads to two digits: 3 becomes "03", and 12 stays "12".
     */
    private String padNumber(int number) {
        return number < 10 ? "0".concat(String.valueOf(number)) : String
                .valueOf(number);
    }

    /**
     * In single mode, opens the editor on the first created record and closes the tab, so at least
     * one photo is expected. In multi mode, shows a tip formatted with the photo count (for
     * example 50) and saves all records while the tab stays open.
     */
    private void handleSelectedPhotos(ArrayList<PhotoInfo> selectedPhotos) {
        ArrayList<RecordInfo> recordDatas = RecordManager.createRecords(selectedPhotos,
                multiSelect);
        if (!multiSelect) {
            ActivityLauncher.startRecordEdit(getContext(), recordDatas.get(0));
            finish();
        } else {
            ToastHelper.showTip(getContext(),
                    getString(2131559170,
                            new Object[]{selectedPhotos.size()}));
            recordManager.saveRecords(recordDatas);
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (SUNDAY 1 through SATURDAY 7) to a Chinese weekday label; any
     * other value gets the Monday label.
     */
    private String weekdayName(int day) {
        String weekday;
        switch (day) {
            case Calendar.SUNDAY:
                weekday = "星期日";
                break;
            case Calendar.MONDAY:
                weekday = "星期一";
                break;
            case Calendar.TUESDAY:
                weekday = "星期二";
                break;
            case Calendar.WEDNESDAY:
                weekday = "星期三";
                break;
            case Calendar.THURSDAY:
                weekday = "星期四";
                break;
            case Calendar.FRIDAY:
                weekday = "星期五";
                break;
            case Calendar.SATURDAY:
                weekday = "星期六";
                break;
            default:
                weekday = "星期一";
                break;
        }
        return weekday;
    }

    public WriteTabViewModel(Context context, ActivityContext activityContext) {
        super(context, activityContext);
        Calendar calendar = Calendar.getInstance();
        bDay.set(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        bWeek.set(weekdayName(calendar.get(Calendar.DAY_OF_WEEK)));
        // Calendar months are zero-based, so 1 is added before padding: index 2 becomes "03",
        // giving the year followed by ".03".
        bDate.set(new StringBuilder(
                String.valueOf(calendar.get(Calendar.YEAR))).append(".")
                .append(padNumber(calendar.get(Calendar.MONTH) + 1)).toString());
        locationHelper = new LocationHelper();
        locationHelper.setListener(this);
        bLogion.set(locationHelper.getLocationName());
        recordManager = new RecordManager();
        recordManager.setListener(this);
        photoPicker = new PhotoPicker(false);
        photoPicker.setListener(this);
    }

    @Override
    public void onInit() {

    }

    /**
     * Hands the bundle to the picker; onRestoreState passes it back to the picker on restore.
     */
    public void onSaveState(Bundle bundle) {
        photoPicker.saveState(bundle);
    }

    @Override
    public boolean onDataLoaded(String name, Object value) {
        // A camera result is a single file path; the image is measured so the PhotoInfo carries
        // its width and height.
        if (photoPicker.isCameraKey(name)) {
            String pickPhotoPath = (String) value;
            int[] size = ImageUtil.getImageSize(pickPhotoPath, 1);
            ArrayList<PhotoInfo> selectedPhotos = new ArrayList<PhotoInfo>();
            selectedPhotos.add(new PhotoInfo(pickPhotoPath, size[0], size[1]));
            handleSelectedPhotos(selectedPhotos);
        } else if (photoPicker.isAlbumKey(name)) {
            // An album result is a raw list that the picker converts into PhotoInfo items.
            handleSelectedPhotos(photoPicker
                    .toPhotoInfos((ArrayList) value));
        } else if (recordManager.isSaveErrorKey(name)) {
            // On a save failure, shows a toast formatted with the error value and closes the tab.
            ToastHelper.showToast(getContext(),
                    getString(2131559171,
                            new Object[]{value}));
            finish();
        } else {
            // Keys that come from neither the picker nor the record manager go to the base class;
            // handled keys return true.
            return super.onDataLoaded(name, value);
        }
        return true;
    }

    @Override
    protected boolean isDataReady() {
        return true;
    }

    @Override
    public boolean onRetryError(Runnable runnable, String name, int progress) {
        return true;
    }

    @Override
    public boolean onLoadError(String name, int progress) {
        return true;
    }

    @Override
    public boolean onLoadFinished(String name, int progress) {
        return true;
    }

    @Override
    public boolean onRetryData(Runnable runnable, String name, Object data) {
        return true;
    }

    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        // Forwards activity results to the picker, whose keys onDataLoaded then recognises.
        photoPicker.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRestoreState(Bundle bundle) {
        photoPicker.restoreState(bundle);
    }

    @Override
    public void onDetailLoaded() {
    }
}
