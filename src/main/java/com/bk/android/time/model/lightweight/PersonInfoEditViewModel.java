/*
 * Backs a profile edit screen whose bound fields are filled from the locally stored user record.
 * The user changes them directly or through child screens that return values, and saving writes
 * them back to the record and sends them off. Three models report to it as listener: an image
 * model that picks the avatar or cover, a user info model that reads and saves the record, and an
 * address model whose list supplies the address shown. Request callbacks split on the address-list
 * key: those requests get an inline loading flag and silent failures, while other requests use the
 * shared waiting dialog. loadUserInfo must run before any result handler or saveProfile touches
 * userInfo.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.assistant.R;
import com.bk.android.binding.command.ClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.entity.AddressInfo;
import com.bk.android.time.entity.AddressList;
import com.bk.android.time.entity.AddressListData;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.DataModel;
import com.bk.android.time.model.pay.AddressSelectViewModel;
import com.bk.android.time.ui.FragmentHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.ResourceIds;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

public class PersonInfoEditViewModel extends BaseNetDataViewModel {
    /**
     * Request codes for child screens. onImagePickerResult branches on the first three, after the
     * image model has had the first look at the result.
     */
    public static final int REQUEST_CODE_BABY_NICKNAME = 2000;
    public static final int REQUEST_CODE_CITY = 2001;
    public static final int REQUEST_CODE_BABY_SIGNATURE = 2002;
    public static final int REQUEST_CODE_HEADER_CROP_RESULT = 2003;
    public static final int REQUEST_CODE_COVER_CROP_RESULT = 2004;
    public static final String BRITHDAY_DIALOG = "BRITHDAY_DIALOG";
    private UserInfoModel userInfoModel;
    private UserInfo userInfo;

    public final StringObservable bCoverUrl = new StringObservable();
    public final StringObservable bUserID = new StringObservable();
    public final StringObservable bBabySignatureText = new StringObservable();
    public final StringObservable bHeadUrl = new StringObservable();
    public final StringObservable bBabyNicknameText = new StringObservable();
    public final StringObservable bCityText = new StringObservable();
    public final StringObservable bAddressText = new StringObservable();
    public final BooleanObservable bIsMan = new BooleanObservable();
    public final BooleanObservable bIsWoman = new BooleanObservable();
    public final BooleanObservable bIsLoadingAddress = new BooleanObservable(false);
    /**
     * Passes the trimmed current nickname to the edit screen; a null field is passed on as null.
     */
    public final ClickCommand bEditBabyNicknameClickCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            String value = bBabyNicknameText.get();
            if (value != null) {
                value = value.trim();
            }
            Navigator.openBabyNicknameEdit((Activity) getContext(),
                    REQUEST_CODE_BABY_NICKNAME, value, 0);
        }
    };
    public final ClickCommand bCityClickCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            Navigator.openCityForResult((Activity) getContext(), REQUEST_CODE_CITY);
        }
    };
    public final ClickCommand bHeadClickCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            // Head and cover share one picker, so this flag must be set before the gallery opens.
            // onRequestResult reads it when the picked file arrives.
            editingCover = false;
            imageModel.startGalleryPick((Activity) getContext());
        }
    };

    /**
     * The one picker used for both avatar and cover; editingCover decides where its result goes.
     */
    AddImgModel imageModel = new AddImgModel(true);
    /** 选图结果用作封面（否则为头像） */
    private boolean editingCover;
    private AddressSelectViewModel addressModel;
    public final ClickCommand bCoverCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            // Same picker as for the head, with the flag set the other way before the pick starts.
            editingCover = true;
            imageModel.startGalleryPick((Activity) getContext());
        }
    };
    public final ClickCommand bSaveClickCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            saveProfile();
        }
    };
    public final ClickCommand bAddressClickCommand = new ClickCommand() {
        @Override
        public void onClick(View v) {
            Navigator.openAddressManageDefault((Activity) getContext());
        }
    };
    /**
     * The entry from the latest address list whose id equals the address model's selected id; null
     * when nothing matched.
     */
    private AddressInfo selectedAddress;

    /**
     * Each of the three models must register this view model, or its results, starts and ends
     * never reach the handlers below.
     */
    public PersonInfoEditViewModel(Context context, FragmentHost fragmentHost) {
        super(context, fragmentHost);
        imageModel.addListener(this);
        userInfoModel = new UserInfoModel();
        userInfoModel.addListener(this);
        addressModel = new AddressSelectViewModel();
        addressModel.addListener(this);
    }

    /**
     * Copies the local record into a field only while that field is still empty, so edits already
     * made survive later calls, such as the one after the address list arrives. Sex is applied
     * only for "1" (man) or "2" (woman), and each flag only while unset; any other value leaves
     * both flags untouched. The address text changes only when a selected address was found.
     */
    private void loadUserInfo() {
        userInfo = userInfoModel.readLocalUserInfo();
        if ("1".equals(userInfo.getSex()) || "2".equals(userInfo.getSex())) {
            if (bIsMan.get() == null) {
                bIsMan.set("1".equals(userInfo.getSex()));
            }
            if (bIsWoman.get() == null) {
                bIsWoman.set("2".equals(userInfo.getSex()));
            }
        }

        if (TextUtils.isEmpty(bBabyNicknameText.get())) {
            bBabyNicknameText.set(userInfo.getName());
        }
        if (TextUtils.isEmpty(bBabySignatureText.get())) {
            bBabySignatureText.set(userInfo.getSignature());
        }
        if (TextUtils.isEmpty(bUserID.get())) {
            bUserID.set(userInfo.getUuid());
        }
        if (TextUtils.isEmpty(bCityText.get())) {
            bCityText.set(userInfo.getCity());
        }
        if (TextUtils.isEmpty(bHeadUrl.get())) {
            bHeadUrl.set(userInfo.getIcon());
        }
        if (TextUtils.isEmpty(bCoverUrl.get())) {
            bCoverUrl.set(userInfo.getCover());
        }
        if (selectedAddress != null) {
            bAddressText.set(selectedAddress.getAddress());
        }
    }

    /**
     * The image model consumes its own results first and returns true when it did. The remaining
     * codes act only on RESULT_OK, copying the "value" extra into both the record and the bound
     * field. A cancelled screen therefore changes neither, and data must be present whenever the
     * result is OK.
     */
    public void onImagePickerResult(Activity context, int requestCode,
                                    int resultCode, Intent data) {
        if (imageModel.onActivityResult(context, requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == REQUEST_CODE_BABY_NICKNAME) {
            if (resultCode == Activity.RESULT_OK) {
                String name = data.getStringExtra("value");
                userInfo.setName(name);
                bBabyNicknameText.set(name);
            }
        } else if (requestCode == REQUEST_CODE_CITY) {
            if (resultCode == Activity.RESULT_OK) {
                String value = data.getStringExtra("value");
                userInfo.setCity(value);
                bCityText.set(value);
            }
        } else if (requestCode == REQUEST_CODE_BABY_SIGNATURE) {
            if (resultCode == Activity.RESULT_OK) {
                String value = data.getStringExtra("value");
                userInfo.setSignature(value);
                bBabySignatureText.set(value);
            }
        }
    }

    /**
     * Address-list tasks are answered with true without reaching the base class; every other task
     * is delegated.
     */
    @Override
    public boolean handleTask(Runnable task, String currentOption, int retryTime) {
        if (addressModel.isListRequest(currentOption)) {

        } else {
            return super.handleTask(task, currentOption, retryTime);
        }
        return true;
    }

    /**
     * Address-list failures are absorbed and return true, with no base handling. A failed save
     * whose result code equals the model's edit error code shows a save-failed toast and returns
     * false; errorEntity is cast to BaseEntity unchecked. Every other failure goes to the base
     * class.
     */
    @Override
    public boolean handleTaskError(Runnable task, String currentOption, Object errorEntity) {
        if (addressModel.isListRequest(currentOption)) {
            return true;
        } else if (userInfoModel.isEditUserInfoResult(currentOption)
                && UserInfoModel.EDIT_ERROR_RESULT_CODE.equals(((BaseEntity) errorEntity).getResultCode())) {
            ToastUtils.showShortResToast(getContext(), ResourceIds.SAVE_USER_INFO_ERROR_TIP);
        } else {
            return super.handleTaskError(task, currentOption, errorEntity);
        }
        return false;
    }

    @Override
    protected boolean isRetryable(String currentOption) {
        if (addressModel.isListRequest(currentOption)) {
            return false;
        } else {
            return super.isRetryable(currentOption);
        }
    }

    /**
     * Address loading is shown only through bIsLoadingAddress and does not block the screen. Every
     * other request shows the waiting dialog and returns false.
     */
    @Override
    public boolean onRequestStart(String currentOption, int requestType) {
        if (addressModel.isListRequest(currentOption)) {
            bIsLoadingAddress.set(true);
        } else {
            showDefaultWaitingDialog();
            return false;
        }
        return true;
    }

    /**
     * Uses the same key test as onRequestStart, so each start has its matching end: the loading
     * flag is cleared or the dialog dismissed.
     */
    @Override
    public boolean onRequestEnd(String currentOption, int requestType) {
        if (addressModel.isListRequest(currentOption)) {
            bIsLoadingAddress.set(false);
        } else {
            dismissWaitingDialog();
            return false;
        }
        return true;
    }

    /**
     * The user model attaching under its data group key refills the fields. The address model
     * attaching under its key requests the list again. The base class still sees every attach.
     */
    @Override
    public boolean onModelAttached(String modelAttachKey, DataModel dataModel) {
        if (dataModel.equals(userInfoModel)
                && "USER_DATA_GROUP_KEY".equals(modelAttachKey)) {
            loadUserInfo();
        }
        if (addressModel.equals(dataModel)
                && "ADDRESS_DATA_GROUP_KEY".equals(modelAttachKey)) {
            addressModel.loadAddressList();
        }
        return super.onModelAttached(modelAttachKey, dataModel);
    }

    @Override
    public boolean onRequestResult(String currentOption, Object result,
                                   DataResult<?> dataResult) {
        if (imageModel.isAddImgKey(currentOption) && !editingCover) {
            bHeadUrl.set("file://" + result);
            userInfo.setIcon(bHeadUrl.get());
        } else if (imageModel.isAddImgKey(currentOption)) {
            bCoverUrl.set("file://" + result);
            userInfo.setCover(bCoverUrl.get());
        } else if (userInfoModel.isEditUserInfoResult(currentOption)) {
            ToastUtils.showShortResToast(getContext(), ResourceIds.SAVE_USER_INFO_SUCCESS_TIP);
            UserInfoData requestData = (UserInfoData) result;
            if (requestData.getData() != null) {
                userInfo.setIcon(requestData.getData().getIcon());
                userInfo.setCover(requestData.getData().getCover());
            }
            finish();
        } else if (addressModel.isListRequest(currentOption)) {
            // Reset first, so an address picked from an earlier list does not stay selected when
            // the new list has no match.
            selectedAddress = null;
            AddressListData response = (AddressListData) result;
            if (response != null && response.getData() != null) {
                AddressList addressList = (AddressList) response.getData();
                ArrayList<AddressInfo> list = addressList.getDataList();
                if (list != null && !list.isEmpty()) {
                    String selectedAddressId = addressModel.getSelectedAddressId();
                    for (AddressInfo addressInfo : list) {
                        // An empty selected id matches no entry.
                        if (!TextUtils.isEmpty(selectedAddressId)
                                && selectedAddressId.equals(addressInfo.getId())) {
                            selectedAddress = addressInfo;
                            break;
                        }
                    }
                }
            }
            // Refreshes the address text. The other fields are already filled, so they keep their
            // current values.
            loadUserInfo();
        }
        return super.onRequestResult(currentOption, result, dataResult);
    }

    /**
     * The nickname is trimmed only for the check, so "  " counts as empty and only shows a toast;
     * the untrimmed field text is what is stored. The man flag wins over the woman flag, and when
     * neither is true the record's sex is left as it was. When updateUserInfoIfChanged returns
     * false the screen closes at once. Otherwise closing waits for the edit result in
     * onRequestResult.
     */
    public void saveProfile() {
        String nickName = bBabyNicknameText.get();
        if (nickName != null) {
            nickName = nickName.trim();
        }
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showShortResToast(getContext(), R.string.edit_baby_nickanme_not_null_tip);
        } else {
            if (bIsMan.get() != null && bIsMan.get()) {
                userInfo.setSex(true);
            } else if (bIsWoman.get() != null && bIsWoman.get()) {
                userInfo.setSex(false);
            }
            userInfo.setName(bBabyNicknameText.get());
            userInfo.setSignature(bBabySignatureText.get());
            userInfo.setCity(bCityText.get());
            userInfo.setIcon(bHeadUrl.get());
            userInfo.setCover(bCoverUrl.get());
            if (!userInfoModel.updateUserInfoIfChanged(userInfo)) {
                finish();
            }
        }
    }

    /**
     * Fills the fields from the local record and requests the address list that decides which
     * address is shown.
     */
    @Override
    public void loadDetail() {
        loadUserInfo();
        addressModel.loadAddressList();
    }

    @Override
    public void onDetailLoaded() {

    }

    @Override
    protected boolean hasNetwork() {
        return true;
    }
}
