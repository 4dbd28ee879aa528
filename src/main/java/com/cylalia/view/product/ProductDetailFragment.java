/*
 * Inflates a product-detail layout holding a list backed by a ShopLogoAdapter over items, and
 * registers a broadcast receiver for one action. A static flag records whether this fragment
 * currently has a view.
 */
package com.cylalia.view.product;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cylalia.R;
import com.cylalia.adapter.ShopLogoAdapter;
import com.cylalia.view.base.BaseFragment;
import com.cylalia.view.base.DDApplication;

import java.util.List;

@SuppressLint("ValidFragment")
public class ProductDetailFragment extends BaseFragment {
    private LinearLayout pullLayout;

    private ListView listView;

    private DDApplication app;
    private List<String> items;
    /**
     * Static, so shared by every instance. It is set true at the end of a successful onCreateView
     * and false in onDestroyView; a failure earlier in onCreateView leaves it unchanged.
     */
    public static boolean isCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;
        // Any exception during inflation or setup is printed and swallowed, and view is returned
        // as it stands, possibly null.
        try {
            view = inflater.inflate(R.layout.details_product_webview, null);
            registerActionReceiver();

            app = (DDApplication) getActivity().getApplication();

            listView = (ListView) view.findViewById(R.id.listview);
            pullLayout = (LinearLayout) view.findViewById(R.id.pulllayout);

            ShopLogoAdapter adapter = new ShopLogoAdapter(getActivity(), items);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            isCreated = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private void registerActionReceiver() {
        // Registration errors are ignored, so onCreateView carries on without the receiver.
        try {
            IntentFilter intentFilter = new IntentFilter("jason.broadcast.action22");
            getActivity().registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
        }
    }

    BroadcastReceiver receiver;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCreated = false;
    }
}
