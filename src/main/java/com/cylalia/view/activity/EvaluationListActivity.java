/*
 * Shows every evaluation of one goods in a list. onCreate reads the goods id from the intent
 * extras, wires the back button and the list, then starts one signed POST. The POST's callback
 * appends the server's rows to the evaluations list that the adapter was given, and then refreshes
 * the adapter. A loading dialog covers the request until either callback hides it.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cylalia.R;
import com.cylalia.adapter.EvaluationListAdapter;
import com.cylalia.bean.ProtocolEvaluateList;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * All evaluations of one goods, whose id comes in extra "good_id" from the goods detail screens.
 */
public class EvaluationListActivity extends BaseAppcompatActivity {
    /**
     * Given to the adapter in onCreate and then filled in place by onResponse, which calls
     * notifyDataSetChanged after each append.
     */
    private List<ProtocolEvaluateList.Data> evaluations = new ArrayList<>();
    private EvaluationListAdapter adapter;
    /**
     * Stays empty when the intent has no extras or no "good_id" entry, and the request is then
     * sent with an empty id.
     */
    private String goodId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_list);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goodId = bundle.getString("good_id", "");
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCleanup();
            }
        });
        ListView listView = (ListView) findViewById(R.id.evaluation_listview);
        // The empty text shows until rows arrive, and keeps showing if the server returns none.
        listView.setEmptyView(findViewById(R.id.empty_text));
        adapter = new EvaluationListAdapter(this, evaluations);
        listView.setAdapter(adapter);
        loadEvaluations();
    }

    private void loadEvaluations() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("good_id", goodId);
        // The tag ties the request to this activity, and RequestSigner adds its signature to
        // params before they are posted.
        OkHttpUtils.post()
                .tag(this)
                .url("https://api.shop.example/v2/evaluate/get-evaluate-list")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolEvaluateList>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolEvaluateList response, int id) {
                        hideLoadingDialogSafely();
                        // A null body or null data leaves the list as it is and shows no error.
                        // Rows are appended, not replaced, so a second load would list them twice.
                        if (response != null && response.getData() != null) {
                            evaluations.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        // The callback's request id and the exception message go to ErrorToaster,
                        // which shows them to the user.
                        ErrorToaster.showErrorToast(id, e.getMessage(), EvaluationListActivity.this);
                    }
                });
    }
}
