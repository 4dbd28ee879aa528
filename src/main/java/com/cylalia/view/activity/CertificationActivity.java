/*
 * Lets the user submit a real name, an ID number and a front and back ID photo for identity
 * verification, and shows how far an earlier request has got. onCreate binds the views, wires the
 * listeners and fetches the current credit info. The state in that reply decides whether the input
 * form (flInfo) or the status panel (llStatus) is shown. Tapping a photo placeholder opens
 * PhotoChooseDialog and records currentSide. takeSuccess then uploads the chosen files, and the
 * upload reply fills imageOnePath or imageTwoPath for that side and shows a preview. Confirm
 * checks the ID length and both paths before commitCredit sends them, and a success reply closes
 * the screen.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.cylalia.R;
import com.cylalia.bean.ProtocolCreditInfo;
import com.cylalia.bean.ProtocolImage;
import com.cylalia.dialog.PhotoChooseDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.utils.StringUtils;
import com.cylalia.utils.RequiredFieldsWatcher;
import com.cylalia.widget.OnSingleClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 身份验证
 */

public class CertificationActivity extends TakePhotoActivity implements TakePhoto.TakeResultListener, InvokeListener {
  @BindView(R.id.back)
  ImageView back;
  @BindView(R.id.title_center)
  TextView titleCenter;
  @BindView(R.id.real_name)
  EditText realName;
  @BindView(R.id.id_number)
  EditText idNumber;
  @BindView(R.id.upload_txt)
  TextView uploadTxt;
  @BindView(R.id.item_grid_image_left)
  ImageView itemGridImageLeft;
  @BindView(R.id.item_grid_icon_remove_left)
  ImageView itemGridIconRemoveLeft;
  @BindView(R.id.item_grid_image_right)
  ImageView itemGridImageRight;
  @BindView(R.id.item_grid_icon_remove_right)
  ImageView itemGridIconRemoveRight;
  @BindView(R.id.confirm)
  TextView confirm;
  @BindView(R.id.fl_info)
  FrameLayout flInfo;
  @BindView(R.id.certification_status_icon)
  ImageView certificationStatusIcon;
  @BindView(R.id.certification_fail_btn)
  TextView certificationFailBtn;
  @BindView(R.id.ll_status)
  LinearLayout llStatus;
  @BindView(R.id.image_view)
  ImageView imageView;
  @BindView(R.id.background_layout)
  LinearLayout backgroundLayout;
  @BindView(R.id.default_img_left)
  ImageView defaultImgLeft;
  @BindView(R.id.default_img_right)
  ImageView defaultImgRight;

  /**
   * Passed to EmptyStateHelper.showNoNetworkState, together with imageView and backgroundLayout,
   * when the credit-info or commit request fails.
   */
  private List<String> pendingImages = new ArrayList<>();
  /**
   * Refilled from scratch on every takeSuccess, so it holds only the compressed paths of the
   * latest photo result.
   */
  private List<String> takenImagePaths = new ArrayList<>();
  /**
   * "1" means the front (left) slot and "2" the back (right) slot. It is set when a placeholder is
   * tapped and read when the upload reply arrives. An empty value matches neither branch, so no
   * slot is updated.
   */
  private String currentSide = "";
  private String realNameInput = "";
  private String idNumberInput = "";
  /**
   * These hold the server-side names from the upload reply (data name[0]), not local file paths.
   * An empty string means the slot has no photo; the remove icons reset it to empty. Confirm
   * refuses to submit unless both are non-empty.
   */
  private String imageOnePath = "";
  private String imageTwoPath = "";
  private InputMethodManager inputMethodManager;
  private PhotoChooseDialog mPhotoPickDialog;
  /**
   * Set only when the credit-info reply has code "0".
   */
  private ProtocolCreditInfo creditInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_certification);
    // Kept for onPause, which uses it to hide the soft keyboard.
    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // Must run before initTitle and initListeners, because both use the bound view fields.
    ButterKnife.bind(this);
    initTitle();
    initListeners();
    // This dialog is closed by hideLoadingDialogSafely in both the response and the error callback
    // of loadCreditInfo.
    showLoadingDialog();
    loadCreditInfo();
  }

  private void initTitle() {
    titleCenter.setText(getResources().getString(R.string.certification_title));
  }

  private void initListeners() {
    back.setOnClickListener(clickListener);
    // Watches both text fields. Confirm is enabled and turned red only while the watcher reports
    // them complete, and is greyed out otherwise.
    RequiredFieldsWatcher textCheckUtils = new RequiredFieldsWatcher(realName, idNumber);
    textCheckUtils.setChangeListener(new RequiredFieldsWatcher.ChangeListener() {
      @Override
      public void onValidityChanged(boolean isComplete) {
        if (isComplete) {
          confirm.setEnabled(true);
          confirm.setBackground(getResources().getDrawable(R.drawable.login_red_button));
        } else {
          confirm.setEnabled(false);
          confirm.setBackground(getResources().getDrawable(R.drawable.login_e7e7e7_button));
        }
      }
    });
    itemGridIconRemoveLeft.setOnClickListener(clickListener);
    itemGridIconRemoveRight.setOnClickListener(clickListener);
    defaultImgLeft.setOnClickListener(clickListener);
    defaultImgRight.setOnClickListener(clickListener);
    certificationFailBtn.setOnClickListener(clickListener);
    confirm.setOnClickListener(clickListener);
  }

  /**
   * Posts an empty parameter map after it passes through RequestSigner.addSignature. Code "0"
   * stores the reply and lets applyCreditState choose the layout. Code "1" shows the blank form.
   * Any other code only shows the reply's message. A null reply just closes the loading dialog.
   */
  private void loadCreditInfo() {
    Map<String, String> params = new HashMap<>();
    PostFormBuilder request = OkHttpUtils.post().tag(this).url("https://api.service.example/v2/usercredit/get-user-credit-info");
    request.params(RequestSigner.addSignature(this, params)).build().execute(new FastCallback<ProtocolCreditInfo>(new GsonGenericsSerializator()) {
      @Override
      public void onResponse(ProtocolCreditInfo response, int id) {
        handleResponse(response, id);
      }

      @Override
      public void onError(Call call, Exception e, int id) {
        hideLoadingDialogSafely();
        // On failure the activity switches to the no-network empty state before showing the error
        // toast.
        EmptyStateHelper.showNoNetworkState(CertificationActivity.this, pendingImages, imageView, backgroundLayout);
        ErrorToaster.showErrorToast(id, e.getMessage(), CertificationActivity.this);
      }

      public void handleResponse(ProtocolCreditInfo response, int id) {
        hideLoadingDialogSafely();
        if (response != null) {
          ToastUtil.showToast(CertificationActivity.this, response.getMsg());
          if (response.getCode().equals("0")) {
            creditInfo = response;
            applyCreditState(response);
          } else if (response.getCode().equals("1")) {
            flInfo.setVisibility(View.VISIBLE);
            llStatus.setVisibility(View.GONE);
          }
        }
      }
    });
  }

  /**
   * Sends the four form values as form fields. Only code "0" closes the activity. Any other code
   * shows the message and leaves the form filled, so the user can try again.
   */
  private void commitCredit(String _real_name, String _ID_number, String _image_one, String _image_two) {
    Map<String, String> params = new HashMap<>();
    params.put("real_name", _real_name);
    params.put("ID_number", _ID_number);
    params.put("image_one", _image_one);
    params.put("image_two", _image_two);

    PostFormBuilder request = OkHttpUtils.post().tag(this).url("https://api.service.example/v2/usercredit/commit-user-credit");
    request.params(RequestSigner.addSignature(this, params)).build().execute(new FastCallback<ProtocolCreditInfo>(new GsonGenericsSerializator()) {
      @Override
      public void onResponse(ProtocolCreditInfo response, int id) {
        handleResponse(response, id);
      }

      @Override
      public void onError(Call call, Exception e, int id) {
        hideLoadingDialogSafely();
        EmptyStateHelper.showNoNetworkState(CertificationActivity.this, pendingImages, imageView, backgroundLayout);
        ErrorToaster.showErrorToast(id, e.getMessage(), CertificationActivity.this);
      }

      public void handleResponse(ProtocolCreditInfo response, int id) {
        hideLoadingDialogSafely();

        if (response != null) {
          ToastUtil.showToast(CertificationActivity.this, response.getMsg());
          if (response.getCode().equals("0")) {
            finishWithCleanup();
          }
        }
      }
    });
  }


  /**
   * Sends each file in the map under the form field "upload-friend". Only the first name and first
   * URL of the reply are used. currentSide is read when the reply arrives, not when the upload
   * starts.
   */
  private void uploadImages(final Map<String, File> filesMap) {
    Map<String, String> params = new HashMap<>();
    PostFormBuilder request = OkHttpUtils.post().tag(this);
    request.params(RequestSigner.addSignature(this, params)).filesUnkey("upload-friend", filesMap)
        .url("https://api.service.example/v1/upload-image/upload-images-file").build().execute(new FastCallback<ProtocolImage>(new GsonGenericsSerializator()) {
      @Override
      public void onResponse(ProtocolImage response, int id) {
        handleResponse(response, id);
      }

      @Override
      public void onError(Call call, Exception e, int id) {
        hideLoadingDialogSafely();
        ErrorToaster.showErrorToast(id, e.getMessage(), CertificationActivity.this);
      }

      public void handleResponse(ProtocolImage response, int id) {
        hideLoadingDialogSafely();
        if (response != null && response.getCode().equals("0")) {
          if (currentSide.equals("1")) {
            imageOnePath = response.getData().getName().get(0);
            Glide.with(CertificationActivity.this).load(response.getData().getUrl().get(0)).dontAnimate().into(itemGridImageLeft);
            itemGridIconRemoveLeft.setVisibility(View.VISIBLE);
            defaultImgLeft.setVisibility(View.GONE);
          } else if (currentSide.equals("2")) {
            imageTwoPath = response.getData().getName().get(0);
            Glide.with(CertificationActivity.this).load(response.getData().getUrl().get(0)).dontAnimate().into(itemGridImageRight);
            itemGridIconRemoveRight.setVisibility(View.VISIBLE);
            defaultImgRight.setVisibility(View.GONE);
          }
        }
      }
    });

  }

  OnSingleClickListener clickListener = new OnSingleClickListener() {
    @Override
    public void onSingleClick(View v) {
      switch (v.getId()) {
        case R.id.back:
          //退出身份认证页面
          finishWithCleanup();
          break;
        case R.id.default_img_left:
          // 从相册或者照相获取照片后上传进行身份认证
          if (!CertificationActivity.this.isFinishing()) {
            // currentSide is recorded right after the dialog is shown. The photo result later
            // reaches takeSuccess, which starts the upload that reads this value.
            mPhotoPickDialog = new PhotoChooseDialog(CertificationActivity.this, CertificationActivity.this.getTakePhoto(), 1);
            mPhotoPickDialog.show();
            currentSide = "1";
          }
          break;
        case R.id.item_grid_icon_remove_left:
          // 删除证件正面照片
          imageOnePath = "";
          itemGridImageLeft.setImageDrawable(getResources().getDrawable(R.drawable.certification_white_circle));
          itemGridIconRemoveLeft.setVisibility(View.GONE);
          defaultImgLeft.setVisibility(View.VISIBLE);
          break;
        case R.id.default_img_right:
          // 从相册或者照相获取照片后上传进行身份认证
          if (!CertificationActivity.this.isFinishing()) {
            mPhotoPickDialog = new PhotoChooseDialog(CertificationActivity.this, CertificationActivity.this.getTakePhoto(), 1);
            mPhotoPickDialog.show();
            currentSide = "2";
          }
          break;
        case R.id.item_grid_icon_remove_right:
          // 删除证件反面照片
          imageTwoPath = "";
          itemGridImageRight.setImageDrawable(getResources().getDrawable(R.drawable.certification_white_circle));
          itemGridIconRemoveRight.setVisibility(View.GONE);
          defaultImgRight.setVisibility(View.VISIBLE);
          break;
        case R.id.confirm:
          realNameInput = realName.getText().toString();
          idNumberInput = idNumber.getText().toString();
          // Only the length is checked. An 18-character or 15-character value passes. A
          // 16-character value gets the invalid-ID toast, and the photos are not checked.
          if (idNumberInput.length() == 15 || idNumberInput.length() == 18) {
            // Any missing photo blocks the submit; the front side is checked first.
            if (StringUtils.isEmpty(imageOnePath)) {
              ToastUtil.showToast(CertificationActivity.this,"请上传身份证正面照片");
              return;
            } else if (!StringUtils.isEmpty(imageOnePath) && StringUtils.isEmpty(imageTwoPath)) {
              ToastUtil.showToast(CertificationActivity.this,"请上传身份证反面照片");
              return;
            } else {
              // 提交实名认证
              commitCredit(realNameInput, idNumberInput, imageOnePath, imageTwoPath);
            }
          } else {
            ToastUtil.showToast(CertificationActivity.this, "请输入正确的身份证号");
          }
          break;
        case R.id.certification_fail_btn:
          //申请失败 点击重新申请按钮
          flInfo.setVisibility(View.VISIBLE);
          llStatus.setVisibility(View.GONE);
          break;
        default:
          break;
      }
    }
  };

  //0：审核中
  //1：认证成功，只读显示已提交的信息
  //2：认证失败，可重新申请

  private void applyCreditState(ProtocolCreditInfo response) {
    // A state other than "0", "1" or "2" matches no case and leaves the current visibility
    // unchanged.
    switch (response.getState()) {
      case "0":
        flInfo.setVisibility(View.GONE);
        llStatus.setVisibility(View.VISIBLE);
        certificationStatusIcon.setImageDrawable(getResources().getDrawable(R.mipmap.certification_ing_icon));
        certificationFailBtn.setVisibility(View.GONE);
        break;
      case "1":
        flInfo.setVisibility(View.VISIBLE);
        llStatus.setVisibility(View.GONE);
        realName.setText(response.getReal_name());
        idNumber.setText(response.getID_number());
        realName.setTextColor(getResources().getColor(R.color._666666));
        idNumber.setTextColor(getResources().getColor(R.color._666666));
        // The fields are disabled and the placeholders hidden, so nothing can be edited or picked.
        // Confirm is disabled but given the red background and the success text, so it reads as a
        // status label.
        realName.setEnabled(false);
        idNumber.setEnabled(false);
        Glide.with(this).load(response.getImage_one()).dontAnimate().placeholder(R.mipmap.certification_unload_left).into(itemGridImageLeft);
        Glide.with(this).load(response.getImage_two()).dontAnimate().placeholder(R.mipmap.certification_unload_right).into(itemGridImageRight);
        defaultImgLeft.setVisibility(View.GONE);
        defaultImgRight.setVisibility(View.GONE);
        confirm.setEnabled(false);
        confirm.setBackground(getResources().getDrawable(R.drawable.login_red_button));
        confirm.setText(getResources().getString(R.string.certification_success));
        break;
      case "2":
        flInfo.setVisibility(View.GONE);
        llStatus.setVisibility(View.VISIBLE);
        certificationStatusIcon.setImageDrawable(getResources().getDrawable(R.mipmap.certification_fail_icon));
        certificationFailBtn.setVisibility(View.VISIBLE);
        break;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // If no view has focus, getCurrentFocus returns null. The resulting exception is caught and
    // printed, so onPause still completes.
    try {
      //hide keyboard
      inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels the requests tagged with this activity: the fetch, the commit and the upload.
    OkHttpUtils.getInstance().cancelTag(this);
  }

  @Override
  public void takeSuccess(TResult result) {
    // Each compressed path serves as both the map key and the File source. LinkedHashMap keeps the
    // images in picker order, so the first image matches name[0] and url[0] in the upload reply.
    takenImagePaths.clear();
    final LinkedHashMap<String, File> files = new LinkedHashMap<>();
    for (int i = 0; i < result.getImages().size(); i++) {
      takenImagePaths.add(result.getImages().get(i).getCompressPath());
      files.put(result.getImages().get(i).getCompressPath(), new File(result.getImages().get(i).getCompressPath()));
    }
    // The upload is posted through the handler and starts 200 ms later, with the loading dialog
    // shown first.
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
   * Used only to schedule the delayed upload with postDelayed; messages sent to it are ignored.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {

    }
  };
}
