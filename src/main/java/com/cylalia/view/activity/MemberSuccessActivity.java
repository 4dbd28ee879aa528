/*
 * Shows a payment-success screen after a membership purchase, picks its banner from the
 * "pay_member_type" extra, and sends the user onward through three buttons and the hardware back
 * key. The back button and the back key both close this screen and also the give-back activity
 * that ActivityTracker holds. Close reopens MemberActivity, and go-home closes the give-back
 * activity and switches the home activity to its home tab. All three buttons share one
 * DebounceClickListener.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.DebounceClickListener;

public class MemberSuccessActivity extends BaseAppcompatActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.close)
    TextView close;
    @BindView(R.id.go_home)
    TextView goHome;
    @BindView(R.id.pay_success_bg)
    ImageView paySuccessBg;
    /**
     * Starts as an empty string so it is never null, and an absent extra leaves it that way, which
     * selects the non-"0" banner.
     */
    private String payMemberType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_success);
        ButterKnife.bind(this);
        // clickListener is a field initializer, so it already exists when this runs, and
        // ButterKnife.bind has just filled the button fields it is attached to.
        onCancel2();
        payMemberType = getIntent().getExtras().getString("pay_member_type","");
        titleCenter.setText(getResources().getString(R.string.pay_member_suggess));
        // Only the exact value "0" selects the continue-membership image; any other value,
        // including the empty default, shows the other image.
        if (payMemberType.equals("0")){
            paySuccessBg.setImageResource(R.mipmap.pay_continue_member_suggess);
        }else {
            paySuccessBg.setImageResource(R.mipmap.pay_member_suggess);
        }
    }

    private void onCancel2() {
        back.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
        goHome.setOnClickListener(clickListener);
    }
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    // ActivityTracker may hold no give-back activity, hence the null check; this
                    // screen is finished either way.
                    if (ActivityTracker.getInstance().getGiveBackActivity()!=null){
                        ActivityTracker.getInstance().getGiveBackActivity().finishWithCleanup();
                    }
                    break;
                case R.id.close:
                    launchActivity(MemberSuccessActivity.this,MemberActivity.class);
                    finishWithCleanup();
                    break;
                case R.id.go_home:
                    // Any exception in this block is caught and printed; if it is thrown before
                    // finishWithCleanup, this screen stays open.
                    try {
                        if (ActivityTracker.getInstance().getGiveBackActivity()!=null){
                            ActivityTracker.getInstance().getGiveBackActivity().finishWithCleanup();
                        }
                        ActivityTracker.getInstance().getHomeActivity().selectHomeTab();
                        finishWithCleanup();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Mirrors the back button; returning true consumes the key so the superclass does not
        // handle it too, and every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithCleanup();
            if (ActivityTracker.getInstance().getGiveBackActivity()!=null){
                ActivityTracker.getInstance().getGiveBackActivity().finishWithCleanup();
            }
            handled = true;
            return handled;
        }
        return super.onKeyDown(keyCode, event);
    }

}
