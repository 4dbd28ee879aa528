/*
 * Connects BankCardDetailActivity's annotated view fields to its layout. The constructor looks
 * each view up in source by id, checks its type and assigns it to the matching field, and unbind
 * clears them again. Utils.findRequiredViewAsType fails when a required view is missing or has
 * another type.
 */
package com.cylalia.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylalia.R;

public class BankCardDetailActivity_ViewBinding implements Unbinder {
	@UiThread
	public BankCardDetailActivity_ViewBinding(BankCardDetailActivity target, View source) {
		this.target = target;
		target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
		target.titleCenter = Utils.findRequiredViewAsType(source, R.id.title_center, "field 'titleCenter'", TextView.class);
		target.iamgeview = Utils.findRequiredViewAsType(source, R.id.iamgeview, "field 'iamgeview'", ImageView.class);
		target.bankName = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'bankName'", TextView.class);
		target.bankNum = Utils.findRequiredViewAsType(source, R.id.bank_num, "field 'bankNum'", TextView.class);
		target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'relativeLayout'", RelativeLayout.class);
		target.unbindBankCard = Utils.findRequiredViewAsType(source, R.id.unbind_bank_card, "field 'unbindBankCard'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// unbind may run only once: the first call clears target and every view field, and a
		// second call throws IllegalStateException.
		BankCardDetailActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.back = null;
		target.titleCenter = null;
		target.iamgeview = null;
		target.bankName = null;
		target.bankNum = null;
		target.relativeLayout = null;
		target.unbindBankCard = null;
	}

	private BankCardDetailActivity target;
}
