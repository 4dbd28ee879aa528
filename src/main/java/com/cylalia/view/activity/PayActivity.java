/*
 * Runs one third-party payment and reports the outcome to the caller. onCreate reads a pay mode
 * and a ProtocolPay object from the extras and registers a local receiver for the "wxpay" action.
 * It then starts either an Alipay request through PayManager or a WeChat request built from the
 * ProtocolPay fields. An Alipay result arrives as a message on payHandler, and a WeChat result
 * arrives as a broadcast to wxPayReceiver. Both paths end in finishWithStatus, which returns
 * RESULT_OK with the status, the pay mode and the order id. onDestroy unregisters the receiver.
 */
package com.cylalia.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cylalia.R;
import com.cylalia.bean.ProtocolPay;
import com.cylalia.pay.PayManager;
import com.cylalia.pay.PayResult;
import com.cylalia.pay.WeChatPayRequest;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.ActivityTracker;

/**
 * 支付
 */
public class PayActivity extends BaseAppcompatActivity {
	//第三方支付需要的参数信息

	private  String orderString;
	/**
	 * The WeChat fields are copied from protocolPay in onCreate and read only when payMode is "2";
	 * orderString is used only for "1".
	 */
	private String nonceStr;
	private String packageSign;
	private String partnerId;
	private String timestamp;
	private String appId;
	private String prepayId;
	private String sign;
	private ProtocolPay protocolPay;
	/**
	 * Holds the Alipay outcome mapped to 0 for success, -1 for failure and -2 for cancel, and is
	 * later passed to finishWithStatus.
	 */
	private int payStatus = 0;//支付返回支付状态
	private String payMode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取支付方式参数
		Bundle bundle = getIntent().getExtras();
		// When the key is absent the default is "1", so Alipay runs. Any value other than "1" or
		// "2" matches neither switch, and no payment request is sent.
		payMode = bundle.getString("pay_mode", "1");//1为支付宝，2为微信
		ActivityTracker.getInstance().onActivityCreated(this);
		// 获取支付对象，里面有支付宝和微信支付的相关信息
		protocolPay = (ProtocolPay) bundle.getSerializable("protocolpay");
		/*第一步:注册微信支付回调接收器*/
		onCancel2();

		/*第二步：设置支付宝、微信支付参数,后台返回支付参数*/
		switch (payMode) {
			case "1"://支付宝
				orderString = protocolPay.getOrderstring();
				break;
			case "2"://微信
				nonceStr = protocolPay.getNoncestr();
				packageSign = protocolPay.getPackage_sign();
				partnerId = protocolPay.getPartnerid();
				timestamp = protocolPay.getTimestamp();
				appId = protocolPay.getAppid();
				prepayId = protocolPay.getPrepayid();
				sign = protocolPay.getSign();
				break;
		}

		/*第三步：向第三方支付接口发送支付请求*/
		switch (payMode) {
			case "1"://支付宝
				// The Alipay result comes back through payHandler as a message with what 1 whose
				// obj is the raw result string.
				PayManager.getInstance().pay(PayActivity.this, payHandler, orderString);
				break;
			case "2"://微信
				WeChatPayRequest.Builder builder = new WeChatPayRequest.Builder();
				builder.setAppId(appId)
						.setPartnerId(partnerId)
						.setPrepayId(prepayId)
						.setPackageValue(packageSign)
						.setNonceStr(nonceStr)
						.setTimeStamp(timestamp)
						.setSign(sign)
						.build()
						.send(PayActivity.this, "YOUR_WECHAT_APP_ID");
				break;
		}
	}

	/**
	 * 处理支付状态通知的事件
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message other than what 1 finishes without calling setResult, so the caller
			// receives none of the status extras.
			switch (msg.what) {
				case 1:
					/*支付宝支付*/
					PayResult resultObj = new PayResult((String) msg.obj);
					String resultStatus = resultObj.resultStatus;
					// For example, "9000" gives payStatus 0 and "6001" gives -2, while any other
					// status such as "4000" gives -1.
					if (TextUtils.equals(resultStatus, "9000")) {
						payStatus = 0;//支付成功
					} else if (TextUtils.equals(resultStatus, "6001")) {
						payStatus = -2;//取消支付
					} else {
						payStatus = -1;//支付失败
					}
					initStatusBar();
					break;
				default:
					finish();
					break;
			}
		}
	};

	private void initStatusBar() {
		switch (payStatus) {
			case 0://支付成功
				ToastUtil.showToast(this, getResources().getString(R.string.placeanorder_paystatus_sucess));
				break;
			case -1://支付失败
				ToastUtil.showToast(this, getResources().getString(R.string.placeanorder_paystatus_fail));//支付失败
				break;
			case -2://取消支付
				ToastUtil.showToast(this, getResources().getString(R.string.placeanorder_paystatus_cancle));//取消支付
				break;
		}
		// The toast is shown first, then the mapped status is returned and the activity closes.
		finishWithStatus(payStatus);
	}

	/*************************************** 使用微信支付 BEGIN ***********************/
	/**
	 * 注册微信接收器
	 */
	public void onCancel2() {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(PayActivity.this);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("wxpay"); //只有持有相同的action的接受者才能接收此广播
		localBroadcastManager.registerReceiver(wxPayReceiver, myIntentFilter);
	}

	// 微信接收器
	private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("wxpay")) {/*微信支付，第三步：接入微信支付*/
				// A missing errCode defaults to -100, which falls into the failure toast. The raw
				// code is returned as it is, not remapped, and it matches the Alipay mapping only
				// for 0 and -2.
				int code = intent.getIntExtra("errCode", -100);
				switch (code) {
					case 0://成功
						ToastUtil.showToast(PayActivity.this, getResources().getString(R.string.placeanorder_paystatus_sucess));
						break;

					default://失败
						ToastUtil.showToast(PayActivity.this, getResources().getString(R.string.placeanorder_paystatus_fail));//支付失败
						break;

					case -2://取消支付
						ToastUtil.showToast(PayActivity.this, getResources().getString(R.string.placeanorder_paystatus_cancle));//取消支付
						break;
				}
				finishWithStatus(code);
			}
		}
	};
	/*************************************** 使用微信支付 END ***********************/


	public void finishWithStatus(int m_PayReturnStatus) {
		Intent intent = new Intent(); //如果要传值给调用本Activity的Activity就需要用到Intent
		intent.putExtra("m_PayReturnStatus", m_PayReturnStatus);
		intent.putExtra("paymode", payMode);/*1支付宝，2微信*/
		// The order id extra is added only when it is non-empty, so the caller must allow it to be
		// absent.
		if (!StringUtils.isEmpty(protocolPay.getOrderid())) {//订单ID
			intent.putExtra("order_id", protocolPay.getOrderid());
		}
		//注意本Activity不一定是被startActivity启动的，有可能是被startActivityForResult动的，
		//所以这里setResult是有意义的
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					if (data != null) {
						// A result for request code 1 maps the boolean payresult to 0 or -1 only,
						// so this path never reports a cancel.
						boolean payResult = data.getBooleanExtra("payresult", false);
						if (payResult) {
							payStatus = 0;
						} else {
							payStatus = -1;
						}
						initStatusBar();
					}
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/*微信注销广播*/
		LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayReceiver);
	}
}
