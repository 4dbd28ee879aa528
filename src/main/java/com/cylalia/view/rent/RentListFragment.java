/*
 * Base for a tab that posts one signed form request the first time its view is built, then appends
 * the returned records to a list. A subclass supplies only the address and the form. The shared
 * flow inflates the layout, binds a CurrencyDetailAdapter3 over the records list and calls
 * loadRecords. The response callback fills that same list and then notifies the adapter, so the
 * list is the state that the adapter and the request share.
 */
package com.cylalia.view.rent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cylalia.R;
import com.cylalia.adapter.CurrencyDetailAdapter3;
import com.cylalia.bean.ProtocolCurrencyDetail;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.view.base.BaseFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * One tab of the jewelry detail screen: a list of records (title, amount, date, notes) that the
 * tab's own request returns.
 */
public abstract class RentListFragment extends BaseFragment {
    private View rootView;
    private CurrencyDetailAdapter3 adapter;
    /**
     * Filled only by the response callback. Because loadRecords runs just once per built view,
     * records are not appended twice.
     */
    private List<ProtocolCurrencyDetail.Data> records = new ArrayList<>();

    /**
     * The address this tab posts to.
     */
    protected abstract String url();

    /**
     * The form this tab posts, before RequestSigner adds the common parameters.
     */
    protected abstract Map<String, String> params();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and loaded once; the pager re-attaches the same view later.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_record_list, container, false);
            ListView listView = (ListView) rootView.findViewById(R.id.record_listview);
            // The empty text shows whenever records is empty. That includes while the request is
            // still running and after it fails.
            listView.setEmptyView(rootView.findViewById(R.id.empty_text));
            adapter = new CurrencyDetailAdapter3(getActivity(), records);
            listView.setAdapter(adapter);
            loadRecords();
        }
        // The kept view may still be attached to the container from a previous attach. A view can
        // have only one parent, so it is detached before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void loadRecords() {
        OkHttpUtils.post()
                .url(url())
                .params(RequestSigner.addSignature(getActivity(), params()))
                .tag(this)
                .build()
                .execute(new FastCallback<ProtocolCurrencyDetail>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolCurrencyDetail response, int id) {
                        // A null response or null data leaves the list as it is and shows no
                        // error.
                        if (response != null && response.getData() != null) {
                            records.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the records stay as they were. Only a toast built from the
                        // request id and the exception message is shown.
                        ErrorToaster.showErrorToast(id, e.getMessage(), getActivity());
                    }
                });
    }
}
