/*
 * Turns a push payload into navigation. The payload arrives either as the "customContent" extra
 * set by start(), which onCreate handles, or from the clicked notification that XGPushManager
 * returns in onStart. handlePushPayload parses the JSON, may select a baby, lowers the unread
 * count and dispatches on "type" to a screen through Navigator. The startActivity overrides hand
 * launches to Navigator.openWelcome while the app has not been entered and record that something
 * was launched; onStop opens a fallback screen when nothing was. The activity finishes in onStart,
 * or in onCreate when the extra is present.
 */
package com.bk.android.time.xgpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.time.app.App;
import com.bk.android.time.entity.BoardInfo;
import com.bk.android.time.entity.News;
import com.bk.android.time.entity.OrderInfo;
import com.bk.android.time.entity.RecordInfo;
import com.bk.android.time.entity.TaskInfo;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.entity.WorkInfo;
import com.bk.android.time.model.lightweight.BabyInfoManager;
import com.bk.android.time.model.lightweight.NewServerMsgModel;
import com.bk.android.time.model.lightweight.PushArrivalModel;
import com.bk.android.time.data.UserData;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.activiy.UserHomePageActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.EventReporter;
import com.bk.android.util.Logger;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushActivity extends Activity {
	
	/**
	 * 将通知点击数据存入Intent
	 * @param context
	 * @param content
	 */
	public static void start(Context context, String content){
		Intent intent = new Intent(context, XGPushActivity.class);
		intent.putExtra("customContent", content);
		// NEW_TASK lets a context that is not an activity start this activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Opens a link found in content (post text, pictures) in the in-app web page; NEW_TASK there
	 * lets the application context start it.
	 */
	public static void openLink(Context context, String link){
		Navigator.openCommonWeb(context, link);
	}
	
	/**
	 * 解析通知数据载荷
	 * @param content 通知栏或穿透消息的自定义数据
	 */
	private void handlePushPayload(String content){
		// Invalid top-level JSON skips everything, including the unread decrement; an invalid
		// nested "extra" aborts after the decrement but before navigation and open tracking.
		try {
			JSONObject data = new JSONObject(content);
			// Runs before dispatch, so the baby named by bbid is already selected when the
			// switch-guarded screens below open.
			chooseBabyFromPush(data);
			Logger.info("TPush","自定义key-value:"+ data);
			// optString returns "" for missing keys, so a payload without a type matches no
			// branch, but the decrement and open tracking still run.
			String type = data.optString("type");
			String id = data.optString("id");
			String name = data.optString("name");
			String ptid = data.optString("ptid");
			// Pairs with the +1 that XGPushReceiver adds when the notification is shown.
			UserData.setUnreadMsgCount(UserData.getUnreadMsgCount() - 1);
			NewServerMsgModel.getInstance().notifyUnsysMsg();
			if("1".equals(type)||"2".equals(type)){
				// 跳达通知列表
				Navigator.openNewsList(this, name, id);
			}else if("3".equals(type)||"4".equals(type)){
				// 跳达通知详情
				News newsInfo = new News();
				newsInfo.setId(id);
				newsInfo.setTitle(name);
				String extra = data.optString("extra");
				if (!TextUtils.isEmpty(extra)) {
					JSONObject extraJson = new JSONObject(extra);
					newsInfo.setIcon(extraJson.optString("iconUrl"));
					newsInfo.setUrl(extraJson.optString("url"));
					newsInfo.setContent(extraJson.optString("desc"));
				}
				Navigator.openNewsAndTrack(this, newsInfo, 3);
			}else if("5".equals(type)) {
				// 跳达通知列表
				Navigator.openNewsList(this, name, id);
			}else if("6".equals(type)) {
				// 跳达口令
				TaskInfo task = new TaskInfo();
				task.setId(id);
				task.setName(name);
				String extra = data.optString("extra");
				if (!TextUtils.isEmpty(extra)) {
					JSONObject extraJson = new JSONObject(extra);
					task.setScreen(extraJson.optInt("screen"));
					task.setStyle(extraJson.optInt("style"));
				}
				Navigator.openTaskInfo(this, task, 3);
			}else if("7".equals(type)) {
				// 跳达活动任务
				WorkInfo task = new WorkInfo();
				task.setNetId(id);
				Navigator.openWorkInfo(this, task, 3);
			}else if("8".equals(type)) {
				// 跳达活动帖子
				Navigator.openPostById(this, id);
				EventReporter.trackClickPost(5, id,id);
			}else if("9".equals(type)) {
				// 跳达活动帖子列表
				BoardInfo board = new BoardInfo();
				board.setId(id);
				Navigator.openPostList(this, board);
			}else if("10".equals(type)) {
				// 跳达生长记录
				RecordInfo newRecord = buildRecordInfo(data);
				newRecord.setNetId(id);
				Navigator.openRecordDetailsBasic(this, newRecord, "1".equals(data.optString("action")));
			}else if("11".equals(type)) {
				// 跳达生长记录
				RecordInfo newRecord = buildRecordInfo(data);
				newRecord.setNetId(id);
				Navigator.openRecordDetails(this, newRecord, false, true);
			}else if("12".equals(type)) {
				// 跳达照片+编辑生长纪录
				RecordInfo record = buildRecordInfo(data);
				// Screens guarded this way open only if the payload does not ask for a baby switch
				// without naming a baby.
				if(!isBlockedBySwitch(data)){
					Navigator.openGrowthEdit(this, record);
				}
			}else if("13".equals(type)) {
				// 跳达 建立绘本-照片+编辑生长纪录
				RecordInfo record = buildRecordInfo(data);
				if(!isBlockedBySwitch(data)){
					Navigator.openMagazineEditNoRecommend(this, record.getNetId(), id, record);
				}
			}else if("14".equals(type)) {
				// 跳达 编辑生长纪录
				RecordInfo newRecord = buildRecordInfo(data);
				newRecord.setNetId(id);
				newRecord.setEditMode(true);
				if(!isBlockedBySwitch(data)){
					Navigator.openRecordDetails(this, newRecord, false, true);
				}
			}else if("15".equals(type)) {
				// 跳达 亲友到账确认
				Navigator.openFamilyWithTitle(this, data.optString("bbid"), id);
			}else if("16".equals(type)) {
				// 跳达 系统消息
				Navigator.openSysMsg(this );
			}else if("17".equals(type)) {
				// 跳达 疫苗提醒
				Navigator.openVaccineRecord(this);
			}else if("18".equals(type)) {
				// CLEAR_TOP with NEW_TASK brings an existing main activity forward and closes the
				// activities above it, instead of stacking a new one.
				Intent intentTab =Navigator. buildMainIntent(this);
				intentTab.putExtra("EXTRA_CURRENT_ID", -11);
				intentTab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentTab.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(!isBlockedBySwitch(data)){
					startActivity(intentTab);
				}
			}else if("19".equals(type)) {
				// 跳达快速成长记录
				RecordInfo record = buildRecordInfo(data);
				if(!isBlockedBySwitch(data)){
					Navigator.openGrowthAdd(this, record);
				}
				
			}else if("20".equals(type)) {
				// 跳达引导添加首张照片
				if(!isBlockedBySwitch(data)){
					Navigator.openRecordFirstImportPhoto(this);
				}
			}else if("21".equals(type)) {
				// 跳达模板化相册
				RecordInfo record = buildRecordInfo(data);
				if(!isBlockedBySwitch(data)){
					Navigator.openPhotoAlbumTemplate(this, record);
				}
			}else if("22".equals(type)) {
				// 跳达相册Tab
				Intent intentTab = Navigator.buildMainIntent(this);
				intentTab.putExtra("EXTRA_CURRENT_ID", 1);
				intentTab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentTab.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Unlike types 18 and 23, this tab switch is not guarded by isBlockedBySwitch.
				startActivity(intentTab);
			}else if("23".equals(type)) {
				Intent intentTab = Navigator.buildMainIntent(this);
				intentTab.putExtra("EXTRA_CURRENT_ID", -10);
				intentTab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentTab.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(!isBlockedBySwitch(data)){
					startActivity(intentTab);
				}
			}else if("24".equals(type) || "28".equals(type)) {
				// 运营活动页面
				String url = ShareEntity.buildActivityAdUrl(id);
				Navigator.openCommonWebWithTitle(this, url, id);
			}else if("25".equals(type)) {
				// 外部链接
				Intent intent = new Intent();        
		        intent.setAction("android.intent.action.VIEW");   
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        // Here id is the full URI, opened by whichever app handles ACTION_VIEW for it,
		        // through this class's startActivity override.
		        Uri content_url = Uri.parse(id);   
		        intent.setData(content_url);
		        startActivity(intent);
			} else if("26".equals(type)){
				//优惠券、商品
				OrderInfo order = new OrderInfo();
				order.setOid(id);
				Navigator.openOrderDetails(this, order);
			} else if("27".equals(type)){
				//用户主页
				UserInfo info = new UserInfo();
				info.setId(id);
				UserHomePageActivity.start(this, info);
			}
			// A non-empty ptid marks a tracked push; the open is reported with code 2, while
			// XGPushReceiver reports arrival with code 1.
			if(!TextUtils.isEmpty(ptid)){
				new PushArrivalModel().reportArrival(ptid, 2);
				EventReporter.trackPushOpen(1);
			}else{
				EventReporter.trackPushOpen(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Blocked only when "switch" is "1" and "bbid" is empty. For example, {"switch":"1"} is
	 * blocked, {"switch":"1","bbid":"7"} is not because chooseBabyFromPush has already selected
	 * baby 7, and a missing switch never blocks.
	 */
	private boolean isBlockedBySwitch(JSONObject data){
		String inVisable = data.optString("switch");
		String bbid = data.optString("bbid");
		boolean blocked = "1".equals(inVisable) && TextUtils.isEmpty(bbid);
		return blocked;
	}
	
	/**
	 * Covers the opposite case to isBlockedBySwitch: a switch request that names a baby selects
	 * that baby for the current user.
	 */
	private void chooseBabyFromPush(JSONObject data){
		String bbid = data.optString("bbid");
		String inVisable = data.optString("switch");
		
		if("1".equals(inVisable) && !TextUtils.isEmpty(bbid)){
				BabyInfoManager.getInstance().chooseBaby(UserData.getUserId(), bbid);
		}
	}
	
	/**
	 * A missing, empty or non-numeric "thfirst" gives 0 and "1" gives 1; isDigitsOnly rejects
	 * signs, so "-1" also gives 0.
	 */
	private int parseFirstFlag(JSONObject data){
		String value = data.optString("thfirst");
		if(!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)){
			return Integer.valueOf(value);
		}else{
			return 0;
		}
	}
	
	/**
	 * A numeric "brtime" is used as given; anything else, such as "abc" or a missing key, gives
	 * the current time in milliseconds.
	 */
	private long parseBrowseTime(JSONObject data){
		String value = data.optString("brtime");
		if(!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)){
			return Long.valueOf(value);
		}else{
			return System.currentTimeMillis();
		}
	}
	
	/**
	 * The baby id is set only when present, and the day value is also copied into time-info slot
	 * 2.
	 */
	private RecordInfo buildRecordInfo(JSONObject data){
		RecordInfo record = new RecordInfo();
		String bbid = data.optString("bbid");
		if (!TextUtils.isEmpty(bbid)) {
			record.setBabyId(bbid);
		}
		record.setThId(data.optString("thid"));
		record.setThName(data.optString("thname"));
		record.setFirst(parseFirstFlag(data));
		record.setDay(parseBrowseTime(data));
		record.setTimeInfoAt(2, record.getDay());
		return record;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing inside onCreate means onStart and onStop do not run, so this path skips both
		// the notification lookup and the onStop fallback routing.
		if(getIntent() != null && getIntent().getStringExtra("customContent") != null){
			handlePushPayload(getIntent().getStringExtra("customContent"));
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
        // A null result skips handling; the activity finishes either way, which leads to onStop.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        //如果需要获取打开此activity的通知内容，可以通过click获取相应的值
        if(click != null){
        	//获取自定义key-value
        	String content = click.getCustomContent();
        	if (content != null && content.length() != 0) {
	            handlePushPayload(content);
        	}
        }
        finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
        XGPushManager.onActivityStoped(this);

        // When no launch went through the overrides, for example with an unknown type or a
        // switch-blocked screen, this opens the welcome screen if the app has not been entered and
        // the main screen otherwise; routing makes these launches bypass the overrides.
        if (!hasStarted) {
            routing = true;
            if (!App.getInstance().isEnteredApp()) {
                Navigator.openWelcome((Context) this, null);
            } else {
            	Intent intentTab = Navigator.buildMainIntent(this);
            	intentTab.putExtra("EXTRA_CURRENT_ID", 1);
    			intentTab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			intentTab.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(intentTab);
            }
            routing = false;
        }
      
	}
	
	/**
	 * Set by the overrides on any launch made outside routing; onStop reads it to decide whether a
	 * fallback screen is needed.
	 */
	private boolean hasStarted;
    /**
     * True while this class itself calls openWelcome or starts the fallback intent, so any
     * startActivity reaching the overrides then goes straight to super instead of being wrapped
     * again and recursing.
     */
    private boolean routing;

	@Override
    public void startActivity(Intent intent) {
        // Outside routing, if the app has not been entered, the intent is passed in a list to
        // openWelcome instead of being started directly.
        if (routing) {
            super.startActivity(intent);
        } else {
            hasStarted = true;
            if (!App.getInstance().isEnteredApp()) {
                ArrayList<Intent> intentlist = new ArrayList<Intent>();
                intentlist.add(intent);
                routing = true;
                Navigator.openWelcome(this, intentlist);
                routing = false;
            } else {
                super.startActivity(intent);
            }
        }
    }
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Uses the same routing as startActivity; the request code is dropped when the intent is
		// handed to openWelcome.
		if (routing) {
			super.startActivityForResult(intent, requestCode);
		} else {
			hasStarted = true;
			if (!App.getInstance().isEnteredApp()) {
				ArrayList<Intent> intentlist = new ArrayList<Intent>();
				intentlist.add(intent);
				routing = true;
				Navigator.openWelcome(this, intentlist);
				routing = false;
			} else {
				super.startActivityForResult(intent, requestCode);
			}
		}
	}

}
