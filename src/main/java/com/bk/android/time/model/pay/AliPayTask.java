/*
 * Runs an Alipay payment as a background task of an OrderModel. compute passes the prepared order
 * string to the SDK's PayTask.pay, wraps the raw result string in an AliPayResult tagged with the
 * trade id, and returns null if any exception is thrown.
 */
package com.bk.android.time.model.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import com.bk.android.time.model.DataModel;

class AliPayTask extends DataModel.BackgroundTask{

	final OrderModel orderModel;
	final String orderInfo;
	final Activity activity;
	final String tradeId;
	
	AliPayTask(OrderModel orderModel,String orderInfo,Activity activity,String tradeId){
		orderModel.super();
		this.orderModel=orderModel;
		this.orderInfo=orderInfo;
		this.activity=activity;
		this.tradeId = tradeId;
	}
	
	@Override
	public Object compute() {
		AliPayResult result = null;
		try {
			PayTask aliPay = new PayTask(activity);
			// 调用支付接口
			String aliPayResult = aliPay.pay(orderInfo,true);
			result = new AliPayResult(aliPayResult);
			// 设置交易流水号
			result.setTradeId(tradeId);
		} catch (Exception e) {
			// 吞错
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	public String getTaskId() {
		// Tasks built from the same order string get the same id.
		return orderInfo.hashCode()+"_PayTask";
	}

}
