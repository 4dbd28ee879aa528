/*
 * Lets the user enter return shipping details for an order: a tracking number, a phone number, a
 * description and up to three photos. onCreate reads order_id and loads the order's after-sale
 * details with type "3"; these fill the goods row and set isLine. Each batch of picked photos is
 * uploaded at once. The server names go to uploadedImages and the local paths go to pictures,
 * which feeds the grid adapter. Submit sends the fields, the emoji-filtered description and the
 * comma-joined image names, then on success posts a MessageEvent and finishes. The scan icon opens
 * CaptureActivity, which needs camera permission, and the scanned text fills the tracking field.
 */
package com.cylalia.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jph.takephoto.model.TResult;
import com.cylalia.R;
import com.cylalia.adapter.PublishImageAdapter;
import com.cylalia.bean.ProtocolImage;
import com.cylalia.bean.ProtocolLogin;
import com.cylalia.bean.ProtocolRefundInfo;
import com.cylalia.dialog.PhotoChooseDialog;
import com.cylalia.dialog.NormalDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.listener.MessageEvent;
import com.cylalia.listener.ViewClickListener;
import com.cylalia.tools.IntentExtras;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.StringUtils;
import com.cylalia.utils.VersionUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.ContainsEmojiEditText;
import com.cylalia.widget.MyGridView;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;
import com.zhy.m.permission.MPermissions;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BackLogistActivity extends TakePhotoActivity implements AdapterView.OnItemClickListener, ViewClickListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.shop_image)
    ImageView shopImage;
    @BindView(R.id.shop_name)
    TextView shopName;
    @BindView(R.id.buy_num)
    TextView buyNum;
    @BindView(R.id.material)
    TextView material;
    @BindView(R.id.retail_price)
    TextView retailPrice;
    @BindView(R.id.goods_ll)
    LinearLayout goodsLl;
    @BindView(R.id.back_logist_num)
    EditText backLogistNum;
    @BindView(R.id.scan_icon)
    ImageView scanIcon;
    @BindView(R.id.back_phone)
    EditText backPhone;
    @BindView(R.id.refund_descripe)
    ContainsEmojiEditText refundDescripe;
    @BindView(R.id.gridview)
    MyGridView gridview;
    @BindView(R.id.submit)
    TextView submit;
    PublishImageAdapter adapter;
    /**
     * Local paths shown in the grid. Kept index-aligned with uploadedImages, since click removes
     * the same index from both lists.
     */
    private List<String> pictures = new ArrayList<>();
    /**
     * Cap on photos; the picker is offered maxPictures minus the current count, e.g. 3 - 1 = 2
     * more.
     */
    private int maxPictures = 3;
    private String orderId="";
    /**
     * Paths from the latest pick, held until the upload succeeds, so pictures only gains images
     * the server accepted.
     */
    List<String> selectedPaths = new ArrayList<>();
    List<String> uploadedImages = new ArrayList<>();  //上传成功后的图片名字集合

    private InputMethodManager inputMethodManager;
    private String isLine="";    //判断该物流是否是线下物流，为"0"时必须填写物流单号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the saved state to the TakePhoto helper that the photo picker uses.
        getTakePhoto().onCreate(savedInstanceState);
        setContentView(R.layout.back_logist_layout);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Missing extras throw here; the exception is caught and orderId stays empty.
        try {
            orderId = this.getIntent().getExtras().getString("order_id","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ButterKnife.bind(this);
        initViews();
        // Either callback of loadRefundDetails hides this dialog again.
        showLoadingDialog();
        loadRefundDetails(orderId,"3");
    }

    private void initViews(){
        titleCenter.setText("填写退货物流");
        // Shows the placeholder until the details response supplies the real image.
        Glide.with(this).load("").dontAnimate().placeholder(R.mipmap.default_try).into(shopImage);
        back.setOnClickListener(clickListener);
        submit.setOnClickListener(clickListener);
        // A ColorDrawable of 0 is fully transparent, which removes the grid's press highlight.
        gridview.setSelector(new ColorDrawable(0));
        adapter = new PublishImageAdapter(BackLogistActivity.this, pictures, BackLogistActivity.this);
        gridview.setOnItemClickListener(BackLogistActivity.this);
        gridview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        scanIcon.setOnClickListener(clickListener);
    }

    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.submit:
                    // The tracking number is required only when isLine is "0". Until the details
                    // response arrives, isLine is empty, so this check is skipped.
                    if(isLine.equals("0")){
                        if(StringUtils.isEmpty(backLogistNum.getText().toString())){
                            ToastUtil.showToast(BackLogistActivity.this,"请填写物流单号");
                            break;
                        }
                    }
                    String input_et_text = refundDescripe.getText().toString();//要保存的评论
                    String return_info= StringUtils.filterEmoji(input_et_text);
                    // List.toString gives "[a, b]"; cutting the brackets and removing spaces gives
                    // "a,b", and an empty list gives "".
                    String ss = uploadedImages.toString();
                    String pictures_path = ss.substring(1, ss.length() - 1).replace(" ", "");
                    showLoadingDialog();
                    commitLogistics(orderId,backLogistNum.getText().toString(),backPhone.getText().toString(),return_info,pictures_path);
                    break;
                case R.id.scan_icon:
                    // With permission, the scanner opens with scan_type "2" and request code 123,
                    // which onActivityResult matches; otherwise permission is requested with code
                    // 11.
                    if (VersionUtils.hasPermission(android.Manifest.permission.CAMERA, BackLogistActivity.this)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("scan_type","2");
                        BaseAppcompatActivity.launchActivityForResultWithExtras(BackLogistActivity.this,CaptureActivity.class,bundle,123);
                    } else {
                        MPermissions.requestPermissions(BackLogistActivity.this, 11, android.Manifest.permission.CAMERA);
                    }
                    break;
            }
        }
    };
    //加载退货信息
    private void loadRefundDetails(String orderid,String type) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderid", orderid);
        paramsMap.put("type", type);
        PostFormBuilder builder = OkHttpUtils.post().tag(this).url("https://api.shop.example/v1/modify-after/get-modify-after-details");
        builder.params(RequestSigner.addSignature(this, paramsMap)).build().execute(new FastCallback<ProtocolRefundInfo>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolRefundInfo response, int id) {
                handleResponse(response,id);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialogSafely();
            }
            public void handleResponse(ProtocolRefundInfo response, int id){
                hideLoadingDialogSafely();
                if(response!=null){
                    ToastUtil.showToast(BackLogistActivity.this,response.getMsg());
                    // isLine and the goods row change only on code "0"; otherwise the toast is all
                    // the user sees.
                    if(response.getCode().equals("0")){
                        isLine=response.getIs_line();
                        showRefundInfo(response);
                    }
                }
            }
        });
    }
    private void showRefundInfo(ProtocolRefundInfo response){
        Glide.with(BackLogistActivity.this).load(response.getImage()).dontAnimate().placeholder(R.mipmap.default_try).into(shopImage);
        shopName.setText(response.getName());
        material.setText(response.getContent());
        // The price gets the currency string as a prefix and the count gets "x", e.g. a number of
        // 2 shows "x2".
        retailPrice.setText(getResources().getString(R.string.doller) + response.getPrice());
        buyNum.setText("x" + response.getNumber());
    }
    //填写物流单号
    private void commitLogistics(String after_id,String logistics_num,String user_tel,String return_info,String images) {
        // The order id read from the extras is sent as after_id.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("after_id", after_id);
        paramsMap.put("logistics_num", logistics_num);
        paramsMap.put("user_tel", user_tel);
        paramsMap.put("return_info", return_info);
        paramsMap.put("images", images);
        PostFormBuilder builder = OkHttpUtils.post().tag(this).url("https://api.shop.example/v1/modify-after/commit-logistics-info");
        builder.params(RequestSigner.addSignature(this, paramsMap)).build().execute(new FastCallback<ProtocolLogin>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolLogin response, int id) {
                handleResponse(response,id);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                // Unlike the details load, a failure here is also reported through ErrorToaster
                // with the request id and the exception message.
                hideLoadingDialogSafely();
                ErrorToaster.showErrorToast(id,e.getMessage(),BackLogistActivity.this);
            }
            public void handleResponse(ProtocolLogin response, int id){
                hideLoadingDialogSafely();
                if(response!=null){
                    ToastUtil.showToast(BackLogistActivity.this,response.getMsg());
                    if(response.getCode().equals("0")){
                        // The event is posted before finishing, so subscribers learn of the
                        // committed logistics.
                        EventBus.getDefault().post(new MessageEvent(IntentExtras.typeOneValue));
                        finishWithCleanup();
                    }
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 123 matches the scanner launch; the scanned text comes back in the "result" extra.
        if (requestCode == 123 && resultCode == RESULT_OK) {   //扫描物流单号返回
            String result = data.getStringExtra("result");
            backLogistNum.setText(result);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Any grid tap hides the keyboard. Only the position just past the last picture opens the
        // picker, e.g. with 2 photos, position 2 opens it and allows 1 more.
        inputMethodManager.hideSoftInputFromWindow(refundDescripe.getWindowToken(), 0);
        if (arg2 == getPictureCount() && !isFinishing()) {
            PhotoChooseDialog photodialog = new PhotoChooseDialog(this, getTakePhoto(), maxPictures - pictures.size());
            photodialog.show();
        }
    }

    /**
     * Returns 0 when pictures is null.
     */
    private int getPictureCount() {
        return pictures == null ? 0 : pictures.size();
    }

    /**
     * The view's tag holds the picture index. Casting it to int selects remove(int) rather than
     * remove(Object), and the same index is removed from both lists so they stay aligned.
     */
    @Override
    public void click(View v) {
        int index = (int) v.getTag();
        pictures.remove(index);
        uploadedImages.remove(index);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //切换到其他activity软键盘隐藏
        try {
            // getCurrentFocus can return null when nothing has focus; the catch covers that and
            // any other failure.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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
        // Cancels every request tagged with this activity, so no upload or submit callback runs
        // after destroy.
        OkHttpUtils.getInstance().cancelTag(this);   //退出移除所有请求网络
    }

    @Override
    public void takeSuccess(TResult result) {
        // Each pick replaces selectedPaths, and the map keys each file by its path in pick order.
        selectedPaths.clear();
        final LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
        for (int i = 0; i < result.getImages().size(); i++) {
            selectedPaths.add(result.getImages().get(i).getOriginalPath());
            files.put(result.getImages().get(i).getOriginalPath(), new File(result.getImages().get(i).getOriginalPath()));
        }
        // The loading dialog and the upload are posted 200 ms later on the handler instead of
        // running inline.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
                uploadImages(files);
            }
        }, 200);
    }

    //上传图片
    private void uploadImages(Map<String, File> files) {
        Map<String, String> params = new HashMap<>();
        PostFormBuilder builder = OkHttpUtils.post().tag(this);
        // Only the signature parameters are sent as fields; every file is attached under the form
        // key "upload-friend".
        builder.params(RequestSigner.addSignature(this, params)).filesUnkey("upload-friend", files);
        builder.url("https://api.shop.example/v1/upload-image/upload-images-file").build().execute(new FastCallback<ProtocolImage>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolImage response, int id) {
                handleResponse(response,id);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialogSafely();
                ErrorToaster.showErrorToast(id,e.getMessage(),BackLogistActivity.this);
            }
            public void handleResponse(ProtocolImage response, int id){
                hideLoadingDialogSafely();
                // On success, the server names and the same pick's paths are appended together, so
                // both lists grow in step. On failure neither list changes and the pick is
                // dropped.
                if (response != null && response.getCode().equals("0")) {   //success
                    uploadedImages.addAll(response.getData().getName());
                    pictures.addAll(selectedPaths);
                    adapter.notifyDataSetChanged();  //通知adapter刷新数据
                }
            }
        });
    }

    /**
     * Message 13432 opens the app's permission settings; this handler is passed to the
     * NormalDialog in onRequestPermissionsResult.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 13432:
                    VersionUtils.openPermissionSettings(BackLogistActivity.this);
                    break;
            }

        }
    };

    /**
     * A failed or cancelled pick leaves both lists untouched.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any result rechecks camera permission; when granted the scanner opens for a result the
        // same way as from the scan icon.
        if (VersionUtils.hasPermission(android.Manifest.permission.CAMERA, BackLogistActivity.this)) {
            Bundle bundle = new Bundle();
            bundle.putString("scan_type","2");
            BaseAppcompatActivity.launchActivityForResultWithExtras(BackLogistActivity.this,CaptureActivity.class,bundle,123);
        }else{
            // While permission is still denied, a hint dialog with a sure button is shown, unless
            // the activity is finishing.
            if (!isFinishing()) {
                NormalDialog hintDialog = new NormalDialog(BackLogistActivity.this, handler, getResources().getString(R.string.record_unpermission),getResources().getString(R.string.sure));
                hintDialog.show();
            }
        }
        // The superclass gets the result only after the scanner or the hint dialog has been
        // handled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
