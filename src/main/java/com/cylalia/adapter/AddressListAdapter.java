/*
 * Shows the user's saved delivery addresses as list rows, each with name, phone, address, a
 * default marker and edit, delete and set-default controls. Set-default posts type "4" to the
 * address endpoint and, on success, rewrites the default flags locally through markDefaultAddress.
 * Delete opens DeleteAddressDialog, which messages this adapter's handler; the handler posts type
 * "3", and on success the position goes to the PositionCallback so the owner can remove the row.
 * Edit opens NewAddressActivity for a result with the row's fields. The context must be a
 * BaseAppcompatActivity, and the list is the caller's own instance, shared rather than copied.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolQuseryAddress.AddrList;
import com.cylalia.bean.ProtocolUpdateAddress;
import com.cylalia.dialog.DeleteAddressDialog;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.http.ErrorToaster;
import com.cylalia.listener.PositionCallback;
import com.cylalia.tools.ToastUtil;
import com.cylalia.view.activity.NewAddressActivity;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddressListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The empty list is replaced by the constructor argument, which must be non-null because
	 * getCount reads its size.
	 */
	private List<AddrList> addressList = new ArrayList<AddrList>();
	private BaseAppcompatActivity activity;
	private String emptyText = "";
	/**
	 * Holds whichever row holder getView bound last; each call overwrites it.
	 */
	private AddressViewHolder holder;
	private ListView listView;
	/**
	 * When this is "2", the handler refuses to delete the only remaining address.
	 */
	private String addressKey;
	/**
	 * Receives the position after a successful delete; handleResponse calls it with no null check,
	 * so set it before any delete can complete.
	 */
	private PositionCallback listener;
	
	public AddressListAdapter(Context context, List<AddrList> mynewslist, ListView listview, String inaddresskey) {
		this.context = context;
		this.addressList = mynewslist;
		// Throws ClassCastException unless the context is a BaseAppcompatActivity.
		this.activity = (BaseAppcompatActivity) AddressListAdapter.this.context;
		this.listView = listview;
		this.addressKey = inaddresskey;
	}

	public void setListener(PositionCallback listener) {
		this.listener = listener;
	}

	/**
	 * Built with no Looper argument, so it binds to the looper of the thread constructing the
	 * adapter; construct on the UI thread so the handler can touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent by DeleteAddressDialog once deletion is confirmed; msg.obj holds the item position
			case 564:
				try {
					// With key "2" and exactly one address, only a toast is shown and no request
					// is sent; with any other key the last address may be deleted.
					if(addressKey.equals("2") && addressList.size() == 1) {
						ToastUtil.showToast(context, "只剩最后一条了，不能删除哦!");
					} else {
						// msg.obj must be an Integer; any other type throws here and is caught
						// below.
						final int position = (Integer) msg.obj;
						final AddrList AddrList = addressList.get(position);
						// The request callbacks hide this dialog on both success and error.
						activity.showLoadingDialog();
						submitAddressAction("3",
								AddrList.getExpress_id(),
								AddrList.getProvince_ID(),
								AddrList.getCity_ID(),
								AddrList.getArea_ID(),
								AddrList.getDefault_address(),
								AddrList.getExpress_name(),
								AddrList.getExpress_tel(),
								AddrList.getExpress_address(),
								position
							);
					}
				} catch(Exception e) {
					// A stale position, for example one past the end after a removal, throws
					// IndexOutOfBoundsException; it is only printed.
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	public Object getItem(int position) {
		// Returns no item; callers read addressList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.choose_address_list_item, null);
			holder = new AddressViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.ad_name);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.check_select);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.check_select_image);
			holder.phoneView = (TextView) convertView.findViewById(R.id.ad_phone);
			holder.addressView = (TextView) convertView.findViewById(R.id.address);
			holder.defaultView = (TextView) convertView.findViewById(R.id.default_check);
			holder.editLayout = (RelativeLayout) convertView.findViewById(R.id.edit_layout);
			holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
			holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.delect_layout);
			holder.lineView = (View) convertView.findViewById(R.id.line_view);
			convertView.setTag(holder);
		} else {
			holder = (AddressViewHolder) convertView.getTag();
		}

		final AddrList addrlist = addressList.get(position);
		holder.nameView.setText(addrlist.getExpress_name());
		holder.phoneView.setText(addrlist.getExpress_tel());
		holder.addressView.setText(addrlist.getAddress());
		// A default flag of "1" marks the default address; the flag must be non-null.
		if(addrlist.getDefault_address().equals("1")) {
			holder.defaultView.setText("默认地址");
			holder.radioButton.setChecked(true);
		} else {
			holder.defaultView.setText(context.getResources().getString(R.string.set_default_address));
			holder.radioButton.setChecked(false);
		}

		// Tapping the image on the default row does nothing; on any other row it sends a
		// set-default request.
		holder.checkImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the list again at click time through the captured position, not through
				// the item bound earlier.
				final AddrList AddrList = addressList.get(position);
				if(!AddrList.getDefault_address().equals("1")) {
					activity.showLoadingDialog();
					submitAddressAction("4",
							AddrList.getExpress_id(),
							AddrList.getProvince_ID(),
							AddrList.getCity_ID(),
							AddrList.getArea_ID(),
							AddrList.getDefault_address(),
							AddrList.getExpress_name(),
							AddrList.getExpress_tel(),
							AddrList.getExpress_address(),
							position
					);
				}
			}
		});

		holder.editLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final AddrList AddrList = addressList.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("address_key", "2");
				bundle.putString("id", AddrList.getExpress_id());
				bundle.putString("name", AddrList.getExpress_name());
				bundle.putString("mobile", AddrList.getExpress_tel());
				// The three region IDs are joined by spaces, e.g. "11", "1101", "110101" give "11
				// 1101 110101".
				bundle.putString("location", AddrList.getProvince_ID() + " " + AddrList.getCity_ID() + " " + AddrList.getArea_ID());
				bundle.putString("province_id",AddrList.getProvince_ID());
				bundle.putString("city_id",AddrList.getCity_ID());
				bundle.putString("district_id",AddrList.getArea_ID());
				bundle.putString("address", AddrList.getExpress_address());
				bundle.putString("is_default", AddrList.getDefault_address());
				// The host activity receives the edit result under request code 111.
				activity.launchActivityForResultWithExtras(context, NewAddressActivity.class, bundle, 111);
			}
		});

		holder.deleteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog reports confirmation through the handler with this position.
				DeleteAddressDialog deleteAddressDialog = new DeleteAddressDialog(context, handler, position);
				deleteAddressDialog.show();
			}
		});
		return convertView;
	}

	// type "3" deletes the address, "4" makes it the default one
	private void submitAddressAction(String type, String id, String province_id, String city_id, String district_id, String is_default, String name, String mobile, String address, final Integer position) {
		// A final copy, so the anonymous callback can branch on the action type.
		final String type2 = type;
		Map<String, Object> map = new HashMap<>();
		map.put("type", type);
		map.put("express_id", id);
		map.put("province_id", province_id);
		map.put("city_id", city_id);
		map.put("area_id", district_id);
		map.put("default_address", is_default);
		map.put("express_name", name);
		map.put("express_tel", mobile);
		map.put("express_address", address);
		// Tagging with the adapter lets these requests be cancelled by tag through OkHttpUtils.
		OkHttpUtils
				.post()
				.tag(this)
				.url("https://api.service.example/expressaddress/crud-address")
				.params(RequestSigner.addSignature(context, map))
				.build()
				.execute(new FastCallback<ProtocolUpdateAddress>(new GsonGenericsSerializator()) {

					@Override
					public void onResponse(ProtocolUpdateAddress data, int id) {
						handleResponse(data, id);
					}

					@Override
					public void onError(Call call, Exception e, int i) {
						activity.hideLoadingDialogSafely();
						ErrorToaster.showErrorToast(i, e.getMessage(), context);
					}

					public void handleResponse(ProtocolUpdateAddress response, int id) {
						try {
							activity.hideLoadingDialogSafely();
							// Only code "0" changes local state; any other code just closes the
							// dialog. A null response throws and is caught.
							if(response.getCode().equals("0")) {
								if(type2.equals("4")) {
									markDefaultAddress(position);
								} else if(type2.equals("3")) {
									listener.onPositionChanged(position);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Clears every "1" flag and then sets the given row, so afterwards exactly that row is
	 * default: rows [1,0,0] with position 2 become [0,0,1]. notifyDataSetChanged then redraws the
	 * radio buttons.
	 */
	public void markDefaultAddress(final Integer position) {
		for(int i = 0; i < addressList.size(); i++) {
			if(addressList.get(i).getDefault_address().equals("1")) {
				addressList.get(i).setDefault_address("0");
			}
		}
		addressList.get(position).setDefault_address("1");
		notifyDataSetChanged();
	}

	private final class AddressViewHolder {
		private TextView nameView;
		private TextView phoneView;
		private TextView addressView;
		private TextView defaultView;
		private RadioButton radioButton;
		private ImageView checkImage;
		private RelativeLayout editLayout;
		private RelativeLayout deleteLayout;
		private View lineView;
		private LinearLayout selectLayout;
	}
}
