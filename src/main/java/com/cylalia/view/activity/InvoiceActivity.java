/*
 * Collects invoice details for one order and submits them. The user picks a personal or unit title
 * and a content type, and the confirm click checks the fields and posts them to the tax/add
 * endpoint. onCreate reads the order id and list position from the extras. The chosen types live
 * in taxType and contentType, which the radio listeners and the confirm handler update. A reply
 * with code "0" ends the activity with RESULT_OK and returns the position.
 */
package com.cylalia.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.bean.ProtocolReturnBack;
import com.cylalia.dialog.InvoiceNoticeDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.ClearEditTextEmoji;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class InvoiceActivity extends BaseAppcompatActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.personage)
    RadioButton personage;
    @BindView(R.id.unit)
    RadioButton unit;
    @BindView(R.id.invoice_title)
    RadioGroup invoiceTitle;
    @BindView(R.id.unit_name_text)
    ClearEditTextEmoji unitNameText;
    @BindView(R.id.identify_number_text)
    ClearEditTextEmoji identifyNumberText;
    @BindView(R.id.unit_ll)
    LinearLayout unitLl;
    @BindView(R.id.phone_text)
    EditText phoneText;
    @BindView(R.id.email_text)
    EditText emailText;
    @BindView(R.id.goods_detail)
    RadioButton goodsDetail;
    @BindView(R.id.goods_type)
    RadioButton goodsType;
    @BindView(R.id.invoice_content)
    RadioGroup invoiceContent;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.invoice_content_hint)
    TextView invoiceContentHint;

    private InputMethodManager inputMethodManager;
    /**
     * taxType is "1" when personage is checked and "2" when unit is checked, and is set on each
     * confirm. contentType starts at "2", matching goods_type, and contentCheckListener switches
     * it.
     */
    private String taxType = "1";
    private String contentType = "2";

    /**
     * orderId and clickPosition come from the launching intent, and clickPosition is sent back
     * unchanged in the result.
     */
    private String orderId = "";
    private int clickPosition = 0;
    /**
     * These hold the form text as read on the last confirm, and they are what submitInvoice sends.
     */
    private String unitName = "";
    private String identifyNumber = "";
    private String phone = "";
    private String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        try {
            // If the intent has no extras, the bundle is null and the first getString throws. The
            // catch then leaves orderId as "" and inputMethodManager null, and onPause catches the
            // failure that follows from that.
            Bundle bundle = getIntent().getExtras();
            orderId = bundle.getString("order_id", "");
            clickPosition = bundle.getInt("click_position");
            inputMethodManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Binding must follow setContentView so that the views exist. It must also come before
        // initTitle and initListeners, which use the bound fields.
        ButterKnife.bind(this);
        initTitle();
        initListeners();
    }

    private void initListeners() {
        back.setOnClickListener(clickListener);
        titleRight.setOnClickListener(clickListener);
        confirm.setOnClickListener(clickListener);
        // The title choice is watched at group level, while the two content buttons are watched
        // one by one.
        invoiceTitle.setOnCheckedChangeListener(invoiceTitleListener);
        goodsDetail.setOnCheckedChangeListener(contentCheckListener);
        goodsType.setOnCheckedChangeListener(contentCheckListener);
    }

    private void initTitle() {
        titleCenter.setText(getResources().getString(R.string.invoice));
        titleRight.setText(getResources().getString(R.string.invoice_notice));
    }

    RadioGroup.OnCheckedChangeListener invoiceTitleListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // Only the unit choice shows the section for the unit name and tax number.
            switch (checkedId) {
                case R.id.personage:// 个人
                    unitLl.setVisibility(View.GONE);
                    break;
                case R.id.unit:// 单位
                    unitLl.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    CompoundButton.OnCheckedChangeListener contentCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A radio switch also calls this for the button being unchecked, so only the call with
            // isChecked true updates contentType and the hint.
            switch (buttonView.getId()) {
                case R.id.goods_detail:
                    if (isChecked) {
                        contentType = "1";
                        invoiceContentHint.setText(getResources().getString(R.string.invoice_content_detail));
                    }
                    break;
                case R.id.goods_type:
                    if (isChecked) {
                        contentType = "2";
                        invoiceContentHint.setText(getResources().getString(R.string.invoice_content_type));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.title_right:// 发票须知
                    InvoiceNoticeDialog invoiceNoticeDialog = new InvoiceNoticeDialog(InvoiceActivity.this);
                    invoiceNoticeDialog.show();
                    break;
                case R.id.confirm:            // 申请发票
                    // Personal titles skip the unit fields. Unit titles require both a unit name
                    // and an identify number before phone and email are checked.
                    if (personage.isChecked()) {// 个人
                        taxType = "1";
                    }
                    if (unit.isChecked()) {// 单位
                        taxType = "2";
                        unitName = unitNameText.getText().toString();
                        identifyNumber = identifyNumberText.getText().toString();
                        if (StringUtils.isEmpty(unitName)) {
                            showToast(getResources().getString(R.string.unitname_unnull));
                            return;
                        }
                        if (StringUtils.isEmpty(identifyNumber)) {
                            showToast(getResources().getString(R.string.identifynumber_unnull));
                            return;
                        }
                    }
                    // The checks run in this order: unit name, identify number, phone, email
                    // present, email format. The first failure shows its toast and returns, so no
                    // loading dialog appears and nothing is sent.
                    phone = phoneText.getText().toString();
                    email = emailText.getText().toString();
                    if (StringUtils.isEmpty(phone)) {
                        showToast(getResources().getString(R.string.phone_unnull));
                        return;
                    }
                    if (StringUtils.isEmpty(email)) {
                        showToast(getResources().getString(R.string.email_unnull));
                        return;
                    }
                    if (!TextFormatUtil.isEmail(email)) {
                        showToast(getResources().getString(R.string.email_unok));
                        return;
                    }

                    // The error callback, or a non-null reply in handleResponse, hides the dialog
                    // shown here.
                    showLoadingDialog();
                    submitInvoice(orderId, taxType, unitName, identifyNumber, phone, email, contentType);
                    break;
            }
        }
    };

    /**
     * Puts the seven form values into a map, adds a signature through RequestSigner and posts
     * them. The title and code parameters carry the unit name and identify number.
     */
    private void submitInvoice(String id, String tax_type, String title, String code, String mobile,
                               String email, String content_type) {
        Map params = new HashMap();
        params.put("id", id);
        params.put("tax_type", tax_type);
        params.put("title", title);
        params.put("code", code);
        params.put("mobile", mobile);
        params.put("email", email);
        params.put("content_type", content_type);

        OkHttpUtils.post().tag(this).url("https://api.shop.example/tax/add")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolReturnBack>(new GsonGenericsSerializator()) {

                    @Override
                    public void onResponse(ProtocolReturnBack response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        // Passes the request id and the exception message to ErrorToaster to show
                        // an error toast.
                        ErrorToaster.showErrorToast(id, e.getMessage(), InvoiceActivity.this);
                    }

                    public void handleResponse(ProtocolReturnBack protocolMsg, int resId) {
                        // The server's message is shown for any non-null reply. Only code "0" also
                        // closes the screen with a result; on other codes the form stays open for
                        // another try.
                        if (protocolMsg != null) {
                            hideLoadingDialogSafely();
                            ToastUtil.showToast(InvoiceActivity.this, protocolMsg.getMsg());
                            if (protocolMsg.getCode().equals("0")) {
                                // clickPosition is an int, so String.valueOf gives a non-empty
                                // string such as "3", and finishWithResult always adds
                                // click_position.
                                finishWithResult("6", String.valueOf(clickPosition));
                            }
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving the screen. Without extras inputMethodManager is
        // null, and the catch absorbs the failure.
        try {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns click_type and, when non-empty, click_position as string extras with RESULT_OK. It
     * then closes through finishWithCleanup, as the back button does.
     */
    private void finishWithResult(String type, String position) {
        Intent intent = new Intent();
        intent.putExtra("click_type", type);
        if (!StringUtils.isEmpty(position)) {
            intent.putExtra("click_position", position);
        }
        setResult(RESULT_OK, intent);
        finishWithCleanup();
    }
}
