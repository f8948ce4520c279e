/*
 * Turns numbered user actions in the app into named analytics events and sends each one to three
 * analytics SDKs at once. Most tracker methods map an integer code onto a fixed label and store it
 * under one key, such as source, action, type, channel or path, in both a HashMap (read by
 * MobclickAgent and UserAction) and a Properties (read by StatService). They then hand both
 * containers to sendEvent, which drops everything unless isTrackingEnabled returns true; a code
 * that matches no branch still sends the event, just without that parameter. Two static fields
 * shape what is sent: statEnabled, computed once per process, gates trackNewUserPath, and
 * reportedTypes suppresses repeated trackPhotoBrowser actions until resetReported clears it. The
 * timed methods call StatService's begin/end API directly, and the lifecycle, channel and monitor
 * methods reach the SDKs without going through the tracking gate.
 */
package com.bk.android.time.util;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.time.app.App;
import com.bk.android.time.data.AppPreferences;
import com.bk.android.time.data.UserData;
import com.bk.android.time.entity.SplashADInfo;
import com.bk.android.util.SystemUtil;
import com.tencent.beacon.event.UserAction;
import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatService;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Properties;

/**
 * Holds no instance state and every public entry point is static; SDK calls use the Context from
 * getAppContext, except setChannel and the two lifecycle methods, which use the Context their
 * caller passes in.
 */
public class EventReporter {
	/**
	 * Reports which way the user chose to write a record; codes 0 to 5 pick the source label, and
	 * any other code still sends click_write_record_type with empty containers.
	 */
	public static void trackWriteRecordType(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "图文模式");
			propertys.setProperty("source", "图文模式");
		} else if (type == 1) {
			event.put("source", "影集模式");
			propertys.setProperty("source", "影集模式");
		} else if (type == 2) {
			event.put("source", "拍照");
			propertys.setProperty("source", "拍照");
		} else if (type == 3) {
			event.put("source", "相册导入");
			propertys.setProperty("source", "相册导入");
			// Code 3 also counts as a photo import from the main plus button, so an import_photo
			// event with code 2 is sent first, and click_write_record_type follows once this chain
			// finishes; both pass through the same tracking gate.
			trackImportPhoto(2);
		} else if (type == 4) {
			event.put("source", "取消返回");
			propertys.setProperty("source", "取消返回");
		} else if (type == 5) {
			event.put("source", "相册视频");
			propertys.setProperty("source", "相册视频");
		}
		sendEvent("click_write_record_type", event, propertys);
	}

	/**
	 * Reports the route a user picked toward creating or joining a baby profile; trackNewBaby
	 * reports the same six routes with the same code table under new_baby, so adding a route means
	 * updating both methods for the two counts to line up.
	 */
	public static void trackClickNewBaby(int path) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (path == 0) {
			event.put("source", "自己创建");
			propertys.setProperty("source", "自己创建");
		} else if (path == 1) {
			event.put("source", "输入邀请码");
			propertys.setProperty("source", "输入邀请码");
		} else if (path == 2) {
			event.put("source", "微信APP");
			propertys.setProperty("source", "微信APP");
		} else if (path == 3) {
			event.put("source", "二维码");
			propertys.setProperty("source", "二维码");
			// Choosing the QR code route also logs qrcode code 1, which is sent before
			// click_new_baby because this call runs while the containers are still being filled.
			trackQrcode(1);
		} else if (path == 4) {
			event.put("source", "强制创建");
			propertys.setProperty("source", "强制创建");
		} else if (path == 5) {
			event.put("source", "WEB");
			propertys.setProperty("source", "WEB");
		}
		sendEvent("click_new_baby", event, propertys);
	}

	/**
	 * Same code-to-label table as trackClickNewBaby, sent as new_baby instead of click_new_baby.
	 */
	public static void trackNewBaby(int path) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (path == 0) {
			event.put("source", "自己创建");
			propertys.setProperty("source", "自己创建");
		} else if (path == 1) {
			event.put("source", "输入邀请码");
			propertys.setProperty("source", "输入邀请码");
		} else if (path == 2) {
			event.put("source", "微信APP");
			propertys.setProperty("source", "微信APP");
		} else if (path == 3) {
			event.put("source", "二维码");
			propertys.setProperty("source", "二维码");
			// The QR route logs qrcode code 4 here rather than the code 1 used by
			// trackClickNewBaby, so the two steps land under different action labels of the qrcode
			// event.
			trackQrcode(4);
		} else if (path == 4) {
			event.put("source", "强制创建");
			propertys.setProperty("source", "强制创建");
		} else if (path == 5) {
			event.put("source", "WEB");
			propertys.setProperty("source", "WEB");
		}
		sendEvent("new_baby", event, propertys);
	}

	/**
	 * Reports steps of the QR code flow under the action key; trackClickNewBaby and trackNewBaby
	 * call it with codes 1 and 4, so renumbering these branches changes what those two methods
	 * report as well.
	 */
	public static void trackQrcode(int type) {
		HashMap<String, String> map = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			map.put("action", "进入");
			propertys.setProperty("action", "进入");
		} else if (type == 1) {
			map.put("action", "重试");
			propertys.setProperty("action", "重试");
		} else if (type == 2) {
			map.put("action", "查看哪里获得宝宝二维码");
			propertys.setProperty("action", "查看哪里获得宝宝二维码");
		} else if (type == 3) {
			map.put("action", "扫描成功");
			propertys.setProperty("action", "扫描成功");
		} else if (type == 4) {
			map.put("action", "关注成功");
			propertys.setProperty("action", "关注成功");
		}
		sendEvent("qrcode", map, propertys);
	}

	/**
	 * Reports where a record was liked; codes 0 to 2 name the page, and trackRecordComment uses
	 * the identical three-way table for comments so the two events share source values.
	 */
	public static void trackRecordPraise(int path) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (path == 0) {
			event.put("source", "首页");
			propertys.setProperty("source", "首页");
		} else if (path == 1) {
			event.put("source", "记录详情");
			propertys.setProperty("source", "记录详情");
		} else if (path == 2) {
			event.put("source", "图片详情");
			propertys.setProperty("source", "图片详情");
		}
		sendEvent("record_praise", event, propertys);
	}

	/**
	 * Same three sources as trackRecordPraise, sent as record_comment; an unlisted code sends the
	 * event with no source.
	 */
	public static void trackRecordComment(int path) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (path == 0) {
			event.put("source", "首页");
			propertys.setProperty("source", "首页");
		} else if (path == 1) {
			event.put("source", "记录详情");
			propertys.setProperty("source", "记录详情");
		} else if (path == 2) {
			event.put("source", "图片详情");
			propertys.setProperty("source", "图片详情");
		}
		sendEvent("record_comment", event, propertys);
	}

	/**
	 * Reports a push arriving; code 0 and code 1 split message pushes from plain pushes under the
	 * type key, and trackPushOpen uses the same split so arrival and open counts can be paired by
	 * type.
	 */
	public static void trackPushArrival(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("type", "消息PUSH");
			propertys.setProperty("type", "消息PUSH");
		} else if (type == 1) {
			event.put("type", "PUSH");
			propertys.setProperty("type", "PUSH");
		}
		sendEvent("push_arrival", event, propertys);
	}

	/**
	 * Mirror of trackPushArrival for the moment a push is opened, sent as push_open.
	 */
	public static void trackPushOpen(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("type", "消息PUSH");
			propertys.setProperty("type", "消息PUSH");
		} else if (type == 1) {
			event.put("type", "PUSH");
			propertys.setProperty("type", "PUSH");
		}
		sendEvent("push_open", event, propertys);
	}

	/**
	 * In the four remind trackers, code 0 sends the same cancel label and code 1 sends a
	 * follow-through label that differs per reminder; any other code sends the event without an
	 * action.
	 */
	public static void trackRemindMagazine(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("action", "取消");
			propertys.setProperty("action", "取消");
		} else if (type == 1) {
			event.put("action", "去制作");
			propertys.setProperty("action", "去制作");
		}
		sendEvent("remind_magazine", event, propertys);
	}

	/**
	 * Growth reminder variant: code 1 records the user choosing to add an entry.
	 */
	public static void trackRemindGrowth(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("action", "取消");
			propertys.setProperty("action", "取消");
		} else if (type == 1) {
			event.put("action", "添加");
			propertys.setProperty("action", "添加");
		}
		sendEvent("remind_growth", event, propertys);
	}

	/**
	 * Milestone reminder variant; code 1 records the user choosing to create one.
	 */
	public static void trackRemindMilestone(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("action", "取消");
			propertys.setProperty("action", "取消");
		} else if (type == 1) {
			event.put("action", "去创建");
			propertys.setProperty("action", "去创建");
		}
		// The event id string is what the analytics backends group reports by, so editing its
		// spelling would start a separate event series from the one already collected.
		sendEvent("remind_miletone", event, propertys);
	}

	/**
	 * Photo reminder variant, with the same cancel and create labels as trackRemindMilestone but
	 * sent as remind_photo.
	 */
	public static void trackRemindPhoto(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("action", "取消");
			propertys.setProperty("action", "取消");
		} else if (type == 1) {
			event.put("action", "去创建");
			propertys.setProperty("action", "去创建");
		}
		sendEvent("remind_photo", event, propertys);
	}

	/**
	 * Decodes a packed path code: the two lowest decimal digits select the page (pageType) and the
	 * next two select how the user reached it (pathType); digits above the fourth are dropped by
	 * the final % 100.
	 */
	public static void trackAddRecordPath(int path) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		// Worked example: for path 405, pageType is 405 % 100 = 5 and pathType is 405 / 100 % 100
		// = 4, so the event gets the album-list sample path label and the template-selection
		// source. For path 1, pageType is 1 and pathType is 0, so only the batch-import submit
		// source is sent. For path 10502, pageType is 2 and pathType is 105 % 100 = 5, which
		// matches no path branch, so only the source is added.
		int pageType = path % 100;
		int pathType = path / 100 % 100;
		// Pages that begin a flow (0, 2 and 5) add a path parameter naming the entry point only
		// when pathType matches one of their branches; their source label is added either way.
		if (pageType == 0) {// 批量导入->选择照片
			if (pathType == 1) {
				event.put("path", "云相册->批量导入");
				propertys.setProperty("path", "云相册->批量导入");
			} else if (pathType == 2) {
				event.put("path", "首页->批量导入");
				propertys.setProperty("path", "首页->批量导入");
			} else if (pathType == 3) {
				event.put("path", "中间加号->批量导入");
				propertys.setProperty("path", "中间加号->批量导入");
			} else if (pathType == 4) {
				event.put("path", "中间加号->批量导入视频");
				propertys.setProperty("path", "中间加号->批量导入视频");
			}
			event.put("source", "批量导入->选择照片");
			propertys.setProperty("source", "批量导入->选择照片");
		} else if (pageType == 1) {// 批量导入->提交记录
			event.put("source", "批量导入->提交记录");
			propertys.setProperty("source", "批量导入->提交记录");
		} else if (pageType == 2) {
			if (pathType == 1) {
				event.put("path", "中间加号,微记录->微记录");
				propertys.setProperty("path", "中间加号,微记录->微记录");
			} else if (pathType == 2) {
				event.put("path", "中间加号,照相->微记录");
				propertys.setProperty("path", "中间加号,照相->微记录");
			}
			event.put("source", "微记录->获取照片");
			propertys.setProperty("source", "微记录->获取照片");
		} else if (pageType == 3) {
			event.put("source", "微记录->编辑照片");
			propertys.setProperty("source", "微记录->编辑照片");
		} else if (pageType == 4) {// 微记录->提交记录
			event.put("source", "微记录->提交记录");
			propertys.setProperty("source", "微记录->提交记录");
		} else if (pageType == 5) {
			if (pathType == 1) {
				event.put("path", "中间加号->影集记录");
				propertys.setProperty("path", "中间加号->影集记录");
			} else if (pathType == 2) {
				event.put("path", "首页,范例->影集记录");
				propertys.setProperty("path", "首页,范例->影集记录");
			} else if (pathType == 3) {
				event.put("path", "首页,模板列表->影集记录");
				propertys.setProperty("path", "首页,模板列表->影集记录");
			} else if (pathType == 4) {
				event.put("path", "影集列表,范例->影集记录");
				propertys.setProperty("path", "影集列表,范例->影集记录");
			} else if (pathType == 5) {
				event.put("path", "影集列表,模板列表->影集记录");
				propertys.setProperty("path", "影集列表,模板列表->影集记录");
			} else if (pathType == 6) {
				event.put("path", "影集列表,添加->影集记录");
				propertys.setProperty("path", "影集列表,添加->影集记录");
			}
			event.put("source", "影集记录->选择模板");
			propertys.setProperty("source", "影集记录->选择模板");
		} else if (pageType == 6) {
			event.put("source", "影集记录->编辑影集");
			propertys.setProperty("source", "影集记录->编辑影集");
		} else if (pageType == 7) {// 影集记录->提交记录
			event.put("source", "影集记录->提交记录");
			propertys.setProperty("source", "影集记录->提交记录");
		} else if (pageType == 8) {
			if (pathType == 1) {
				event.put("path", "大事记占位->大事记");
				propertys.setProperty("path", "大事记占位->大事记");
			} else if (pathType == 2) {
				event.put("path", "大事记添加->大事记");
				propertys.setProperty("path", "大事记添加->大事记");
			}
		}
		// A pageType outside 0 to 8 still reaches this call and sends add_record_path with empty
		// containers.
		sendEvent("add_record_path", event, propertys);
	}

	/**
	 * Cached answer to whether new-user funnel events are wanted; it stays null until the first
	 * trackNewUserPath call and is then fixed for the rest of the process, so logging in later
	 * does not switch it off.
	 */
	private static Boolean statEnabled;

	/**
	 * Reports one step of a new user's first session under the action key, but only while
	 * statEnabled is true.
	 */
	public static void trackNewUserPath(int type) {
		if (statEnabled == null) {
			// Both checks read state at the moment of the first call: if the device is past its
			// first launch, or a user is already logged in, no new_user_path event is sent for the
			// rest of this process.
			statEnabled = AppPreferences.getInstance().isFirstLaunch()
					&& !UserData.isLoggedIn();
		}
		if (statEnabled) {
			HashMap<String, String> event = new HashMap<String, String>();
			Properties propertys = new Properties();
			// Codes start at 1, not 0; code 0 or anything above 43 still sends new_user_path, only
			// with no action parameter. putParam fills both containers from one call, so each
			// label appears once per branch.
			if (type == 1) {
				putParam(event, propertys, "action", "打开APP");
			} else if (type == 2) {
				putParam(event, propertys, "action", "点击注册登录");
			} else if (type == 3) {
				putParam(event, propertys, "action", "进入创建宝宝");
			} else if (type == 4) {
				putParam(event, propertys, "action", "创建新宝宝");
			} else if (type == 5) {
				putParam(event, propertys, "action", "扫码关注");
			} else if (type == 6) {
				putParam(event, propertys, "action", "进入首页");
			} else if (type == 7) {
				putParam(event, propertys, "action", "进入大事记页面");
			} else if (type == 8) {
				putParam(event, propertys, "action", "点击添加大事记");
			} else if (type == 9) {
				putParam(event, propertys, "action", "保存大事记内容");
			} else if (type == 10) {
				putParam(event, propertys, "action", "进入影集页面");
			} else if (type == 11) {
				putParam(event, propertys, "action", "进入影集模板选择页面");
			} else if (type == 12) {
				putParam(event, propertys, "action", "保存影集作品");
			} else if (type == 13) {
				putParam(event, propertys, "action", "进入家人页面");
			} else if (type == 14) {
				putParam(event, propertys, "action", "进入邀请页面");
			} else if (type == 15) {
				putParam(event, propertys, "action", "点击选择邀请方式邀请家人");
			} else if (type == 16) {
				putParam(event, propertys, "action", "点击首页提示批量导入图片页面");
			} else if (type == 17) {
				putParam(event, propertys, "action", "点击首页宝宝关键节日占位");
			} else if (type == 18) {
				putParam(event, propertys, "action", "点击没有记录首页影集引导");
			} else if (type == 19) {
				putParam(event, propertys, "action", "进入记录详情页面");
			} else if (type == 20) {
				putParam(event, propertys, "action", "进入图片详情页面");
			} else if (type == 21) {
				putParam(event, propertys, "action", "进入上传列表页面");
			} else if (type == 22) {
				putParam(event, propertys, "action", "进入侧边栏");
			} else if (type == 23) {
				putParam(event, propertys, "action", "进入云相册页面");
			} else if (type == 24) {
				putParam(event, propertys, "action", "进入身高体重页面");
			} else if (type == 25) {
				putParam(event, propertys, "action", "进入疫苗提醒页面");
			} else if (type == 26) {
				putParam(event, propertys, "action", "进入宝宝列表页面");
			} else if (type == 27) {
				putParam(event, propertys, "action", "进入宝宝信息页面");
			} else if (type == 28) {
				putParam(event, propertys, "action", "进入育儿页面");
			} else if (type == 29) {
				putParam(event, propertys, "action", "进入查看育儿页面banner");
			} else if (type == 30) {
				putParam(event, propertys, "action", "进入辣妈交流圈");
			} else if (type == 31) {
				putParam(event, propertys, "action", "进入育儿页面");
			} else if (type == 32) {
				putParam(event, propertys, "action", "进入宝贝听听");
			} else if (type == 33) {
				putParam(event, propertys, "action", "点击中间添加操作");
			} else if (type == 34) {
				putParam(event, propertys, "action", "点击中间拍照");
			} else if (type == 35) {
				putParam(event, propertys, "action", "点击中间添加相册导入");
			} else if (type == 36) {
				putParam(event, propertys, "action", "点击中间添加微记录");
			} else if (type == 37) {
				putParam(event, propertys, "action", "点击中间添加影集");
			} else if (type == 38) {
				putParam(event, propertys, "action", "进入消息页面");
			} else if (type == 39) {
				putParam(event, propertys, "action", "进入我的页面");
			} else if (type == 40) {
				putParam(event, propertys, "action", "进入设置页面");
			} else if (type == 41) {
				putParam(event, propertys, "action", "进入我的贝币页面");
			} else if (type == 42) {
				putParam(event, propertys, "action", "进入礼物商城页面");
			} else if (type == 43) {
				putParam(event, propertys, "action", "点击中间添加相册导入视频");
			}
			// Sent through sendEvent, so the isTrackingEnabled gate applies on top of statEnabled.
			sendEvent("new_user_path", event, propertys);
		}
	}

	// photo_browser actions already reported, each one is sent only once until reset
	private static HashMap<Integer, Integer> reportedTypes = new HashMap<Integer, Integer>();

	/**
	 * Sends each photo_browser action at most once until resetReported runs; the type is recorded
	 * before the event is built, so a call made while tracking is disabled still uses up that
	 * type.
	 */
	public static void trackPhotoBrowser(int type) {
		if (!reportedTypes.containsKey(type)) {
			// Any int is recorded, including codes with no label; only the key's presence is ever
			// checked, and the stored value 1 is not read anywhere in this class.
			reportedTypes.put(type, 1);
			HashMap<String, String> event = new HashMap<String, String>();
			Properties propertys = new Properties();
			if (type == 0) {
				event.put("action", "选择单选");
				propertys.setProperty("action", "选择单选");
			} else if (type == 1) {
				event.put("action", "取消勾选");
				propertys.setProperty("action", "取消勾选");
			} else if (type == 2) {
				event.put("action", "单日全选");
				propertys.setProperty("action", "单日全选");
			} else if (type == 3) {
				event.put("action", "取消单日全选");
				propertys.setProperty("action", "取消单日全选");
			} else if (type == 4) {
				event.put("action", "全选所有");
				propertys.setProperty("action", "全选所有");
			} else if (type == 5) {
				event.put("action", "取消全选所有");
				propertys.setProperty("action", "取消全选所有");
			} else if (type == 6) {
				event.put("action", "预览");
				propertys.setProperty("action", "预览");
			} else if (type == 7) {
				event.put("action", "目录");
				propertys.setProperty("action", "目录");
			} else if (type == 8) {
				event.put("action", "确定");
				propertys.setProperty("action", "确定");
			} else if (type == 9) {
				event.put("action", "返回");
				propertys.setProperty("action", "返回");
			} else if (type == 10) {
				// Codes 10 to 12 bucket how many photos were picked (one, two to nine, more than
				// nine); the caller decides the bucket, and this method only labels it.
				event.put("action", "单张");
				propertys.setProperty("action", "单张");
			} else if (type == 11) {
				event.put("action", "2-9张");
				propertys.setProperty("action", "2-9张");
			} else if (type == 12) {
				event.put("action", "超过9张");
				propertys.setProperty("action", "超过9张");
			}
			sendEvent("photo_browser", event, propertys);
		}
	}

	/**
	 * Passing null for both containers makes sendEvent use MobclickAgent's id-only overload;
	 * StatService and UserAction receive the nulls as they are.
	 */
	public static void trackAppOpen() {
		sendEvent("app_open", null, null);
	}

	/**
	 * Reports which third-party account was used to log in; codes 0 to 4 pick the channel label,
	 * other codes send third_login with no channel.
	 */
	public static void trackThirdLogin(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("channel", "QQ");
			propertys.setProperty("channel", "QQ");
		} else if (type == 1) {
			event.put("channel", "微博");
			propertys.setProperty("channel", "微博");
		} else if (type == 2) {
			event.put("channel", "小米");
			propertys.setProperty("channel", "小米");
		} else if (type == 3) {
			event.put("channel", "宝宝助手");
			propertys.setProperty("channel", "宝宝助手");
		} else if (type == 4) {
			event.put("channel", "微信");
			propertys.setProperty("channel", "微信");
		}
		sendEvent("third_login", event, propertys);
	}

	/**
	 * Reports entries tapped in the user centre; codes 0 to 16 each map to one source label, and
	 * any other code sends user_center without one.
	 */
	public static void trackUserCenter(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "我的信息");
			propertys.setProperty("source", "我的信息");
		} else if (type == 1) {
			event.put("source", "宝宝信息");
			propertys.setProperty("source", "宝宝信息");
		} else if (type == 2) {
			event.put("source", "我的收藏");
			propertys.setProperty("source", "我的收藏");
		} else if (type == 3) {
			event.put("source", "我的下载");
			propertys.setProperty("source", "我的下载");
		} else if (type == 4) {
			event.put("source", "意见反馈");
			propertys.setProperty("source", "意见反馈");
		} else if (type == 5) {
			event.put("source", "分享应用");
			propertys.setProperty("source", "分享应用");
		} else if (type == 6) {
			event.put("source", "赏个好评");
			propertys.setProperty("source", "赏个好评");
		} else if (type == 7) {
			event.put("source", "设置");
			propertys.setProperty("source", "设置");
		} else if (type == 8) {
			event.put("source", "去兑换");
			propertys.setProperty("source", "去兑换");
		} else if (type == 9) {
			event.put("source", "我的贝币");
			propertys.setProperty("source", "我的贝币");
		} else if (type == 10) {
			event.put("source", "应用下载");
			propertys.setProperty("source", "应用下载");
		} else if (type == 11) {
			event.put("source", "我的帖子");
			propertys.setProperty("source", "我的帖子");
		} else if (type == 12) {
			event.put("source", "我的消息");
			propertys.setProperty("source", "我的消息");
		} else if (type == 13) {
			event.put("source", "动态");
			propertys.setProperty("source", "动态");
		} else if (type == 14) {
			event.put("source", "我的记录");
			propertys.setProperty("source", "我的记录");
		} else if (type == 15) {
			event.put("source", "粉丝");
			propertys.setProperty("source", "粉丝");
		} else if (type == 16) {
			event.put("source", "育儿小助手");
			propertys.setProperty("source", "育儿小助手");
		}
		sendEvent("user_center", event, propertys);
	}

	// a negative printType sends the plain "print_edit" event
	public static void trackPrintEdit(int printType, int type) {
		// The type code only picks the source label, while printType only changes the event id;
		// labels come from putParam, which writes the same value into both containers.
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			putParam(event, propertys, "source", "开始打印编辑");
		} else if (type == 1) {
			putParam(event, propertys, "source", "单选照片");
		} else if (type == 2) {
			putParam(event, propertys, "source", "单选照片本地照片");
		} else if (type == 3) {
			putParam(event, propertys, "source", "单选照片云相册照片");
		} else if (type == 4) {
			putParam(event, propertys, "source", "批量选择照片");
		} else if (type == 5) {
			putParam(event, propertys, "source", "批量选择本地照片");
		} else if (type == 6) {
			putParam(event, propertys, "source", "批量选择云相册照片");
		} else if (type == 7) {
			putParam(event, propertys, "source", "修改文字");
		} else if (type == 8) {
			putParam(event, propertys, "source", "修改文字图片");
		} else if (type == 9) {
			putParam(event, propertys, "source", "修改时间");
		} else if (type == 10) {
			putParam(event, propertys, "source", "确认打印");
		} else if (type == 11) {
			putParam(event, propertys, "source", "点击打印商城");
		} else if (type == 12) {
			putParam(event, propertys, "source", "删除页");
		} else if (type == 13) {
			putParam(event, propertys, "source", "添加模板页");
		} else if (type == 14) {
			putParam(event, propertys, "source", "添加自定义页");
		} else if (type == 15) {
			putParam(event, propertys, "source", "选择影集模板");
		} else if (type == 16) {
			putParam(event, propertys, "source", "选择影集记录");
		} else if (type == 17) {
			putParam(event, propertys, "source", "影集制作完成");
		} else if (type == 18) {
			putParam(event, propertys, "source", "影集浏览最后一页");
		} else if (type == 19) {
			putParam(event, propertys, "source", "显示图片编辑工具");
		} else if (type == 20) {
			putParam(event, propertys, "source", "旋转图片");
		} else if (type == 21) {
			putParam(event, propertys, "source", "拖拽图片");
		} else if (type == 22) {
			putParam(event, propertys, "source", "添加页");
		} else if (type == 23) {
			putParam(event, propertys, "source", "删除页");
		} else if (type == 24) {
			putParam(event, propertys, "source", "替换页");
		} else if (type == 25) {
			putParam(event, propertys, "source", "美化");
		}
		// Worked example: printType 3 with type 10 sends print_edit_3 carrying the confirm-print
		// label, while printType -1 with the same type sends print_edit, so each non-negative
		// printType gets its own event series.
		if (printType < 0) {
			sendEvent("print_edit", event, propertys);
		} else {
			sendEvent("print_edit_" + printType, event, propertys);
		}
	}

	/**
	 * Two independent codes: way fills the channel parameter and type fills the type parameter,
	 * and either one can be missing from the sent event.
	 */
	public static void trackShare(int way, int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (way == 0) {
			event.put("channel", "微信");
			propertys.setProperty("channel", "微信");
		} else if (way == 1) {
			event.put("channel", "朋友圈");
			propertys.setProperty("channel", "朋友圈");
		} else if (way == 2) {
			event.put("channel", "QQ");
			propertys.setProperty("channel", "QQ");
		} else if (way == 3) {
			event.put("channel", "Qzone");
			propertys.setProperty("channel", "Qzone");
		} else if (way == 4) {
			event.put("channel", "微博");
			propertys.setProperty("channel", "微博");
		}
		// Type codes 7 to 14 have no branch: way 1 with type 15 sends channel 朋友圈 and type 宝宝记录,
		// while way 1 with type 8 sends only the channel.
		if (type == 1) {
			event.put("type", "资讯");
			propertys.setProperty("type", "资讯");
		} else if (type == 2) {
			event.put("type", "内容");
			propertys.setProperty("type", "内容");
		} else if (type == 3) {
			event.put("type", "应用");
			propertys.setProperty("type", "应用");
		} else if (type == 4) {
			event.put("type", "荣耀");
			propertys.setProperty("type", "荣耀");
		} else if (type == 5) {
			event.put("type", "排行");
			propertys.setProperty("type", "排行");
		} else if (type == 6) {
			event.put("type", "活动");
			propertys.setProperty("type", "活动");
		} else if (type == 15) {
			event.put("type", "宝宝记录");
			propertys.setProperty("type", "宝宝记录");
		} else if (type == 16) {
			event.put("type", "分享图片");
			propertys.setProperty("type", "分享图片");
		} else if (type == 17) {
			event.put("type", "影集");
			propertys.setProperty("type", "影集");
		}
		sendEvent("share", event, propertys);
	}

	/**
	 * Reports opening a news item; title is stored in both containers without a check, and it must
	 * not be null because Properties.setProperty throws NullPointerException on a null value while
	 * HashMap accepts one.
	 */
	public static void trackNews(int type, String title) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "首页");
			propertys.setProperty("source", "首页");
		} else if (type == 1) {
			event.put("source", "育儿");
			propertys.setProperty("source", "育儿");
		} else if (type == 2) {
			event.put("source", "每日必读");
			propertys.setProperty("source", "每日必读");
		} else if (type == 3) {
			event.put("source", "PUSH");
			propertys.setProperty("source", "PUSH");
		} else if (type == 4) {
			event.put("source", "活动");
			propertys.setProperty("source", "活动");
		} else if (type == 5) {
			event.put("source", "收藏");
			propertys.setProperty("source", "收藏");
		} else if (type == 6) {
			event.put("source", "推荐");
			propertys.setProperty("source", "推荐");
		} else if (type == 7) {
			event.put("source", "系统消息");
			propertys.setProperty("source", "系统消息");
		}
		// The title is added after the source, so it is sent whether or not type matched a branch.
		event.put("title", title);
		propertys.setProperty("title", title);
		sendEvent("news", event, propertys);
	}

	/**
	 * Same shape as trackNews, except code 1 and code 4 both send the activity label and there is
	 * no code 7.
	 */
	public static void trackActivity(int type, String title) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "首页");
			propertys.setProperty("source", "首页");
		} else if (type == 1) {
			event.put("source", "活动");
			propertys.setProperty("source", "活动");
		} else if (type == 2) {
			event.put("source", "每日必读");
			propertys.setProperty("source", "每日必读");
		} else if (type == 3) {
			event.put("source", "PUSH");
			propertys.setProperty("source", "PUSH");
		} else if (type == 4) {
			event.put("source", "活动");
			propertys.setProperty("source", "活动");
		} else if (type == 5) {
			event.put("source", "收藏");
			propertys.setProperty("source", "收藏");
		} else if (type == 6) {
			event.put("source", "推荐");
			propertys.setProperty("source", "推荐");
		}
		// A work opened from a page's link has no name yet: it is tracked without a title.
		event.put("title", title);
		// This check keeps setProperty from throwing on a null title; the HashMap still holds a
		// null title entry, so MobclickAgent and UserAction see the key while StatService does
		// not.
		if (title != null) {
			propertys.setProperty("title", title);
		}
		sendEvent("activity", event, propertys);
	}

	/**
	 * category and title go into both containers unchecked, so both must be non-null for the
	 * Properties side; source code 1 here is the assistant label, unlike trackNews where code 1 is
	 * the parenting label.
	 */
	public static void trackContent(int type, String category, String title) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "首页");
			propertys.setProperty("source", "首页");
		} else if (type == 1) {
			event.put("source", "助手");
			propertys.setProperty("source", "助手");
		} else if (type == 2) {
			event.put("source", "每日必读");
			propertys.setProperty("source", "每日必读");
		} else if (type == 3) {
			event.put("source", "PUSH");
			propertys.setProperty("source", "PUSH");
		} else if (type == 4) {
			event.put("source", "活动");
			propertys.setProperty("source", "活动");
		} else if (type == 5) {
			event.put("source", "收藏");
			propertys.setProperty("source", "收藏");
		} else if (type == 6) {
			event.put("source", "推荐");
			propertys.setProperty("source", "推荐");
		}
		event.put("category", category);
		event.put("title", title);
		propertys.setProperty("category", category);
		propertys.setProperty("title", title);
		sendEvent("content", event, propertys);
	}

	/**
	 * Nulls are replaced with empty strings first so the setProperty calls below cannot throw; an
	 * empty title or board is then sent as an empty value rather than being left out.
	 */
	public static void trackClickPost(int type, String title, String board) {
		if (board == null) {
			board = "";
		}
		if (title == null) {
			title = "";
		}
		// Codes 0 to 5 name where the post was opened from; title and board are added after this
		// regardless of the code.
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "论坛");
			propertys.setProperty("source", "论坛");
		} else if (type == 1) {
			event.put("source", "我发布的");
			propertys.setProperty("source", "我发布的");
		} else if (type == 2) {
			event.put("source", "我回复的");
			propertys.setProperty("source", "我回复的");
		} else if (type == 3) {
			event.put("source", "我的消息");
			propertys.setProperty("source", "我的消息");
		} else if (type == 4) {
			event.put("source", "网页");
			propertys.setProperty("source", "网页");
		} else if (type == 5) {
			event.put("source", "推送");
			propertys.setProperty("source", "推送");
		}
		event.put("title", title);
		event.put("board", board);
		propertys.setProperty("title", title);
		propertys.setProperty("board", board);
		sendEvent("click_post", event, propertys);
	}

	/**
	 * Sets MobclickAgent's channel from SystemUtil.getChannelName; it runs whether or not
	 * isTrackingEnabled is true and uses the Context given by the caller.
	 */
	public static void setChannel(Context context) {
		AnalyticsConfig.setChannel(SystemUtil.getChannelName(context));
	}

	/**
	 * Supplies the Context for every SDK call in this class apart from setChannel and the
	 * lifecycle methods; it is whatever App.initCrashHandler returns, the same call
	 * isTrackingEnabled starts from.
	 */
	private static Context getAppContext() {
		return App.initCrashHandler();
	}

	/**
	 * Skips the event when info is null or its id or title is empty, since TextUtils.isEmpty
	 * treats null and an empty string alike; this also keeps null values away from the setProperty
	 * calls below.
	 */
	public static void trackSplashAd(SplashADInfo info, int type) {
		if (info == null || TextUtils.isEmpty(info.getAdId())
				|| TextUtils.isEmpty(info.getAdTitle())) {
			return;
		}
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("action", "浏览");
			propertys.setProperty("action", "浏览");
		} else if (type == 1) {
			event.put("action", "点击");
			propertys.setProperty("action", "点击");
		} else if (type == 2) {
			event.put("action", "跳过");
			propertys.setProperty("action", "跳过");
		}
		// The ad title and id are attached whatever the action code, so an unknown code still
		// sends splash_ad with title and id but no action.
		event.put("title", info.getAdTitle());
		propertys.setProperty("title", info.getAdTitle());
		event.put("id", info.getAdId());
		propertys.setProperty("id", info.getAdId());
		sendEvent("splash_ad", event, propertys);
	}

	/**
	 * source goes into both containers unchecked; a null would throw from setProperty after the
	 * map entry had already been written.
	 */
	public static void trackTaskPoint(String source) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("source", source);
		Properties propertys = new Properties();
		propertys.setProperty("source", source);
		sendEvent("task_point", event, propertys);
	}

	// result type: 0 on return code 0, 2 on other codes, 1 when the call failed
	public static void trackAppMonitor(String interfaceName, long costMillis,
			int returnCode, long reqSize, long respSize, boolean success) {
		// Builds one StatService app monitor record per call with sampling set to 1 and reports it
		// at once, without passing through isTrackingEnabled.
		StatAppMonitor monitor = new StatAppMonitor(interfaceName);
		monitor.setMillisecondsConsume(costMillis);
		monitor.setReturnCode(returnCode);
		monitor.setReqSize(reqSize);
		monitor.setRespSize(respSize);
		monitor.setSampling(1);
		// The result type is chosen in two steps, with the failure check winning: returnCode 0 and
		// success false report 1, returnCode 5 and success true report 2, and returnCode 0 with
		// success true reports 0.
		if (returnCode == 0) {
			monitor.setResultType(0);
		} else {
			monitor.setResultType(2);
		}
		if (!success) {
			monitor.setResultType(1);
		}
		// Uses getAppContext like the event methods, but this report is not gated by
		// isTrackingEnabled.
		StatService.reportAppMonitorStat(getAppContext(), monitor);
	}

	/**
	 * Id-only event: sendEvent receives null containers and uses MobclickAgent's overload without
	 * parameters.
	 */
	public static void trackPlaySong() {
		sendEvent("play_song", null, null);
	}

	/**
	 * Reports choices on the guide screens; codes 0 to 6 cover the sign-up, skip and login
	 * buttons, and other codes send guide with no source.
	 */
	public static void trackGuide(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "登录／注册");
			propertys.setProperty("source", "登录／注册");
		} else if (type == 1) {
			event.put("source", "开始体验");
			propertys.setProperty("source", "开始体验");
		} else if (type == 2) {
			event.put("source", "跳过");
			propertys.setProperty("source", "跳过");
		} else if (type == 3) {
			event.put("source", "QQ登录");
			propertys.setProperty("source", "QQ登录");
		} else if (type == 4) {
			event.put("source", "微信登录");
			propertys.setProperty("source", "微信登录");
		} else if (type == 5) {
			event.put("source", "其它登录");
			propertys.setProperty("source", "其它登录");
		} else if (type == 6) {
			event.put("source", "注册");
			propertys.setProperty("source", "注册");
		}
		sendEvent("guide", event, propertys);
	}

	/**
	 * type picks the event id instead of a parameter value: 0, 1 and 2 give banner_index,
	 * banner_tribe and banner_discover, and title is the only parameter sent.
	 */
	public static void trackBanner(int type, String title) {
		HashMap<String, String> event = new HashMap<String, String>();
		String eventName = null;
		if (type == 0) {
			eventName = "banner_index";
		} else if (type == 1) {
			eventName = "banner_tribe";
		} else if (type == 2) {
			eventName = "banner_discover";
		}
		// title is written to both containers unchecked, so it must be non-null for setProperty.
		event.put("title", title);
		Properties propertys = new Properties();
		propertys.setProperty("title", title);
		sendEvent(eventName, event, propertys);
	}

	/**
	 * Forwards an activity pause to both MobclickAgent and StatService; it is not gated by
	 * isTrackingEnabled, and onActivityResume makes the matching calls to the same two SDKs in the
	 * same order.
	 */
	public static void onActivityPause(Context context) {
		MobclickAgent.onPause(context);
		StatService.onPause(context);
	}

	/**
	 * Resume counterpart of onActivityPause, also ungated.
	 */
	public static void onActivityResume(Context context) {
		MobclickAgent.onResume(context);
		StatService.onResume(context);
	}

	/**
	 * The time argument is sent under the key age, alongside name; both must be non-null for
	 * setProperty.
	 */
	public static void trackEverydayRead(String time, String name) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("age", time);
		event.put("name", name);
		Properties propertys = new Properties();
		propertys.setProperty("age", time);
		propertys.setProperty("name", name);
		sendEvent("everyday_read", event, propertys);
	}

	/**
	 * The id is sent under the user_id key and must be non-null for the Properties side.
	 */
	public static void trackCheckIn(String id) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("user_id", id);
		Properties propertys = new Properties();
		propertys.setProperty("user_id", id);
		sendEvent("check_in", event, propertys);
	}

	/**
	 * Uses Properties.put rather than setProperty; for String values the stored entry is the same,
	 * and a null id or title still throws because Properties is a Hashtable.
	 */
	public static void trackClickMagazineTemplet(String id, String title) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		event.put("id", id);
		event.put("title", title);
		propertys.put("id", id);
		propertys.put("title", title);
		sendEvent("click_magazine_templet", event, propertys);
	}

	/**
	 * Reports where the store was entered from; code 0 and code 1 are the only sources.
	 */
	public static void trackStore(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "我的");
			propertys.setProperty("source", "我的");
		} else if (type == 1) {
			event.put("source", "贝币任务");
			propertys.setProperty("source", "贝币任务");
		}
		sendEvent("store", event, propertys);
	}

	/**
	 * Reports where a photo import started; trackWriteRecordType calls it with code 2, the main
	 * plus button label, for its album-import choice.
	 */
	public static void trackImportPhoto(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "首页");
			propertys.setProperty("source", "首页");
		} else if (type == 1) {
			event.put("source", "云相册");
			propertys.setProperty("source", "云相册");
		} else if (type == 2) {
			event.put("source", "主界面＋按钮");
			propertys.setProperty("source", "主界面＋按钮");
		}
		sendEvent("import_photo", event, propertys);
	}

	/**
	 * Sends add_post only for a non-empty id, and stores that id under the name key rather than an
	 * id key.
	 */
	public static void trackAddPost(String id) {
		if (!TextUtils.isEmpty(id)) {
			HashMap<String, String> event = new HashMap<String, String>();
			event.put("name", id);
			Properties propertys = new Properties();
			propertys.setProperty("name", id);
			sendEvent("add_post", event, propertys);
		}
	}

	/**
	 * Id-only event with no parameters, like trackAppOpen.
	 */
	public static void trackCommentPost() {
		sendEvent("comment_post", null, null);
	}

	/**
	 * Reports which discover list a user was opened from; codes 0 and 1 only.
	 */
	public static void trackDiscoverUserClick(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "名人堂");
			propertys.setProperty("source", "名人堂");
		} else if (type == 1) {
			event.put("source", "俱乐部");
			propertys.setProperty("source", "俱乐部");
		}
		sendEvent("discover_user_click", event, propertys);
	}

	/**
	 * Reports main tab switches; code 4 is the centre plus button rather than a tab page.
	 */
	public static void trackMainTab(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "首页");
			propertys.setProperty("source", "首页");
		} else if (type == 1) {
			event.put("source", "发现");
			propertys.setProperty("source", "发现");
		} else if (type == 2) {
			event.put("source", "消息");
			propertys.setProperty("source", "消息");
		} else if (type == 3) {
			event.put("source", "我的");
			propertys.setProperty("source", "我的");
		} else if (type == 4) {
			event.put("source", "＋按钮");
			propertys.setProperty("source", "＋按钮");
		}
		sendEvent("main_tab", event, propertys);
	}

	/**
	 * Reports which button opened the invite screen; codes 1 to 3 name the family role being
	 * invited.
	 */
	public static void trackEnterInvite(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "家庭界面右上角");
			propertys.setProperty("source", "家庭界面右上角");
		} else if (type == 1) {
			event.put("source", "邀请爸爸");
			propertys.setProperty("source", "邀请爸爸");
		} else if (type == 2) {
			event.put("source", "邀请妈妈");
			propertys.setProperty("source", "邀请妈妈");
		} else if (type == 3) {
			event.put("source", "邀请其他人");
			propertys.setProperty("source", "邀请其他人");
		}
		sendEvent("enter_invite", event, propertys);
	}

	/**
	 * Reports whether the family page was opened from the home page (0) or from messages (1).
	 */
	public static void trackEnterFamily(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "首页");
			propertys.setProperty("source", "首页");
		} else if (type == 1) {
			event.put("source", "消息");
			propertys.setProperty("source", "消息");
		}
		sendEvent("enter_family", event, propertys);
	}

	/**
	 * The type key here carries the invite channel; code 0 and code 3 send two different WeChat
	 * labels.
	 */
	public static void trackInviteAction(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("type", "微信");
			propertys.setProperty("type", "微信");
		} else if (type == 1) {
			event.put("type", "QQ");
			propertys.setProperty("type", "QQ");
		} else if (type == 2) {
			event.put("type", "短信");
			propertys.setProperty("type", "短信");
		} else if (type == 3) {
			event.put("type", "微信APP");
			propertys.setProperty("type", "微信APP");
		}
		sendEvent("invite_action", event, propertys);
	}

	/**
	 * Reports which section of the habit post list was opened; codes 0 to 4.
	 */
	public static void trackHabitPostList(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "隐私");
			propertys.setProperty("source", "隐私");
		} else if (type == 1) {
			event.put("source", "提醒");
			propertys.setProperty("source", "提醒");
		} else if (type == 2) {
			event.put("source", "推荐");
			propertys.setProperty("source", "推荐");
		} else if (type == 3) {
			event.put("source", "达人榜");
			propertys.setProperty("source", "达人榜");
		} else if (type == 4) {
			event.put("source", "统计");
			propertys.setProperty("source", "统计");
		}
		sendEvent("habit_post_list", event, propertys);
	}

	/**
	 * source says where the board was picked and name carries the board name, which must be
	 * non-null for setProperty.
	 */
	public static void trackAddPostSelectBoard(int type, String name) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "发布");
			propertys.setProperty("source", "发布");
		} else if (type == 1) {
			event.put("source", "帖子列表");
			propertys.setProperty("source", "帖子列表");
		}
		event.put("name", name);
		propertys.setProperty("name", name);
		sendEvent("add_post_select_board", event, propertys);
	}

	/**
	 * Reports where the habit list was entered from; codes 0 to 2.
	 */
	public static void trackEnterHabitList(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "首页");
			propertys.setProperty("source", "首页");
		} else if (type == 1) {
			event.put("source", "我的记录");
			propertys.setProperty("source", "我的记录");
		} else if (type == 2) {
			event.put("source", "引导界面");
			propertys.setProperty("source", "引导界面");
		}
		sendEvent("enter_habit_list", event, propertys);
	}

	/**
	 * Like trackHabitPostList but with a name parameter added after the source, which must be
	 * non-null.
	 */
	public static void trackHabitClick(int type, String name) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "首页");
			propertys.setProperty("source", "首页");
		} else if (type == 1) {
			event.put("source", "记录列表");
			propertys.setProperty("source", "记录列表");
		} else if (type == 2) {
			event.put("source", "我的记录");
			propertys.setProperty("source", "我的记录");
		} else if (type == 3) {
			event.put("source", "用户记录进入");
			propertys.setProperty("source", "用户记录进入");
		}
		event.put("name", name);
		propertys.setProperty("name", name);
		sendEvent("habit_click", event, propertys);
	}

	/**
	 * Id-only event with no parameters.
	 */
	public static void trackReadPhotoDetail() {
		sendEvent("read_photo_detail", null, null);
	}

	/**
	 * Reports a topic tap from the home page (0) or the topic list (1) along with the topic name,
	 * which must be non-null.
	 */
	public static void trackTopicClick(int type, String name) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "首页");
			propertys.setProperty("source", "首页");
		} else if (type == 1) {
			event.put("source", "话题列表");
			propertys.setProperty("source", "话题列表");
		}
		event.put("name", name);
		propertys.setProperty("name", name);
		sendEvent("topic_click", event, propertys);
	}

	/**
	 * Only the name parameter is sent; trackClubHomepage and trackClubShopUrl build their events
	 * the same way.
	 */
	public static void trackTribeClick(String name) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("name", name);
		Properties propertys = new Properties();
		propertys.setProperty("name", name);
		sendEvent("tribe_click", event, propertys);
	}

	/**
	 * Reports where the point task page was entered from; codes 0 and 1 only.
	 */
	public static void trackTaskPointEnter(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "首页");
			propertys.setProperty("source", "首页");
		} else if (type == 1) {
			event.put("source", "我的贝币");
			propertys.setProperty("source", "我的贝币");
		}
		sendEvent("task_point_enter", event, propertys);
	}

	/**
	 * The name argument is sent under the title key, not under name.
	 */
	public static void trackClubPostClick(int type, String name) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("source", "发现");
			propertys.setProperty("source", "发现");
		} else if (type == 1) {
			event.put("source", "俱乐部主页");
			propertys.setProperty("source", "俱乐部主页");
		} else if (type == 2) {
			event.put("source", "帖子列表");
			propertys.setProperty("source", "帖子列表");
		}
		event.put("title", name);
		propertys.setProperty("title", name);
		sendEvent("club_post_click", event, propertys);
	}

	/**
	 * Single name parameter, which must be non-null for setProperty.
	 */
	public static void trackClubHomepage(String name) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("name", name);
		Properties propertys = new Properties();
		propertys.setProperty("name", name);
		sendEvent("club_homepage", event, propertys);
	}

	public static void trackClubShopUrl(String name) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("name", name);
		Properties propertys = new Properties();
		propertys.setProperty("name", name);
		sendEvent("club_shop_url", event, propertys);
	}

	/**
	 * This and the three methods below send id-only events with null containers.
	 */
	public static void trackSignUp() {
		sendEvent("sign_up", null, null);
	}

	public static void trackSaveDiary() {
		sendEvent("save_diary", null, null);
	}

	public static void trackCancelSignUp() {
		sendEvent("cancel_sign_up", null, null);
	}

	public static void trackCancelLogin() {
		sendEvent("cancel_login", null, null);
	}

	/**
	 * Reports taps on the home screen; codes 0 to 17 each map to one action label, and other codes
	 * send index with no action.
	 */
	public static void trackIndex(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {// 侧边栏
			event.put("action", "侧边栏");
			propertys.setProperty("action", "侧边栏");
		} else if (type == 1) {// 宝宝头像
			event.put("action", "宝宝头像");
			propertys.setProperty("action", "宝宝头像");
		} else if (type == 2) {// 大事记
			event.put("action", "大事记");
			propertys.setProperty("action", "大事记");
		} else if (type == 3) {// 影集
			event.put("action", "影集");
			propertys.setProperty("action", "影集");
		} else if (type == 4) {// 家人
			event.put("action", "家人");
			propertys.setProperty("action", "家人");
		} else if (type == 5) {
			event.put("action", "图片详情");
			propertys.setProperty("action", "图片详情");
		} else if (type == 6) {// 查看影集
			event.put("action", "查看影集");
			propertys.setProperty("action", "查看影集");
		} else if (type == 7) {
			event.put("action", "记录详情");
			propertys.setProperty("action", "记录详情");
		} else if (type == 8) {
			event.put("action", "上传列表");
			propertys.setProperty("action", "上传列表");
		} else if (type == 9) {// 宝宝背景
			event.put("action", "宝宝背景");
			propertys.setProperty("action", "宝宝背景");
		} else if (type == 10) {// 记录点赞
			event.put("action", "记录点赞");
			propertys.setProperty("action", "记录点赞");
		} else if (type == 11) {
			event.put("action", "宝宝出生、满月、百日、生日占位");
			propertys.setProperty("action", "宝宝出生、满月、百日、生日占位");
		} else if (type == 12) {
			event.put("action", "影集范例");
			propertys.setProperty("action", "影集范例");
		} else if (type == 13) {
			event.put("action", "引导进入影集弹窗");
			propertys.setProperty("action", "引导进入影集弹窗");
		} else if (type == 14) {
			event.put("action", "引导进入邀请家人弹窗");
			propertys.setProperty("action", "引导进入邀请家人弹窗");
		} else if (type == 15) {
			event.put("action", "引导点击中间添加弹窗");
			propertys.setProperty("action", "引导点击中间添加弹窗");
		} else if (type == 16) {
			event.put("action", "点击批量导入图片");
			propertys.setProperty("action", "点击批量导入图片");
		} else if (type == 17) {
			event.put("action", "关闭批量导入图片");
			propertys.setProperty("action", "关闭批量导入图片");
		}

		sendEvent("index", event, propertys);
	}

	// 记录编辑
	public static void trackRecordEdit(int type) {
		// Codes 3 to 8 come in pairs for the three sync-share targets, odd codes for selecting a
		// target and even codes for clearing it; the remaining codes are single actions in the
		// record editor.
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("action", "保存");
			propertys.setProperty("action", "保存");
		} else if (type == 1) {
			event.put("action", "大事记");
			propertys.setProperty("action", "大事记");
		} else if (type == 2) {
			event.put("action", "记录时间");
			propertys.setProperty("action", "记录时间");
		} else if (type == 3) {
			event.put("action", "同步分享－朋友圈选中");
			propertys.setProperty("action", "同步分享－朋友圈选中");
		} else if (type == 4) {
			event.put("action", "同步分享－朋友圈取消");
			propertys.setProperty("action", "同步分享－朋友圈取消");
		} else if (type == 5) {
			event.put("action", "同步分享－QZone选中");
			propertys.setProperty("action", "同步分享－QZone选中");
		} else if (type == 6) {
			event.put("action", "同步分享－QZone取消");
			propertys.setProperty("action", "同步分享－QZone取消");
		} else if (type == 7) {
			event.put("action", "同步分享－微博选中");
			propertys.setProperty("action", "同步分享－微博选中");
		} else if (type == 8) {
			event.put("action", "同步分享－微博取消");
			propertys.setProperty("action", "同步分享－微博取消");
		} else if (type == 9) {
			event.put("action", "添加地理位置");
			propertys.setProperty("action", "添加地理位置");
		} else if (type == 10) {
			event.put("action", "删除地理位置");
			propertys.setProperty("action", "删除地理位置");
		} else if (type == 11) {
			event.put("action", "编辑影集");
			propertys.setProperty("action", "编辑影集");
		} else if (type == 12) {
			event.put("action", "编辑图片");
			propertys.setProperty("action", "编辑图片");
		} else if (type == 13) {
			event.put("action", "添加图片");
			propertys.setProperty("action", "添加图片");
		} else if (type == 14) {
			event.put("action", "编辑图片-查看");
			propertys.setProperty("action", "编辑图片-查看");
		} else if (type == 15) {
			event.put("action", "编辑图片-编辑");
			propertys.setProperty("action", "编辑图片-编辑");
		} else if (type == 16) {
			event.put("action", "编辑图片-删除");
			propertys.setProperty("action", "编辑图片-删除");
		} else if (type == 17) {
			event.put("action", "取消返回");
			propertys.setProperty("action", "取消返回");
		} else if (type == 18) {
			event.put("action", "播放视频");
			propertys.setProperty("action", "播放视频");
		}
		sendEvent("record_edit", event, propertys);
	}

	// 图片编辑
	public static void trackImageEditAction(int type) {
		// Codes 0 to 15 cover sticker, caption and image-switching actions in the image editor,
		// with 14 and 15 for finishing and for backing out.
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			event.put("action", "添加贴图");
			propertys.setProperty("action", "添加贴图");
		} else if (type == 1) {
			event.put("action", "删除贴图");
			propertys.setProperty("action", "删除贴图");
		} else if (type == 2) {
			event.put("action", "进入字幕列表");
			propertys.setProperty("action", "进入字幕列表");
		} else if (type == 3) {
			event.put("action", "添加字幕");
			propertys.setProperty("action", "添加字幕");
		} else if (type == 4) {
			event.put("action", "删除字幕");
			propertys.setProperty("action", "删除字幕");
		} else if (type == 5) {
			event.put("action", "字幕时间编辑");
			propertys.setProperty("action", "字幕时间编辑");
		} else if (type == 6) {
			event.put("action", "字幕头像编辑");
			propertys.setProperty("action", "字幕头像编辑");
		} else if (type == 7) {
			event.put("action", "图片切换");
			propertys.setProperty("action", "图片切换");
		} else if (type == 8) {
			event.put("action", "切换字幕编辑");
			propertys.setProperty("action", "切换字幕编辑");
		} else if (type == 9) {
			event.put("action", "切换贴图编辑");
			propertys.setProperty("action", "切换贴图编辑");
		} else if (type == 10) {
			event.put("action", "字幕列表选择添加");
			propertys.setProperty("action", "字幕列表选择添加");
		} else if (type == 11) {
			event.put("action", "字幕列表自定义添加");
			propertys.setProperty("action", "字幕列表自定义添加");
		} else if (type == 12) {
			event.put("action", "字幕列表换一批");
			propertys.setProperty("action", "字幕列表换一批");
		} else if (type == 13) {
			event.put("action", "字幕列表取消返回");
			propertys.setProperty("action", "字幕列表取消返回");
		} else if (type == 14) {
			event.put("action", "完成编辑");
			propertys.setProperty("action", "完成编辑");
		} else if (type == 15) {
			event.put("action", "取消返回");
			propertys.setProperty("action", "取消返回");
		}
		sendEvent("image_edit_action", event, propertys);
	}

	// 购物车列表
	public static void trackShoppingCartList(int type) {
		// From here on most trackers use putParam, which fills both containers from one call so
		// each label is written only once.
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			putParam(event, propertys, "action", "进入购物车");
		} else if (type == 1) {
			putParam(event, propertys, "action", "进入编辑");
		} else if (type == 2) {
			putParam(event, propertys, "action", "选择商品（非编辑）");
		} else if (type == 3) {
			putParam(event, propertys, "action", "增加商品数量");
		} else if (type == 4) {
			putParam(event, propertys, "action", "减少商品数量");
		} else if (type == 5) {
			putParam(event, propertys, "action", "结算");
		} else if (type == 6) {
			putParam(event, propertys, "action", "选择商品（编辑）");
		} else if (type == 7) {
			putParam(event, propertys, "action", "全选（编辑）");
		} else if (type == 8) {
			putParam(event, propertys, "action", "取消全选（编辑）");
		} else if (type == 9) {
			putParam(event, propertys, "action", "删除");
		} else if (type == 10) {
			putParam(event, propertys, "action", "提示是否删除失效商品");
		} else if (type == 11) {
			putParam(event, propertys, "action", "确认删除失效商品");
		}
		sendEvent("shopping_cart_list", event, propertys);
	}

	/**
	 * trackDetailsOrder uses the same labels for codes 0 to 3, and only this order list has code 4
	 * for opening the order details.
	 */
	public static void trackMyOrder(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			putParam(event, propertys, "source", "支付");
		} else if (type == 1) {
			putParam(event, propertys, "source", "取消订单");
		} else if (type == 2) {
			putParam(event, propertys, "source", "再来一单");
		} else if (type == 3) {
			putParam(event, propertys, "source", "提醒发货");
		} else if (type == 4) {
			putParam(event, propertys, "source", "进入订单详情");
		}
		sendEvent("my_order", event, propertys);
	}

	// 订单详情
	public static void trackDetailsOrder(int type) {
		// Shares its code table with trackMyOrder for codes 0 to 3 but is sent as details_order.
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			putParam(event, propertys, "source", "支付");
		} else if (type == 1) {
			putParam(event, propertys, "source", "取消订单");
		} else if (type == 2) {
			putParam(event, propertys, "source", "再来一单");
		} else if (type == 3) {
			putParam(event, propertys, "source", "提醒发货");
		}
		sendEvent("details_order", event, propertys);
	}

	// 支付订单
	public static void trackPayOrder(int type) {
		// Codes follow the checkout flow from opening the confirmation screen (0) to the payment
		// outcome (9 success, 10 failure, 11 cancel); 12 and 13 record which payment method was
		// chosen.
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			putParam(event, propertys, "source", "进入订单确认界面");
		} else if (type == 1) {
			putParam(event, propertys, "source", "增加数量");
		} else if (type == 2) {
			putParam(event, propertys, "source", "减少数量");
		} else if (type == 3) {
			putParam(event, propertys, "source", "选择收货地址");
		} else if (type == 4) {
			putParam(event, propertys, "source", "选择支付方式");
		} else if (type == 5) {
			putParam(event, propertys, "source", "提交订单但没有收获地址");
		} else if (type == 6) {
			putParam(event, propertys, "source", "提交订单");
		} else if (type == 7) {
			putParam(event, propertys, "source", "手动点击去支付");
		} else if (type == 8) {
			putParam(event, propertys, "source", "自动跳转支付");
		} else if (type == 9) {
			putParam(event, propertys, "source", "支付成功");
		} else if (type == 10) {
			putParam(event, propertys, "source", "支付失败");
		} else if (type == 11) {
			putParam(event, propertys, "source", "支付取消");
		} else if (type == 12) {
			putParam(event, propertys, "source", "选择支付宝支付");
		} else if (type == 13) {
			putParam(event, propertys, "source", "选择微信支付");
		}
		sendEvent("pay_order", event, propertys);
	}

	/**
	 * Reports actions in the image beautify screen; codes 2 to 7 name the tool opened and 8
	 * records entering the screen.
	 */
	public static void trackBeautifyImg(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			putParam(event, propertys, "action", "保存");
		} else if (type == 1) {
			putParam(event, propertys, "action", "取消");
		} else if (type == 2) {
			putParam(event, propertys, "action", "美颜");
		} else if (type == 3) {
			putParam(event, propertys, "action", "贴纸");
		} else if (type == 4) {
			putParam(event, propertys, "action", "滤镜");
		} else if (type == 5) {
			putParam(event, propertys, "action", "调整");
		} else if (type == 6) {
			putParam(event, propertys, "action", "裁剪");
		} else if (type == 7) {
			putParam(event, propertys, "action", "光圈");
		} else if (type == 8) {
			putParam(event, propertys, "action", "进入美化界面");
		}
		sendEvent("beautify_img", event, propertys);
	}

	/**
	 * Writes one key/value into both the HashMap and the Properties so all three SDKs see the same
	 * parameters; the map is written first, so a null value leaves a map entry behind before
	 * setProperty throws.
	 */
	private static void putParam(HashMap<String, String> event,
			Properties propertys, String key, String value) {
		event.put(key, value);
		propertys.setProperty(key, value);
	}

	/**
	 * Id-only event with no parameters.
	 */
	public static void trackAppClose() {
		sendEvent("app_close", null, null);
	}

	/**
	 * Single fan-out point for most events: when tracking is on, the same id goes to
	 * MobclickAgent, StatService and UserAction in that order. A null map selects MobclickAgent's
	 * id-only overload, while an empty map still uses the map overload with no parameters.
	 */
	private static void sendEvent(String id, HashMap<String, String> event,
			Properties properties) {
		if (isTrackingEnabled()) {
			if (event != null) {
				MobclickAgent.onEvent(getAppContext(), id, event);
			} else {
				MobclickAgent.onEvent(getAppContext(), id);
			}
			// StatService receives the Properties as passed, which is null for the id-only events.
			StatService.trackCustomKVEvent(getAppContext(), id, properties);
			// UserAction gets the HashMap as its parameter set; the boolean and numeric arguments
			// are the same constants for every event sent from here.
			UserAction.onUserAction(id, true, -1, -1, event, false);
		}
	}

	/**
	 * Tracking is on only when App.initCrashHandler().initLog() returns exactly "2"; calling
	 * equals on the literal means a null result disables tracking instead of throwing. The check
	 * runs on every call, so nothing is cached.
	 */
	private static boolean isTrackingEnabled() {
		return "2".equals(App.initCrashHandler().initLog());
	}

	/**
	 * Empties the photo_browser record so each of its actions can be reported once more.
	 */
	public static void resetReported() {
		reportedTypes.clear();
	}

	// 消息
	public static void trackMessageItemClick(int type) {
		// Codes start at 1 and skip 6; codes 0 and 6 send message_item_click with no type
		// parameter.
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 1) {
			putParam(event, propertys, "type", "帖子");
		} else if (type == 2) {
			putParam(event, propertys, "type", "帖子列表");
		} else if (type == 3) {
			putParam(event, propertys, "type", "资讯");
		} else if (type == 4) {
			putParam(event, propertys, "type", "内部网页");
		} else if (type == 5) {
			putParam(event, propertys, "type", "外部网页");
		} else if (type == 7) {
			putParam(event, propertys, "type", "新宝宝记录");
		} else if (type == 8) {
			putParam(event, propertys, "type", "新成员加入");
		} else if (type == 9) {
			putParam(event, propertys, "type", "新宝宝记录评论");
		} else if (type == 10) {
			putParam(event, propertys, "type", "新宝宝记录点赞");
		}
		sendEvent("message_item_click", event, propertys);
	}

	/**
	 * Reports entries picked from the side menu; codes 0 to 6 each map to one type label.
	 */
	public static void trackLeftMenu(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			putParam(event, propertys, "type", "宝宝信息");
		} else if (type == 1) {
			putParam(event, propertys, "type", "云相册");
		} else if (type == 2) {
			putParam(event, propertys, "type", "宝宝第一次");
		} else if (type == 3) {
			putParam(event, propertys, "type", "成长记录");
		} else if (type == 4) {
			putParam(event, propertys, "type", "疫苗提醒");
		} else if (type == 5) {
			putParam(event, propertys, "type", "宝宝列表");
		} else if (type == 6) {
			putParam(event, propertys, "type", "影集列表");
		}
		sendEvent("left_menu", event, propertys);
	}

	/**
	 * Code 5 has no branch, so it sends discover with no source; code 6 is the banner entry.
	 */
	public static void trackDiscover(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			putParam(event, propertys, "source", "记录推荐");
		} else if (type == 1) {
			putParam(event, propertys, "source", "部落交流");
		} else if (type == 2) {
			putParam(event, propertys, "source", "宝贝听听");
		} else if (type == 3) {
			putParam(event, propertys, "source", "育儿小报");
		} else if (type == 4) {
			putParam(event, propertys, "source", "礼物商城");
		} else if (type == 6) {
			putParam(event, propertys, "source", "banner");
		}
		sendEvent("discover", event, propertys);
	}

	/**
	 * Sends empty but non-null containers, so MobclickAgent's map overload runs with no
	 * parameters, unlike id-only trackers such as trackAppOpen.
	 */
	public static void trackAddRelatedFamily() {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		sendEvent("add_related_family", event, propertys);
	}

	/**
	 * Same empty-container pattern as trackAddRelatedFamily, under click_related_family.
	 */
	public static void trackClickRelatedFamily() {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		sendEvent("click_related_family", event, propertys);
	}

	/**
	 * Times an image download as a StatService begin/end pair keyed by url; it skips sendEvent, so
	 * it checks isTrackingEnabled itself, and MobclickAgent and UserAction are not called.
	 */
	public static void trackDownloadImage(String url, boolean isBegin) {
		if (isTrackingEnabled()) {
			Properties propertys = new Properties();
			// Properties.put throws on a null url, so a url is needed for both the begin and the
			// end call.
			propertys.put("url", url);
			if (isBegin) {
				StatService.trackCustomBeginKVEvent(getAppContext(),
						"download_image", propertys);
			} else {
				StatService.trackCustomEndKVEvent(getAppContext(),
						"download_image", propertys);
			}
		}
	}

	/**
	 * Same begin/end pattern as trackDownloadImage under the api event id, keyed by action; a
	 * begin call and an end call with the same action build identical properties.
	 */
	public static void trackApi(String action, boolean isBegin) {
		if (isTrackingEnabled()) {
			Properties propertys = new Properties();
			propertys.put("action", action);
			if (isBegin) {
				StatService.trackCustomBeginKVEvent(getAppContext(),
						"api", propertys);
			} else {
				StatService.trackCustomEndKVEvent(getAppContext(),
						"api", propertys);
			}
		}
	}

	/**
	 * Id-only event with no parameters.
	 */
	public static void trackEvaluate() {
		sendEvent("evaluate", null, null);
	}

	/**
	 * Times album making as a StatService begin/end pair carrying id and title; the name argument
	 * is stored under title, and both values must be non-null for Properties.put.
	 */
	public static void trackMagazineMake(String id, String name, boolean isBegin) {
		if (isTrackingEnabled()) {
			Properties propertys = new Properties();
			propertys.put("id", id);
			propertys.put("title", name);
			if (isBegin) {
				StatService.trackCustomBeginKVEvent(getAppContext(),
						"magazine_make", propertys);
			} else {
				StatService.trackCustomEndKVEvent(getAppContext(),
						"magazine_make", propertys);
			}
		}
	}

	/**
	 * Codes pair browsing with making for three entry points (0/7 direct template, 3/4 recommended
	 * template, 5/6 web activity), while 1 and 2 cover entry from an album record or from the
	 * record editor.
	 */
	public static void trackMagazineEnter(int type) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			putParam(event, propertys, "source", "直接模板浏览");
		} else if (type == 1) {
			putParam(event, propertys, "source", "影集记录浏览");
		} else if (type == 2) {
			putParam(event, propertys, "source", "记录编辑进入");
		} else if (type == 3) {
			putParam(event, propertys, "source", "推荐模板浏览");
		} else if (type == 4) {
			putParam(event, propertys, "source", "推荐模板制作");
		} else if (type == 5) {
			putParam(event, propertys, "source", "WEB活动浏览");
		} else if (type == 6) {
			putParam(event, propertys, "source", "WEB活动制作");
		} else if (type == 7) {
			putParam(event, propertys, "source", "直接模板制作");
		}
		sendEvent("magazine_enter_action", event, propertys);
	}

	// 编辑影集操作
	public static void trackMagazineMakeAction(int type) {
		// Codes 10 to 16 carry the same labels, in the same order, as trackPrintEdit codes 19 to
		// 25.
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		if (type == 0) {
			putParam(event, propertys, "action", "一键导入");
		} else if (type == 1) {
			putParam(event, propertys, "action", "编辑文字");
		} else if (type == 2) {
			putParam(event, propertys, "action", "选择图片");
		} else if (type == 3) {
			putParam(event, propertys, "action", "选择音乐");
		} else if (type == 4) {
			putParam(event, propertys, "action", "预览");
		} else if (type == 5) {
			putParam(event, propertys, "action", "预览返回编辑");
		} else if (type == 6) {
			putParam(event, propertys, "action", "完成");
		} else if (type == 7) {
			putParam(event, propertys, "action", "取消返回");
		} else if (type == 8) {
			putParam(event, propertys, "action", "编辑字体文字");
		} else if (type == 9) {
			putParam(event, propertys, "action", "编辑城市");
		} else if (type == 10) {
			putParam(event, propertys, "action", "显示图片编辑工具");
		} else if (type == 11) {
			putParam(event, propertys, "action", "旋转图片");
		} else if (type == 12) {
			putParam(event, propertys, "action", "拖拽图片");
		} else if (type == 13) {
			putParam(event, propertys, "action", "添加页");
		} else if (type == 14) {
			putParam(event, propertys, "action", "删除页");
		} else if (type == 15) {
			putParam(event, propertys, "action", "替换页");
		} else if (type == 16) {
			putParam(event, propertys, "action", "美化");
		}
		sendEvent("magazine_make_action", event, propertys);
	}


	/**
	 * A numbered entry click.
	 */
	public static void reportClick(int id) {
		// The id is sent as its decimal text, so reportClick(7) sends entry_click with id "7".
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		putParam(event, propertys, "id", String.valueOf(id));
		sendEvent("entry_click", event, propertys);
	}

	public static void reportUser(String userId) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		// String.valueOf turns a null userId into the text "null", so setProperty never receives a
		// null from this call.
		putParam(event, propertys, "uid", String.valueOf(userId));
		sendEvent("entry_user", event, propertys);
	}

	public static void reportPageOpen(int page) {
		HashMap<String, String> event = new HashMap<String, String>();
		Properties propertys = new Properties();
		// page is sent as decimal text under the page key of the page_open event.
		putParam(event, propertys, "page", String.valueOf(page));
		sendEvent("page_open", event, propertys);
	}
}
