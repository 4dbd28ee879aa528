package com.cylalia.view.activity;

import android.os.Bundle;
import android.view.View;

import com.cylalia.R;
import com.cylalia.view.base.BaseAppcompatActivity;

/**
 * Shown after the server accepted a withdrawal order; back and "完成" both close it.
 */
public class WithDrawSuccessActivity extends BaseAppcompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_success);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.finish_button).setOnClickListener(this);
    }

    /**
     * Both registered views share this handler and the id is never checked, so any click closes
     * the screen.
     */
    @Override
    public void onClick(View v) {
        finishWithCleanup();
    }
}
