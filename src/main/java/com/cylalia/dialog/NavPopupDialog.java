/*
 * Presents a bottom sheet that starts navigation to a destination in the Amap or Baidu app,
 * offering only the options its visibility check turns on. The destination latitude, longitude and
 * name are stored from the constructor. The start point is read at tap time from the application
 * object, which must be a DDApplication. Tapping a map option dismisses the sheet and then passes
 * both points to MapNavigation. Tapping the root layout, the cancel view or outside the window, or
 * pressing back, only closes the sheet.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.utils.MapNavigation;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;

public class NavPopupDialog extends Dialog {

    private TextView amapView,baiduView;
    private TextView cancelView;
    private RelativeLayout rootLayout;
    /**
     * These stay empty strings until the constructor overwrites them with the caller's values.
     */
    private String latitude="",longitude="",destName="";
    private DDApplication app;
    private Context context;
    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                // The origin coordinates are read from the application when the tap happens, so
                // they reflect whatever values it holds then, not the values at construction.
                case R.id.baidu:
                    NavPopupDialog.this.dismiss();
                    MapNavigation.launchBaiduNavigation(context, app.getLatitude(), app.getLongitude(), "我的位置", latitude, longitude,destName);
                    break;
                case R.id.amap:
                    NavPopupDialog.this.dismiss();
                    MapNavigation.launchAmapNavigation(context, MapNavigation.APP_SOURCE_NAME, app.getLatitude(), app.getLongitude(), "我的位置", latitude, longitude,destName);
                    break;
                default:
                    break;

            }
        }
    };


    public NavPopupDialog(Context context,String lat, String lng,String dname) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.nav_popup);
        // The cast requires the application class to be DDApplication; any other application
        // object throws a ClassCastException here.
        app=(DDApplication)context.getApplicationContext();
        this.context=context;
        latitude=lat;
        longitude=lng;
        destName=dname;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // This inflated view, not the layout set just above, becomes the window content, so every
        // lookup and listener below uses it.
        View mView = LayoutInflater.from(context).inflate(R.layout.nav_popup, null);
        amapView=(TextView)mView.findViewById(R.id.amap);
        baiduView=(TextView)mView.findViewById(R.id.baidu);
        cancelView=(TextView)mView.findViewById(R.id.sex_popup_cancel);
        rootLayout=(RelativeLayout)mView.findViewById(R.id.root_layout);

        // Must run after context is set and after both map views are looked up, since it reads
        // them.
        this.showAvailableMaps();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The sheet takes the full screen width, its height wraps the content, and the gravity
        // below anchors it to the bottom.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = width;

        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setContentView(mView);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        baiduView.setOnClickListener(clickListener);
        amapView.setOnClickListener(clickListener);

        // A tap on the root layout that no child view consumes closes the sheet, just like the
        // cancel view.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavPopupDialog.this.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavPopupDialog.this.dismiss();
            }
        });

    }

    /**
     * It only ever makes views visible and never hides them, so whether a map option is hidden
     * when its app is missing depends on its initial visibility in the layout.
     */
    private void showAvailableMaps() {
        if (MapNavigation.isAppInstalled(context, MapNavigation.AMAP_PACKAGE)) {
            amapView.setVisibility(View.VISIBLE);
        }
        if (MapNavigation.isAppInstalled(context, MapNavigation.BAIDU_PACKAGE)) {
            baiduView.setVisibility(View.VISIBLE);
        }
    }

}
