/*
 * Watches the given text fields and, on every text change in any of them, tells the ChangeListener
 * whether all of them are non-empty. Nothing is reported until a field changes.
 */
package com.cylalia.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * 检查所有字段是否都已填充，并通过监听回调结果
 */
public class RequiredFieldsWatcher {

	private TextView[] fields;
	/**
	 * This must be set before any field changes, since onTextChanged calls it without a null
	 * check.
	 */
	ChangeListener changeListener;

	public RequiredFieldsWatcher(TextView... fields) {
		this.fields = fields;
		attachWatchers();
	}

	private void attachWatchers() {
		for (TextView field : fields) {
			field.addTextChangedListener(new FieldTextWatcher());
		}
	}

	private class FieldTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// All fields are rechecked on each change. With three fields, typing into the first
			// while the second is empty reports false.
			if (allFieldsFilled()){
				changeListener.onValidityChanged(true);
			}else{
				changeListener.onValidityChanged(false);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private boolean allFieldsFilled() {
		for (TextView field : fields) {
			String value = field.getText().toString();
			// TextUtils.isEmpty only tests for zero length, so a field holding just spaces counts
			// as filled.
			if(TextUtils.isEmpty(value)) return false;
		}
		return true;
	}

	public interface ChangeListener{
		void onValidityChanged(boolean validity);
	}

	public void setChangeListener(ChangeListener l){
		this.changeListener=l;
	};
}
