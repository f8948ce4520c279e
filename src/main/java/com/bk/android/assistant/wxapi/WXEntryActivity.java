/*
 * Receives callbacks from the WeChat SDK: the intent that started the activity goes to the SDK,
 * which then calls onReq or onResp. A message carrying extension info is parsed for an invite
 * code, and a found code opens the invite page. A successful login response is broadcast with its
 * auth code. Other successful responses report a share result, using the type and id left in
 * WeChatShareHelper.bundle. The activity finishes after every response.
 */
package com.bk.android.assistant.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bk.android.share.WeChatShareHelper;
import com.bk.android.time.model.lightweight.InviteBabySpaceViewModel;
import com.bk.android.time.model.lightweight.InviteResponseModel;
import com.bk.android.time.ui.activiy.ActionDispatchActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.util.Logger;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq arg0) {
		Logger.debug("wx req errCode: " + arg0.toString());
		Logger.debug("wx req getType: " + arg0.getType());
		switch (arg0.getType()) {
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX :
				ShowMessageFromWX.Req getmessage = (ShowMessageFromWX.Req) arg0;
				// The extInfo of the attached WXAppExtendObject is the text the invite code is
				// parsed from.
				String cotent = ((WXAppExtendObject) getmessage.message.mediaObject).extInfo;
				if (!TextUtils.isEmpty(cotent)) {
					Logger.debug("wx req extInfo: " + cotent);
					String code = InviteBabySpaceViewModel.parseInviteCode(cotent);
					Logger.debug("wx req inviteCode: " + code);
					if (!TextUtils.isEmpty(code)) {
						Navigator.openActionDispatch(this, ActionDispatchActivity.buildInviteFamilyUrl(code));
					}
				}
				// Finishes whether or not an invite code was found; other request types leave the
				// activity open.
				finish();
				break;
			default :
				break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {

		Logger.debug("resp errCode: " + resp.errCode + "; " + resp.errStr);
		String code = null;

		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK :
				if (resp instanceof SendAuth.Resp) { // 微信登录
					SendAuth.Resp respn = (SendAuth.Resp) resp;
					Logger.debug("resp state: " + respn.state);
					code = respn.code;
					// Only a login whose state equals this marker is broadcast, and the break then
					// skips the share report. Any other auth response falls through to the share
					// report.
					if ("wechat_sdk_demo_test".equals(respn.state)) {
						Logger.debug("send broadcast");
						Intent intent = new Intent("action_login_wx");
						intent.putExtra("value", code);
						sendBroadcast(intent);
						break;
					}
				}
				int type = 0;
				String id = "0";
				// The bundle is static and is cleared after it is read, so a later response cannot
				// report the same share again. When the bundle is missing, type 0 and id "0" are
				// sent.
				if (WeChatShareHelper.bundle != null) {
					type = WeChatShareHelper.bundle.getInt("BUNDLE_TYPE");
					id = WeChatShareHelper.bundle.getString("BUNDLE_ID");
					WeChatShareHelper.bundle = null;
				}
				InviteResponseModel model = new InviteResponseModel();
				model.sendShareResult(type, 1, id);
				// 分享成功
			case BaseResp.ErrCode.ERR_USER_CANCEL :
				// A success falls through to here after its report; a cancel or a denial reports
				// nothing.
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED :
				break;
			default :
				break;
		}
		finish();
	}
}
