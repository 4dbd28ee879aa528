/*
 * Connects BankCardListActivity's annotated view fields to its layout. The constructor finds each
 * view in source by id, checks its type and assigns it, and unbind clears them.
 * Utils.findRequiredViewAsType fails when a view is missing or has another type.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;
import com.cylalia.cube.PtrRefreshLayout;
import com.cylalia.widget.LoadMoreListView;

public class BankCardListActivity_ViewBinding implements Unbinder {
	@UiThread
	public BankCardListActivity_ViewBinding(BankCardListActivity target, View source) {
		this.target = target;
		target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
		target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
		target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", LoadMoreListView.class);
		target.frameRefreshLayout = Utils.findRequiredViewAsType(source, R.id.frame_refresh_layout, "field 'frameRefreshLayout'", PtrRefreshLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// A second unbind call throws IllegalStateException, because the first one nulls target
		// along with the four view fields.
		BankCardListActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.back = null;
		target.titleCenter = null;
		target.listview = null;
		target.frameRefreshLayout = null;
	}

	private BankCardListActivity target;
}
