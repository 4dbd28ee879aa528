/*
 * Collects a name, a card number and card details for a deposit refund, and posts them to the
 * server with a card id. onCreate reads the card id and a list position from the extras. A watcher
 * over the three fields enables the submit button only when it reports them complete. Tapping
 * submit opens a RefundDialog that is given the activity's handler; a handler message with what
 * 453 reads the fields, shows the loading dialog and calls submitRefund. A response with code "0"
 * ends the activity with RESULT_OK, returning the position and the new deposit values.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.bean.ProtocolRefund;
import com.cylalia.dialog.RefundDialog;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.RequiredFieldsWatcher;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ApplyRefundActivity extends BaseAppcompatActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.name_text)
    EditText nameText;
    @BindView(R.id.card_text)
    EditText cardText;
    @BindView(R.id.card_info_text)
    EditText cardInfoText;
    @BindView(R.id.sure_refund)
    TextView sureRefund;
    /**
     * Position supplied by the caller and echoed back unchanged in the result intent; stays 0 when
     * no extras are given.
     */
    private int applyPosition=0;
    /**
     * Sent as card_id; stays empty when the extras lack it.
     */
    private  String cardId="";
    private  Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // The fields are read when the message arrives, not when the dialog opened, so
                // later edits are sent; messages with any other what value are ignored.
                case 453:
                    String nametext = nameText.getText().toString();
                    String cardtext = cardText.getText().toString();
                    String cardinfotext = cardInfoText.getText().toString();
                    showLoadingDialog();
                    submitRefund(cardId,nametext,cardtext,cardinfotext);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
        // Binding has to come first, because initStatusBar and setupSubmitButtonState use the
        // bound views straight away.
        ButterKnife.bind(this);
        readExtras();
        this.initStatusBar();
        setupSubmitButtonState();
    }
    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, both fields keep their initial values.
        if (bundle != null) {
            applyPosition = bundle.getInt("apply_position", 0);
            cardId = bundle.getString("card_id","");
        }
    }
    private void initStatusBar(){
        titleCenter.setText(getResources().getString(R.string.apply_refund));
        back.setOnClickListener(clickListener);
        sureRefund.setOnClickListener(clickListener);
    }
    private void setupSubmitButtonState() {
        // The button changes only through these callbacks; before the first one it keeps whatever
        // state the layout gives it.
        RequiredFieldsWatcher textCheckUtils = new RequiredFieldsWatcher(nameText,cardText,cardInfoText);
        textCheckUtils.setChangeListener(new RequiredFieldsWatcher.ChangeListener() {

            @Override
            public void onValidityChanged(boolean isComplete) {
                if (isComplete) {
                    sureRefund.setEnabled(true);
                    sureRefund.setBackground(getResources().getDrawable(R.drawable.login_red_button));
                } else {
                    sureRefund.setEnabled(false);
                    sureRefund.setBackground(getResources().getDrawable(R.drawable.login_e7e7e7_button));
                }
            }
        });
    }
    DebounceClickListener clickListener=new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()){
                case R.id.sure_refund:
                    // Avoids showing a dialog on an activity that is already finishing.
                    if (!isFinishing()) {
                        RefundDialog   refundDialog=new RefundDialog(ApplyRefundActivity.this,handler,applyPosition);
                        refundDialog.show();
                    }
                    break;
                case R.id.back:
                    finishWithCleanup();
                    break;
            }
        }
    };
    //提交申请退押金
    private void submitRefund(String card_id,String name,String bank_number,String bank_name) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("card_id", card_id);
        paramsMap.put("name", name);
        paramsMap.put("bank_number", bank_number);
        paramsMap.put("bank_name", bank_name);
        PostFormBuilder builder = OkHttpUtils.post().tag(this).url("https://api.shop.example/api/deposit-refund");
        // The plain parameter map goes through RequestSigner.addSignature, and the result is what
        // is sent as form fields.
        builder.params(RequestSigner.addSignature(this, paramsMap)).build().execute(new FastCallback<ProtocolRefund>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolRefund response, int id) {
                handleResponse(response,id);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network or parse error only the loading dialog is hidden, so the screen
                // stays open and the user can submit again.
                hideLoadingDialogSafely();
            }
            public void handleResponse(ProtocolRefund response, int id){
                hideLoadingDialogSafely();
                if(response!=null){
                    // The server message is toasted whatever the code; only code "0" closes the
                    // screen.
                    ToastUtil.showToast(ApplyRefundActivity.this,response.getMsg());
                    if(response.getCode().equals("0")){
                        finishWithResult(applyPosition,response.getData().getDeposit_state(),response.getData().getReturn_deposit());
                    }
                }
            }

        });
    }
    /**
     * Packs the position with deposit_state and return_deposit, so the caller can update the row
     * at that position.
     */
    private void finishWithResult(int position,String deposit_state,String return_deposit) {
        Intent intent = new Intent();
        intent.putExtra("apply_position", position);
        intent.putExtra("deposit_state", deposit_state);
        intent.putExtra("return_deposit", return_deposit);
        this.setResult(RESULT_OK, intent);
        this.finishWithCleanup();
    }
}
