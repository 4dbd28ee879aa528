/*
 * Collects a payment method and an optional wallet deduction, then hands the chosen method to a
 * ResultCallback. Radio changes store the method in payType, and the wallet checkbox stores
 * walletChoice as "1" or "2". On confirm, the WeChat client is checked if needed, the listener is
 * called with payType and the relation id, and the dialog closes. The close icon, the back key and
 * any cancel all run cancelCallback when it is present and then dismiss. setOnPayListener must be
 * called before the user confirms, because confirm does nothing without a listener.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.cylalia.R;
import com.cylalia.listener.Callback;
import com.cylalia.listener.ResultCallback;
import com.cylalia.tools.ToastUtil;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.MyRadioButton;

/**
 * 付款弹窗
 */
public class PayDialog extends Dialog implements DialogInterface.OnCancelListener {
	private String payMode="";
	private int payType=1;//1支付宝,2微信
	private String walletChoice="2";//钱包是否抵用 1是 2否
	private Context context;
	private String relationId;
	private String price;//需支付的金额
	private LinearLayout actualPayLayout;
	private LinearLayout walletPayLayout;
	private TextView walletMoneyText;
	private CheckBox walletCheck;
	private RadioGroup payGroup;
	private TextView priceText;
	private LinearLayout wechatPayLayout;
	private LinearLayout alipayLayout;
	private MyRadioButton wechatRadio;
	private MyRadioButton alipayRadio;
	private ImageView cancelView;
	private TextView sureView;
	private ResultCallback payListener;
	private Callback cancelCallback;
	
	public String getPayMode() {
		return payMode;
	}

	/**
	 * allPrice is shown as-is in the price view, and relation_id is passed back unchanged to the
	 * pay listener. setContentView comes first because every findViewById below depends on the
	 * layout already being set.
	 */
	public PayDialog(Context context, String allPrice,String relation_id) {
		super(context, R.style.custom_dialog);
		this.context=context;
		relationId=relation_id;
		price=allPrice;
		setContentView(R.layout.pay_dialog);
		// Registering this object means any cancel of the dialog reaches onCancel.
		this.setOnCancelListener(this);
		actualPayLayout = findViewById(R.id.actual_pay_ll);
		walletPayLayout = findViewById(R.id.wallet_pay_ll);
		walletMoneyText = findViewById(R.id.wallet_money);
		walletCheck = findViewById(R.id.wallet_check);
		// payMode still holds its empty initializer here, so this test takes the else branch: the
		// actual-pay layout is shown and the wallet layout is hidden.
		if ("2".equals(getPayMode())) {
			actualPayLayout.setVisibility(View.GONE);
			walletPayLayout.setVisibility(View.VISIBLE);
		} else {
			actualPayLayout.setVisibility(View.VISIBLE);
			walletPayLayout.setVisibility(View.GONE);
		}
		payGroup=(RadioGroup)this.findViewById(R.id.pay);
		priceText=(TextView)findViewById(R.id.price);
		wechatPayLayout=(LinearLayout)findViewById(R.id.WeChatPay);
		alipayLayout=(LinearLayout)findViewById(R.id.alipay);
		wechatRadio=(MyRadioButton)findViewById(R.id.radio_weChat_pay);
		alipayRadio=(MyRadioButton)findViewById(R.id.radio_alipay);
		cancelView=(ImageView)findViewById(R.id.pay_dialog_cancel);
		sureView=(TextView)findViewById(R.id.pay_sure);
		priceText.setText(price);
		sureView.setOnClickListener(clickListener);
		wechatPayLayout.setOnClickListener(clickListener);
		alipayLayout.setOnClickListener(clickListener);
		cancelView.setOnClickListener(clickListener);

		// Alipay is preselected before the change listener is attached, so no callback fires for
		// it and payType keeps its initial value of 1, which matches.
		payGroup.check(alipayRadio.getId());
		payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.radio_alipay://支付宝
						payType=1;
						break;
					case R.id.radio_weChat_pay://微信
						payType=2;
						break;
				}
			}
		});

		walletCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					walletChoice="1";
				}else {
					walletChoice="2";
				}
			}
		});
		//设置窗口宽度为充满全屏
		Activity activity=(Activity)context;
		WindowManager windowManager = (activity).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The height is divided by 2.1, so a 1920 px display gives a sheet 914 px tall (914.28,
		// truncated) that spans the full width.
		int width=display.getWidth();
		int height=display.getHeight();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = (int)(height/2.1);// 高度设置
		lp.width = width; // 宽度设置
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
	
	DebounceClickListener clickListener = new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View view) {

			switch (view.getId()) {
				case R.id.pay_dialog_cancel://关闭窗口
					// Any exception from the callback or from dismissal is caught and printed, so
					// a failing cancel handler cannot crash the click.
					try {
						if(cancelCallback!=null){
							cancelCallback.execute();
						}
						dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Taps on the row containers check the matching radio button, so the whole row
				// works as the selector.
				case R.id.alipay:
					alipayRadio.setChecked(true);
					break;
				case R.id.WeChatPay:
					wechatRadio.setChecked(true);
					break;
				case R.id.pay_sure:{//确认付款
					if (payListener != null) {
						// For WeChat the installed client is checked first; if it is missing, a
						// toast is shown and the method returns, leaving the dialog open and the
						// listener uncalled.
						if (payType == 2) {
							Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
							if (!weixin.isClientValid()) {
								ToastUtil.showToast(context, "您还没有安装微信哦");
								return;
							}
						}
						// The listener runs before dismiss, while the dialog is still showing.
						payListener.onResult(payType,relationId);
						dismiss();
					}
				}
				break;
			}
		}
	};
	
	public void setOnPayListener(ResultCallback onPayListener){
		payListener = onPayListener;
	}
	
	/**
	 * Any exception from the framework dismiss is caught and printed instead of being passed to
	 * the caller.
	 */
	public void dismiss()
	{
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back runs the cancel callback and dismisses before the event is passed on to the default
		// key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if(cancelCallback!=null){
					cancelCallback.execute();
				}
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called for any cancel of the dialog, since the constructor registers this object as its
	 * cancel listener.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		try {
			if(cancelCallback!=null){
				cancelCallback.execute();
			}
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
