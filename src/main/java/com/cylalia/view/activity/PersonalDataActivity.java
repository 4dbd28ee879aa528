/*
 * Personal info screen that shows the user passed in the "user" extra and lets the user change the
 * avatar and nickname. Tapping the picture opens a chooser that uses the lazily built TakePhoto
 * proxy. On takeSuccess the compressed image goes to uploadPhoto. That upload returns a URL and a
 * filename. updateHeadImage then sends the filename to the server and, on success, saves the URL
 * on the application and reloads the avatar. The nickname screen is started with request code 11,
 * and onActivityResult then reads the new nickname from the application object. Camera and storage
 * permissions run through invoke() and onRequestPermissionsResult, with the pending call stored in
 * pendingInvokeParam.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.cylalia.R;
import com.cylalia.bean.ProtocolFile;
import com.cylalia.bean.ProtocolUsetInfo;
import com.cylalia.dialog.PhotoChooseDialog2;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.CircleImageView;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 个人中心
 */
public class PersonalDataActivity extends BaseAppcompatActivity implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * These views are found with findViewById in initViews, not bound with ButterKnife, so
     * initViews must run before anything touches them.
     */
    private ImageView backButton;
    private TextView nicknameText;
    private FrameLayout pictureFrame;
    private RelativeLayout phoneLayout;
    private CircleImageView picture;
    private RelativeLayout nicknameLayout;
    private TextView idText;
    private TextView phoneText;
    private RelativeLayout moreLayout;
    /**
     * Read from the "user" extra; fillUserInfo does nothing when it is null.
     */
    private ProtocolUsetInfo.Data userData;
    /**
     * Holds the TakePhoto call that was waiting for a permission, so onRequestPermissionsResult
     * can resume or drop it.
     */
    private InvokeParam pendingInvokeParam;
    private TakePhoto takePhoto;
    private DDApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is caught and printed, and the steps after the failing one
        // are skipped, leaving later fields such as application possibly unset.
        try {
            // TakePhoto has to see the saved state early so that a capture started before the
            // activity was recreated can be restored.
            getTakePhoto().onCreate(savedInstanceState);
            setContentView(R.layout.activity_personal_data);
            userData = (ProtocolUsetInfo.Data) getIntent().getExtras().getSerializable("user");
            application = (DDApplication) getApplication();
            initViews();
            initListeners();
            fillUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(clickListener);
        nicknameLayout.setOnClickListener(clickListener);
        pictureFrame.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        pictureFrame = (FrameLayout) findViewById(R.id.me_picture_frame);
        picture = (CircleImageView) findViewById(R.id.me_picture);
        nicknameLayout = (RelativeLayout) findViewById(R.id.me_nickname_relativelayout);
        nicknameText = (TextView) findViewById(R.id.me_nickname_text);
        phoneLayout = (RelativeLayout) findViewById(R.id.me_phone_relativelayout);
        phoneText = (TextView) findViewById(R.id.me_phone_text);
        idText = (TextView) findViewById(R.id.me_id_text);
        moreLayout = (RelativeLayout) findViewById(R.id.me_more_relativelayout);
    }

    private void fillUserInfo() {
        if (userData != null) {
            // The placeholder head icon shows while the image loads or when it cannot be loaded.
            Glide.with(this).load(userData.getHead_image()).dontAnimate().placeholder(R.mipmap.head_icon).into(picture);
            nicknameText.setText(userData.getNickname());
            phoneText.setText(TextFormatUtil.maskPhone(userData.getPhone()));
            idText.setText(userData.getId());
        }
    }

    /**
     * Uploads the chosen image as the multipart part "upload-file", together with the signed but
     * otherwise empty parameters; the result feeds updateHeadImage.
     */
    private void uploadPhoto(File file) {
        Map<String, String> params = new HashMap<>();
        PostFormBuilder builder = OkHttpUtils.post().tag(this);
        PostFormBuilder builder1 = builder.params(RequestSigner.addSignature(this, params)).addFile("upload-file", file.getName(), file);
        builder1.url("https://api.example/api/upload-file")
                .build().execute(new FastCallback<ProtocolFile>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolFile result, int id) {

                handleUploadResponse(result, id);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialogSafely();
                // The error is shown to the user together with the request id and the exception
                // message.
                ErrorToaster.showErrorToast(id, e.getMessage(), PersonalDataActivity.this);
            }

            public void handleUploadResponse(ProtocolFile result, int id) {

                hideLoadingDialogSafely();

                if (result == null) {
                    return;
                }

                // On code "0" the returned URL is kept for display, and the filename is what the
                // profile update sends.
                if (result.getCode().equals("0")) {
                    updateHeadImage(result.getData().getUrl(), result.getData().getFilename());
                }

            }
        });
    }

    /**
     * head_image is the display URL and is final so the callback below can use it; the server gets
     * only the filename under the "head_image" key.
     */
    private void updateHeadImage(final String head_image, String filename) {
        Map<String, String> params = new HashMap<>();
        params.put("head_image", filename);
        PostFormBuilder builder = OkHttpUtils.post().tag(this).url("https://api.example/user/set-user-info");
        builder.params(RequestSigner.addSignature(this, params)).build().execute(new FastCallback<ProtocolUsetInfo>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolUsetInfo result, int id) {

                handleUserInfoResponse(result, id);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialogSafely();
            }

            public void handleUserInfoResponse(ProtocolUsetInfo result, int id) {

                hideLoadingDialogSafely();

                if (result == null) {
                    return;
                }

                // The server's message is toasted for any non-null reply, whether it succeeded or
                // not.
                ToastUtil.showToast(PersonalDataActivity.this, result.getMsg());

                if (result.getCode().equals("0")) {
                    ToastUtil.showToast(PersonalDataActivity.this, result.getMsg());
                    // Stores the new URL on the application object, and the avatar view is then
                    // reloaded from that same URL.
                    application.setHeadImage(head_image);
                    Glide.with(PersonalDataActivity.this).load(head_image).dontAnimate().placeholder(R.mipmap.head_icon).into(picture);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Request 11 is the nickname screen and 1213 is ignored. Any
        // other code is passed to TakePhoto so it can finish a capture or crop.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 11:
                        // The new nickname is read from the application object, not from the
                        // returned intent, so the nickname screen is expected to store it there.
                        if (application != null && !StringUtils.isEmpty(application.getNickname())) {
                            nicknameText.setText(application.getNickname());
                        }

                        break;
                    case 1213:

                        break;
                    default:
                        getTakePhoto().onActivityResult(requestCode, resultCode, data);
                        break;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // TakePhoto stores its own state before the superclass saves the rest.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Built once, on first use. The proxy from TakePhotoInvocationHandler routes TakePhoto calls
     * through invoke() so permissions are checked first; results come back to this activity as the
     * TakeResultListener.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // On WAIT the call is remembered until the system permission dialog answers.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.pendingInvokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the permission answer into a type and lets PermissionManager continue or drop the
        // stored call.
        PermissionManager.handlePermissionsResult(this, type, pendingInvokeParam, this);
    }

    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.me_picture_frame:
                    // Does not show the dialog while the activity is finishing, because its window
                    // is being torn down.
                    if (isFinishing()) return;
                    PhotoChooseDialog2 photodialog = new PhotoChooseDialog2(PersonalDataActivity.this, getTakePhoto());
                    photodialog.show();
                    break;
                case R.id.me_nickname_relativelayout:
                    Bundle bundle = new Bundle();
                    bundle.putString("nick_name", application.getNickname());
                    // Request code 11 must match the case in onActivityResult that refreshes the
                    // nickname.
                    launchActivityForResultWithExtras(PersonalDataActivity.this, ModifyNicknameActivity.class, bundle, 11);
                    break;
                case R.id.me_more_relativelayout:
                    launchActivity(PersonalDataActivity.this, CompleteInfoActivity.class);
                    break;
            }
        }
    };

    @Override
    public void takeSuccess(TResult result) {
        // The compressed file is uploaded, not the original image.
        File file = new File(result.getImage().getCompressPath());
        // The loading dialog opened here is hidden in both upload callbacks, and again in
        // updateHeadImage's callbacks.
        showLoadingDialog();
        uploadPhoto(file);
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the upload and profile-update requests, which are both tagged with this
        // activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
