/*
 * Holds resource ids as public static int fields for other code to read. Fields resId01 to resId61
 * are fixed integer literals, while the rest copy R.string constants when the class initializes.
 * None of the fields is final, so any code may reassign one, and every later reader then gets the
 * new value. Reassigning one field never changes another, even when both started from the same R
 * constant.
 */
package com.bk.android.time.util;

import com.bk.android.assistant.R;

public class ResourceIds {
	/**
	 * These literals are not references to R, so they keep their values when the generated R ids
	 * change.
	 */
	public static int resId01 = 2131100078;
	public static int resId02 = 2131100968;
	public static int resId03 = 2131100967;
	public static int resId04 = 2131101024;
	public static int resId05 = 2131100999;

	public static int resId06 = 2131100203;
	public static int resId07 = 2131100151;
	public static int resId08 = 2131100145;
	public static int resId09 = 2131100949;
	public static int resId10 = 2131100947;

	public static int resId11 = 2131100958;
	public static int resId12 = 2131100953;
	public static int resId13 = 2131100974;
	public static int resId14 = 2131100975;
	public static int resId15 = 2131100972;
	public static int resId16 = 2131100973;
	public static int resId17 = 2131101049;
	public static int resId18 = 2131101051;
	public static int resId19 = 2131101047;
	public static int resId20 = 2131101048;
	public static int resId21 = 2131101073;
	public static int resId22 = 2131101076;
	public static int resId23 = 2131100919;
	public static int resId24 = 2131100918;
	public static int resId25 = 2131100917;

	public static int resId26 = 2131101080;
	public static int resId27 = 2131101068;
	public static int resId28 = 2131101011;
	public static int resId29 = 2131100984;
	public static int resId30 = 2131101084;
	public static int resId31 = 2131100960;
	public static int resId32 = 2131100942;
	public static int resId33 = 2131101085;
	public static int resId34 = 2131101000;
	public static int resId35 = 2131101002;

	public static int resId36 = 2131101058;
	public static int resId37 = 2131101059;
	public static int resId38 = 2131100930;
	public static int resId39 = 2131100950;
	public static int resId40 = 2131100976;
	public static int resId41 = 2131100936;
	public static int resId42 = 2131492885;

	/**
	 * From resId43 to resId49, from resId50 to resId57 and from resId58 to resId61, each literal
	 * is one greater than the field before it.
	 */
	public static int resId43 = 2131492895;
	public static int resId44 = 2131492896;
	public static int resId45 = 2131492897;
	public static int resId46 = 2131492898;
	public static int resId47 = 2131492899;
	public static int resId48 = 2131492900;
	public static int resId49 = 2131492901;

	public static int resId50 = 2131165216;
	public static int resId51 = 2131165217;
	public static int resId52 = 2131165218;
	public static int resId53 = 2131165219;
	public static int resId54 = 2131165220;
	public static int resId55 = 2131165221;
	public static int resId56 = 2131165222;
	public static int resId57 = 2131165223;

	public static int resId58 = 2130837855;
	public static int resId59 = 2130837856;
	public static int resId60 = 2130837857;
	public static int resId61 = 2130837858;

	/**
	 * Unlike the literals above, these fields follow R: each holds whatever R.string has when the
	 * class is loaded.
	 */
	public static int btnTextConfirm = R.string.btn_text_confirm;
	public static int btnTextCancel = R.string.btn_text_cancel;
	public static int waitingTip = R.string.waiting_tip;

	public static int LOGIN_SUCCEEDED = R.string.login_succeeded;
	public static int LOGIN_FAILED = R.string.login_failed;
	public static int LOGIN_ERR = R.string.login_err;
	public static int REGISTER_SUCCEEDED = R.string.register_succeeded;
	public static int REGISTER_FAILED = R.string.register_failed;
	public static int SAVE_USER_INFO_SUCCESS_TIP = R.string.save_user_info_success_tip;
	public static int SAVE_USER_INFO_ERROR_TIP = R.string.save_user_info_error_tip;
	public static int editInfoSuccess = R.string.edit_info_success;
	public static int SAVE_SUCCESS_TIP = R.string.tip_save_success;
	public static int ADDRESS_SAVED_TIP = R.string.address_saved_tip;

	/**
	 * Several fields share one string. praiseSuccess, praiseAdded and PRAISE_SUCCESS all hold
	 * R.string.tip_praise_succeed, and praiseFail, praiseFailTip, praiseFailed and PRAISE_FAILED
	 * all hold R.string.tip_praise_fail.
	 */
	public static int praiseSuccess = R.string.tip_praise_succeed;
	public static int praiseFail = R.string.tip_praise_fail;
	public static int praiseFailTip = R.string.tip_praise_fail;
	public static int cancelPraiseFail = R.string.tip_praise_cancel_fail;
	public static int cancelPraiseFailTip = R.string.tip_praise_cancel_fail;
	public static int joinFailTip = R.string.tip_join_fail;
	/**
	 * FAVORITE_ADD_SUCCEED, favoriteAdded and FAVORITE_SUCCESS share
	 * R.string.tip_favorites_succeed. The add-failed, removed and remove-failed ids are shared by
	 * three fields each in the same way further down.
	 */
	public static int FAVORITE_ADD_SUCCEED = R.string.tip_favorites_succeed;
	public static int FAVORITE_ADD_FAILED = R.string.tip_favorites_fail;
	public static int FAVORITE_REMOVE_SUCCEED = R.string.tip_favorites_cancel_succeed;
	public static int FAVORITE_REMOVE_FAILED = R.string.tip_favorites_cancel_fail;
	/**
	 * The success id comes from R.string.post_reply_succeed, not from a tip_ string like the
	 * failure id on the next line.
	 */
	public static int tipCommentSuccess = R.string.post_reply_succeed;
	public static int tipCommentFailed = R.string.tip_comment_fail;
	public static int defaultUserName = R.string.default_user_name;
	public static int tipCategorySize = R.string.tip_category_size;
	public static int sizeTipSmall = R.string.tip_drawing_size_small;
	public static int sizeTipMedium = R.string.tip_drawing_size_medium;
	public static int sizeTipLarge = R.string.tip_drawing_size_large;
	public static int sizeTipEraser = R.string.tip_drawing_eraser;
	/**
	 * HOT_SIZE_FORMAT, homeItemHotNum and hotCountFormat point at three different strings, even
	 * though their names are alike.
	 */
	public static int HOT_SIZE_FORMAT = R.string.news_hot_size_format;
	public static int homeItemHotNum = R.string.home_item_hot_num;
	public static int hotCountFormat = R.string.tip_hot_count;
	public static int favoriteAdded = R.string.tip_favorites_succeed;
	public static int favoriteAddFailed = R.string.tip_favorites_fail;
	public static int favoriteCanceled = R.string.tip_favorites_cancel_succeed;
	public static int favoriteCancelFailed = R.string.tip_favorites_cancel_fail;
	public static int praiseAdded = R.string.tip_praise_succeed;
	public static int praiseFailed = R.string.tip_praise_fail;
	public static int praiseCancelFailed = R.string.tip_praise_cancel_fail;
	/**
	 * loadFailed and LOAD_FAILED hold the same id. So do cancelPraiseFail, cancelPraiseFailTip,
	 * praiseCancelFailed and UNPRAISE_FAILED, which all hold R.string.tip_praise_cancel_fail.
	 */
	public static int loadFailed = R.string.tip_load_failed;
	public static int FAVORITE_SUCCESS = R.string.tip_favorites_succeed;
	public static int FAVORITE_FAILED = R.string.tip_favorites_fail;
	public static int UNFAVORITE_SUCCESS = R.string.tip_favorites_cancel_succeed;
	public static int UNFAVORITE_FAILED = R.string.tip_favorites_cancel_fail;
	public static int PRAISE_SUCCESS = R.string.tip_praise_succeed;
	public static int PRAISE_FAILED = R.string.tip_praise_fail;
	public static int UNPRAISE_FAILED = R.string.tip_praise_cancel_fail;
	public static int LOAD_FAILED = R.string.tip_load_failed;
	public static int joinCountFormat = R.string.tip_join_count_format;
	public static int deleteSuccessTip = R.string.tip_del_succeed;
	public static int deleteFailedTip = R.string.tip_del_fail;
}
