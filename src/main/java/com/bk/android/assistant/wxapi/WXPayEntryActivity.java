/*
 * Takes WeChat SDK callbacks for payment: the launching intent goes to the SDK, and a pay-type
 * response becomes a success, cancelled or failed result shown through OrderModel. Every request
 * and every response ends the activity.
 */
package com.bk.android.assistant.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.bk.android.time.model.pay.OrderModel;
import com.bk.android.util.Logger;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onReq(BaseReq arg0) {
		Logger.logWithTag("WXPayEntryActivity", "wx req errCode: " + arg0.toString());
		Logger.logWithTag("WXPayEntryActivity", "wx req getType: " + arg0.getType());
		// Requests carry nothing this activity acts on, so it closes at once.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.logWithTag("WXPayEntryActivity", "resp errCode: " + resp.errCode + "; " + resp.errStr);

		// Responses of any other type are ignored apart from finishing.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) { // 支付结果返回
			OrderModel model = new OrderModel();
			switch (resp.errCode) {
			// 用户取消
				case BaseResp.ErrCode.ERR_USER_CANCEL :
					// The first flag is true only on ERR_OK and the second only on user cancel;
					// any other error code passes false for both.
					model.showPayResult(false, true);
					break;
				// 支付成功
				case BaseResp.ErrCode.ERR_OK :
					model.showPayResult(true, false);
					break;
				default :// 支付失败
					model.showPayResult(false, false);
					break;
			}
		}
		finish();
	}
}
