package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.listener.MessageCallback;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.MyRadioButton;

/**
 * Bottom sheet for picking a refund type, coded as "1" for money only and "2" for goods and money.
 * Tapping a row or its radio button records the code, reports it through the MessageCallback and
 * closes the dialog. The confirm button just closes it. With no listener set, a choice only
 * updates the radio buttons and the dialog stays open.
 */
public class RefundTypeDialog extends Dialog {
	private TextView sureButton;
	private RadioGroup payGroup;
	private MyRadioButton goodsMoneyRadio;
	private MyRadioButton moneyRadio;
	private Context context;
	private String serviceType="1";

	private LinearLayout goodsMoneyLayout;
	private LinearLayout moneyLayout;

	DebounceClickListener clickListener=new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View v) {
			switch (v.getId()) {
				case R.id.pay_sure:
					dismiss();
					break;
				case R.id.refund_money_ll:
					moneyRadio.setChecked(true);
					serviceType="1";
					if(serviceListener!=null) {
						serviceListener.onMessage(serviceType);
						dismiss();
					}
					break;
				case R.id.refund_goodsandmoney_ll:
					serviceType="2";
					goodsMoneyRadio.setChecked(true);
					if(serviceListener!=null) {
						serviceListener.onMessage(serviceType);
						dismiss();
					}
					break;
				default:
					break;
			}
		}
	};

	private MessageCallback serviceListener;

	/**
	 * Set this before the user chooses; while it is null, both the report and the automatic
	 * dismiss are skipped.
	 */
	public void setServiceListener(MessageCallback onServiceListener){
		this.serviceListener = onServiceListener;
	}

	public RefundTypeDialog(final Context context,String service_type_str) {
		super(context, R.style.custom_dialog);
		this.context=context;
		this.serviceType=service_type_str;
		this.setContentView(R.layout.refund_type_dialog);
		this.setCanceledOnTouchOutside(true);
		payGroup= (RadioGroup) findViewById(R.id.pay);
		goodsMoneyLayout= (LinearLayout) findViewById(R.id.refund_goodsandmoney_ll);
		moneyLayout= (LinearLayout) findViewById(R.id.refund_money_ll);
		goodsMoneyRadio= (MyRadioButton) findViewById(R.id.refund_goodsandmoney);
		moneyRadio= (MyRadioButton) findViewById(R.id.just_refund_money);
		sureButton=(TextView) findViewById(R.id.pay_sure);

		sureButton.setOnClickListener(clickListener);
		goodsMoneyLayout.setOnClickListener(clickListener);
		moneyLayout.setOnClickListener(clickListener);

		// Any value other than "1", including null, checks the goods-and-money button, but
		// serviceType keeps the given value until a choice is made.
		if("1".equals(serviceType)){
			moneyRadio.setChecked(true);
		}else{
			goodsMoneyRadio.setChecked(true);
		}

		// Registered after the initial check above, so preselecting a button neither reports a
		// choice nor closes the dialog.
		payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId){
					case R.id.just_refund_money:
						serviceType="1";
						if(serviceListener!=null) {
							serviceListener.onMessage(serviceType);
							dismiss();
						}
						break;
					case R.id.refund_goodsandmoney:
						serviceType="2";
						if(serviceListener!=null) {
							serviceListener.onMessage(serviceType);
							dismiss();
						}
						break;
				}
			}
		});
		Activity activity = (Activity) context;
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		WindowManager.LayoutParams params =
				this.getWindow().getAttributes();
		// Full screen width and a little under half its height: a 1920 px tall display gives 914
		// px.
		params.height= (int) (height/2.1);
		params.width=width;
		this.getWindow().setAttributes(params);
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
	
	/**
	 * Exceptions thrown while dismissing are printed rather than passed up to the click or key
	 * handler that called it.
	 */
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			try {
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
