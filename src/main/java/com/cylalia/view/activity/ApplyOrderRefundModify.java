/*
 * Lets the user revise an existing refund request for an order. On creation it fetches the current
 * refund details for the order id passed in the intent, and fills in the product summary, price,
 * refund type and notes. It then collects a reason, up to three photos and a service type, and
 * posts them as an edit. Picked photos go from takeSuccess into a delayed upload, and a successful
 * upload appends to the lists that the image grid shows. The service type is held in serviceType:
 * the server response seeds it and RefundTypeDialog replaces it through onMessage. Every request
 * is tagged with the activity so that onDestroy can cancel it.
 */
package com.cylalia.view.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jph.takephoto.model.TResult;
import com.cylalia.R;
import com.cylalia.adapter.PublishImageAdapter;
import com.cylalia.bean.ProtocolImage;
import com.cylalia.bean.ProtocolOrderDetail;
import com.cylalia.bean.ProtocolRefundInfo;
import com.cylalia.dialog.PhotoChooseDialog;
import com.cylalia.dialog.RefundTypeDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.listener.MessageCallback;
import com.cylalia.listener.MessageEvent;
import com.cylalia.listener.ViewClickListener;
import com.cylalia.tools.IntentExtras;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.StringUtils;
import com.cylalia.widget.ContainsEmojiEditText;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Grid item clicks open the photo chooser (onItemClick). The adapter's ViewClickListener callback
 * removes a photo (click). The refund type dialog reports its choice through MessageCallback
 * (onMessage).
 */
public class ApplyOrderRefundModify extends TakePhotoActivity implements AdapterView.OnItemClickListener, ViewClickListener, MessageCallback {


    @BindView(R.id.back) ImageView back;

    @BindView(R.id.title_center) TextView titleCenter;


    @BindView(R.id.shop_image) ImageView shopImage;
    @BindView(R.id.shop_name) TextView shopName;
    @BindView(R.id.buy_num) TextView buyNum;
    @BindView(R.id.material) TextView material;
    @BindView(R.id.retail_price) TextView retailPrice;
    @BindView(R.id.goods_ll) LinearLayout goodsLl;

    @BindView(R.id.refund_descripe) ContainsEmojiEditText refundDescripe;

    @BindView(R.id.refund_money) ContainsEmojiEditText refundMoney;

    @BindView(R.id.gridview) MyGridView gridview;


    @BindView(R.id.submit) TextView submit;


    @BindView(R.id.refund_type) TextView refundType;
    @BindView(R.id.refund_type_rl) RelativeLayout refundTypeRl;
    /**
     * 键盘管理器
     */
    private InputMethodManager inputMethodManager;
    PublishImageAdapter imageAdapter;
    /**
     * Local paths of uploaded photos. This list is handed to the grid adapter in initViews, and
     * the code calls notifyDataSetChanged after each change to it. It must stay index-aligned with
     * uploadedImageNames.
     */
    private List<String> imagePaths = new ArrayList<String>();
    /**
     * Caps the photo count. The chooser is offered maxImageCount minus the photos already held, so
     * with one photo it may pick two more.
     */
    private int maxImageCount = 3;

    /**
     * Stays "" when the intent carries no extras, because the lookup in onCreate is wrapped in a
     * try.
     */
    private String orderId = "";

    @BindView(R.id.notes_txt)  TextView notesTxt;
    /**
     * Paths from the most recent pick only. takeSuccess clears this list, and it is copied into
     * imagePaths only after the upload succeeds.
     */
    List<String> pickedImagePaths = new ArrayList<String>();
    /**
     * Names returned by the upload service, one per photo in imagePaths. submit joins them into
     * the img parameter.
     */
    List<String> uploadedImageNames = new ArrayList<String>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwards the saved state to the photo helper before the layout is set.
        getTakePhoto().onCreate(savedInstanceState);
        setContentView(R.layout.apply_refund_modify);
        // getExtras() returns null when there are no extras. The resulting exception is caught and
        // logged, which leaves orderId as "".
        try {
            orderId = getIntent().getExtras().getString("order_id", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Binding must happen before initViews, which uses the bound views.
        ButterKnife.bind(this);
        initViews();
        // Both callbacks of requestRefundDetail hide this dialog. The type parameter is fixed at
        // "2" for this screen.
        showLoadingDialog();
        requestRefundDetail(orderId,"2");

    }

    private void initViews() {
        try {
            titleCenter.setText("申请退款");
            back.setOnClickListener(clickListener);
            refundTypeRl.setOnClickListener(clickListener);
            submit.setOnClickListener(clickListener);

            // A transparent selector removes the grid's press highlight.
            gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));  // 去点击效果
            imageAdapter = new PublishImageAdapter(this, imagePaths, this);
            gridview.setOnItemClickListener(this);
            gridview.setAdapter(imageAdapter);
            imageAdapter.notifyDataSetChanged();
        } catch (Resources.NotFoundException e) {

            e.printStackTrace();
        }

    }

    /**
     * Signs the orderid and type parameters with RequestSigner and posts them. Any non-null
     * response shows its message as a toast. Only code "0" fills the screen through
     * showRefundInfo. A network error only hides the dialog and shows no toast.
     */
    private void requestRefundDetail(String orderid, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("orderid", orderid);
        params.put("type", type);

        Map<String, String> signStrEn = RequestSigner.addSignature(this, params);

        PostFormBuilder builder = OkHttpUtils.post()
                .tag(this)
                .url("https://api.shop.example/v1/modify-after/get-modify-after-details");

        builder.params(signStrEn)
                .build()
                .execute(new FastCallback<ProtocolRefundInfo>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolRefundInfo response, int id) {
                        handleRefundDetail(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                    }

                    public void handleRefundDetail(ProtocolRefundInfo response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(ApplyOrderRefundModify.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                showRefundInfo(response);
                            }
                        }
                    }
                });

    }

    /**
     * Fills the product block from the refund details. Price fields are prefixed with the currency
     * string, and the quantity shows as, for example, "x2" when the number is 2. The refund amount
     * is prefilled with the same price text.
     */
    private void showRefundInfo(ProtocolRefundInfo response) {
        Glide.with(this).load(response.getImage()).dontAnimate().placeholder(R.mipmap.default_try).into(shopImage);

        shopName.setText(response.getName());
        material.setText(response.getContent());
        retailPrice.setText(getResources().getString(R.string.doller) + response.getPrice());
        buyNum.setText("x" + response.getNumber());

        refundMoney.setText(getResources().getString(R.string.doller) + response.getPrice());

        // Seeding serviceType from the server means a submit without a new choice in the dialog
        // sends the stored type back.
        serviceType = response.getReturn_type();
        // Only "1" selects the refund-only label. Any other value, including null, selects the
        // goods-and-money label.
        if ("1".equals(response.getReturn_type())) {
            refundType.setText(getResources().getString(R.string.just_refund_money));
        } else {
            refundType.setText(getResources().getString(R.string.refund_goodsandmoney));
        }
        notesTxt.setText(response.getNotes());
    }

    /**
     * Holds "1" until the details response or the dialog replaces it.
     */
    private String serviceType = "1";
    /**
     * A single debounced listener serves the back button, the refund type row and the submit
     * button.
     */
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back://返回
                    ApplyOrderRefundModify.this.finishWithCleanup();
                    break;
                case R.id.submit://提交
                    // An empty reason stops the submit before the loading dialog appears.
                    if (StringUtils.isEmpty(refundDescripe.getText().toString())) {
                        ToastUtil.showToast(ApplyOrderRefundModify.this, "请简单描述您的退款原因!");
                        return;
                    }
                    // Emoji are stripped from the reason before it is sent.
                    String input_et_text = StringUtils.filterEmoji(refundDescripe.getText().toString());
                    String ss = uploadedImageNames.toString();

                    // List.toString gives "[a.jpg, b.jpg]". Cutting off the brackets and removing
                    // the spaces yields "a.jpg,b.jpg". With no photos, "[]" becomes "".
                    String pictures_path =ss.substring(1,ss.length()-1).replace(" ","");
                    showLoadingDialog();
                    submitRefund(serviceType,orderId,pictures_path,input_et_text);
                    break;
                case R.id.refund_type_rl:
                    // The dialog receives the current type and reports the new choice back through
                    // onMessage.
                    RefundTypeDialog refundTypeDialog = new RefundTypeDialog(ApplyOrderRefundModify.this, serviceType);
                    refundTypeDialog.setServiceListener(com.cylalia.view.activity.ApplyOrderRefundModify.this);
                    refundTypeDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order id is sent as refound_id, and the parameters are signed like the other requests.
     * On code "0" the activity posts an EventBus event and closes. A network error shows a toast
     * through ErrorToaster.
     */
    private void submitRefund(String type,String refound_id,String img,String refound_content) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("refound_id", refound_id);
        params.put("img", img);
        params.put("refound_content", refound_content);


        PostFormBuilder builder = OkHttpUtils.post()
                .url("https://api.shop.example/refound/edit")
                .tag(this);

        Map<String, String> signStrEn = RequestSigner.addSignature(this, params);

        builder.params(signStrEn)
                .build()
                .execute(new FastCallback<ProtocolOrderDetail>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolOrderDetail response, int id) {
                        handleSubmitResult(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), ApplyOrderRefundModify.this);
                    }

                    public void handleSubmitResult(ProtocolOrderDetail response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(ApplyOrderRefundModify.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                EventBus.getDefault().post(new MessageEvent(IntentExtras.typeOneValue));  //通知上一个页面更新状态
                                ApplyOrderRefundModify.this.finishWithCleanup();
                            }
                        }
                    }
                });
    }

    /***
     * 上传图片
     */
    private void uploadImages(Map<String, File> file) {

        // The signed parameter map is empty. The picked files are attached under the
        // "upload-friend" key.
        Map<String, String> params = new HashMap<String, String>();
        PostFormBuilder builder = OkHttpUtils.post()
                .tag(this);

        Map<String, String> signStrEn = RequestSigner.addSignature(this, params);

        builder.params(signStrEn)
                .filesUnkey("upload-friend", file)
                .url("https://api.shop.example/v1/upload-image/upload-images-file")
                .build()
                .execute(new FastCallback<ProtocolImage>(new GsonGenericsSerializator()) {

                    @Override
                    public void onResponse(ProtocolImage response, int id) {
                        handleUploadResult(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), ApplyOrderRefundModify.this);
                    }

                    // On code "0", the server names and the picked local paths are appended
                    // together, which keeps the two lists aligned. Any other result leaves both
                    // lists as they were, so that pick does not appear in the grid.
                    public void handleUploadResult(ProtocolImage response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null && response.getCode().equals("0")) {
                            uploadedImageNames.addAll(response.getData().getName());
                            imagePaths.addAll(pickedImagePaths);
                            imageAdapter.notifyDataSetChanged();
                        }
                    }

                });

    }

    /**
     * The add tile sits one past the last photo. With two photos, a tap at position 2 opens the
     * chooser, and taps on existing photos do nothing here.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        // 隐藏软键盘
        inputMethodManager.hideSoftInputFromWindow(refundDescripe.getWindowToken(), 0);

        if (arg2 == getImageCount()) {
            // Skips showing a dialog while the activity is finishing.
            if (!isFinishing()) {// 选择选取图片的途径
                PhotoChooseDialog photoDialog = new PhotoChooseDialog(this, getTakePhoto(),
                        maxImageCount - imagePaths.size());
                photoDialog.show();
            }
        }
    }

    private int getImageCount() {
        // The null check makes a missing list count as zero photos.
        return imagePaths == null ? 0 : imagePaths.size();
    }


    /**
     * 处理图片点击事件
     */
    @Override
    public void click(View v) {
        // The tag is unboxed to int, so List.remove(int) removes by index rather than by value.
        // The same index is removed from both lists to keep them aligned.
        int position = (Integer) v.getTag();
        imagePaths.remove(position);
        uploadedImageNames.remove(position);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // getCurrentFocus() can return null. The resulting exception is caught and logged.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Cancels any in-flight requests tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Its only use in this class is postDelayed in takeSuccess. handleMessage does nothing for any
     * what value.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                default:
                    break;
            }
        }

        ;
    };


    /**
     * Resets the previous pick and records each original path both in pickedImagePaths and as a
     * file keyed by that path, in pick order. The loading dialog and the upload start after a 200
     * ms delay.
     */
    @Override
    public void takeSuccess(TResult result) {
        pickedImagePaths.clear();
        final LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
        for (int i = 0; i < result.getImages().size(); i++) {
            pickedImagePaths.add(result.getImages().get(i).getOriginalPath());
            files.put(result.getImages().get(i).getOriginalPath(), new File(result.getImages().get(i).getOriginalPath()));
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
                uploadImages(files);
            }
        }, 200);

    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    /**
     * Called by RefundTypeDialog. Stores the chosen type and applies the same label rule as
     * showRefundInfo.
     */
    @Override
    public void onMessage(String servicetype) {
        serviceType =servicetype;
        if ("1".equals(servicetype)) {
            refundType.setText(getResources().getString(R.string.just_refund_money));
        } else {
            refundType.setText(getResources().getString(R.string.refund_goodsandmoney));
        }
    }

}
