/*
 * Backs the address form. The observables mirror the consignee, street address, phone and region
 * of one AddressInfo, and loadDetail fills them from it. The region is picked in a separate screen
 * whose result comes back through onActivityResult. On confirm the four fields are checked in
 * order and the text fields are copied onto the AddressInfo. The edit request's start and end show
 * and hide a waiting dialog, and its result shows a saved tip and closes the screen.
 */
package com.bk.android.time.model.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.AddressInfo;
import com.bk.android.time.entity.CityInfo;
import com.bk.android.time.entity.CountyInfo;
import com.bk.android.time.entity.ProvinceInfo;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.StringObservable;

/**
 * Edits an existing address or creates one. A null address starts an empty AddressInfo, and the
 * save goes through AddressSelectViewModel.editAddress.
 */
public class AddressEditViewModel extends BaseNetDataViewModel {
    public final StringObservable bConsignee = new StringObservable();
    public final StringObservable bAddress = new StringObservable();
    public final StringObservable bContact = new StringObservable();
    public final StringObservable bDistrict = new StringObservable();
    
    AddressInfo address;
    /**
     * Registered as a listener in the constructor, so its request callbacks reach onRequestStart,
     * onRequestResult and onRequestEnd here.
     */
    AddressSelectViewModel addressModel = new AddressSelectViewModel();
    
  
    
    public final ClickCommand bConfirmClickCommand = new ClickCommand() {
        
        @Override
        public void onClick(View v) {
            // Checks run address, consignee, contact, then region. The first empty one shows its
            // tip and stops the save, so at most one tip appears per click.
            if (validateField(bAddress.get(), R.string.edit_person_info_address_tip)){
                return;
                
            }
            if (validateField(bConsignee.get(), R.string.edit_person_info_consignee_tip)){
                return;
            }
            if (validateField(bContact.get(), R.string.edit_person_info_contact_tip)){
                return;
            }
            if (validateField(bDistrict.get(), R.string.edit_person_info_district_tip)){
                return;
            }
            
            // Province, city, county and zip code are not copied here; they were set on the
            // AddressInfo in onActivityResult.
            address.setAddress(bAddress.get());
            address.setName(bConsignee.get());
            address.setPhone(bContact.get());
            addressModel.editAddress(address);
        }
    };
    
    public final ClickCommand bDistrictClickCommand = new ClickCommand() {
        
        @Override
        public void onClick(View v) {
            // 11111 is the request code onActivityResult matches, so both must change together.
            Navigator.openDistrictSelect(getContext(), 11111);
        }
    };


    public AddressEditViewModel(Context context, FragmentHost host, AddressInfo address){
        super(context,host);
        addressModel.addListener(this);
        this.address = address;
        if(this.address == null){
            this.address = new AddressInfo();
        }
    }
    
    /**
     * Returns true when the field is empty, meaning the check failed. A tip id of 0 or less fails
     * without a toast.
     */
    final boolean validateField(String fieldStr, int tipResId){
        if(TextUtils.isEmpty(fieldStr)){
            if(tipResId > 0){
                ToastUtils.showShortResToast(this.getContext(), tipResId);
            }
            return true;
        }
        return false;
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 11111 && resultCode == Activity.RESULT_OK && data != null){
            ProvinceInfo province = (ProvinceInfo)data.getSerializableExtra("Province");
            CityInfo city = (CityInfo)data.getSerializableExtra("City");
            CountyInfo county = (CountyInfo)data.getSerializableExtra("County");
            
            address.setProvince(province.getName());
            address.setCity(city.getName());
            address.setCounty(county.getName());
            // The zip code is taken from the county.
            address.setCode(county.getZipCode());
            
            // Parts are joined with no separator and empty ones drop out. For example, province A,
            // an empty city and county C display as AC.
            StringBuffer buffer = new StringBuffer();
            buffer.append(TextUtils.isEmpty(address.getProvince())==true?"":address.getProvince());
            buffer.append(TextUtils.isEmpty(address.getCity())==true?"":address.getCity());
            buffer.append(TextUtils.isEmpty(address.getCounty())==true?"":address.getCounty());
            bDistrict.set(buffer.toString());
        }
    }
    
    @Override
    protected boolean hasNetwork() {
        return true;
    }
    
    @Override
    protected boolean isRetryable(String actionID) {
        return false;
    }
    
    @Override
    public boolean onRequestStart(String actionID, int actionMode) {
        showDefaultWaitingDialog();
        return false;
    }
    
    @Override
    public boolean onRequestResult(String actionID, Object userTag, DataResult<?> result) {
        // Only the edit request's result shows the saved tip and closes the screen; super still
        // runs for every result.
        if (addressModel.isEditRequest(actionID)) {
            ToastUtils.showShortResToast(getContext(),ResourceIds.ADDRESS_SAVED_TIP);
            finish();
        }
        return super.onRequestResult(actionID, userTag, result);
    }
    
    @Override
    public boolean onRequestEnd(String actionID, int actionMode) {
        this.dismissWaitingDialog();
        return false;
    }
    
    @Override
    public void loadDetail() {
        bConsignee.set(address.getName());
        bAddress.set(address.getAddress());
        bContact.set(address.getPhone());
        
        StringBuffer buffer = new StringBuffer();
        buffer.append(TextUtils.isEmpty(address.getProvince())==true?"":address.getProvince());
        buffer.append(TextUtils.isEmpty(address.getCity())==true?"":address.getCity());
        buffer.append(TextUtils.isEmpty(address.getCounty())==true?"":address.getCounty());
        bDistrict.set(buffer.toString());
    }
    
    @Override
    public void onDetailLoaded() {
        
    }
}
