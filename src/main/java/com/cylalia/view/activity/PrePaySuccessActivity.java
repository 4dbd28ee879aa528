/*
 * Shows the success screen after a prepayment: a three-row list of state titles and texts, the
 * second text formatted with the tail_time extra, plus back, close and home buttons. onCreate
 * binds the views, reads tail_time, builds the rows and then attaches the click listener, so
 * tail_time must be read before the rows are built. Close and home finish other open screens found
 * through ActivityTracker before leaving this one. The hardware back key sets a result before
 * finishing.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.adapter.LogisticsTraceAdapter;
import com.cylalia.bean.Protocollogist;
import com.cylalia.utils.MyFragmentActivity;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.DebounceClickListener;

import java.util.ArrayList;

public class PrePaySuccessActivity extends BaseAppcompatActivity
{
    @BindView(R.id.back)
    ImageView back;



    @BindView(R.id.title_center)
    TextView titleCenter;

    @BindView(R.id.close)
    TextView close;

    @BindView(R.id.go_home)
    TextView goHome;

    @BindView(R.id.listview)
    ListView listview;

    /**
     * Filled from the tail_time extra and substituted into the second row's text; stays empty if
     * the extra or the extras bundle is missing.
     */
    private String tailTime = "";

    private LogisticsTraceAdapter adapter ;
    private ArrayList<Protocollogist.Data> dataList = new ArrayList<>();
    /**
     * State titles for the three rows in display order; index i pairs with contentStrings[i].
     */
    private int[] stateStrings = new int[]{R.string.pre_success_state1,
            R.string.pre_success_state2,
            R.string.pre_success_state3};

    private String[] contentStrings = new String[3];


    DebounceClickListener clickListener = new DebounceClickListener()
    {
        @Override
        public void onDebouncedClick(View view)
        {
            // Unknown ids return at the default branch; placing it before the cases does not
            // change which case matches.
            switch (view.getId())
            {
                default:
                    return;
                case R.id.back:
                    finishWithCleanup();
                    break;

                case R.id.close:
                    // Close finishes any tracked order list screen, then opens it again on tab 0
                    // through launchActivity before finishing this screen.
                    if(ActivityTracker.getInstance().getOrderFragmentActivity() != null){
                        OrderFragmentActivity orderFragmentActivity =  ActivityTracker.getInstance().getOrderFragmentActivity();
                        orderFragmentActivity.finishWithCleanup();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("taborder",0);
                    launchActivity(PrePaySuccessActivity.this, OrderFragmentActivity.class, bundle);
                    finishWithCleanup();
                    break;

                case R.id.go_home:
                    // Home finishes each tracked screen that exists, selects the home tab, then
                    // finishes this one; if getHomeActivity returns null the exception is logged
                    // and this screen stays open.
                    try
                    {
                        if(ActivityTracker.getInstance().getOrderFragmentActivity() != null){
                            OrderFragmentActivity orderFragmentActivity =  ActivityTracker.getInstance().getOrderFragmentActivity();
                            orderFragmentActivity.finishWithCleanup();
                        }

                        if(ActivityTracker.getInstance().getOrderDetailActivity()!= null){
                            OrderDetailActivity orderDetailActivity =  ActivityTracker.getInstance().getOrderDetailActivity();
                            orderDetailActivity.finishWithCleanup();
                        }
                        if(ActivityTracker.getInstance().getGiveBackActivity() != null){
                            GiveBackActivity giveBackActivity =  ActivityTracker.getInstance().getGiveBackActivity();
                            giveBackActivity.finishWithCleanup();
                        }

                        if(ActivityTracker.getInstance().getShopDetailActivity() != null){
                            ShopDetailActivity shopDetailActivity =  ActivityTracker.getInstance().getShopDetailActivity();
                            shopDetailActivity.finishWithCleanup();
                        }

                        if(ActivityTracker.getInstance().getPreShopDetailActivity() != null){
                            PreShopDetailActivity preShopDetailActivity =  ActivityTracker.getInstance().getPreShopDetailActivity();
                            preShopDetailActivity.finishWithCleanup();
                        }

                        if(ActivityTracker.getInstance().getMyFragmentActivity() != null){
                            MyFragmentActivity myFragmentActivity =  ActivityTracker.getInstance().getMyFragmentActivity();
                            myFragmentActivity.finish();
                        }

                        HomeFragmentActivity homeActivity =  ActivityTracker.getInstance().getHomeActivity();
                        homeActivity.selectHomeTab();

                        finishWithCleanup();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

            }

        }
    };

    @Override
  protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_pay_success);
        ButterKnife.bind(this);

        initStatusBar();

        // Runs after initStatusBar so tail_time is already set when the second row's text is
        // formatted.
        onCancel2();

        bindClicks();

        titleCenter.setText(getResources().getString(R.string.pay_success));
        }

private void onCancel2(){


    contentStrings[0] = getResources().getString(R.string.pre_success_content1);
    // The tail time fills the format placeholder of the second row; the third row gets an empty
    // text.
    contentStrings[1] = String.format(getResources().getString(R.string.pre_success_content2),tailTime);
    contentStrings[2] = "";

    // Each row is a Protocollogist.Data created through an outer instance, as Data is an inner
    // class.
    for(int i= 0; i< 3; i++){

        Protocollogist tc = new Protocollogist();
        Protocollogist.Data data= tc.new Data();

        data.setFreight_state(getResources().getString(stateStrings[i]));
        data.setContent(contentStrings[i]);

        dataList.add(data);

    }

    adapter = new LogisticsTraceAdapter(this,dataList);
    listview.setAdapter(adapter);

        }

/**
 * Reads tail_time from the intent extras; without extras it keeps its empty default.
 */
private void initStatusBar(){

    Bundle extras = getIntent().getExtras();
    if(extras != null){
        tailTime = extras.getString("tail_time","");
    }
}

private void bindClicks(){

        back.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
        goHome.setOnClickListener(clickListener);

        }

public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean bool = false;
        // Key code 4 is KEYCODE_BACK: it finishes with a result and consumes the event, while any
        // other key goes to the default handling.
        if (keyCode == 4){
            finishWithResult();
            bool = true;
        }else{
            bool = super.onKeyDown(keyCode, event);
        }

        return bool;
        }

private void finishWithResult(){
        Intent intent = new Intent();
        // -1 is RESULT_OK, sent with an empty intent.
        setResult(-1, intent);
        finishWithCleanup();
        }
}
