/*
 * Collects a payment password twice on a custom keypad and sends it to the server once both
 * entries match. The CodeView completion callback drives a two-state flow held in `step`. On "1"
 * it keeps the entry, moves the non-swipeable pager to the confirmation hint and clears the code
 * view. On "2" it compares against the kept entry and either resets to "1" or shows a loading
 * dialog and calls setPassword. setPassword posts the encrypted, signed request; a response code
 * of "0" updates application state, posts StatusEvent(-1) and finishes with RESULT_OK.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.adapter.PayHintPagerAdapter;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.PasswordEncryptor;
import com.cylalia.http.RequestSigner;
import com.cylalia.listener.StatusEvent;
import com.cylalia.tools.IntentExtras;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.SharedPrefsUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.NonSwipeableViewPager;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.codeview.CodeView;
import com.cylalia.widget.codeview.KeyboardView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SetPayPasswordActivity extends BaseAppcompatActivity{
    /**
     * Set in onCreate; the success branch of the request callback writes the new password state
     * into it.
     */
    private DDApplication app;
    @BindView(R.id.back)
    ImageView back ;
    @BindView(R.id.title_center)
    TextView titleCenter ;
    @BindView(R.id.password_view)
    CodeView passwordView;
    @BindView(R.id.password_input)
    KeyboardView passwordInput;
    @BindView(R.id.pay_number_text)
    TextView payNumberText;
    @BindView(R.id.viewPager)
    NonSwipeableViewPager viewPager;
    private PayHintPagerAdapter pagerAdapter;
    private List<View> pageViews = new ArrayList<>();
    /**
     * Compared as a string in the completion switch, so any value other than "1" or "2" makes
     * completed entries do nothing.
     */
    private String step="1";//1设置密码; 2确认密码
    /**
     * Stays null until a step "1" entry completes, and goes back to null on a mismatch.
     */
    private String firstPassword;
    private long startTime;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_paypassword);
        // Must run before initStatusBar, which dereferences the bound views such as titleCenter
        // and back.
        ButterKnife.bind(this);
        initStatusBar();
        app = (DDApplication) getApplication();
        startTime = System.currentTimeMillis();
        // Drops any value stored under setPayPasswordKey, so a new flow never starts from an
        // earlier one.
        SharedPrefsUtils.remove(this, IntentExtras.setPayPasswordKey);
    }
    /**
     * Reassigned for each page in initPages, so afterwards it refers to the second page's hint
     * view.
     */
    private TextView hintText;
    private void initStatusBar(){

        initPages();
        titleCenter.setText("设置支付密码");
        back.setOnClickListener(backClickListener);
        // Hands the code view to the keypad; completion is then reported through the listener set
        // below.
        passwordInput.setCodeView(passwordView);
        payNumberText.setVisibility(View.GONE);
        passwordView.setListener(new CodeView.CodeInputListener() {
            @Override
            public void onCodeChanged(String value) {

            }

            @Override
            public void onCodeComplete(String password) {
                switch (step){
                    case "1":
                        step="2";//输入密码以后用户  二次密码确认
                        viewPager.setCurrentItem(1);
                        // The first entry is held in memory only until the second entry is
                        // compared against it; a mismatch drops it, so each attempt starts empty.
                        firstPassword = password;
                        // The Handler binds to the current thread's looper, so the clear runs
                        // there 200 ms later instead of inside this completion callback.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                passwordView.clear();
                            }
                        }, 200);
                        break;
                    case "2":
                        // If no first entry is held, null never equals a completed code, so this
                        // falls into the mismatch branch.
                        String payPasswds = firstPassword;
                        // Example: 123456 and then 654321 gives a mismatch, which resets step,
                        // pager page, code view, stored key and first entry together, so the next
                        // entry is treated as a new first entry.
                        if (!password.equals(payPasswds)) //两次密码输入不一致
                        {
                            ToastUtil.showToast(SetPayPasswordActivity.this,"两次密码输入不一致");
                            payNumberText.setVisibility(View.GONE);
                            step="1";
                            viewPager.setCurrentItem(0);
                            passwordView.clear();
                            SharedPrefsUtils.remove(SetPayPasswordActivity.this, IntentExtras.setPayPasswordKey);
                            firstPassword = null;
                        }//两次密码输入一致
                        else {
                            // The dialog shown here is hidden on both the response path and the
                            // error path of setPassword.
                            showLoadingDialog();
                            // Type "3" is sent to the server unchanged as the "type" parameter.
                            setPassword(password,"3");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Inflates the same hint layout twice with different strings; page 0 prompts for the first
     * entry and page 1 for the confirmation, and onCodeComplete switches between them by index.
     */
    private void initPages() {
        LayoutInflater mLi = getLayoutInflater();
        View view = LayoutInflater.from(SetPayPasswordActivity.this).inflate(R.layout.modify_pay_hint,null);
        hintText = (TextView) view.findViewById(R.id.pay_hint_text);
        hintText.setText(getResources().getString(R.string.please_set_newpass));
        pageViews.add(view);

        mLi = getLayoutInflater();
        view = LayoutInflater.from(SetPayPasswordActivity.this).inflate(R.layout.modify_pay_hint,null);
        hintText = (TextView) view.findViewById(R.id.pay_hint_text);
        hintText.setText(getResources().getString(R.string.please_again_set_newpass));
        pageViews.add(view);
        pagerAdapter = new PayHintPagerAdapter(SetPayPasswordActivity.this,pageViews);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(pagerAdapter);
    }
    DebounceClickListener backClickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // The listener is attached only to the back button, so only R.id.back is acted on.
            switch (v.getId()){
                case R.id.back:
                    finishWithCleanup();
                    break;
                default:
            }
        }
    };


    /**
     * Builds the parameters, lets RequestSigner.addSignature add its signature, and posts with
     * this activity as the tag; the body is parsed into ProtocolResultMsg by the Gson serializer
     * and onResponse forwards it to handleResponse.
     */
    private void setPassword(String password,String type)
    {
        Map<String,String> map = new HashMap<>();
        map.put("password", PasswordEncryptor.encrypt(password));
        map.put("type", type);
        OkHttpUtils.post()
                .url("https://api.lender.example/v2/set-accoun/set-account-password")
                .tag(this)
                .params(RequestSigner.addSignature(this, map))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
                    public void handleResponse(ProtocolResultMsg response, int id) {
                        hideLoadingDialogSafely();
                        // A null response only hides the dialog; step stays "2" and the code view
                        // keeps its digits.
                        if(response != null) {
                            ToastUtil.showToast(SetPayPasswordActivity.this,response.getMsg());
                            // Any code other than "0" only shows the server message and clears the
                            // view; step stays "2", so the next complete entry is compared against
                            // the same first entry.
                            if(response.getCode().equals("0")) {
                                app.setPassword("0");
                                EventBus.getDefault().post(new StatusEvent(-1));
                                onCancel2();
                            }
                            passwordView.clear();
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        // firstPassword is kept and step stays "2", so after a failed request the
                        // user re-enters only the confirmation.
                        passwordView.clear();
                    }
                    @Override
                    public void onResponse(ProtocolResultMsg response, int id) {
                        handleResponse((ProtocolResultMsg) response,id);
                    }
                });
    }
    /**
     * Returns RESULT_OK with an empty Intent to the caller before closing.
     */
    public void onCancel2() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finishWithCleanup();
    }
}
