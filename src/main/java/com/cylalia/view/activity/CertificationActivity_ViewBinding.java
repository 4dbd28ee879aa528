/*
 * ButterKnife view binding for CertificationActivity. The constructor looks up each annotated view
 * by its id under source and stores it in the activity's package-private field.
 * findRequiredViewAsType fails if a view is absent or of the wrong class. unbind clears those
 * fields again and may be called only once per binding.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;

public class CertificationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Its null value is what marks the binding as already
   * cleared.
   */
  private CertificationActivity target;

  @UiThread
  public CertificationActivity_ViewBinding(CertificationActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    target.realName = Utils.findRequiredViewAsType(source, R.id.real_name, "field 'realName'", EditText.class);
    target.idNumber = Utils.findRequiredViewAsType(source, R.id.id_number, "field 'idNumber'", EditText.class);
    target.uploadTxt = Utils.findRequiredViewAsType(source, R.id.upload_txt, "field 'uploadTxt'", TextView.class);
    target.itemGridImageLeft = Utils.findRequiredViewAsType(source, R.id.item_grid_image_left, "field 'itemGridImageLeft'", ImageView.class);
    target.itemGridIconRemoveLeft = Utils.findRequiredViewAsType(source, R.id.item_grid_icon_remove_left, "field 'itemGridIconRemoveLeft'", ImageView.class);
    target.itemGridImageRight = Utils.findRequiredViewAsType(source, R.id.item_grid_image_right, "field 'itemGridImageRight'", ImageView.class);
    target.itemGridIconRemoveRight = Utils.findRequiredViewAsType(source, R.id.item_grid_icon_remove_right, "field 'itemGridIconRemoveRight'", ImageView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
    target.flInfo = Utils.findRequiredViewAsType(source, R.id.fl_info, "field 'flInfo'", FrameLayout.class);
    target.certificationStatusIcon = Utils.findRequiredViewAsType(source, R.id.certification_status_icon, "field 'certificationStatusIcon'", ImageView.class);
    target.certificationFailBtn = Utils.findRequiredViewAsType(source, R.id.certification_fail_btn, "field 'certificationFailBtn'", TextView.class);
    target.llStatus = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'llStatus'", LinearLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.backgroundLayout = Utils.findRequiredViewAsType(source, R.id.background_layout, "field 'backgroundLayout'", LinearLayout.class);
    target.defaultImgLeft = Utils.findRequiredViewAsType(source, R.id.default_img_left, "field 'defaultImgLeft'", ImageView.class);
    target.defaultImgRight = Utils.findRequiredViewAsType(source, R.id.default_img_right, "field 'defaultImgRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CertificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field releases the activity's references to its views. Any use of these
    // fields after this point sees null.
    target.back = null;
    target.titleCenter = null;
    target.realName = null;
    target.idNumber = null;
    target.uploadTxt = null;
    target.itemGridImageLeft = null;
    target.itemGridIconRemoveLeft = null;
    target.itemGridImageRight = null;
    target.itemGridIconRemoveRight = null;
    target.confirm = null;
    target.flInfo = null;
    target.certificationStatusIcon = null;
    target.certificationFailBtn = null;
    target.llStatus = null;
    target.imageView = null;
    target.backgroundLayout = null;
    target.defaultImgLeft = null;
    target.defaultImgRight = null;
  }
}
