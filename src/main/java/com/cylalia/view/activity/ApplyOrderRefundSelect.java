/*
 * Shows an ordered product passed in the intent and lets the user choose between a refund-only
 * request and a return-and-refund request. Either choice opens ApplyOrderRefund with the order id
 * and type "1" or "2", using request code 1213. When that screen returns RESULT_OK, this one sets
 * a result carrying click_type "7" and the original click_position, then closes.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.bean.ProtocolOrderDetail;
import com.cylalia.tools.IntentExtras;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.DebounceClickListener;

public class ApplyOrderRefundSelect extends BaseAppcompatActivity {
	@BindView(R.id.back) ImageView back;

	@BindView(R.id.title_center) TextView titleCenter;

	@BindView(R.id.shop_image) ImageView shopImage;
	@BindView(R.id.shop_name) TextView shopName;
	@BindView(R.id.buy_num) TextView buyNum;
	@BindView(R.id.material) TextView material;
	@BindView(R.id.retail_price) TextView retailPrice;
	@BindView(R.id.goods_ll) LinearLayout goodsLl;


	@BindView(R.id.just_refund_money_layout) LinearLayout justRefundMoneyLayout;
	@BindView(R.id.just_refund_goods_layout) LinearLayout justRefundGoodsLayout;

	/**
	 * Read from the extras and echoed back unchanged in the result. It stays 0 when the extras
	 * lack it.
	 */
	private int clickPosition =0;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_refund_select);
		// Failures while reading the extras are caught and logged, so the screen still binds its
		// views.
		try {
			Bundle bundle = getIntent().getExtras();
			clickPosition = bundle.getInt("click_position");
			product = (ProtocolOrderDetail.Data.Product) bundle.getSerializable(IntentExtras.productKey);
		} catch (Exception e) { e.printStackTrace();   }
		// Views must be bound before onCancel2 fills them.
		ButterKnife.bind(this);
		onCancel2();
	}

	ProtocolOrderDetail.Data.Product product;

	/**
	 * Fills the product block from the extras, using the same currency prefix and "x" quantity
	 * format as the refund screens, and attaches the shared click listener.
	 */
	private void onCancel2() {
		titleCenter.setText(getResources().getString(R.string.select_server_type));
		Glide.with(this).load(product.getImage()).dontAnimate().placeholder(R.mipmap.default_try).into(shopImage);
		shopName.setText(product.getName());
		material.setText(product.getContent());
		retailPrice.setText(getResources().getString(R.string.doller) + product.getPrice());
		buyNum.setText("x" + product.getNumber());
		back.setOnClickListener(clickListener);
		justRefundGoodsLayout.setOnClickListener(clickListener);
		justRefundMoneyLayout.setOnClickListener(clickListener);

	}

	DebounceClickListener clickListener = new DebounceClickListener() {
		@Override
		public void onDebouncedClick(View v) {
			switch (v.getId()) {
				case R.id.back://返回
					ApplyOrderRefundSelect.this.finishWithCleanup();
					break;
				case R.id.just_refund_money_layout://仅退款

					Bundle bundle = new Bundle();
					bundle.putSerializable("order_id",product.getZizi_order_id());
					bundle.putString(IntentExtras.goRefundTypeKey,"1");
					// The request code 1213 is the one onActivityResult checks for.
					BaseAppcompatActivity.launchActivityForResultWithExtras(ApplyOrderRefundSelect.this, ApplyOrderRefund.class,bundle,1213);
					break;

				case R.id.just_refund_goods_layout://退货退款
					Bundle bundle2 = new Bundle();
					bundle2.putSerializable("order_id",product.getZizi_order_id());
					bundle2.putString(IntentExtras.goRefundTypeKey,"2");
					BaseAppcompatActivity.launchActivityForResultWithExtras(ApplyOrderRefundSelect.this, ApplyOrderRefund.class,bundle2,1213);
					break;
				default:
					break;
			}
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from other requests, and results that are not OK, are ignored.
		if ((requestCode == 1213) && (resultCode == RESULT_OK)) {
			finishWithResult("7",String.valueOf(clickPosition)); //将刷新标记返回给第一个页面
		}
	}

	/**
	 * 结束并处理结果
	 */
	private void finishWithResult(String type, String position) {
		// The position is added only when it is non-empty. String.valueOf(int) never returns an
		// empty string, so the result always carries click_position, for example "0".
		Intent intent = new Intent();
		intent.putExtra("click_type", type);
		if (!StringUtils.isEmpty(position)) {
			intent.putExtra("click_position", position);
		}
		setResult(RESULT_OK, intent);
		finishWithCleanup();
	}

}
