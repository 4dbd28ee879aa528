/*
 * Lists shipping addresses in a ListView and deletes one when asked through a main-thread Handler.
 * A message with what == 1 and an Integer position in obj starts a deletion. Unless addressKey is
 * "2" and only one address remains, it shows the activity's loading dialog and posts that entry's
 * fields with type "3" to the address endpoint. The request callback hides the dialog. On response
 * code "0" it either reports the position to the PositionCallback (type "3") or marks that entry
 * as the default and redraws (type "4"). This adapter never removes entries from the list itself.
 */
package com.cylalia.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolQuseryAddress;
import com.cylalia.bean.ProtocolUpdateAddress;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.listener.PositionCallback;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddressAdapter extends BaseAdapter{
	/**
	 * The empty list is replaced by the constructor argument, so the adapter reads the caller's
	 * own list and shows its changes after notifyDataSetChanged.
	 */
	private List<ProtocolQuseryAddress.AddrList> addresses = new ArrayList<ProtocolQuseryAddress.AddrList>();
	private Context context;
	/**
	 * One holder field is reused by every getView call and is only meaningful for the row being
	 * bound at that moment.
	 */
	private AddressHolder holder;
	private String emptyText="";
	private BaseAppcompatActivity activity;
	private ListView listView;
	/**
	 * Only what == 1 is handled, and obj must be an Integer index into addresses; any exception,
	 * such as an index out of range, is caught and printed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					try {
						// Deletion is refused only when both hold: with addressKey "2" and one
						// address the toast shows, with two addresses the request is sent.
						if(!(addressKey.equals("2")&&addresses.size()==1)) {
							Integer position = (Integer) msg.obj;
							ProtocolQuseryAddress.AddrList address = addresses.get(position);
							activity.showLoadingDialog();
							// All fields of the entry are sent back with type "3", and the
							// position travels to the callback so the listener knows which row
							// succeeded.
							sendAddressRequest("3", address.getExpress_id(), address.getProvince_ID(), address.getCity_ID(), address.getArea_ID(),address.getDefault_address(), address.getExpress_name(), address.getExpress_tel(), address.getExpress_address(),position);
						}else{
							ToastUtil.showToast(context,"只剩最后一条了，不能删除哦!");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}	
	};


	private PositionCallback listener;
	private String addressKey;
	
	public AddressAdapter(Context context, List<ProtocolQuseryAddress.AddrList> mynewslist, ListView listview, String inaddresskey) {
		super();
		this.context = context;
		addresses=mynewslist;
		// The context must be a BaseAppcompatActivity, otherwise construction throws
		// ClassCastException; the activity supplies the loading dialog.
		activity=(BaseAppcompatActivity)this.context;
		listView = listview;
		addressKey = inaddresskey;
	}

	/**
	 * Must be set before a type "3" request succeeds, because onResponse calls the listener
	 * directly.
	 */
	public void setListener(PositionCallback listener){
		this.listener = listener;
	}

	/**
	 * Returns null, so code needing an entry reads it from the list it passed in.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public int getCount() {
		return addresses.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.select_address_list_item, null);
			holder=new AddressHolder();
			holder.nameText =(TextView)convertView.findViewById(R.id.ad_name);
			holder.phoneText =(TextView)convertView.findViewById(R.id.ad_phone);
			holder.addressText =(TextView)convertView.findViewById(R.id.address);
			holder.lineView =(View)convertView.findViewById(R.id.line_view);
			convertView.setTag(holder);
		}else{
			holder=(AddressHolder)convertView.getTag();
		}
		final ProtocolQuseryAddress.AddrList address = addresses.get(position);
		holder.nameText.setText(address.getExpress_name());
		// A default_address of "1" marks the default entry, whose text gets a label prefix passed
		// through TextFormatUtil.highlightPrefix.
		if(addresses.get(position).getDefault_address().equals("1")) {
			holder.addressText.setText(TextFormatUtil.highlightPrefix(context,"[默认地址]" + address.getAddress()));
		}else{
			holder.addressText.setText(address.getAddress());
		}
		holder.phoneText.setText(address.getExpress_tel());

		return convertView;
	}

	/**
	 * Builds the form parameters, signs them with RequestSigner.addSignature and posts them,
	 * tagging the request with this adapter.
	 */
	private void sendAddressRequest(String type,String express_id,String province_id,String city_id,String area_id,String default_address,String express_name,String express_tel,String address,final Integer position) {
		Map<String, String> params = new HashMap<>();
		params.put("type", type);
		params.put("express_id", express_id);
		params.put("province_id", province_id);
		params.put("city_id", city_id);
		params.put("area_id", area_id);
		params.put("default_address", default_address);
		params.put("express_name", express_name);
		params.put("express_tel",express_tel);
		params.put("express_address", address);

		OkHttpUtils.post()
				.tag(this)
				.url("https://api.shop.example/expressaddress/crud-address")
				.params(RequestSigner.addSignature(context, params))
				.build()
				.execute(new FastCallback<ProtocolUpdateAddress>(new GsonGenericsSerializator()) {
					@Override
					public void onError(Call call, Exception e, int id) {
						activity.hideLoadingDialogSafely();
						ErrorToaster.showErrorToast(id, e.getMessage(), context);
					}

					@Override
					public void onResponse(ProtocolUpdateAddress response, int id) {
						activity.hideLoadingDialogSafely();
						// Only code "0" counts as success; any other code leaves the list
						// untouched with no message.
						if(response.getCode().equals("0")) {
							if(type.equals("4")) {
								setDefaultAddress(position);
							}else if(type.equals("3")) {
								listener.onPositionChanged(position);
							}
						}
					}
				});
	}

	/**
	 * Clears every "1" before setting the chosen entry, so at most one default remains: flags
	 * ["1","0","0"] with position 2 become ["0","0","1"], then the rows redraw their labels.
	 */
	public void setDefaultAddress(Integer position) {
		for(int i = 0; i < addresses.size(); i ++){
			if(addresses.get(i).getDefault_address().equals("1")){
				addresses.get(i).setDefault_address("0");
			}
		}
		addresses.get(position).setDefault_address("1");
		notifyDataSetChanged();
	}

	private final class AddressHolder{
		private TextView nameText;
		private TextView phoneText;
		private TextView addressText;
		private View lineView;
	}


}
