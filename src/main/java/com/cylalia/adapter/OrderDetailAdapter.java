/*
 * Binds an expandable order-detail list in which each group is a shop (ProtocolOrderDetail.Data)
 * and each child is one of its products (getBaby_data). The per-product action buttons (invoice,
 * return, after-sale) are chosen from the product's state strings. Their clicks go to one
 * debounced listener that reads the child position from the button tag and launches an activity
 * for a result through the hosting BaseAppcompatActivity. Dialogs receive messageHandler, whose
 * messages either open GiveBackActivity for a position or dial a phone number. The context must be
 * a BaseAppcompatActivity.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.bean.ProtocolOrderDetail;
import com.cylalia.dialog.ConfirmDialog;
import com.cylalia.dialog.ReturnBackDialog;
import com.cylalia.tools.IntentExtras;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.activity.ApplyOrderRefundSelect;
import com.cylalia.view.activity.GiveBackActivity;
import com.cylalia.view.activity.InvoiceActivity;
import com.cylalia.view.activity.StoreDetailActivity;
import com.cylalia.view.activity.WebActivity;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.CircleImageView;
import com.cylalia.widget.DebounceClickListener;

import java.io.Serializable;
import java.util.List;

public class OrderDetailAdapter extends BaseExpandableListAdapter {
	/**
	 * The single holder is shared by all rows: getGroupView and getChildView assign it, and
	 * bindProduct and bindButtons write into whatever it currently points to, so they must run
	 * right after getChildView sets it.
	 */
	private OrderViewHolder holder;
	/**
	 * The product most recently bound by getChildView.
	 */
	private ProtocolOrderDetail.Data.Product product;
	private List<ProtocolOrderDetail.Data> orderList;
	private Context context;
	private BaseAppcompatActivity activity;
	private int screenWidth;
	private int screenHeight;
	private DDApplication app;
	/**
	 * One listener serves all three buttons; the button id selects the action, and the tag set in
	 * getChildView gives the child position.
	 */
	DebounceClickListener clickListener = new DebounceClickListener() {

		@Override
		public void onDebouncedClick(View v) {
			// The tag must be an Integer; getChildView sets it on each of the three buttons before
			// they can be clicked.
			int position = (int) v.getTag();
			switch (v.getId()) {
			case R.id.open_ticket:
				Bundle bundle2 = new Bundle();
				// The product is looked up in the first group's list, using only the child
				// position from the tag.
				bundle2.putString("order_id", orderList.get(0).getBaby_data().get(position).getZizi_order_id());
				bundle2.putInt("click_position",position);
				bundle2.putString("is_line", orderList.get(0).getIs_line());
				activity.launchActivityForResultWithExtras(context, InvoiceActivity.class, bundle2, IntentExtras.intentRequestCode);
				break;
			// States "5" and "6" open a web result page; any other state shows ReturnBackDialog,
			// which receives messageHandler and the position.
			case R.id.return_back:
				if (orderList.get(0).getBaby_data().get(position).getState().equals("5")
						|| orderList.get(0).getBaby_data().get(position).getState().equals("6")) {
					Bundle bundle = new Bundle();
					bundle.putString("home_url", "https://api.shop.example/back/get-return-result");
					bundle.putInt("click_position",position);
					bundle.putString("order_id", orderList.get(0).getBaby_data().get(position).getZizi_order_id());
					activity.launchActivityForResultWithExtras(context, WebActivity.class, bundle,
							IntentExtras.intentRequestCode);
				}else{
					ReturnBackDialog return_backDialog = new ReturnBackDialog(context, messageHandler, position);
					return_backDialog.show();
				}


				break;
			// States "10" and "11" open the after-sale web result page; otherwise the whole
			// product is passed to ApplyOrderRefundSelect as a Serializable extra.
			case R.id.after_sale:
				if (orderList.get(0).getBaby_data().get(position).getState().equals("10")
						|| orderList.get(0).getBaby_data().get(position).getState().equals("11")) {
					Bundle bundle = new Bundle();
					bundle.putString("home_url", "https://api.shop.example/refound/detail");
					bundle.putInt("click_position",position);
					bundle.putString("order_id", orderList.get(0).getBaby_data().get(position).getZizi_order_id());
					activity.launchActivityForResultWithExtras(context, WebActivity.class, bundle,
							IntentExtras.intentRequestCode);
				} else {
					Bundle bundle1 = new Bundle();
					bundle1.putInt("click_position",position);
					// This cast throws ClassCastException if Product does not implement
					// Serializable.
					bundle1.putSerializable(IntentExtras.productKey, (Serializable) orderList.get(0).getBaby_data().get(position));
					activity.launchActivityForResultWithExtras(context, ApplyOrderRefundSelect.class, bundle1,
							IntentExtras.intentRequestCode);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Created without an explicit Looper, so it binds to the thread that builds the adapter, and
	 * the dialogs' messages are handled there.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 894:
				// msg.obj is the clicked product position
				Bundle bundle = new Bundle();
				// msg.obj must be an Integer position inside the first group's product list, or
				// the unboxing cast or get fails.
				bundle.putString("order_id", orderList.get(0).getBaby_data().get((int) msg.obj).getZizi_order_id());
				bundle.putInt("click_position", (int) msg.obj);
				activity.launchActivityForResultWithExtras(context, GiveBackActivity.class, bundle,
						IntentExtras.intentRequestCode);

				break;
			case 13432:
				// msg.obj is the phone number to dial
				String phone = (String) msg.obj;
				// An empty or null number is ignored, so no dialer opens.
				if (!StringUtils.isEmpty(phone)) {
					dialPhone(phone);
				}

				break;

			}
		}
	};

	/**
	 * The constructor casts context to BaseAppcompatActivity; that activity is used both to launch
	 * screens and to read the display size that drives the child margins.
	 */
	public OrderDetailAdapter(Context context, List<ProtocolOrderDetail.Data> winOrderList) {
		this.context = context;
		this.orderList = winOrderList;
		activity = (BaseAppcompatActivity) context;
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		app = (DDApplication) activity.getApplication();
	}

	@Override
	public int getGroupCount() {
		return orderList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's product list must be non-null, because its size is the child count.
		return orderList.get(groupPosition).getBaby_data().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return orderList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return orderList.get(groupPosition).getBaby_data().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new OrderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.the_group_order_item, null);
			holder.mePicture = (CircleImageView) convertView.findViewById(R.id.me_picture);
			holder.storeArrow = (ImageView) convertView.findViewById(R.id.store_arrow);
			holder.groupLayout = (RelativeLayout) convertView.findViewById(R.id.group_layout);
			holder.shopName = (TextView) convertView.findViewById(R.id.shop_name);

			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		final ProtocolOrderDetail.Data shopBean = orderList.get(groupPosition);
		// is_line "0" hides the arrow and disables the header, so the store-detail click below
		// does not fire; any other value enables it. getIs_line() must be non-null.
		if (shopBean.getIs_line().equals("0")) {
			holder.storeArrow.setVisibility(View.GONE);
			holder.groupLayout.setEnabled(false);
		} else {
			holder.storeArrow.setVisibility(View.VISIBLE);
			holder.groupLayout.setEnabled(true);
		}
		// Glide shows store_icon while the logo loads and skips the fade so that recycled rows do
		// not flicker.
		Glide.with(context).load(shopBean.getShop_logo()).placeholder(R.mipmap.store_icon)
				.dontAnimate().into(holder.mePicture);
		holder.shopName.setText(shopBean.getShop_name());

		// The click listener is set again on every bind because shopBean changes when a header
		// view is recycled for another shop.
		holder.groupLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("store_id", shopBean.getShop_id());
				bundle.putString("store_name", shopBean.getShop_name());
				activity.launchActivity(context, StoreDetailActivity.class, bundle);
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			holder = new OrderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_detail_product_item, null);
			holder.afterSale = (TextView) convertView.findViewById(R.id.after_sale);
			holder.returnBack = (TextView) convertView.findViewById(R.id.return_back);
			holder.openTicket = (TextView) convertView.findViewById(R.id.open_ticket);
			holder.shopName = (TextView) convertView.findViewById(R.id.shop_name);
			holder.retailPrice = (TextView) convertView.findViewById(R.id.retail_price);
			holder.material = (TextView) convertView.findViewById(R.id.material);
			holder.buyNum = (TextView) convertView.findViewById(R.id.buy_num);
			holder.shopImage = (ImageView) convertView.findViewById(R.id.shop_image);
			holder.callBusiness = (LinearLayout) convertView.findViewById(R.id.call_business);
			holder.btnLayout = (LinearLayout) convertView.findViewById(R.id.btn_layout);
			holder.preStatusIcon = (ImageView) convertView.findViewById(R.id.pre_status_icon);
			holder.line = convertView.findViewById(R.id.line);
			holder.childFirstView = convertView.findViewById(R.id.child_first_view);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		try {

			// Tags on the three buttons carry this child position for clickListener; bindProduct
			// then fills the shared holder for this row.
			product = orderList.get(groupPosition).getBaby_data().get(childPosition);
			holder.afterSale.setTag(childPosition);
			holder.returnBack.setTag(childPosition);
			holder.openTicket.setTag(childPosition);
			bindProduct(product);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.childFirstView.getLayoutParams();
			// Every product after the first is inset on both sides by DensityUtils.scaleWidth(24,
			// screenWidth); the first product has no margin.
			if (childPosition != 0) {
				params.setMargins(DensityUtils.scaleWidth(24,screenWidth), 0, DensityUtils.scaleWidth(24,screenWidth), 0);
				holder.childFirstView.setLayoutParams(params);

			} else {
				params.setMargins(0, 0, 0, 0);
				holder.childFirstView.setLayoutParams(params);
			}
			// The bottom divider appears only under the very last product of the last shop.
			if (groupPosition == orderList.size() - 1 && isLastChild) {
				holder.line.setVisibility(View.VISIBLE);

			} else {
				holder.line.setVisibility(View.GONE);
			}
			// The call-the-business row appears only under each shop's last product.
			if (isLastChild) {
				holder.callBusiness.setVisibility(View.VISIBLE);
			} else {
				holder.callBusiness.setVisibility(View.GONE);
			}
			holder.callBusiness.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is skipped when the activity is finishing, because it cannot be
					// shown then; ConfirmDialog receives the shop telephone number and
					// messageHandler.
					if (!((BaseAppcompatActivity) context).isFinishing()) {
						ConfirmDialog hintDialog = new ConfirmDialog(context, messageHandler,
								orderList.get(groupPosition).getShop_tel(),
								context.getResources().getString(R.string.call_phone));
						hintDialog.show();

					}
				}
			});

		} catch (Exception ex) {
			// A binding failure is printed and the recycled view is returned as it stands.
			ex.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Fills the current holder's product fields; is_book "1" shows the pre-order icon, and any
	 * other value hides it.
	 */
	private void bindProduct(ProtocolOrderDetail.Data.Product product) {
		bindButtons(product);
		if (product.getIs_book().equals("1")){
			holder.preStatusIcon.setVisibility(View.VISIBLE);
		} else {
			holder.preStatusIcon.setVisibility(View.GONE);
		}
		Glide.with(context).load(product.getImage()).dontAnimate().placeholder(R.mipmap.default_try)
				.into(holder.shopImage);
		holder.shopName.setText(product.getName());
		holder.material.setText(product.getContent());
		// The price is the doller string followed directly by the raw price text, so "¥" and
		// "12.50" would give "¥12.50" if the resource were "¥".
		holder.retailPrice.setText(context.getResources().getString(R.string.doller) + product.getPrice());
		// getNumber() is substituted into the count_symbol_format resource.
		holder.buyNum
				.setText(String.format(context.getResources().getString(R.string.count_symbol_format), product.getNumber()));
	}

	/**
	 * Sets the visibility, label, enabled flag and listener of the invoice, return and after-sale
	 * buttons from the product's state strings; every branch sets each button's visibility again
	 * because holder views are recycled. getState() must be non-null.
	 */
	private void bindButtons(ProtocolOrderDetail.Data.Product product) {
		// States "1", "2" and "3" show no action buttons at all.
		if (product.getState().equals("1")||product.getState().equals("2")||product.getState().equals("3")) {
			holder.btnLayout.setVisibility(View.GONE);
			holder.openTicket.setVisibility(View.GONE);
			holder.afterSale.setVisibility(View.GONE);
			holder.returnBack.setVisibility(View.GONE);

		} else if (product.getState().equals("10")||product.getState().equals("11")||product.getState().equals("5")||product.getState().equals("6")) {
			holder.openTicket.setVisibility(View.GONE);
			if (product.getState().equals("10")||product.getState().equals("11")) {
				holder.btnLayout.setVisibility(View.VISIBLE);
				holder.afterSale.setText("售后结果");
				holder.afterSale.setVisibility(View.VISIBLE);
				holder.afterSale.setOnClickListener(clickListener);
				holder.returnBack.setVisibility(View.GONE);
			} else {
				holder.btnLayout.setVisibility(View.VISIBLE);
				holder.returnBack.setText("归还结果");
				holder.returnBack.setVisibility(View.VISIBLE);
				holder.returnBack.setOnClickListener(clickListener);
				holder.afterSale.setVisibility(View.GONE);
			}
		} else {
			// For every other state, such as "4", the button row is shown and the choice depends
			// on sevenday_state, is_draw_bill and user_member_state, all of which must be
			// non-null.
			holder.btnLayout.setVisibility(View.VISIBLE);

			// This branch runs when either flag is "1". Both "1": a disabled issued-invoice label
			// and no after-sale. is_draw_bill "0" with sevenday "1": an enabled invoice button and
			// no after-sale. Otherwise, for example is_draw_bill "1" with sevenday "0": a disabled
			// issued-invoice label plus the after-sale button.
			if (product.getSevenday_state().equals("1")  || product.getIs_draw_bill().equals("1")) {
				holder.afterSale.setVisibility(View.GONE);
				if (product.getIs_draw_bill().equals("1")&& product.getSevenday_state().equals("1")) {
					holder.afterSale.setVisibility(View.GONE);
					holder.openTicket.setText("已开发票");
					holder.openTicket.setVisibility(View.VISIBLE);
					holder.openTicket.setEnabled(false);
				}else if (product.getIs_draw_bill().equals("0")&& product.getSevenday_state().equals("1")){
					holder.afterSale.setVisibility(View.GONE);
					holder.openTicket.setText("开发票");
					holder.openTicket.setEnabled(true);
					holder.openTicket.setVisibility(View.VISIBLE);
					holder.openTicket.setOnClickListener(clickListener);
				} else {
					holder.openTicket.setText("已开发票");
					holder.openTicket.setVisibility(View.VISIBLE);
					holder.openTicket.setEnabled(false);
					holder.afterSale.setText("申请售后");
					holder.afterSale.setVisibility(View.VISIBLE);
					holder.afterSale.setOnClickListener(clickListener);
				}
				// The return-now button needs user_member_state "0" and is_draw_bill "0" together.
				if (product.getUser_member_state().equals("0") && product.getIs_draw_bill().equals("0")) {
					holder.returnBack.setVisibility(View.VISIBLE);
					holder.returnBack.setText("立即归还");
					holder.returnBack.setOnClickListener(clickListener);
				} else {
					holder.returnBack.setVisibility(View.GONE);
				}

			} else {

				// With neither flag "1", both the invoice and after-sale buttons are enabled, and
				// return-now depends only on user_member_state being "0".
				holder.openTicket.setText("开发票");
				holder.openTicket.setEnabled(true);
				holder.openTicket.setVisibility(View.VISIBLE);
				holder.openTicket.setOnClickListener(clickListener);
				holder.afterSale.setText("申请售后");
				holder.afterSale.setVisibility(View.VISIBLE);
				holder.afterSale.setOnClickListener(clickListener);
				if (product.getUser_member_state().equals("0")) {
					holder.returnBack.setVisibility(View.VISIBLE);
					holder.returnBack.setText("立即归还");
					holder.returnBack.setOnClickListener(clickListener);
				} else {
					holder.returnBack.setVisibility(View.GONE);
				}

			}

		}
	}

	

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call, so no
	 * call permission is needed.
	 */
	public void dialPhone(String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phoneNum);
		intent.setData(data);
		context.startActivity(intent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	/**
	 * One holder type serves both layouts: group rows fill the first four fields, and product rows
	 * fill the rest, with shopName reused for the product name.
	 */
	private final class OrderViewHolder {
		CircleImageView mePicture;
		ImageView storeArrow;
		RelativeLayout groupLayout;
		private LinearLayout btnLayout;
		TextView openTicket, returnBack, afterSale, shopName, retailPrice, material, buyNum;
		ImageView shopImage;
		private LinearLayout callBusiness;
		private View line;
		private View childFirstView;
		private ImageView preStatusIcon;
	}
}
