/*
 * Loads the list of photo album types, turns each into a bindable tab item showing its name, and
 * hands the raw list to a listener supplied by the owner. loadDetail starts the request.
 * onRequestResult replaces the tab items, updates the empty flag and calls the listener.
 * getAlbumTitle and indexOfAlbumType map between tab positions and type ids.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.data.DataResult;
import com.bk.android.time.entity.PhotoAlbumType;
import com.bk.android.time.entity.PhotoAlbumTypeList;
import com.bk.android.time.entity.PhotoAlbumTypeListData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class PhotoAlbumTypeListViewModel extends BaseNetDataViewModel {
    private PhotoAlbumTypeModel albumTypeModel;
    /**
     * Called on every type-list result without a null check, so the constructor must receive a
     * non-null listener.
     */
    private LoadDataListener listener;

    public final BooleanObservable bIsTabEmpty = new BooleanObservable();
    public final ArrayListObservable<PhotoAlbumTypeViewModel> bPhotoAlbumTypeItems = new ArrayListObservable<>(PhotoAlbumTypeViewModel.class);

    public PhotoAlbumTypeListViewModel(Context context,
                                       FragmentHost fragmentHost, PhotoAlbumTypeListViewModel.LoadDataListener listener) {
        super(context, fragmentHost);
        this.listener = listener;
        albumTypeModel = new PhotoAlbumTypeModel(false);
        albumTypeModel.addListener(this);
    }

    private PhotoAlbumTypeViewModel createAlbumTypeItem(PhotoAlbumType type) {
        PhotoAlbumTypeViewModel item = new PhotoAlbumTypeViewModel();
        item.mDataSource = type;
        item.bTitle.set(type.getName());
        return item;
    }

    private void loadAlbumTypes() {
        albumTypeModel.loadTypes();
    }

    /**
     * Returns the id, not the name, of the type at that tab. Out of range gives null: with two
     * tabs, position 2 returns null.
     */
    public String getAlbumTitle(int position) {
        if (position >= 0 && position < bPhotoAlbumTypeItems.size()) {
            return bPhotoAlbumTypeItems.get(position).mDataSource.getId();
        }
        return null;
    }

    /**
     * Once tabs exist, tasks of the type request return false without base handling, so the
     * existing tabs stay as they are.
     */
    @Override
    public boolean handleTask(Runnable task, String currentOption, int retryTime) {
        if (!bPhotoAlbumTypeItems.isEmpty() &&
                albumTypeModel.isPendingRequest(currentOption)) {
            return false;
        }
        return super.handleTask(task, currentOption, retryTime);
    }

    /**
     * Same rule for failures of the type request once tabs are shown.
     */
    @Override
    public boolean handleTaskError(Runnable task, String currentOption, Object errorEntity) {
        if (!bPhotoAlbumTypeItems.isEmpty() &&
                albumTypeModel.isPendingRequest(currentOption)) {
            return false;
        }
        return super.handleTaskError(task, currentOption, errorEntity);
    }

    /**
     * The result is cast unchecked to PhotoAlbumTypeListData whose data is a PhotoAlbumTypeList. A
     * null or empty list yields no tabs, and the listener then receives an empty list rather than
     * null. Handled results return false and skip the base class; all others are delegated.
     */
    @Override
    public boolean onRequestResult(String currentOption, Object result,
                                   DataResult<?> dataResult) {
        if (albumTypeModel.isPendingRequest(currentOption)) {
            ArrayList<PhotoAlbumType> albumTypes = ((PhotoAlbumTypeList) ((PhotoAlbumTypeListData) result).getData()).getDataList();
            ArrayListObservable<PhotoAlbumTypeViewModel> subItems = new ArrayListObservable<>(PhotoAlbumTypeViewModel.class);
            if (albumTypes != null && !albumTypes.isEmpty()) {
                for (int i = 0; i < albumTypes.size(); i++) {
                    subItems.add(createAlbumTypeItem(albumTypes.get(i)));
                }
            } else {
                albumTypes = new ArrayList<PhotoAlbumType>();
            }
            bPhotoAlbumTypeItems.setAll(subItems);
            bIsTabEmpty.set(bPhotoAlbumTypeItems.isEmpty());
            listener.onDataLoaded(albumTypes);
        } else {
            return super.onRequestResult(currentOption, result, dataResult);
        }
        return false;
    }

    public boolean hasAlbumTypes() {
        return !bPhotoAlbumTypeItems.isEmpty();
    }

    @Override
    public void onDetailLoaded() {

    }

    @Override
    protected boolean hasNetwork() {
        // Reports network as available only after at least one tab has been loaded.
        return !bPhotoAlbumTypeItems.isEmpty();
    }

    @Override
    public void loadDetail() {
        loadAlbumTypes();
    }

    public interface LoadDataListener {
        public void onDataLoaded(ArrayList<PhotoAlbumType> types);
    }

    public class PhotoAlbumTypeViewModel {
        public final StringObservable bTitle = new StringObservable();
        public PhotoAlbumType mDataSource;
    }

    /**
     * Gives the position of the first tab whose type id equals the argument, or -1 for an empty
     * argument or no match. Example: with ids "a", "b", "c", the argument "b" returns 1.
     */
    public int indexOfAlbumType(String typeName) {
        if (!TextUtils.isEmpty(typeName)) {
            int index = 0;
            for (PhotoAlbumTypeViewModel model : bPhotoAlbumTypeItems) {
                if (typeName.equals(model.mDataSource.getId())) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }
}
