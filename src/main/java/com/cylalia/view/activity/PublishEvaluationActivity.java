/*
 * Loads the evaluation entries for one order, lets the user attach photos to each entry, and
 * submits every entry together as one JSON array. onCreate reads order_id and click_position from
 * the extras, binds the views and calls loadEvaluations, which fills evaluationList for the
 * adapter. For photos, onImageClick records currentPosition and opens a chooser, and takeSuccess
 * collects the compressed paths and posts message 12. The handler then calls uploadImages, whose
 * response appends the images to the entry at currentPosition. Submitting serializes
 * evaluationList with Gson, and a "0" code finishes with a result for the calling screen.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.cylalia.R;
import com.cylalia.adapter.PublishEvaluationAdapter;
import com.cylalia.bean.ProtocoPublishList;
import com.cylalia.bean.ProtocolImage;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.dialog.PhotoChooseDialog3;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.LogUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Acts as the TakePhoto result listener, as the permission callback for TakePhoto calls, and as
 * the adapter's photo click and remove listener.
 */
public class PublishEvaluationActivity extends BaseAppcompatActivity implements TakePhoto.TakeResultListener, InvokeListener, PublishEvaluationAdapter.OnPhotoActionListener {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.publis_button)
    RelativeLayout publisButton;
    private PublishEvaluationAdapter adapter;
    /**
     * The single list shared by everything here: the adapter shows it, uploads and removals change
     * it, and submission serializes it whole.
     */
    private List<ProtocoPublishList.Data> evaluationList =new ArrayList<ProtocoPublishList.Data>();
    /**
     * Index of the entry whose photos are being picked; the upload response writes into whichever
     * entry this points at when the response arrives.
     */
    private int currentPosition =0;
    private String orderId ="";
    /**
     * Read from the extras and echoed back as a string in the result Intent; stays 0 when the
     * extra is absent.
     */
    private int clickPosition;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * Keyed by compressed path and rebuilt on every takeSuccess, so each upload sends only the
     * latest batch.
     */
    private LinkedHashMap<String, File> imageFiles;
    /**
     * Local paths of the latest batch in pick order, appended to the entry's publish_image after a
     * successful upload.
     */
    private LinkedList<String> publishImagePaths;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the TakePhoto helper the saved state so it can restore its own state when the
        // activity is recreated.
        getTakePhoto().onCreate(savedInstanceState);
        setContentView(R.layout.publisheavluationlayout);
        // With no extras the bundle is null, the call throws, and the catch leaves orderId as ""
        // and clickPosition as 0.
        try {
            Bundle bundle = getIntent().getExtras();
            orderId = bundle.getString("order_id","");
            clickPosition =bundle.getInt("click_position");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Must run before initStatusBar, which uses the bound views.
        ButterKnife.bind(this);
        initStatusBar();
        showLoadingDialog();
        loadEvaluations(orderId);
    }

    private void initStatusBar() {
        titleCenter.setText(getResources().getString(R.string.publish_title));
        back.setOnClickListener(clickListener);
        publisButton.setOnClickListener(clickListener);
        // The adapter wraps the same list instance, so later addAll calls only need
        // notifyDataSetChanged.
        adapter =new PublishEvaluationAdapter(this,evaluationList);
        adapter.setPhotoListener(this);
        listview.setAdapter(adapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // While the list flings or is dragged, the adapter's items are made unclickable.
                if (scrollState == SCROLL_STATE_FLING
                        || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    adapter.setItemClickable(false);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()){
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.publis_button:
                    LogUtil.logInfo("info",new Gson().toJson(evaluationList));
                    showLoadingDialog();
                    // The whole list, including each entry's images and publish_image lists, is
                    // sent as one JSON string under array_content.
                    submitEvaluations(new Gson().toJson(evaluationList));
                    break;
            }
        }
    };
    /**
     * Posts the signed order id. The loading dialog is hidden on both paths, and any non-null
     * response shows its msg as a toast.
     */
    private void loadEvaluations(String orderid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("shop_order_id", orderid);
        OkHttpUtils.
                post()
                .tag(this)
                .url("https://api.app-backend.example/v2/evaluate/get-release-evaluate")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocoPublishList>(new GsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                    }
                    @Override
                    public void onResponse(ProtocoPublishList response, int id) {
                        hideLoadingDialogSafely();
                        if (response!=null){
                            ToastUtil.showToast(PublishEvaluationActivity.this, response.getMsg());
                            // Only code "0" appends the returned entries; any other code leaves
                            // the list as it was.
                            if (response.getCode().equals("0")){
                                evaluationList.addAll(response.getData());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }
    /**
     * Submits the serialized entries; a network error only hides the dialog, so the screen stays
     * open for another attempt.
     */
    private void submitEvaluations(String array_content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("array_content", array_content);
        OkHttpUtils.
                post()
                .tag(this)
                .url("https://api.app-backend.example/v2/evaluate/inster-evaluate")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                    }

                    @Override
                    public void onResponse(ProtocolResultMsg response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(PublishEvaluationActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                // On success, finishes with click_type "9" and the position that
                                // was passed in.
                                finishWithResult("9", String.valueOf(clickPosition));
                            }
                        }
                    }
                });
    }
    private void finishWithResult(String type, String position) {
        Intent intent = new Intent();
        intent.putExtra("click_type", type);
        // String.valueOf of an int is never empty, so the submit path always adds click_position.
        if (!StringUtils.isEmpty(position)) {
            intent.putExtra("click_position", position);
        }
        setResult(RESULT_OK, intent);
        finishWithCleanup();
    }
    /**
     * Sends every file in the map under the upload-friend field, with an otherwise empty parameter
     * map that still carries the signature.
     */
    private void uploadImages(Map<String, File> file) {
        Map<String, String> params = new HashMap<String, String>();
        OkHttpUtils.
                post()
                .tag(this)
                .params(RequestSigner.addSignature(this, params))
                .filesUnkey("upload-friend", file)
                .url("https://api.app-backend.example/friends/upload-many-file")
                .build()
                .execute(new FastCallback<ProtocolImage>(new GsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id, e.getMessage(), PublishEvaluationActivity.this);
                    }

                    @Override
                    public void onResponse(ProtocolImage response, int id) {
                        hideLoadingDialogSafely();
                        if (response!=null&&response.getCode().equals("0")){
                            // Server names go into images and local paths into publish_image in
                            // the same order, so both lists stay index-aligned; onRemoveClick
                            // relies on that.
                            evaluationList.get(currentPosition).getImages().addAll(response.getData().getName());
                            evaluationList.get(currentPosition).getPublish_image().addAll(publishImagePaths);
                            // up to 8 images per evaluation
                            evaluationList.get(currentPosition).setImagelimit(8 - evaluationList.get(currentPosition).getPublish_image().size()
                            );
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
    /**
     * Receives message 12 from takeSuccess and starts the upload, showing the loading dialog
     * first.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // images picked, upload them
                case 12:
                        showLoadingDialog();
                        uploadImages(imageFiles);
                    break;
            }
        }

    };
    /**
     * Created once, lazily. The TakePhotoImpl is wrapped by TakePhotoInvocationHandler so that
     * invoke below can check permissions before TakePhoto calls.
     */
    public TakePhoto getTakePhoto(){
        if (takePhoto==null){
            takePhoto= (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // On WAIT, the pending call is kept so onRequestPermissionsResult can resume it once the
        // user answers.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the stored invokeParam so a call that waited for permission can go on.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }
    @Override
    public void takeSuccess(TResult result) {
        try {
            // Fresh collections per result, so earlier batches are not uploaded again.
            imageFiles = new LinkedHashMap<String, File>();
            publishImagePaths = new LinkedList<>();
            for (int i = 0; i < result.getImages().size(); i++) {
                publishImagePaths.add(result.getImages().get(i).getCompressPath());
                // The map is keyed by path, so a repeated path leaves one map entry while
                // publishImagePaths keeps both.
                imageFiles.put(result.getImages().get(i).getCompressPath(), new File(result.getImages().get(i).getCompressPath()));
            }
            // Defers the upload to the handler instead of starting it inside the TakePhoto
            // callback.
            handler.sendEmptyMessage(12);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are forwarded to TakePhoto; super is called in every case.
        switch (resultCode) {
            case RESULT_OK:
                getTakePhoto().onActivityResult(requestCode, resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // TakePhoto writes its state into the same bundle before super saves the views.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onImageClick(int position) {
        currentPosition =position;
        // The entry's remaining limit is passed to the chooser, which bounds how many photos can
        // be picked this time.
        PhotoChooseDialog3 photodialog = new PhotoChooseDialog3(this, getTakePhoto(),
                evaluationList.get(position).getImagelimit()
        );
        photodialog.show();
    }

    @Override
    public void onRemoveClick(int position,int imgposition) {
        // Removes the same index from both aligned lists, then recomputes the limit, e.g. 4 images
        // become 3 and the limit goes to 8 - 3 = 5.
        evaluationList.get(position).getPublish_image().remove(imgposition);
        evaluationList.get(position).getImages().remove(imgposition);
        evaluationList.get(position).setImagelimit(8 - evaluationList.get(position).getPublish_image().size()
        );
        adapter.notifyDataSetChanged();
    }
}
