/*
 * Shows the user's saved addresses in a list and lets them add one or go back. onCreate reads the
 * optional "inaddress" extra, then onCancel2 gives the adapter the shared addresses list and
 * starts loadAddresses behind a loading dialog. loadAddresses refills that list from the server
 * and switches between the list, an empty-state panel and a network-error panel. A refresh tap, a
 * successful return from the new-address screen or a position callback from the adapter each
 * trigger another load, and leaving through the back icon or back key reports RESULT_OK.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.adapter.AddressListAdapter;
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

public class AddressListActivity extends BaseAppcompatActivity implements View.OnClickListener,PositionCallback{
    private ListView listView;
    private AddressListAdapter addressAdapter;
    private Button newAddressButton,refreshButton;
    private List<ProtocolQuseryAddress.AddrList> addresses = new ArrayList<>();
    private LinearLayout networkLayout,newAddressLayout;
    private TextView nodataText,titleCenter;
    private ImageView flagImage,backImage;
    private String inAddress = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_address);
        // Without extras getExtras() returns null and the call throws; the catch keeps inAddress
        // at its empty default.
        try {
            inAddress = this.getIntent().getExtras().getString("inaddress", "");
        }catch (Exception e){
            e.printStackTrace();
        }
       onCancel2();
    }
    // binds the views and loads the address list
    protected void onCancel2() {
        listView = (ListView) findViewById(R.id.choose_listView);
        newAddressButton = (Button) findViewById(R.id.new_address);
        titleCenter = (TextView)findViewById(R.id.title_center);
        titleCenter.setText(getResources().getString(R.string.address_manager));
        refreshButton = (Button)findViewById(R.id.refresh);
        networkLayout = (LinearLayout)findViewById(R.id.network_layout);
        nodataText = (TextView)findViewById(R.id.nodata_text);
        newAddressLayout = (LinearLayout)findViewById(R.id.new_address_layout);
        flagImage = (ImageView)findViewById(R.id.flag);
        backImage = (ImageView)findViewById(R.id.back);
        // The adapter receives the same list object that loadAddresses clears and refills, so
        // notifyDataSetChanged is enough to show new data.
        addressAdapter =  new AddressListAdapter(this,addresses,listView,inAddress);
        addressAdapter.setListener(this);
        listView.setAdapter(addressAdapter);
        backImage.setOnClickListener(this);
        newAddressButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        showLoadingDialog();
        loadAddresses();
    }
    /**
     * Both exits, the back icon and the back key, go through here, so the caller always receives
     * RESULT_OK with an intent that has no extras.
     */
    private void initStatusBar(){
        Intent intent=new Intent();
        setResult(RESULT_OK, intent);
        finishWithCleanup();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                initStatusBar();
                break;
            case R.id.refresh:
                showLoadingDialog();
                loadAddresses();
                break;
            case R.id.new_address:
                Bundle bundle = new Bundle();
                bundle.putString("address_key","1");
                // Request code 111 must match the check in onActivityResult, which reloads the
                // list only for that code.
                launchActivityForResultWithExtras(this,NewAddressActivity.class,bundle,111);//address_key = 1 new address
                break;
            default:
                break;
        }
    }
    private void loadAddresses() {
        Map<String,String> params = new HashMap<>();
        OkHttpUtils.post().tag(this).url("https://api.shop.example/expressaddress/get-address-list").
                params(RequestSigner.addSignature(this, params)).build()
                .execute(new FastCallback<ProtocolQuseryAddress>(new GsonGenericsSerializator()) {

                    @Override
                    public void onResponse(ProtocolQuseryAddress response, int id) {
                        hideLoadingDialogSafely();
                        // A non-null response whose code is not "0" only hides the dialog; the
                        // list and the panels stay as they were.
                        if (response != null && response.getCode().equals("0")) {
                            try {
                                addresses.clear();
                                addresses.addAll(response.getData());
                                addressAdapter.notifyDataSetChanged();
                                // An empty result switches the shared panel to the no-address
                                // image with the refresh button hidden; a non-empty result hides
                                // the panel.
                                if (addresses.size() <= 0){
                                    flagImage.setImageDrawable(getResources().getDrawable(R.mipmap.un_address));
                                    refreshButton.setVisibility(View.GONE);
                                    networkLayout.setVisibility(View.VISIBLE);
                                }else {
                                    networkLayout.setVisibility(View.GONE);
                                }
                                // The add-address area is shown after every successful load, empty
                                // or not, and only the error path hides it.
                                newAddressLayout.setVisibility(View.VISIBLE);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the same panel is reused with the no-network image and a
                        // visible refresh button, which reloads through onClick.
                        ErrorToaster.showErrorToast(id, e.getMessage(),AddressListActivity.this);
                        hideLoadingDialogSafely();
                        flagImage.setImageDrawable(getResources().getDrawable(R.mipmap.un_network));
                        refreshButton.setVisibility(View.VISIBLE);
                        networkLayout.setVisibility(View.VISIBLE);
                        newAddressLayout.setVisibility(View.GONE);
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results from the new-address screen cause no reload.
        switch (resultCode){
            case RESULT_OK:
                if (requestCode == 111){
                   showLoadingDialog();
                    loadAddresses();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            initStatusBar();
            // The back key is handled here instead of by the superclass, so leaving always goes
            // through initStatusBar and its result.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPositionChanged(int position) {
       // The row is removed locally first so it disappears at once, then a full reload replaces
       // the list with the server's copy; position must be a valid index into addresses.
       addresses.remove(position);
        addressAdapter.notifyDataSetChanged();
        loadAddresses();
    }
}
