/*
 * A settings screen whose onCreate inflates the layout, binds the fields with ButterKnife and then
 * registers itself as the click listener on three views; onClick routes by view id.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.view.base.BaseAppcompatActivity;

/**
 * Account security: one row opens the login-password change, the other the pay-password screens.
 */
public class AccountSecurityActivity extends BaseAppcompatActivity implements View.OnClickListener {
    /**
     * Fields are package-private so ButterKnife's binding can assign them during bind.
     */
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.classfiy_img)
    ImageView classfiyImg;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.title_right_share)
    ImageView titleRightShare;
    @BindView(R.id.address_relativelayout)
    RelativeLayout addressRelativelayout;
    @BindView(R.id.pay_relativelayout)
    RelativeLayout payRelativelayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        // bind must follow setContentView, since it looks the ids up in the inflated layout;
        // before that the fields stay null and the listener calls below fail.
        ButterKnife.bind(this);
        back.setOnClickListener(this);
        addressRelativelayout.setOnClickListener(this);
        payRelativelayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishWithCleanup();
                break;
            // Despite its id, this row opens ModifyPasswordActivity.
            case R.id.address_relativelayout:
                launchActivity(this, ModifyPasswordActivity.class);
                break;
            case R.id.pay_relativelayout:
                launchActivity(this, PayPasswordActivity.class);
                break;
        }
    }
}
