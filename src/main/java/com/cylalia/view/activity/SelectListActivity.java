/*
 * Lists the user's shipping addresses from a signed POST and, when opened with "inaddress" equal
 * to "2", returns the tapped address to the caller as the activity result. The list object is
 * shared with AddressAdapter, so loadAddressList clears and refills it in place and then notifies
 * the adapter. The adapter reports deletions through onPositionChanged, which removes the row and
 * reloads. The manage and add buttons open other screens with request code 111, and an OK result
 * from either triggers a reload.
 */
package com.cylalia.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.adapter.AddressAdapter;
import com.cylalia.bean.ProtocolQuseryAddress;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.listener.PositionCallback;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 选择地址
 */
public class SelectListActivity extends BaseAppcompatActivity implements View.OnClickListener, PositionCallback {
    private ListView addressListView;
    private Button addAddressButton;
    /**
     * The adapter holds this same list, so it must be changed in place and never replaced.
     */
    private List<ProtocolQuseryAddress.AddrList> addresses = new ArrayList<>();
    private AddressAdapter addressAdapter;
    private TextView titleCenterText;//中间
    private TextView titleRightText;//右边
    private Button refreshButton;
    private LinearLayout networkErrorLayout;
    private TextView noDataText;
    private LinearLayout newAddressLayout;
    private ImageView flagImage;
    private ImageView backButton;
    /**
     * Mode flag from the intent; only "2" lets a tap select and return an address.
     */
    private String inAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_address);

        try {
            // With no extras getExtras returns null, and the resulting exception is caught,
            // leaving inAddress as "".
            inAddress = getIntent().getExtras().getString("inaddress", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
    }

    protected void initViews() {
        addressListView = (ListView) findViewById(R.id.choose_listView);
        addAddressButton = (Button) findViewById(R.id.new_address);
        titleCenterText = (TextView) findViewById(R.id.title_center);
        titleRightText = (TextView) findViewById(R.id.title_right);
        titleCenterText.setText(getResources().getString(R.string.select_address));
        refreshButton = (Button) findViewById(R.id.refresh);
        networkErrorLayout = (LinearLayout) findViewById(R.id.network_layout);
        noDataText = (TextView) findViewById(R.id.nodata_text);
        newAddressLayout = (LinearLayout) findViewById(R.id.new_address_layout);
        flagImage = (ImageView) findViewById(R.id.flag);
        backButton = (ImageView) findViewById(R.id.back);
        titleRightText.setText("管理");

        // The adapter receives the shared list, the list view and the mode flag.
        addressAdapter = new AddressAdapter(SelectListActivity.this, addresses, addressListView, inAddress);
        addressAdapter.setListener(this);
        addressListView.setAdapter(addressAdapter);
        backButton.setOnClickListener(this);
        addAddressButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In any other mode, taps on rows do nothing here.
                if (inAddress.equals("2")) {
                    selectAddress(position);
                }
            }
        });
        // The loading dialog is shown before the first load; both callbacks hide it.
        showLoadingDialog();
        loadAddressList();
    }

    /**
     * Returns the chosen address's id, recipient, phone, address and freight fee with RESULT_OK,
     * then closes.
     */
    private void selectAddress(int position) {
        Intent intent = new Intent();
        intent.putExtra("address_id", addresses.get(position).getExpress_id());//地址id
        intent.putExtra("name", addresses.get(position).getExpress_name());//收件人
        intent.putExtra("telephone", addresses.get(position).getExpress_tel());//收件人联系方式
        intent.putExtra("address", addresses.get(position).getAddress());//收件人地址
        intent.putExtra("address_fee", addresses.get(position).getFreight_fee());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finishWithCleanup();
                break;
            case R.id.title_right:
                Bundle bundle1 = new Bundle();
                // The manage screen is opened with inaddress "2".
                bundle1.putString("inaddress","2");
                launchActivityForResultWithExtras(this, AddressListActivity.class,bundle1,111);
                break;
            case R.id.refresh:
                showLoadingDialog();
                loadAddressList();
                break;
            case R.id.new_address:
                Bundle bundle = new Bundle();
                // The new-address screen is opened with address_key "1"; both screens use request
                // code 111, which onActivityResult checks.
                bundle.putString("address_key", "1");
                launchActivityForResultWithExtras(this, NewAddressActivity.class, bundle, 111);
                break;
            default:
                break;
        }
    }

    private void loadAddressList() {
        // The request has no fields of its own; only what RequestSigner adds is sent.
        Map<String, Object> params = new HashMap<>();
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://api.shop.example/expressaddress/get-address-list")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolQuseryAddress>(new GsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ErrorToaster.showErrorToast(id, e.getMessage(), SelectListActivity.this);
                        hideLoadingDialogSafely();
                        // A failed load reuses the status layout with the network image, shows the
                        // retry button and hides the add-address row.
                        flagImage.setImageDrawable(getResources().getDrawable(R.mipmap.un_network));
                        refreshButton.setVisibility(View.VISIBLE);
                        networkErrorLayout.setVisibility(View.VISIBLE);
                        newAddressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(ProtocolQuseryAddress response, int id) {
                        hideLoadingDialogSafely();
                        // A null response or a code other than "0" only hides the dialog and
                        // leaves the current list and layouts as they are.
                        if (response != null && response.getCode().equals("0")) {
                            try {
                                // The list is cleared and refilled in place because the adapter
                                // reads from this same object.
                                addresses.clear();
                                addresses.addAll(response.getData());
                                addressAdapter.notifyDataSetChanged();
                                // An empty result shows the status layout with the no-address
                                // image and without the retry button.
                                if (addresses.size() <= 0) {
                                    flagImage.setImageDrawable(getResources().getDrawable(R.mipmap.un_address));
                                    refreshButton.setVisibility(View.GONE);
                                    networkErrorLayout.setVisibility(View.VISIBLE);
                                } else {
                                    networkErrorLayout.setVisibility(View.GONE);
                                }
                                // The add-address row is shown after every successful load,
                                // including an empty one.
                                newAddressLayout.setVisibility(View.VISIBLE);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Only request 111 from the manage or new-address screen triggers a reload;
                // cancelled results are ignored.
                if (requestCode == 111) {
                    showLoadingDialog();
                    loadAddressList();
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes through finishWithCleanup, the same as the back button, and skips
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithCleanup();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPositionChanged(int position) {
        // Removes the row at once for the user, then reloads from the server so that the list
        // matches it.
        addresses.remove(position);
        addressAdapter.notifyDataSetChanged();
        loadAddressList();
    }
}
