/*
 * Shows the user's withdrawal records in a list. onCreate wires the back button, attaches an
 * adapter to the records list and calls loadRecords once. The response callback appends the
 * returned rows to that same list and refreshes the adapter. A loading dialog covers the request,
 * and either callback hides it.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cylalia.R;
import com.cylalia.adapter.CurrencyDetailAdapter2;
import com.cylalia.bean.ProtocolCurrencyDetail;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * The user's withdrawal records: title, amount, date and state of each withdrawal order.
 */
public class WithdrawRecoredActivity extends BaseAppcompatActivity {
    /**
     * Given to the adapter in onCreate, then grown in place by onResponse before each call to
     * notifyDataSetChanged.
     */
    private List<ProtocolCurrencyDetail.Data> records = new ArrayList<>();
    private CurrencyDetailAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_recored);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCleanup();
            }
        });
        ListView listView = (ListView) findViewById(R.id.withdraw_listview);
        // The empty text stands in for the list until rows arrive, or for good if the server
        // returns none.
        listView.setEmptyView(findViewById(R.id.empty_text));
        adapter = new CurrencyDetailAdapter2(this, records);
        listView.setAdapter(adapter);
        loadRecords();
    }

    /**
     * Posts only the signed common parameters; the server answers with all of the user's records.
     */
    private void loadRecords() {
        showLoadingDialog();
        // The tag ties the request to this activity, and the signer works on a fresh empty map, so
        // only what it adds is posted.
        OkHttpUtils.post()
                .tag(this)
                .url("https://api.wallet.example/v1/wallet/get-withdrawals-list")
                .params(RequestSigner.addSignature(this, new HashMap<String, String>()))
                .build()
                .execute(new FastCallback<ProtocolCurrencyDetail>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolCurrencyDetail response, int id) {
                        hideLoadingDialogSafely();
                        // A null response or null data changes nothing and shows no message. Each
                        // successful load appends, so a second call would repeat every record.
                        if (response != null && response.getData() != null) {
                            records.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        // The request id and the exception message go to ErrorToaster, which shows
                        // them on this activity.
                        ErrorToaster.showErrorToast(id, e.getMessage(), WithdrawRecoredActivity.this);
                    }
                });
    }
}
