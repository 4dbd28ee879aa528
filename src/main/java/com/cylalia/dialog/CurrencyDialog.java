package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolMsg;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.view.activity.WalletActivity;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Popup that presents a currency amount with a button opening the wallet screen. Building it also
 * posts a signed request with no extra parameters to the set-coin endpoint. Window, frame and
 * padding are all scaled from the screen size, so the proportions stay the same on any display.
 */
public class CurrencyDialog extends Dialog {

	private Context context;
	private String currency;
	private String currencyRule;

	DebounceClickListener clickListener=new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View v) {
			switch (v.getId()) {
				case R.id.dialog_cancel_icon:
					dismiss();
					break;
				// Passes the currency and its rule to WalletActivity, then dismisses; if starting
				// the activity throws, the error is printed and the dialog stays open.
				case R.id.conner_sure:
					try {
						Intent intent=new Intent(context, WalletActivity.class);
						intent.putExtra("currency",currency);
						intent.putExtra("currency_rule",currencyRule);
						context.startActivity(intent);
						dismiss();
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	};

	public CurrencyDialog(final Context context, String currency, String currency_rules) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_registsuggess);
		this.context=context;
		this.currency=currency;
		this.currencyRule=currency_rules;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width=dm.widthPixels;
		int height=dm.heightPixels;
		// Fires the request as soon as the dialog is built, whether or not it is ever shown;
		// context is assigned above because the signer receives it.
		setCoin();
		View  layout= LayoutInflater.from(context).inflate(R.layout.dialog_registsuggess, null);
		TextView conner_sure=layout.findViewById(R.id.conner_sure);
		TextView title_text = layout.findViewById(R.id.title_text);
		ImageView dialog_cancel_icon=layout.findViewById(R.id.dialog_cancel_icon);
		FrameLayout framelayout=layout.findViewById(R.id.framelayout);
		LinearLayout text_layout=layout.findViewById(R.id.text_layout);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// These are ratios against a 750x1334 reference. On exactly that screen the window is
		// 513x848 px and the inner frame below is 513x734 px.
		params.height = (int) (height*848.0f/1334);
		params.width=(int) (width*513.0f/750);
		FrameLayout.LayoutParams ll=new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		ll.width=(int) (width*513f/750);
		ll.height=(int) (height*734f/1334);
		framelayout.setLayoutParams(ll);
		getWindow().setAttributes(params);
		getWindow().setContentView(layout);
		// Top padding grows with screen height, so the text keeps the same relative position.
		text_layout.setPadding(0, (int) (height*0.19190405f), 0, 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		conner_sure.setOnClickListener(clickListener);
		dialog_cancel_icon.setOnClickListener(clickListener);
		CharSequence currencyText=TextFormatUtil.formatGiftCoinText(context,currency);
		title_text.setText(currencyText);
	}

	/**
	 * Both callbacks leave the dialog untouched, so the request's outcome is never shown to the
	 * user.
	 */
	private void setCoin() {
		Map<String, Object> dicPars = new HashMap<>();
		OkHttpUtils.post()
				.url("https://api.service.example/user/set-coin")
				.tag(this)
				.params(RequestSigner.addSignature(context, dicPars))
				.build()
				.execute(new FastCallback<ProtocolMsg>(new GsonGenericsSerializator()) {
					public void onError(Call call, Exception e, int id) {}
					public void onResponse(ProtocolMsg response, int id) {
						handleResponse(response, id);
					}
					public void handleResponse(ProtocolMsg response, int id) {

					}
				});
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
