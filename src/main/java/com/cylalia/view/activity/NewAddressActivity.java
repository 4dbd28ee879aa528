/*
 * Shows a form for creating a new delivery address or editing an existing one, checks the entries
 * and posts them to the address service, then returns the saved address to the caller. Intent
 * extras choose the mode, with "2" for editing with prefilled values; onCreate reads them before
 * initViews fills the form. The region dialog stores province, city and district IDs in fields
 * that saveAddress later sends. A successful reply ends in returnAddressResult, which hands the
 * data back with RESULT_OK and closes the screen.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolNewAddress;
import com.cylalia.dialog.AddressPickerDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.ContainsEmojiEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class NewAddressActivity extends BaseAppcompatActivity implements View.OnClickListener {
	private TextView titleCenter, saveButton;
	private ImageView backButton;
	private RelativeLayout checkLayout, placeLayout, detailLayout;
	private View divider;
	private CheckBox defaultCheckBox;
	private ContainsEmojiEditText personInput;
	private EditText phoneInput, placeInput;
	private ContainsEmojiEditText detailInput;

	/**
	 * Sent as default_address: "1" marks the default address, "0" does not. The checkbox listener
	 * keeps it in step with the box.
	 */
	private String isDefault = "0";
	private String addressId, consigneeName, mobile, location, detailAddress;// 修改地址
	private String provinceId, cityId, districtId;

	private String recipient, phoneNumber, detailAddressText, placeText;
	private InputMethodManager inputMethodManager;
	private AddressPickerDialog areaPicker;

	private String addressType;
	private ProtocolNewAddress addressResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.new_address);

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			addressType = bundle.getString("address_key", "");
			// Only mode "2" copies the stored address; any other value starts an empty form.
			// Without extras, addressType stays null.
			if (addressType.equals("2")) {
				addressId = bundle.getString("id", "");
				consigneeName = bundle.getString("name", "");
				mobile = bundle.getString("mobile", "");
				location = bundle.getString("location", "");
				provinceId = bundle.getString("province_id", "");
				cityId = bundle.getString("city_id", "");
				districtId = bundle.getString("district_id", "");
				detailAddress = bundle.getString("address", "");
				isDefault = bundle.getString("is_default", "");
			}
		}

		initViews();
		initAreaPicker();
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		personInput = (ContainsEmojiEditText) findViewById(R.id.address_person);
		phoneInput = (EditText) findViewById(R.id.address_phone);
		placeInput = (EditText) findViewById(R.id.place);
		placeLayout = (RelativeLayout) findViewById(R.id.place_layout);
		checkLayout = (RelativeLayout) findViewById(R.id.check_layout);
		divider = findViewById(R.id.view);
		detailLayout = (RelativeLayout) findViewById(R.id.detail_address_layout);
		detailInput = (ContainsEmojiEditText) findViewById(R.id.detail_address);
		defaultCheckBox = (CheckBox) findViewById(R.id.check_select);
		titleCenter = (TextView) findViewById(R.id.title_center);
		saveButton = (TextView) findViewById(R.id.save);
		backButton = (ImageView) findViewById(R.id.back);

		// An empty or null mode leaves the form with no title and no default setting, and the save
		// branch later sends nothing.
		if (!TextUtils.isEmpty(addressType)) {
			if (addressType.equals("2")) {
				titleCenter.setText(R.string.modify_address);
				personInput.setText(consigneeName);
				phoneInput.setText(mobile);
				placeInput.setText(location);
				detailInput.setText(detailAddress);
				// An address that is already the default hides its checkbox row, so it cannot be
				// unset here. Otherwise the row shows and the box starts unchecked.
				if (isDefault.equals("1")) {
					defaultCheckBox.setChecked(true);
					checkLayout.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
				} else {
					defaultCheckBox.setChecked(false);
					checkLayout.setVisibility(View.VISIBLE);
					divider.setVisibility(View.VISIBLE);
				}
			} else {
				// The box is checked before its listener is set further down, so isDefault is set
				// by hand; a new address therefore defaults to "1".
				defaultCheckBox.setChecked(true);
				isDefault = "1";
				titleCenter.setText(R.string.add_address);
			}
		}

		defaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isDefault = "1";
				} else {
					isDefault = "0";
				}
			}
		});

		placeInput.setOnClickListener(this);
		placeLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Hides the keyboard whenever the screen leaves the foreground; a failure is only
			// logged.
			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveAddress(String type, String express_id, String province_id, String city_id, String area_id,
			String default_address, String express_name, String express_tel, String express_address) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("express_id", express_id);
		params.put("province_id", province_id);
		params.put("city_id", city_id);
		params.put("area_id", area_id);
		params.put("default_address", default_address);
		params.put("express_name", express_name);
		params.put("express_tel", express_tel);
		params.put("express_address", express_address);
		// The parameters are signed before posting. Type "1" creates an address with an empty
		// express_id; type "2" updates the one named by express_id.
		OkHttpUtils.post().tag(this).url("https://api.mall.example/expressaddress/crud-address").params(RequestSigner.addSignature(this, params)).build().execute(new FastCallback<ProtocolNewAddress>(new GsonGenericsSerializator()) {
			@Override
			public void onResponse(ProtocolNewAddress response, int id) {
				hideLoadingDialogSafely();
				// Only code "0" returns a result and closes the screen. Any other code just hides
				// the dialog and leaves the form open for another try.
				if (response.getCode().equals("0")) {
					if (response.getCode().equals("0")) {
						addressResult = response;
						returnAddressResult();
					}
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				hideLoadingDialogSafely();
				ErrorToaster.showErrorToast(id, e.getMessage(), NewAddressActivity.this);
			}
		});
	}

	/**
	 * Strips spaces from both ends while inner spaces stay; for example "  5 Main St  " becomes "5
	 * Main St". A null argument throws NullPointerException.
	 */
	public static String trimString(String str) {
		String result = str.trim();
		while (result.startsWith(" ")) {
			result = result.substring(1, result.length()).trim();
		}
		while (result.endsWith(" ")) {
			result = result.substring(0, result.length() - 1).trim();
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			finish();
			break;
		case R.id.place_layout: // 点击隐藏键盘，弹出选择地区Dialog。
		case R.id.place:
			areaPicker.show();
			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			break;
		case R.id.detail_address_layout:
			detailInput.requestFocus(); // 点击含有EditText的layout，EditText获取焦点。
			inputMethodManager.showSoftInput(detailInput, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.save:
			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

			// All spaces are removed from the name, so "A B " is sent as "AB". Phone and region
			// are taken as typed, and only the detail text is trimmed at its ends.
			recipient = personInput.getText().toString().replace(" ", "");

			phoneNumber = phoneInput.getText().toString();
			detailAddressText = detailInput.getText().toString();
			placeText = placeInput.getText().toString();

			// Fields are checked in form order and only the first empty one is reported, so one
			// toast shows per tap.
			if (TextUtils.isEmpty(recipient)) {
				showToast(getResources().getString(R.string.The_goodsname_unnull));
			} else if (TextUtils.isEmpty(phoneNumber)) {
				showToast(getResources().getString(R.string.phone_unnulls));
			} else if (TextUtils.isEmpty(placeText)) {
				showToast(getResources().getString(R.string.place));
			} else if (TextUtils.isEmpty(detailAddressText)) {
				showToast(getResources().getString(R.string.The_goodsaddress));
			} else {
				// The loading dialog shown here is hidden in either callback of saveAddress.
				if (!TextUtils.isEmpty(addressType)) {
					if (addressType.equals("2")) {
						showLoadingDialog();
						// 修改地址
						saveAddress("2", addressId, provinceId, cityId, districtId, isDefault, recipient, phoneNumber,
								trimString(detailAddressText));
					} else {
						showLoadingDialog();
						// 新建地址
						saveAddress("1", "", provinceId, cityId, districtId, isDefault, recipient, phoneNumber,
								trimString(detailAddressText));
					}
				}
			}
			break;
		default:
			break;
		}
	}

	public void returnAddressResult() {
		Intent data = new Intent();
		// The caller receives the saved ID, name, phone, address text and freight fee under these
		// keys.
		data.putExtra("address_id", addressResult.getData().getExpress_id());
		data.putExtra("name", addressResult.getData().getExpress_name());
		data.putExtra("telephone", addressResult.getData().getExpress_tel());
		data.putExtra("address", addressResult.getData().getAddress());
		data.putExtra("address_fee", addressResult.getData().getFreight_fee());
		setResult(RESULT_OK, data);
		finish();
	}

	private void initAreaPicker() {
		// The picker reports three values. They are stored as the IDs sent by saveAddress and
		// joined with spaces for display, so a, b, c shows as "a b c".
		areaPicker = new AddressPickerDialog(NewAddressActivity.this, new AddressPickerDialog.OnAddressSelectedListener() {
			@Override
			public void onAddressSelected(String pro, String city, String area) {
				provinceId = pro;
				cityId = city;
				districtId = area;
				placeInput.setText(pro + " " + city + " " + area);
			}
		});
	}

}
