/*
 * Shows the app's version name and a check-update title on the about layout, and on a button press
 * posts a signed request to a check-version endpoint. onCreate inflates the layout and then calls
 * onCancel2, which finds the views and wires one debounced listener to the back and check buttons.
 * A check press shows the loading dialog and then calls initStatusBar, which sends the request.
 * Both the response and the error callback hide the dialog, and the error path also shows a toast.
 * onDestroy cancels any request tagged with this activity and dismisses loadingDialog when it is
 * set.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolVersion;
import com.cylalia.dialog.VersionDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.utils.VersionUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CheckVersionActivity extends BaseAppcompatActivity {
  private DDApplication application;

  /**
   * Screen size is read once in onCreate from the default display.
   */
  private int screenWidth;
  private int screenHeight;
  
  private ImageView backButton;
  
  // loading
  private VersionDialog loadingDialog;
  
  /**
   * Filled in onCancel2 from VersionUtils.getVersionName.
   */
  private String appVersion;
  private TextView aboutVersionView;

  private TextView titleCenterView;
  private Button checkVersionButton;
  
  /**
   * One debounced listener serves both the check button and the back button and routes by view id,
   * so rapid repeat taps are filtered before they reach this switch.
   */
  DebounceClickListener clickListener = new DebounceClickListener() {
    @Override
    public void onDebouncedClick(View v) {
      switch (v.getId()) {
        case R.id.check_version:
          // The loading dialog is shown before the request goes out; each callback of
          // initStatusBar hides it again.
          showLoadingDialog();
          initStatusBar();
          break;
        case R.id.back:
          finishWithCleanup();
          break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about);
    
    application = (DDApplication) getApplication();
    WindowManager windowManager = (WindowManager) getWindowManager();
    Display display = windowManager.getDefaultDisplay();
    screenWidth = display.getWidth();
    screenHeight = display.getHeight();

    // Must run after setContentView, because its findViewById calls search the inflated about
    // layout and would otherwise return null.
    onCancel2();
  }

  private void onCancel2() {
    appVersion = VersionUtils.getVersionName(this);
    backButton = (ImageView) findViewById(R.id.back);
      aboutVersionView = (TextView) findViewById(R.id.about_version);
      // 标题头部
    titleCenterView = (TextView) findViewById(R.id.title_center);
      // 按钮
    checkVersionButton = (Button) findViewById(R.id.check_version);
    checkVersionButton.setOnClickListener(clickListener);
      // 设置内容
    titleCenterView.setText(R.string.check_update);
    backButton.setOnClickListener(clickListener);
      // String.format puts the version name into the format placeholder of the about_verson
      // resource string.
      aboutVersionView.setText(String.format(getResources().getString(R.string.about_verson), VersionUtils.getVersionName(this)));
  }
  
  private void initStatusBar() {
    // The form carries no fields of its own; the map returned by RequestSigner.addSignature
    // becomes the posted body.
    Map<String, Object> params = new HashMap<String, Object>();

    // Tagging the request with this activity lets onDestroy cancel it with cancelTag.
    PostFormBuilder postFormBuilder = OkHttpUtils.post().tag(this).url("https://api.app.example/check/check-version");
    postFormBuilder
            .params(RequestSigner.addSignature(this, params))
            .build()
            .execute(new FastCallback<ProtocolVersion>(new GsonGenericsSerializator()) {
                 @Override
                    public void onResponse(ProtocolVersion response, int id) {
                     handleResponse(response, id);
                 }

               // The parsed ProtocolVersion is not read here; a successful reply only closes the
               // loading dialog.
               public void handleResponse(ProtocolVersion response, int id) {
                   hideLoadingDialogSafely();
                 }

                 @Override
                 public void onError(Call call, Exception e, int id) {
                   hideLoadingDialogSafely();
                   // ErrorToaster receives the request id and the exception message, and the
                   // activity as context.
                   ErrorToaster.showErrorToast(id, e.getMessage(), CheckVersionActivity.this);
                 }
               });
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    try {
      // Cancels in-flight requests tagged with this activity, so a pending check does not keep
      // running for a destroyed screen.
      OkHttpUtils.getInstance().cancelTag(this);
      if(loadingDialog != null){
        loadingDialog.dismiss();
      }
    } catch (Exception e) {
      // Cleanup failures are only printed, so destruction still completes.
      e.printStackTrace();
    }
  }

}
