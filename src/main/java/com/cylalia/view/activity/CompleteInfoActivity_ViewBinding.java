/*
 * The constructor fills the target activity's fields by id, then wires nine views to forward
 * clicks to target.onViewClicked, keeping each of those views in a field. unbind undoes both
 * steps: it clears the activity's fields, removes the listeners and drops the views. It may run
 * only once, since the target field doubles as the bound-or-cleared flag. Clicks pass through
 * DebouncingOnClickListener, which drops rapid repeat clicks.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylalia.R;

/**
 * Binds the views of CompleteInfoActivity by id and its clicks to onViewClicked; each lookup is
 * required, so a layout missing one of these ids fails while binding instead of leaving a null field.
 */
public class CompleteInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are cleared.
   */
  private CompleteInfoActivity target;

  /**
   * Views that got a click listener, kept only so unbind can remove those listeners.
   */
  private View view2131689692;
  private View view2131689713;
  private View view2131689715;
  private View view2131689719;
  private View view2131689722;
  private View view2131689725;
  private View view2131689728;
  private View view2131689730;
  private View view2131689727;

  /**
   * Must run on the main thread; source is the root view searched for every id.
   */
  @UiThread
  public CompleteInfoActivity_ViewBinding(final CompleteInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field from the description
    // string, when the id is absent or the view has another type.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
    // nameTip is an EditText that also gets a click listener below.
    target.nameTip = Utils.findRequiredViewAsType(source, R.id.name_tip, "field 'nameTip'", EditText.class);
    target.nameArrow = Utils.findRequiredViewAsType(source, R.id.name_arrow, "field 'nameArrow'", ImageView.class);
    // The row layouts bound as fields here are looked up again below to attach their listeners.
    target.meSexRelativelayout = Utils.findRequiredViewAsType(source, R.id.me_sex_relativelayout, "field 'meSexRelativelayout'", RelativeLayout.class);
    target.meBirthdayRelativelayout = Utils.findRequiredViewAsType(source, R.id.me_birthday_relativelayout, "field 'meBirthdayRelativelayout'", RelativeLayout.class);
    target.meConstellationRelativelayout = Utils.findRequiredViewAsType(source, R.id.me_constellation_relativelayout, "field 'meConstellationRelativelayout'", RelativeLayout.class);
    target.meIndividualLabelRelativelayout = Utils.findRequiredViewAsType(source, R.id.me_individual_label_relativelayout, "field 'meIndividualLabelRelativelayout'", RelativeLayout.class);
    target.personLayout = Utils.findRequiredViewAsType(source, R.id.person_layout, "field 'personLayout'", LinearLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.mePhoneRelativelayout = Utils.findRequiredViewAsType(source, R.id.me_phone_relativelayout, "field 'mePhoneRelativelayout'", RelativeLayout.class);
    // phone and meBindCar are bound as fields only; no listener is attached to them.
    target.meBindCar = Utils.findRequiredViewAsType(source, R.id.me_bindCar, "field 'meBindCar'", TextView.class);
    target.sexArrow = Utils.findRequiredViewAsType(source, R.id.sex_arrow, "field 'sexArrow'", ImageView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
    target.birthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthday'", TextView.class);
    target.constellationArrow = Utils.findRequiredViewAsType(source, R.id.constellation_arrow, "field 'constellationArrow'", ImageView.class);
    target.constellationTip = Utils.findRequiredViewAsType(source, R.id.constellation_tip, "field 'constellationTip'", TextView.class);
    target.individualLabelTip = Utils.findRequiredViewAsType(source, R.id.individual_label_tip, "field 'individualLabelTip'", TextView.class);
    target.individualLabelArrow = Utils.findRequiredViewAsType(source, R.id.individual_label_arrow, "field 'individualLabelArrow'", ImageView.class);
    // The same back view is looked up again for its listener; view is reused as a scratch
    // reference for each lookup.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view2131689692 = view;
    // The anonymous listener captures target, so the views keep the activity reachable until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // onViewClicked receives the clicked view itself, so it tells these nine sources apart by id.
    view = Utils.findRequiredView(source, R.id.name_tip, "method 'onViewClicked'");
    view2131689713 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_sex_relativelayout, "method 'onViewClicked'");
    view2131689715 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_birthday_relativelayout, "method 'onViewClicked'");
    view2131689719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_constellation_relativelayout, "method 'onViewClicked'");
    view2131689722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both the constellation row and its tip text forward clicks, so either one may reach
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.constellation_tip, "method 'onViewClicked'");
    view2131689725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_individual_label_relativelayout, "method 'onViewClicked'");
    view2131689728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same holds for the individual-label row, its tip and, below, its arrow; the other arrows
    // and nameArrow get no listener.
    view = Utils.findRequiredView(source, R.id.individual_label_tip, "method 'onViewClicked'");
    view2131689730 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.individual_label_arrow, "method 'onViewClicked'");
    view2131689727 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompleteInfoActivity target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its old views after unbind.
    target.back = null;
    target.titleCenter = null;
    target.nameTip = null;
    target.nameArrow = null;
    target.meSexRelativelayout = null;
    target.meBirthdayRelativelayout = null;
    target.meConstellationRelativelayout = null;
    target.meIndividualLabelRelativelayout = null;
    target.personLayout = null;
    target.phone = null;
    target.mePhoneRelativelayout = null;
    target.meBindCar = null;
    target.sexArrow = null;
    target.sex = null;
    target.birthday = null;
    target.constellationArrow = null;
    target.constellationTip = null;
    target.individualLabelTip = null;
    target.individualLabelArrow = null;

    // Each listener is removed before its view reference is dropped, which breaks the
    // view-to-activity link made by the captured target.
    view2131689692.setOnClickListener(null);
    view2131689692 = null;
    view2131689713.setOnClickListener(null);
    view2131689713 = null;
    view2131689715.setOnClickListener(null);
    view2131689715 = null;
    view2131689719.setOnClickListener(null);
    view2131689719 = null;
    view2131689722.setOnClickListener(null);
    view2131689722 = null;
    view2131689725.setOnClickListener(null);
    view2131689725 = null;
    view2131689728.setOnClickListener(null);
    view2131689728 = null;
    view2131689730.setOnClickListener(null);
    view2131689730 = null;
    view2131689727.setOnClickListener(null);
    // After this the binding holds no references to the activity or its views.
    view2131689727 = null;
  }
}
