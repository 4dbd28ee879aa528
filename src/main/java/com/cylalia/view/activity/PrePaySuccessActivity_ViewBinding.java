/*
 * Binds the five views of PrePaySuccessActivity by id from a source view and clears them again on
 * unbind. The constructor assigns each found view to the matching target field, and
 * findRequiredViewAsType fails with the field name in its message if a view is missing or of the
 * wrong type. unbind nulls the same fields and works once only: a second call throws
 * IllegalStateException because the target reference has already been cleared.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;

public class PrePaySuccessActivity_ViewBinding
  implements Unbinder
{
  private PrePaySuccessActivity target;
  
  @UiThread
  public PrePaySuccessActivity_ViewBinding(PrePaySuccessActivity target, View source)
  {
    this.target = target;
    target.back = ((ImageView)Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class));
    target.titleCenter = ((TextView)Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class));
    target.close = ((TextView)Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", TextView.class));
    target.goHome = ((TextView)Utils.findRequiredViewAsType(source, R.id.go_home, "field 'goHome'", TextView.class));
    target.listview = ((ListView)Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class));
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    PrePaySuccessActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.back = null;
    target.titleCenter = null;
    target.close = null;
    target.goHome = null;
    target.listview = null;
  }
}
