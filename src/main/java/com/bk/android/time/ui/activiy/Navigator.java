/*
 * Static launchers for the app's screens. Nearly every method forwards its arguments to a static
 * start or launch method of the target activity. A few build an Intent themselves and call
 * startActivity, or startActivityForResult so that the result returns to the calling Activity's
 * onActivityResult. The magazine and album methods first fill a new MagazineConfigure with edit,
 * recommend and new-create flags, then pass it to MagazineMakeActivity or MagazineActivity. Many
 * public methods are thin aliases that chain to another method here, so changing a base method
 * changes every alias that reaches it. The class has no fields and keeps no state between calls.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.bk.android.time.data.UserData;
import com.bk.android.time.data.config.UrlProvider;
import com.bk.android.time.entity.AddressInfo;
import com.bk.android.time.entity.BabyInfo;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.News;
import com.bk.android.time.entity.OrderInfo;
import com.bk.android.time.entity.PostInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.entity.TopicInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.entity.WorkInfo;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.model.lightweight.RecordSelectTimeViewModel;
import com.bk.android.time.model.pay.OrderModel;
import com.bk.android.time.model.record.RecordBrowseModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.photo.ImageHandler;
import com.bk.android.time.ui.photo.PhotoSelectActivity;
import com.bk.android.time.ui.widget.print.MagazinePrintActivity;
import com.bk.android.time.ui.widget.print.PrintSelectActivity;
import com.bk.android.time.ui.widget.read.MagazineActivity;
import com.bk.android.time.ui.widget.read.MagazineConfigure;
import com.bk.android.time.ui.widget.readweb.MagazineMakeActivity;
import com.bk.android.time.ui.widget.readweb.MagazineMusicActivity;
import com.bk.android.time.ui.widget.readweb.MagazineTextEditActivity;
import com.bk.android.time.ui.widget.readweb.MagazineTextEditFontActivity;
import com.bk.android.time.ui.widget.readweb.RecordMagazineShareActivity;
import com.bk.android.time.util.EventReporter;
import com.bk.android.time.util.TuSdkHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class Navigator {
	
	/** 推进启动新的activity的接口 **/

	public static Intent buildMainIntent(Context context) {
		// FLAG_ACTIVITY_CLEAR_TOP: when a MainActivity is already in the task, the activities
		// above it are closed instead of another main screen being stacked on top.
		// openMainWithExtras builds on this intent.
		Intent temp = new Intent(context, MainActivity.class);
		temp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return temp;
	}
	
	/**
	 * Builds, without starting, the intent for the screen that openTaskContent would start for the
	 * same item, so the two style checks must be changed together. item must be non-null because
	 * getStyle is read from it.
	 */
	public static Intent buildTaskIntent(Context context,TaskInfo item){
		Intent intent;
		// style 6 is shown as an album content list
		if(item.getStyle() == 6){
			intent = AlbumContentListActivity.buildTaskIntent(context, item);
		} else {
			intent = TaskContentActivity.createIntent(context, item);
		}
		return intent;
	}
	
	public static void openTaskContent(Context context, TaskInfo info) {
		// Same style-6 split as buildTaskIntent, but the target is started at once through each
		// activity's own start method.
		if(info.getStyle() == 6){
			AlbumContentListActivity.startTask(context, info);
		} else {
			TaskContentActivity.start(context, info);
		}
	}
	
	/**
	 * Turns a board into an unsaved draft post that carries the board's id, name, type fields and
	 * level limits; no post id is set. openPostAddFromBoard hands this draft to PostAddActivity.
	 */
	public static PostInfo buildPostFromBoard(BoardInfo boardInfo){
		PostInfo postInfo = new PostInfo();
		postInfo.setBoardId(boardInfo.getId());
		postInfo.setBoardName(boardInfo.getName());
		postInfo.setBoardInfoType(boardInfo.getInfoType());
		postInfo.setBoardListType(boardInfo.getListType());
		postInfo.setBoardType(boardInfo.getType());
		postInfo.setBoardPostType(boardInfo.getPostType());
		// Creation time is stored in whole seconds: integer division drops the milliseconds, so a
		// clock reading of 5,999 ms gives 5.
		postInfo.setCreateTime(System.currentTimeMillis() / 1000);
		postInfo.setLimitLevel(boardInfo.getLimitLevel());
		postInfo.setReplyLimitLevel(boardInfo.getReplyLimitLevel());
		return postInfo;
	}
	
	public static void openCitySelect(Activity activity, int requestCode) {
		// startActivityForResult: the chosen city comes back to this activity's onActivityResult
		// under requestCode. openCityForResult is an alias.
		activity.startActivityForResult(new Intent(activity, CityActivity.class), requestCode);
	}
	
	public static void openVideoPlayer(Context context, String title, String url, int playTime, int type) {
		// Uses the five-argument VideoPlayerActivity.start (title, url, play time, type).
		// playVideo uses the overload that takes a cover url and the video width and height.
		VideoPlayerActivity.start(context, title, url, playTime, type);
	}

	public static void openMagazineMusic(Activity activity, int createId,String defaultKey) {
		MagazineMusicActivity.launch(activity, createId, defaultKey);
	}
	
	public static void openBabyNicknameEdit(Activity activity, int requestCode,String babyId,int relationtype) {
		BabyNicknameEditActivity.start(activity, requestCode, babyId, relationtype);
	}
	
	public static void openMagazinePageSelect(Context context,String magazineId,Integer defaultKey){
		MagazinePageSelectActivity.start(context, magazineId, defaultKey);
	}
	
	public static void openMagazineTextEdit(Activity activity, int requestCode, String title, int defaultId, String defaultStyle){
		MagazineTextEditActivity.launch(activity, requestCode, title, defaultId, defaultStyle);
	}
	
	public static void openMagazineTextEditFont(Activity activity, int requestCode, String title, String defaultId, String defaultFontId,String defaultTextBgAlpha,String defaultTextBgColor,String defaultTextShadowAlpha,String defaultShadowColor,String defaultStyle){
		MagazineTextEditFontActivity.launch(activity, requestCode, title, defaultId, defaultFontId, defaultTextBgAlpha, defaultTextBgColor, defaultTextShadowAlpha, defaultShadowColor, defaultStyle);
	}
	
	public static void openRecordSelectMilestone(Activity activity, Integer requestCode, boolean isSimply) {
		RecordSelectMilestoneActivity.start(activity, requestCode, isSimply);
	}
	
	public static void openRecordSelectMilestoneSimple(Activity activity, Integer requestCode){
		// Fixed to isSimply false, so this is exactly openRecordSelectMilestone called with false.
		openRecordSelectMilestone(activity, requestCode, false);
	}
	
	public static void openRecordSelectMilestoneDialog(Activity activity, Integer requestCode, String recordTitle, boolean isSimply) {
		RecordSelectMilestoneDialogActivity.start(activity, requestCode, recordTitle, isSimply);
	}
	
	public static void openSubtitleList(Activity activity, String recordId, int selectIndex) {
		SubtitleListActivity.start(activity, recordId, selectIndex);
	}
	
	public static void openRecordSelectTime(Activity activity, RecordSelectTimeViewModel.RecordSelectTime defaultTime, int requestCode) {
		RecordSelectTimeActivity.start(activity, defaultTime, requestCode);
	}
	
	public static void openPhotoSelect(Context context,int requestCode,ImageHandler handler){
		PhotoSelectActivity.launch(context, requestCode, handler);
	}
	
	public static void openWareList(Activity activity, String wareSeriesId, String safeWareId) {
		WareListActivity.launch(activity, wareSeriesId, safeWareId);
	}
	
	public static void openRelation(Context context, String editId,
			String babyIds, boolean isMutiSelect) {
		RelationActivity.startRelation(context, editId, babyIds, isMutiSelect);
	}
	
	public static void openRelationForResult(Activity activity, int requestCode) {
		RelationActivity.startRelationForResult(activity, requestCode);
	}

	public static void openMagazineMakeNew(Context context, int tagId, String recId, String babyIds) {
		// A fresh MagazineConfigure is built on every call, so flags never carry over between
		// launches. Here edit, recommend and new-create are all true; openMagazineMake differs by
		// leaving recommend false.
		MagazineConfigure magazineConfigure=new MagazineConfigure();
		magazineConfigure.isEditModel=true;
		magazineConfigure.isRecommend=true;
		magazineConfigure.isNewCreate=true;
		// The tag id is boxed to Integer; the record-based variants below pass null in this slot.
		MagazineMakeActivity.startMagazine(context, Integer.valueOf(tagId), recId, babyIds, magazineConfigure);
	}

	public static void openMagazinePrintBasic(Context context, int tagId, String recId, String babyid,String birthday,String value) {
		// Printing without an order means a null orderid. openCreateTimeBook and sendTypedShare
		// both reach the print screen through here.
		openMagazinePrint(context, tagId, recId, babyid, birthday, value, null);
	}
	
	public static void openMagazinePrint(Context context,
			int tagId, String recId, String babyid,String birthday,String value,String orderid) {
		MagazinePrintActivity.start(context, tagId, recId, babyid, birthday, value, orderid);
	}

	public static void openMagazineMake(Context context, int tagId,
			String recId, String babyIds, boolean isNewCreate) {
		MagazineConfigure configure = new MagazineConfigure();
		configure.isEditModel = true;
		configure.isRecommend = false;
		// Whether the magazine counts as newly created is left to the caller, while editing is
		// always on and recommend is always off.
		configure.isNewCreate = isNewCreate;
		MagazineMakeActivity.startMagazine(context, Integer.valueOf(tagId), recId, babyIds,
				configure);
	}

	public static void openMagazineEditNoRecommend(Context context,
			String recId, String babyIds,RecordInfo expandData) {
		MagazineConfigure configure = new MagazineConfigure();
		configure.isEditModel = true;
		configure.isRecommend = false;
		// No tag id is sent and isNewCreate is not touched, so it keeps MagazineConfigure's
		// default; the record travels only as mExpandData.
		configure.mExpandData = expandData;
		MagazineMakeActivity.startMagazine(context, null, recId, babyIds,
				configure);
	}

	public static void openMagazineFromRecord(Context context,
			String recId, String babyIds, RecordInfo recordInfo) {
		MagazineConfigure configure = new MagazineConfigure();
		// Not editable, unlike the make and edit variants. The record is identified by its local
		// id, net id and baby id, so recordInfo must be non-null before the screen is started.
		configure.isEditModel = false;
		configure.isRecommend = false;
		configure.mRecordId = recordInfo.getId();
		configure.mRecordNetId = recordInfo.getNetId();
		configure.mBabyId = recordInfo.getBabyId();
		MagazineMakeActivity.startMagazine(context, null, recId, babyIds,
				configure);
		// Only records that already have a net id are added to RecordBrowseModel's browse list,
		// and that happens after the screen has been asked to start.
		if (recordInfo.getNetId() != null) {
			RecordBrowseModel.getInstance().addBrowseRecord(recordInfo.getNetId());
		}
	}
	
	/**
	 * Base of the recommend family. The four-argument overload, openMagazineWithFlag,
	 * openMagazineRecommendNoEidt, openMagazineRecommendView and the three-argument
	 * openRecordAlbum all end here, with expandData null unless the caller passes one.
	 */
	public static void openMagazineRecommend(Context context,
			String recId, String babyIds, boolean isEdit,RecordInfo expandData) {
		MagazineConfigure configure = new MagazineConfigure();
		configure.isEditModel = isEdit;
		configure.isRecommend = true;
		configure.mExpandData = expandData;
		MagazineMakeActivity.startMagazine(context, null, recId, babyIds,
				configure);
	}
	
	public static void openMagazineRecommend(Context context,
			String recId, String babyIds, boolean isEdit) {
		openMagazineRecommend(context, recId, babyIds, isEdit, null);
	}

	public static void openMagazineWithFlag(Context context,
			String recId, String babyIds, boolean isEdit) {
		openMagazineRecommend(context, recId, babyIds, isEdit);
	}

	public static void openMagazineRecommendNoEidt(Context context,
			String recId, String babyIds,RecordInfo expandData) {
		openMagazineRecommend(context, recId, babyIds, false,expandData);
	}
	
	public static void openMagazineRecommendView(Context context, String recId, String babyIds) {
		openMagazineRecommend(context, recId, babyIds, false, null);
	}

	/** 图片查看主界面，输入参数为图片列表和当前索引 **/
	public static void openImagesList(Context context,
			ArrayList<AddImgModel.BitmapInfo> bitmapInfos, int currIndex) {
		ImagesActivity.launch(context, bitmapInfos, currIndex);
	}

	public static void openImagesPreview(Context context,
			ArrayList<AddImgModel.BitmapInfo> bitmapInfos, int currIndex) {
		ImagesActivity.launchForSave(context, bitmapInfos, currIndex);
	}
	
	public static void openImagesForResult(Activity activity,
			ArrayList<AddImgModel.BitmapInfo> bitmapInfos, int currIndex, int requestCode) {
		// openImages is an alias of this method, just as openImageBrowser is an alias of
		// openImagesList.
		ImagesActivity.launchForResult(activity, bitmapInfos, currIndex, requestCode);
	}

	public static void openImagesWithHandler(Activity activity,
			ArrayList<AddImgModel.BitmapInfo> bitmapInfos, int currIndex,
			ImageHandler handler,int requestCode) {
		ImagesActivity.launchWithHandlerForResult(activity, bitmapInfos, currIndex,
				handler,requestCode);
	}

	public static void openComment(Context context,String postId,boolean isActivity){
		CommentActivity.start(context, postId,isActivity);
	}
	
	public static void sendTypedShare(Context context,boolean isMagazine,String recId,String recTitle){
		try {
			// Example: isMagazine true with recId "r1" yields a JSON object with tid "r1" and type
			// 0; isMagazine false gives type 1.
			JSONObject object = new JSONObject();
			object.put("tid", recId);
			object.put("type", isMagazine ? 0 : 1);
			String param = object.toString();
			BabyInfo babyInfo = UserData.getBabyInfo();
			// The print screen opens with tag id 3 for the current baby, with recTitle in the
			// recId argument and the JSON text as value.
			openMagazinePrintBasic(context, 3, recTitle, babyInfo.getId(), babyInfo.getBrithday(), param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void openMainWithExtras(Context context,ArrayList<Parcelable> extras) {
		Intent intent = buildMainIntent(context);
		// With null extras the main screen opens without an EXTRA_INTENT_ARR entry; otherwise the
		// list is attached under that key.
		if(extras != null)
			intent.putExtra("EXTRA_INTENT_ARR", extras);
		context.startActivity(intent);
	}
	
	/**
	 * openPostDetail and openPostContentOnly are aliases of this overload; the String overload
	 * below builds its own stub post.
	 */
	public static void openPostContent(Context context, PostInfo post) {
		PostContentActivity.start(context, post);
	}
	
	public static void openPostContentToComment(Context context, PostInfo post) {
		PostContentActivity.startCommentOnly(context, post);
	}
	
	public static void openPostOnlyComment(Context context, PostInfo post) {
		PostOnlyCommentActivity.startOnlyComment(context, post);
	}
	
	public static boolean openPostListChecked(Context context, BoardInfo boardInfo, boolean isPostListFromSelf) {
		// Returns whatever startPostListWithSelf reports. openPostList and openBoard use the
		// variant without the self flag.
		return PostListActivity.startPostListWithSelf(context, boardInfo, isPostListFromSelf);
	}
	
	public static Intent buildPostListIntent(Context context, BoardInfo boardInfo, boolean isPostListFromSelf){
		// Builds the same post-list intent without starting it, for callers that need the Intent
		// itself.
		return PostListActivity.createIntent(context,boardInfo, isPostListFromSelf);
	}
	
	public static boolean openPostList(Context context, BoardInfo boardInfo) {
		return PostListActivity.startPostList(context, boardInfo);
	}
	
	public static void openFamilyRelation(final Activity activity, final int requestCode) {
		FamilyRelationActivity.start(activity, requestCode);
	}
	
	public static void openSysMsg(Context context) {
		SysMsgActivity.start(context);
	}
	
	public static void openInputInvitation(Context context) {
		InputInvitationActivity.start(context);
	}
	
	public static void openInputInviteCode(Context context, String code, byte type) {
		InputInviteCodeActivity.start(context, code, type, null);
	}
	
	public static void openPersonInfo(Context context) {
		PersonInfoActivity.start(context);
	}
	
	public static void openPersonInfoEdit(Context context){
		Intent intent = new Intent(context, PersonInfoEditActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context, such as an
		// application context. openEditUserInfo is an alias.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void openFeedback(Context context){
		FeedbackActivity.start(context);
	}
	
	public static void openMyEarningList(Context context){
		MyEarningListActivity.start(context);
	}
	
	/**
	 * Base for openHabitAlarm and openWarnSetting, which both forward here unchanged.
	 */
	public static void openAlarmSetting(Context context, BoardInfo info) {
		AlarmSettingActivity.startAlarmSetting(context, info);
	}
	
	public static void openOrderGroupList(Context context) {
		OrderGroupListActivity.start(context);
	}
	
	public static void openShoppingCart(Context context){
		ShoppingCartActivity.startShoppingCart(context);
	}
	
	public static void openAddressManage(Context context, Integer requestCode) {
		AddressManageActivity.startAddressManage(context, requestCode);
	}
	
	public static void openAddressManageDefault(Context context) {
		AddressManageActivity.startAddressManage(context, null);
	}
	
	public static void openBabyInfo(Context context, String babyId) {
		BabyInfoActivity.start(context, babyId);
	}
	
	public static void openBabyInfoHome(Context context) {
		BabyInfoActivity.start(context);
	}
	
	public static void openAddressEdit(Context context, AddressInfo addressInfo) {
		AddressEditActivity.startAddressEdit(context, addressInfo);
	}
	
	public static void openOrderDetails(Context context, OrderInfo orderInfo) {
		OrderDetailsActivity.start(context, orderInfo);
	}
	
	public static void openRecommendHabitPostList(Context context, BoardInfo boardInfo) {
		RecommendHabitPostListActivity.start(context, boardInfo);
	}
	
	public static void openPostSearch(Context context, BoardInfo boardInfo) {
		PostSearchListActivity.start(context, boardInfo);
	}
	
	public static void openDistrictSelect(Context context, Integer requestCode) {
		DistrictSelectActivity.start(context, requestCode);
	}
	
	public static void openQRcodeScan(Context context, Integer requestCode) {
		QRcodeScanActivity.start(context, requestCode);
	}
	
	public static void openOrderConfirm(Context context, Integer requestCode, OrderModel.OrderGoodInfo[] orderGoodInfoList, String category) {
		OrderConfirmActivity.start(context, requestCode, orderGoodInfoList, category);
	}
	
	public static void openOrderConfirmSingle(Context context, Integer requestCode, OrderModel.OrderGoodInfo orderGoodInfo, String category) {
		// Wraps the single item in a one-element array, so single-item and multi-item orders go
		// through the same confirm screen.
		openOrderConfirm(context, requestCode, new OrderModel.OrderGoodInfo[]{orderGoodInfo},category);
	}
	
	public static void openTopicList(Context context, TopicInfo topicInfo) {
		TopicListActivity.start(context, topicInfo);
	}
	
	public static void openPrintSelect(Context context, Integer requestCode, String recordId) {
		PrintSelectActivity.start(context, requestCode, recordId);
	}
	
	//用来跳转到照片选择界面
	public static void openRecordPhotoList(Context context, String babyId,
			Boolean isTourist) {
		RecordPhotoListActivity.start(context, babyId, isTourist);
	}
	
	//用来跳转到图片编辑界面
	public static void openImgEdit(Context context, String ids, Integer requestCode, boolean isEffect) {
		ImgEditActivity.start(context, ids, requestCode, isEffect);
	}
	
	//跳转到特效界面
	public static void openImgEffect(Context context,ArrayList<String> ids,int position){
		// ImgTuEffectActivity is used only while TuSdkHelper.isReady() is true; otherwise
		// ImgEffectActivity.start2 gets the position boxed to Integer. startPhotoEdit and
		// editPhotos both route through here.
		if (!TuSdkHelper.isReady()) {
			ImgEffectActivity.start2(context, ids, Integer.valueOf(position));
		} else {
			ImgTuEffectActivity.openActivity(context, ids,position);
		}
	}
	
	public static void openRewardList(Context context,String babyId,String title){
		RewardListActivity.startRewardList(context, babyId, title);
	}

	public static void openHabitList(Context context){
		HabitListActivity.start(context);
	}

	public static void openHabitHistory(Context context,String babyId,String postId){
		HabitHistoryActivity.start(context, babyId, postId);
	}
	
	public static void openGrowthAdd(Context context,RecordInfo recordInfo){
		AddGrowthActivity.launch(context, recordInfo);
	}
	
	public static void openGrowthEdit(Context context,RecordInfo recordInfo){
		// Editing goes to RecordEditActivity with the milestone flag off, not to
		// AddGrowthActivity, which the add methods above use.
		openRecordEditDefault(context, recordInfo);
	}
	
	public static void openGrowthAddDefault(Context context){
		AddGrowthActivity.launch(context);
	}
	
	public static void openGrowthTools(Context context,String babyId){
		GrowthToolsActivity.start(context, babyId);
	}
	
	public static void openDownload(Context context){
		DownloadActivity.start(context);
	}
	
	public static void openVaccineRecord(Context context){
		VaccineRecordActivity.start(context);
	}
	
	public static void openCopyright(Context context){
		Intent intent = new Intent(context, CopyrightActivity.class);
		context.startActivity(intent);
	}
	
	public static void openAbout(Context context){
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	//相册下载跳转界面
	public static void openAlbumDownload(Context context){
		AlbumDownloadActivity.startAlbumDownload(context);
	}

	//相册切换跳转界面
	public static void openAlbumList(Context context,String babyId){
		AlbumListActivity.startAlbumList(context, babyId);
	}

	public static void openLogin(Context context) {
		LoginActivity.start(context, 1);
	}

	public static void openRegister(Context context){
		RegisterActivity.start(context);
	}
	
	/**
	 * Base for the untitled web pages: openWeb, openUrl, openUserWebPage, openMall and openCoin
	 * all end in this call.
	 */
	public static void openCommonWeb(Context context, String url) {
		CommonWebActivity.start(context, url);
	}
	
	public static void openCommonWebWithTitle(Context context, String url, String title) {
		CommonWebActivity.start(context, url, title);
	}
	
	// "000000" is replaced by "0" before the page url is built
	public static void openUserWebPage(Context context) {
		String userId = UserData.getUserId();
		// The user id must be non-null because equals is called on it. Example: "000000" becomes
		// request id "0", while "12345" is sent unchanged.
		String requestId = UserData.getUserId().equals("000000") ? "0" : userId;
		// The url is fetched from UrlProvider on every call, so it follows whatever that provider
		// returns at the time.
		openCommonWeb(context, UrlProvider.getInstance().getMyLogUrl(requestId));
	}
	
	public static void openGrowthRecord(Context context) {
		GrowthRecordActivity.start(context);
	}
	
	public static void openWelcome(Context context,ArrayList<Intent> actionsList){
		WelcomeActiviy.start(context, actionsList);
	}
	
	public static void openActionDispatch(Context context,String data){
		ActionDispatchActivity.startActionDispatch(context, data);
	}
	
	public static void openPostOver(Context context, PostInfo post) {
		PostOverActivity.startPostOver(context, post);
	}
	
	public static void openNewsList(Context context, String boardId, String title) {
		NewsListActivity.start(context, boardId, title);
	}
	
	public static void openDynamic(Context context) {
		DynamicActivity.start(context);
	}
	
	public static void openNewsAndTrack(Context context, News info, int track){
		NewsActivity.start(context,info);
		// Tracking runs after the start call; it tolerates a null info by reporting an empty
		// title. openNews is an alias.
		EventReporter.trackNews(track,info!=null?info.getTitle():"");
	}
	
	public static void openMyCoinRecord(Context context) {
		MyCoinRecordActivity.start(context);
	}
	
	public static void openWorkInfo(Context context, WorkInfo info, int track) {
		WorkInfoActivity.start(context, info);
		// Same order and null handling as openNewsAndTrack, but it reports the work's name instead
		// of a title. openWork is an alias.
		EventReporter.trackActivity(track,info!=null?info.getName():"");
	}
	
	public static void openTaskInfo(Context context, TaskInfo info, int track) {
		// Shares the style-6 rule with openTaskContent, but other styles go to TaskInfoActivity,
		// which also gets the track code; the album branch does not receive it. openTask is an
		// alias, and info must be non-null.
		if(info.getStyle() == 6){
			AlbumContentListActivity.startTask(context, info);
		} else {
			TaskInfoActivity.start(context, info, track);
		}
	}
	
	public static void openIntegrationRules(Context context) {
		IntegrationRulesActivity.start(context);
	}
	
	public static void openMyMessage(Context context,String tab) {
		MyMessageActivity.startWithTab(context, tab);
	}
	
	public static void openMyMessageList(Context context){
		MyMessageActivity.start(context);
	}
	
	/** 相册 **/
	public static void openAlbumContent(Context context, String babyId, String style) {
		AlbumContentListActivity.startCategory(context, babyId, style);
	}
	
	public static void openMyFavorite(Context context) {
		MyFavoriteActivity.start(context);
	}
	
	public static void openAlbumRecommend(Context context) {
		AlbumRecommendActivity.startAlbumRecommend(context);
	}
	
	/**
	 * Builds a stub PostInfo holding only the id; focusText reaches the screen through startFrom.
	 */
	public static void openPostContentWithText(Context context, String postId, String focusText) {
		PostInfo post = new PostInfo();
		post.setId(postId);
		PostContentActivity.startFrom(context, post, focusText);
	}
	
	public static void openUserHomePage(Context context, UserInfo userInfo) {
		UserHomePageActivity.start(context, userInfo);
	}
	
	public static void openCategory(Context context, String babyId, String category) {
		CategoryActivity.start(context, babyId, category);
	}
	
	public static void openFamily(Context context, String babyId) {
		FamilyActivity.start(context, babyId, null);
	}
	
	public static void openRelatedFamily(Context context, String babyId) {
		RelatedFamilyActivity.start(context, babyId);
	}

	public static void openWriteTabDefault(Context context) {
		openWriteTab(context, null);
	}
	
	/**
	 * openWriteTabDefault passes a null record here.
	 */
	public static void openWriteTab(Context context, RecordInfo recordInfo) {
		WriteTabActivity.start(context, recordInfo);
	}
	
	public static void openMyContributePost(Context context) {
		MyContributePostActivity.start(context);
	}
	
	public static void openMyPost(Context context, String babyId) {
		MyPostActivity.start(context, babyId);
	}
	
	public static void openHabit(Context context){
		HabitActivity.start(context);
	}

	public static void openHabit(Context context, BoardInfo boardInfo){
		openHabit(context);
	}
	
	public static void openFollowers(Context context){
		FollowerActivity.start(context);
	}
	
	public static void openRankPop(Context context, BoardInfo boardInfo, String title){
		RankPopActivity.start(context, boardInfo, title);
	}
	
	public static void openHabitDaRen(Context context, String boardId){
		HabitDaRenActivity.start(context, boardId);
	}
	
	public static void openHabitStatistics(Context context, BoardInfo boardInfo){
		HabitStatisticsActivity.start(context, boardInfo);
	}
	
	public static void openUserList(Activity activity,String uid,String listType,int defageTab){
		UserListActivity.startUserList(activity, listType, uid);
	}

	public static void openUserListTyped(Context context,String type,String id){
		UserListActivity.startPraiseList(context, type, id);
	}

	public static void openInviteBabySpace(Context context,String babyId,String invitedIds){
		InviteBabySpaceActivity.start(context, babyId, invitedIds);
	}

	public static void openAlbumContentList(Context context,String albumTitle,TaskInfo task){
		AlbumContentListActivity.startTaskWithCategory(context, albumTitle, task);
	}
	
	public static void openSubjectListTask(Context context,String subjectId,String subjectTitle){
		SubjectListTaskActivity.startSubjectListTask(context, subjectId, subjectTitle);
	}

	public static void openBoardTribe(Context context){
		BoardTribeActivity.start(context);
	}
	
	/**
	 * Same page as openMall and openStore: the goods wap url from UrlProvider, shown in
	 * CommonWebActivity.
	 */
	public static void openHomeBoard(Context context){
		openMall(context);
	}
	
	public static void openBatchShare(Context context, ShareEntity shareEntity){
		BatchShareActivity.start(context, shareEntity);
	}
	
	/**
	 * startPostEdit passes an existing post here, and openAddPost passes null.
	 */
	public static void openPostAdd(Context context,PostInfo postInfo){
		PostAddActivity.start(context,postInfo);
	}
	public static void openPostAddFromBoard(Context context,BoardInfo info,Integer requestCode){
		// A null board is ignored silently. Otherwise a draft from buildPostFromBoard is sent with
		// the request code, which openPostAddDefault leaves null.
		if(info != null)
			PostAddActivity.start(context,buildPostFromBoard(info), requestCode);
	}
	public static void openPostAddDefault(Context context,BoardInfo info){
		openPostAddFromBoard(context, info, null);
	}
	public static void openPostType(Context context){
		PostTypeActivity.start(context);
	}

	public static void openBabyList(Context context){
		BabyListActivity.start(context);
	}

	public static void openBabyInfoForce(Context context){
		BabyInfoForceActivity.start(context);
	}
	
	/**
	 * Builds a stub PostInfo holding only the id; openPostById, openPostInfo and startPostDetail
	 * all come here.
	 */
	public static void openPostContent(Context context,String postId){
		PostInfo post = new PostInfo();
		post.setId(postId);
		PostContentActivity.start(context, post);
	}

	public static void openPostRelate(Context context) {
		PostRelateActivity.start(context);
	}
	
	public static void openPhotoAlbumTemplate(Context context,RecordInfo recordInfo){
		PhotoAlbumTemplateActivity.start(context, recordInfo);
	}
	
	public static void openPhotoAlbumTemplateDefault(Context context){
		openPhotoAlbumTemplate(context, (RecordInfo) null);
	}

	/**
	 * Plays a record's album (its magazine data) read-only, with the record's comments.
	 */
	public static void openAlbumPlayer(Context context, String title, String data, RecordInfo recordInfo) {
		MagazineConfigure configure = new MagazineConfigure();
		configure.mExpandData = recordInfo;
		// recordInfo must be non-null here because its net id and baby id are read before the
		// player starts.
		configure.mRecordNetId = recordInfo.getNetId();
		configure.mBabyId = recordInfo.getBabyId();
		MagazineActivity.start(context, null, title, data, configure);
	}

	/**
	 * As openAlbumPlayer, for a recommended album.
	 */
	public static void openRecommendAlbumPlayer(Context context, String title, String data, RecordInfo recordInfo) {
		MagazineConfigure configure = new MagazineConfigure();
		// Only the recommend flag and the record are set, so recordInfo is stored without being
		// dereferenced and no ids are copied.
		configure.isRecommend = true;
		configure.mExpandData = recordInfo;
		MagazineActivity.start(context, null, title, data, configure);
	}
	
	public static void openRecordDetailsDefault(Context context, RecordInfo recordInfo) {
		openRecordDetails(context, recordInfo, false,false);
	}
	
	public static void openRecordDetailsBasic(Context context, RecordInfo recordInfo, boolean isLastView) {
		openRecordDetails(context, recordInfo, isLastView,false);
	}
	
	/**
	 * openRecordDetailsDefault, openRecordDetailsBasic and showRecordDetails all funnel into this
	 * method with useBackAnim false.
	 */
	public static void openRecordDetails(Context context, RecordInfo recordInfo, boolean isLastView,boolean useBackAnim) {
		RecordDetailsActivity.start(context, recordInfo, isLastView,useBackAnim);
	}
	
	public static void openRecordEdit(Context context, RecordInfo recordInfo, boolean isMilestone) {
		RecordEditActivity.start(context, recordInfo, isMilestone);
	}
	
	/**
	 * Starts the editor directly with the milestone flag off. openGrowthEdit, openRecordEditNew,
	 * editRecord and editMixRecord all land here, whereas OpenRecordEditRunnable uses
	 * openRecordEdit with the flag on.
	 */
	public static void openRecordEditDefault(Context context, RecordInfo recordInfo) {
		RecordEditActivity.start(context, recordInfo, false);
	}
	
	public static void openRecordMagazineShare(Context context, RecordInfo recordInfo) {
		RecordMagazineShareActivity.start(context, recordInfo);
	}
	
	public static void openRecordPhotoDetails(Context context, RecordInfo recordInfo, String first, String second, String third) {
		RecordPhotoDetailsActivity.start(context, recordInfo, first, second, third);
	}
	
	public static void openRecordPhotoHome(Context context) {
		RecordPhotoHomeActivity.start(context);
	}
	
	public static void openRecordAlbumList(Context context) {
		RecordAlbumListActivity.start(context);
	}
	
	public static void openRecordFirstImportPhoto(Context context) {
		RecordFirstImportPhotoActivity.start(context);
	}
	
	public static void openRecordUploadList(Context context) {
		RecordUploadListActivity.start(context);
	}
	
	public static void openAutographBookList(Context context) {
		AutographBookListActivity.start(context);
	}
	
	public static void openAddAutographBook(Context context) {
		AddAutographBookActivity.startAddAutographBook(context);
	}
	
	public static void openSetting(Context context){
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Same screen as openFamily, which passes null where this method passes focusId.
	 */
	public static void openFamilyWithTitle(Context context,String babyId,String focusId){
		FamilyActivity.start(context, babyId, focusId);
	}
	
	public static void openPrivacySetting(Context context,String babyId) {
		PrivacySettingActivity.start(context, babyId);
	}
	
	public static void openRecordMilestoneList(Context context){
		RecordMilestoneListActivity.start(context);
	}

	public static void openBoard(Context context, BoardInfo boardInfo) {
		// The boolean returned by openPostList is dropped here.
		openPostList(context, boardInfo);
	}

	public static void openRecommendHabits(Context context, BoardInfo boardInfo) {
		openRecommendHabitPostList(context, boardInfo);
	}

	public static void openHabitAlarm(Context context, BoardInfo boardInfo) {
		openAlarmSetting(context, boardInfo);
	}

	public static void openWarnSetting(Context context, BoardInfo boardInfo) {
		openAlarmSetting(context, boardInfo);
	}

	public static void openTribe(Context context) {
		openBoardTribe(context);
	}

	public static void openListen(Context context) {
		openAlbumRecommend(context);
	}

	public static void openSubjectDetail(Context context, String subjectId, String subjectTitle) {
		openSubjectListTask(context, subjectId, subjectTitle);
	}

	public static void openSubjectPage(Context context, String subjectId) {
		openSubjectListTask(context, subjectId, null);
	}

	public static void openWeb(Context context, String url) {
		openCommonWeb(context, url);
	}

	public static void openUrl(Context context, String url) {
		openCommonWeb(context, url);
	}

	public static void openNews(Context context, News info, int track) {
		openNewsAndTrack(context, info, track);
	}

	public static void openWork(Context context, WorkInfo info, int track) {
		openWorkInfo(context, info, track);
	}

	public static void openTask(Context context, TaskInfo info, int track) {
		openTaskInfo(context, info, track);
	}

	public static void openPostById(Context context, String postId) {
		openPostContent(context, postId);
	}

	public static void openPostInfo(Context context, String postId) {
		openPostContent(context, postId);
	}

	public static void startPostDetail(Context context, String postId) {
		openPostContent(context, postId);
	}

	public static void openPostDetail(Context context, PostInfo post) {
		openPostContent(context, post);
	}

	public static void openPostContentOnly(Context context, PostInfo post) {
		openPostContent(context, post);
	}

	public static void startPostEdit(Context context, PostInfo post) {
		openPostAdd(context, post);
	}

	public static void openAddPost(Context context) {
		openPostAdd(context, null);
	}

	public static void openUserHome(Context context, UserInfo userInfo) {
		openUserHomePage(context, userInfo);
	}

	public static void openEditUserInfo(Context context) {
		openPersonInfoEdit(context);
	}

	public static void openEditBabyInfo(Context context) {
		BabyInfoEditActivity.launch(context);
	}

	public static void openEditAddress(Context context, Integer requestCode) {
		openAddressManage(context, requestCode);
	}

	public static void openCityForResult(Activity activity, int requestCode) {
		openCitySelect(activity, requestCode);
	}

	public static void openCreateTimeBook(Context context, int tagId, String recId, String babyId, String birthday, String value) {
		openMagazinePrintBasic(context, tagId, recId, babyId, birthday, value);
	}

	public static void openPhotoAlbumPrint(Context context, Integer requestCode, String recordId) {
		openPrintSelect(context, requestCode, recordId);
	}

	public static void openRecordAlbum(Context context) {
		openRecordAlbumList(context);
	}

	public static void openRecordAlbum(Context context, String title, String data) {
		// Opens the read-only recommend view through the four-argument openMagazineRecommend, with
		// data in the recId argument and title in the babyIds argument.
		openMagazineRecommend(context, data, title, false);
	}

	public static void openRecordEditNew(Context context, RecordInfo recordInfo) {
		openRecordEditDefault(context, recordInfo);
	}

	public static void editRecord(Context context, RecordInfo recordInfo) {
		openRecordEditDefault(context, recordInfo);
	}

	public static void editMixRecord(Context context, RecordInfo recordInfo) {
		openRecordEditDefault(context, recordInfo);
	}

	public static void showRecordDetails(Context context, RecordInfo recordInfo) {
		openRecordDetailsDefault(context, recordInfo);
	}

	public static void playVideo(Context context, String url, String coverUrl, int videoWidth, int videoHeight) {
		VideoPlayerActivity.start(context, url, coverUrl, videoWidth, videoHeight);
	}

	public static void openImageBrowser(Context context, ArrayList<AddImgModel.BitmapInfo> bitmapInfos, int currIndex) {
		openImagesList(context, bitmapInfos, currIndex);
	}

	public static void openImages(Activity activity, ArrayList<AddImgModel.BitmapInfo> bitmapInfos, int currIndex, int requestCode) {
		openImagesForResult(activity, bitmapInfos, currIndex, requestCode);
	}

	public static void startPhotoPicker(Context context, int requestCode, ImageHandler handler) {
		openPhotoSelect(context, requestCode, handler);
	}

	public static void startPhotoEdit(Context context, ArrayList<String> paths, int position) {
		openImgEffect(context, paths, position);
	}

	public static void editPhotos(Context context, ArrayList<String> paths, int requestCode) {
		openImgEffect(context, paths, requestCode);
	}

	public static void openMall(Context context) {
		// The goods wap url is read from UrlProvider on each call; openStore and openHomeBoard
		// both reach this method.
		openCommonWeb(context, UrlProvider.getInstance().getGoodsWapUrl());
	}

	public static void openStore(Context context) {
		openMall(context);
	}

	public static void openReadServer(Context context) {
		openMyMessageList(context);
	}

	public static void openChangeBaby(Context context) {
		openBabyList(context);
	}

	public static void openVaccine(Context context) {
		openVaccineRecord(context);
	}

	public static void openCoin(Context context) {
		// openEarn is an alias; the gold page url from UrlProvider opens in the common web screen.
		openCommonWeb(context, UrlProvider.getInstance().getMyGoldsUrl());
	}

	public static void openEarn(Context context) {
		openCoin(context);
	}

	public static void openRecordGrowth(Context context) {
		openGrowthRecord(context);
	}

	public static void openImagePicker(Activity activity, int requestCode, Intent intent) {
		// The caller builds the whole intent; the result comes back to this activity's
		// onActivityResult under requestCode.
		activity.startActivityForResult(intent, requestCode);
	}

	public static void openMakeMagazine(Context context, int requestCode, String title, String pageData) {
		// Editable and newly created, with isRecommend left at its default. The request code is
		// boxed into the tag id argument, and pageData and title fill the recId and babyIds
		// arguments.
		MagazineConfigure configure = new MagazineConfigure();
		configure.isEditModel = true;
		configure.isNewCreate = true;
		MagazineMakeActivity.startMagazine(context, Integer.valueOf(requestCode), pageData, title, configure);
	}

	/**
	 * The order's details screen, where it is paid; the pay way code is the page's choice.
	 */
	public static void openPayment(Context context, OrderInfo orderInfo, String payWay) {
		openOrderDetails(context, orderInfo);
	}

	public static void openGrowth(Context context, String babyId) {
		openGrowthRecord(context);
	}

	public static void openInvite(Context context) {
		BabyInfo babyInfo = UserData.getBabyInfo();
		// Nothing opens when no baby info is stored.
		if (babyInfo != null) {
			openInviteBabySpace(context, babyInfo.getInviteCode(), babyInfo.getId());
		}
	}
}
