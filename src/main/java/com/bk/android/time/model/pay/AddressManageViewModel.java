/*
 * Shows the saved addresses as selectable rows, keeps one checked and records it as the selected
 * address in AddressSelectViewModel. The list is loaded by loadDetail, or when this view model's
 * AddressSelectViewModel is attached under ADDRESS_DATA_GROUP_KEY. Each list result is rebuilt
 * into row view models by applyAddressList. Choosing a row, or a list result with a selection
 * after an add or edit was started, sets addressPicked and closes the screen. dataLoaded limits
 * the automatic opening of the editor to the first empty result.
 */
package com.bk.android.time.model.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ClickCommand;
import com.bk.android.binding.command.ItemClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.AddressInfo;
import com.bk.android.time.entity.AddressList;
import com.bk.android.time.entity.AddressListData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.List;

public class AddressManageViewModel extends BaseNetDataViewModel {
    public final BooleanObservable bIsEmpty = new BooleanObservable(false);
    public final ArrayListObservable<AddressItemViewModel> bItems = new ArrayListObservable<AddressItemViewModel>(
            AddressItemViewModel.class);
    AddressSelectViewModel addressModel = new AddressSelectViewModel();
    /**
     * False until the first list result is applied, so an empty list opens the add screen only
     * once.
     */
    private boolean dataLoaded;
    AddressItemViewModel selectedItem;
    /**
     * Set when the add or edit screen is opened from here, so the next list result with a
     * selection closes this screen.
     */
    boolean addRequested;
    /**
     * Set just before each finish in this class, and read through isAddressPicked.
     */
    boolean addressPicked;


    public final ItemClickCommand bOnItemClickCommand = new ItemClickCommand() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Out-of-range positions are ignored.
            if (position < 0 || position >= bItems.size()) {
                return;
            } else {
                if (selectedItem != null) {
                    selectedItem.bIsCheckAddress.set(false);
                }
                selectedItem = bItems.get(position);
                selectedItem.bIsCheckAddress.set(true);
                addressModel.selectAddress(selectedItem.mDataSource.getId());
                addressPicked = true;
                finish();
            }
        }
    };

    public final ClickCommand bOnAddClickCommand = new ClickCommand() {

        @Override
        public void onClick(View v) {
            addRequested = true;
            Navigator.openAddressEdit(getContext(), (AddressInfo) null);
        }
    };

    public AddressManageViewModel(Context context, FragmentHost host) {
        super(context, host);
        addressModel.addListener(this);
    }

    private void applyAddressList(AddressListData result) {
        boolean empty = true;
        List<AddressItemViewModel> addedItemViewModels = new ArrayList<AddressItemViewModel>();
        List<AddressInfo> items = null;
        if (result.getData() != null) {
            items = ((AddressList) result.getData()).getDataList();
        }
        empty = (items == null || items.isEmpty());
        bIsEmpty.set(empty);

        if (items != null) {
            // The stored selection is read before the rows are rebuilt. The old checked row is
            // cleared because its view model is about to be replaced.
            String selectedId = addressModel.getSelectedAddressId();
            if (selectedItem != null) {
                selectedItem.bIsCheckAddress.set(false);
                selectedItem = null;
            }

            for (AddressInfo item : items) {
                AddressItemViewModel addressItemViewModel = new AddressItemViewModel();
                addressItemViewModel.mDataSource = item;
                addressItemViewModel.bAddressNameStr.set(item.getName());
                addressItemViewModel.bAddressPhoneStr.set(item.getPhone());
                StringBuffer buffer = new StringBuffer();
                buffer.append(TextUtils.isEmpty(item.getProvince()) ? "" : item.getProvince());
                buffer.append(TextUtils.isEmpty(item.getCity()) ? "" : item.getCity());
                buffer.append(TextUtils.isEmpty(item.getCounty()) ? "" : item.getCounty());
                // The space is added only when some region part exists. For example, province P,
                // city C, an empty county and street S give PC S, while a row with no region shows
                // just S.
                if (buffer.length() > 0) {
                    buffer.append(" ");
                }
                buffer.append(TextUtils.isEmpty(item.getAddress()) ? "" : item.getAddress());
                addressItemViewModel.bAddressDetailsStr.set(buffer.toString());

                // The first row whose id matches the stored one is checked. With no stored id, the
                // first row is checked and its id is stored.
                if (selectedItem == null && (TextUtils.isEmpty(selectedId) || selectedId.equals(item.getId()))) {
                    if (TextUtils.isEmpty(selectedId)) {
                        addressModel.selectAddress(item.getId());
                    }
                    addressItemViewModel.bIsCheckAddress.set(true);
                    selectedItem = addressItemViewModel;
                }
                addedItemViewModels.add(addressItemViewModel);
            }
        }

        bItems.setAll(addedItemViewModels);

        // An empty first result opens the editor to create an address.
        if (bItems.isEmpty() && !dataLoaded) {
            addRequested = true;
            Navigator.openAddressEdit(getContext(), (AddressInfo) null);
        }

        // Falls back to the first row when the stored id matched no row, and stores that row's id.
        if (selectedItem == null && !bItems.isEmpty()) {
            selectedItem = bItems.get(0);
            selectedItem.bIsCheckAddress.set(true);
            addressModel.selectAddress(selectedItem.mDataSource.getId());
        }

        // Closes the screen when the user came back from the editor and a row is selected.
        if (addRequested && selectedItem != null) {
            addressPicked = true;
            finish();
        }
        dataLoaded = true;

    }

    @Override
    public boolean onModelAttached(String key, DataModel model) {
        // Only this view model's own AddressSelectViewModel under that key triggers a load; super
        // runs for every attach.
        if (addressModel.equals(model) && "ADDRESS_DATA_GROUP_KEY".equals(key)) {
            addressModel.loadAddressList();
        }
        return super.onModelAttached(key, model);
    }

    @Override
    public boolean onRequestResult(String actionID, Object userTag, DataResult<?> result) {
        if (addressModel.isListRequest(actionID)) {
            applyAddressList((AddressListData) userTag);
        }
        return super.onRequestResult(actionID, userTag, result);
    }

    @Override
    protected boolean hasNetwork() {
        return false;
    }

    public boolean isAddressPicked() {
        return addressPicked;
    }

    @Override
    public void loadDetail() {
        addressModel.loadAddressList();
    }

    @Override
    public void onDetailLoaded() {

    }

    /**
     * Inner rather than static, so its edit command can set the outer addRequested and reach the
     * outer context.
     */
    public class AddressItemViewModel {
        public AddressInfo mDataSource;
        public final StringObservable bAddressPhoneStr = new StringObservable();
        public final StringObservable bAddressNameStr = new StringObservable();
        public final StringObservable bAddressDetailsStr = new StringObservable();
        public final BooleanObservable bIsCheckAddress = new BooleanObservable(false);

        public final ClickCommand bOnEditClickCommand = new ClickCommand() {

            @Override
            public void onClick(View v) {
                addRequested = true;
                Navigator.openAddressEdit(AddressManageViewModel.this.getContext(), mDataSource);
            }
        };
    }
}
