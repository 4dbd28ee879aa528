/*
 * Shows a static registration image screen. The logo layout is pushed down by a top padding scaled
 * from the display height, and the cancel area closes the screen through finishWithCleanup.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cylalia.R;
import com.cylalia.utils.DensityUtils;
import com.cylalia.view.base.BaseAppcompatActivity;

public class RegistImageAtivity extends BaseAppcompatActivity {
    private Display display;
    private int displayHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_image_layout);
        WindowManager wManager = this.getWindowManager();
        display = wManager.getDefaultDisplay();
        displayHeight = display.getHeight();
        final LinearLayout logo_login_image = this.findViewById(R.id.logo_login_layout);
        final LinearLayout cancelLayout = this.findViewById(R.id.cancel);
        // The same scaling as the sign-up screen, DensityUtils.scaleHeight with 204 and the
        // display height, keeps the logo position consistent between the two screens.
        logo_login_image.setPadding(0, DensityUtils.scaleHeight(204, displayHeight), 0, 0);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithCleanup();
            }
        });
    }
}
