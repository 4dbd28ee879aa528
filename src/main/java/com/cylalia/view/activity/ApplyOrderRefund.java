/*
 * Lets the user request a refund for an order: it shows the item, collects a written reason and
 * photos, and submits them. onCreate reads the click position, refund type and order id from the
 * extras, binds views with ButterKnife and loads the item details with type "1" behind a loading
 * dialog. Photos arrive through takeSuccess and are uploaded after a short delay; the server's
 * file names are kept in pictureNames next to the local paths in gridImages. Submitting joins
 * those names into one comma-separated string, posts the refund and, on success, returns click
 * type "7" with the original click position to the caller.
 */
package com.cylalia.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.cylalia.bean.ProtocolOrderDetail;
import com.cylalia.bean.ProtocolRefundInfo;
import com.cylalia.dialog.PhotoChooseDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.listener.ViewClickListener;
import com.cylalia.tools.IntentExtras;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.StringUtils;
import com.cylalia.widget.ContainsEmojiEditText;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 申请售后
 */
public class ApplyOrderRefund  extends TakePhotoActivity implements AdapterView.OnItemClickListener,ViewClickListener {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.shop_image)
    ImageView shopImage;
    @BindView(R.id.shop_name)
    TextView shopName;
    @BindView(R.id.buy_num)
    TextView buyNum;
    @BindView(R.id.retail_price)
    TextView retailPrice;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.material)
    TextView material;
    @BindView(R.id.goods_ll)
    LinearLayout goodsLl;
    @BindView(R.id.refund_money)
    ContainsEmojiEditText refundMoney;
    @BindView(R.id.refund_descripe)
    ContainsEmojiEditText refundDescripe;
    @BindView(R.id.gridview)
    MyGridView gridview;
    @BindView(R.id.notes_txt)
    TextView notesTxt;
    private List<String> gridImages = new ArrayList<>();
    private InputMethodManager inputMethodManager;
    /**
     * Upper limit on photos; the picker dialog is opened with this minus the images already shown,
     * e.g. 3 - 1 = 2 more.
     */
    private int maxPictures = 3;
    private int clickPosition = 0;
    private String refundType = "";
    private String orderId = "";
    /**
     * Holds only the latest pick: takeSuccess clears it before each upload, and uploadImages
     * copies it into gridImages on success.
     */
    List<String> uploadPaths = new ArrayList<>();//要上传的图片地址
    /**
     * Must stay aligned by position with gridImages, since click removes the same index from both
     * and submit sends this list.
     */
    List<String> pictureNames = new ArrayList<>();//上传图片返回的文件名
    PublishImageAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTakePhoto().onCreate(savedInstanceState);
        setContentView(R.layout.apply_refund);
        // Missing extras make getExtras() null and throw; the catch leaves clickPosition at 0 and
        // both ids empty, and the details request then runs with an empty order id.
        try {
            Bundle bundle = getIntent().getExtras();
            clickPosition  = bundle.getInt("click_position");
            refundType = bundle.getString(IntentExtras.goRefundTypeKey,"");
            orderId = bundle.getString("order_id", "");
        }catch(Exception e){
            e.printStackTrace();
        }
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Binding must happen before initViews, which uses the annotated fields.
        ButterKnife.bind(this);
        initViews();
        showLoadingDialog();
        loadRefundDetails(orderId, "1");
    }
    private void initViews(){
        try {
            titleCenter.setText("申请退款");
            // Back and submit share one listener that dispatches on the view id.
            back.setOnClickListener(submitListener);
            submit.setOnClickListener(submitListener);
            retailPrice.setVisibility(View.GONE);
            gridview.setSelector(new ColorDrawable(0));   //覆盖GridView的点击效果
            adapter = new PublishImageAdapter(ApplyOrderRefund.this,gridImages,this);
            gridview.setOnItemClickListener(this);
            gridview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
    private void loadRefundDetails(String orderid,String type) {
        Map<String,String> params = new HashMap<>();
        params.put("orderid",orderid);
        params.put("type",type);
        OkHttpUtils.post().tag(this).url("https://api.shop.example/v1/modify-after/get-modify-after-details").
                params(RequestSigner.addSignature(this, params)).build()
                .execute(new FastCallback<ProtocolRefundInfo>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolRefundInfo response, int id) {
                        hideLoadingDialogSafely();
                        // Any non-null reply shows its message; the item fields are filled only
                        // when the code is "0".
                        if (response != null) {
                            ToastUtil.showToast(ApplyOrderRefund.this,response.getMsg());
                            if (response.getCode().equals("0")) {
                                showRefundInfo(response);
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                    }
                });
    }

    private void showRefundInfo(ProtocolRefundInfo response) {
        Glide.with(this).load(response.getImage()).dontAnimate().placeholder(R.mipmap.default_try).into(shopImage);
        shopName.setText(response.getName());
        material.setText(response.getContent());
        buyNum.setText("x"+response.getNumber());
        // The price is shown in the refund amount field, prefixed with the currency string.
        refundMoney.setText(getResources().getString(R.string.doller)+response.getPrice());
        notesTxt.setText(response.getNotes());
    }

    private void submitRefund(String type,String id,String img,String refound_content) {
        Map<String,Object> params = new HashMap<>();
        params.put("type",type);
        // id carries the order id read from the extras.
        params.put("id",id);
        params.put("img",img);
        params.put("refound_content",refound_content);
        OkHttpUtils.post().url("https://api.shop.example/refound/add").tag(this).params(RequestSigner.addSignature(this, params)).build()
                .execute(new FastCallback<ProtocolOrderDetail>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolOrderDetail response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(ApplyOrderRefund.this,response.getMsg());
                            if (response.getCode().equals("0")) {
                                // Success hands click type "7" and the original position, as a
                                // string, back to the caller and closes this screen.
                                returnResult("7",String.valueOf(clickPosition));
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(),ApplyOrderRefund.this);
                    }
                });
    }
    private void uploadImages(Map<String,File> file){
        Map<String,String> params = new HashMap<String,String>();
        // The picked files are sent with the signed, otherwise empty params under the name
        // "upload-friend".
        OkHttpUtils.post().tag(this).params(RequestSigner.addSignature(this, params)).filesUnkey("upload-friend",
                file).url("https://api.shop.example/v1/upload-image/upload-images-file").build().
                execute(new FastCallback<ProtocolImage>(new GsonGenericsSerializator()) {

                    @Override
                    public void onResponse(ProtocolImage response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null && response.getCode().equals("0")) {
                            // Names and paths are appended in the same callback, which keeps
                            // pictureNames and gridImages the same length and order provided the
                            // server returns one name per file.
                            pictureNames.addAll(response.getData().getName());//添加文件名
                            gridImages.addAll(uploadPaths);//加载图片
                            adapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(),ApplyOrderRefund.this);
                    }
                });
    }
    private void returnResult(String clickType,String clickPosition){
        Intent intent = new Intent();
        intent.putExtra("click_type",clickType);
        // A null or empty position is left out of the intent.
        if (!StringUtils.isEmpty(clickPosition)){
            intent.putExtra("click_position",clickPosition);
        }
        this.setResult(RESULT_OK,intent);
        finishWithCleanup();
    }
    DebounceClickListener submitListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()){
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.submit:
                    // An empty reason stops the submit with a toast; break leaves the switch
                    // before any request is made.
                    if (StringUtils.isEmpty(refundDescripe.getText().toString())){
                        ToastUtil.showToast(ApplyOrderRefund.this,"请简单描述您的退款原因!");
                        break;
                    }
                    String input_et_text = StringUtils.filterEmoji(refundDescripe.getText().toString());
                    String ss = pictureNames.toString();
                    // toString gives "[a.jpg, b.jpg]"; dropping the brackets and all spaces yields
                    // "a.jpg,b.jpg", and no pictures yields "". Spaces inside a name are removed
                    // too.
                    String pictures_path = ss.substring(1,ss.length()-1).replace(" ","");//图片文件名
                    showLoadingDialog();
                    submitRefund(refundType,orderId,pictures_path,input_et_text);
                    break;
        }
    }
};
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        inputMethodManager.hideSoftInputFromWindow(refundDescripe.getWindowToken(), 0);
        // Only a tap on the cell whose position equals the image count, the one after the last
        // image, opens the picker; taps on image cells do nothing here.
        if (arg2 == getPictureCount()) {
            // No dialog is created once the activity is finishing.
            if(isFinishing()){
                return;
            }
            PhotoChooseDialog photodialog = new PhotoChooseDialog(this,getTakePhoto(),maxPictures-gridImages.size());
            photodialog.show();
            return;
        }
    }

    private int getPictureCount() {
        return gridImages == null ? 0 : gridImages.size();
    }

    @Override
    public void click(View v) {
        // The tag holds the cell's index; unboxed to int it selects List.remove(int), so the entry
        // at that position is removed from both lists rather than a matching value.
        int tag = (Integer) v.getTag();
        gridImages.remove(tag);
        pictureNames.remove(tag);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // getCurrentFocus() can be null when nothing has focus; the resulting exception is
            // caught.
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){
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
        // Cancels the requests tagged with this activity; each of the three requests here sets
        // that tag.
        OkHttpUtils.getInstance().cancelTag(this);
    }
    @Override
    public void takeSuccess(TResult result) {
        uploadPaths.clear();
        // LinkedHashMap keeps pick order; it is keyed by path, so the same path picked twice is
        // uploaded once while uploadPaths still lists it twice.
        final LinkedHashMap<String, File> files = new LinkedHashMap<String,File>();
        for (int i = 0; i < result.getImages().size(); i++) {
            uploadPaths.add(result.getImages().get(i).getOriginalPath());
            files.put(result.getImages().get(i).getOriginalPath(), new File(result.getImages().get(i).getOriginalPath()));
        }
        // The upload starts 200 ms later through the handler, which shows the dialog there; the
        // handler is used only for this delayed post and ignores messages.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
                uploadImages(files);
            }
        }, 200);

    }

    /**
     * Failed or cancelled picks leave the lists and the grid unchanged.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }
    @Override
    public void takeCancel() {

    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

        }
    };
}
