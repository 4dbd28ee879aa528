/*
 * Settings screen whose rows open account security or login, an about page, the phone dialer, and
 * a logout confirmation. Every click goes through onClick, keyed by view id. Logout shows
 * SureCancelDialog2 with the handler; on message what 1 the handler clears login info, turns off
 * auto-login, sends a broadcast, removes web cookies and finishes. onResume shows the logout row
 * only while auto-login is on, and onDestroy cancels OkHttp requests tagged with this activity.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.just.library.AgentWebConfig;
import com.cylalia.R;
import com.cylalia.dialog.SureCancelDialog2;
import com.cylalia.utils.VersionUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.zhy.http.okhttp.OkHttpUtils;

public class SettingActivity extends BaseAppcompatActivity implements View.OnClickListener {
    @BindView(R.id.address_relativelayout)
    RelativeLayout addressRelativelayout;
    @BindView(R.id.message_setting_relativelayout)
    RelativeLayout messageSettingRelativelayout;
    @BindView(R.id.security_relativelayout)
    RelativeLayout securityRelativelayout;
    @BindView(R.id.faq_relativelayout)
    RelativeLayout faqRelativelayout;
    @BindView(R.id.logout)
    Button logout;
    @BindView(R.id.logout_layout)
    RelativeLayout logoutLayout;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.classfiy_img)
    ImageView classfiyImg;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.kefu_phone)
    TextView kefuPhone;
    private DDApplication app;
    /**
     * Bound to the looper of the thread that creates the activity; only message what 1 is acted
     * on.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case 1:
                    try{
                        // Login data is cleared and auto-login turned off before the broadcast, so
                        // the state is already logged out when the broadcast is sent.
                        app.clearLoginInfo();
                        setAutoLogin(false);
                        onCancel2();
                        // Cookie removal has its own catch so a failure there still lets the
                        // activity finish.
                        try {
                            AgentWebConfig.removeAllCookies();
                        }catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                        finishWithCleanup();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        app = (DDApplication) getApplication();
        initStatusBar();
    }

    private void initStatusBar() {
        addressRelativelayout.setOnClickListener(this);
        messageSettingRelativelayout.setOnClickListener(this);
        securityRelativelayout.setOnClickListener(this);
        faqRelativelayout.setOnClickListener(this);
        logout.setOnClickListener(this);
        back.setOnClickListener(this);
        // The version name gets a "V" prefix, so "1.2.0" is shown as "V1.2.0".
        version.setText("V"+ VersionUtils.getVersionName(this));
        // The support number shown here is also the number the faq row dials.
        kefuPhone.setText(app.getPhoneNum());
    }
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate, so the row reappears after returning from a
        // successful login.
        if (isAutoLogin())
            logoutLayout.setVisibility(View.VISIBLE);
        else
            logoutLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_relativelayout:
                // Opens AccountSecurityActivity when auto-login is on, otherwise LoginActivity.
                if (isAutoLogin()) {
                    launchActivity(this, AccountSecurityActivity.class);
                } else {
                    launchActivity(this, LoginActivity.class);
                }
                break;
            case R.id.back:
                finishWithCleanup();
                break;
            case R.id.message_setting_relativelayout:
                Bundle bundle1 = new Bundle();
                // WebActivity receives the page address under the "home_url" extra.
                bundle1.putString("home_url", "https://api.lender.example/static/about_this_app.html");
                launchActivity(this, WebActivity.class, bundle1);
                break;
            case R.id.faq_relativelayout:
                // The number is read back from the displayed text; an empty value skips dialing.
                String phone_num = kefuPhone.getText().toString();
                if(!StringUtils.isEmpty(phone_num))
                    dialPhone(phone_num);
                break;
            case R.id.logout:
                try {
                    // The dialog is not created while the activity is finishing.
                    if(!this.isFinishing()) {
                        SureCancelDialog2 normalDialog = new SureCancelDialog2(this, getResources().getString(R.string.logout_hint),
                                handler, 0);
                        normalDialog.show();
                    }
                }catch (Resources.NotFoundException e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
    public void onCancel2() {
        // Sends a broadcast with action "app.broadcast.action" and no extras.
        Intent intent = new Intent("app.broadcast.action");
        this.sendBroadcast(intent);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in, for example "tel:4001234567",
     * without placing the call.
     */
    public void dialPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:"+phoneNum);
        intent.setData(data);
        startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkHttp request started with this activity as its tag.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
