/*
 * Shows a deposit refund's progress as a list of steps chosen by deposit_state, with a footer that
 * shows the debit reason unless returndeposit is "1". onCreate calls readExtras, which stores the
 * three extras and then calls initStatusBar to build the step items. initViews then finds the
 * views, attaches the footer and the TraceAdapter over those items, and shows or hides the reason.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.adapter.TraceAdapter;
import com.cylalia.bean.ProtocolRefundlogist;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.DebounceClickListener;

import java.util.ArrayList;

public class RefundDetailActivity extends BaseAppcompatActivity {
    private ListView listView;
    private ImageView backView;
    private TextView titleView;
    private TraceAdapter adapter;
    private String depositState ="";
    private ArrayList<ProtocolRefundlogist> items = new ArrayList<ProtocolRefundlogist>();
    private ProtocolRefundlogist item;
    /**
     * Step titles; index i pairs with tips[i], and both arrays need at least as many entries as
     * the largest step count.
     */
    private String[] titles={"申请已提交", "审核中", "退款成功"};
    private String[] tips;
    private String returnDeposit ="";
    private LinearLayout reasonLayout;
    private String debitReason ="";
    private TextView reasonView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refund_detail);
        readExtras();
        initViews();
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            depositState =bundle.getString("deposit_state","");
            returnDeposit =bundle.getString("returndeposit","");
            debitReason =bundle.getString("debit_reason","");
        }
        // Called only after the extras are read, because the step count depends on depositState.
        initStatusBar();
    }

    private void initStatusBar() {
        tips = new String[]{getResources().getString(R.string.refund_tip),
                getResources().getString(R.string.refund_tip2),
                getResources().getString(R.string.refund_tip3)
        };
        // number of refund steps reached for the deposit state
        int length =0;
        if ("2".equals(depositState)) {
            length =2;
        }else if ("3".equals(depositState)){
            length =3;
        }
        // Cleared so that building the steps again does not duplicate them.
        items.clear();
        for (int i = 0; i < length; i++) {
            // A new object for each step; the field ends up holding only the last one.
            item = new ProtocolRefundlogist();
            item.setTitle(titles[i]);
            // The "" + concatenation puts the tip into the item as a String.
            item.setContent("" + tips[i]);
            items.add(item);
        }
    }

    private void initViews() {
        // Inflated without a parent because the list adds it as a footer.
        View footerview = LayoutInflater.from(this).inflate(R.layout.refund_footerview, null);
        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title_center);
        reasonView = (TextView) footerview.findViewById(R.id.reason);
        reasonLayout = (LinearLayout) footerview.findViewById(R.id.reason_layout);
        titleView.setText(getResources().getString(R.string.refund_detail));
        listView = (ListView) findViewById(R.id.listview);
        adapter = new TraceAdapter(RefundDetailActivity.this, items);
        // The footer is added before setAdapter so the list includes it.
        listView.addFooterView(footerview);
        listView.setAdapter(adapter);
        backView.setOnClickListener(clickListener);
        // returnDeposit defaults to "", so when the extra is missing the reason layout is shown,
        // with an empty debit reason.
        if (returnDeposit.equals("1")){
            reasonLayout.setVisibility(View.GONE);
        }else {
            reasonView.setText(debitReason);
            reasonLayout.setVisibility(View.VISIBLE);
        }
    }
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()){
                case R.id.back:
                    finishWithCleanup();
                    break;
            }
        }
    };
}
