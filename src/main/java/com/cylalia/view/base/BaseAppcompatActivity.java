/*
 * Base class for AppCompatActivity screens with the same lifecycle wiring as the plain base
 * Activity. onCreate restores app state when the saved bundle has a token, tints the status bar,
 * binds views, registers the instance in its ActivityStack and routes a data URI through MLink.
 * onResume and onPause report to Session, ActivityTracker and StatsAgent before calling super.
 * Static helpers start other activities with optional extras, flags or a request code, and
 * instance helpers show toasts and a toggle-style loading dialog that shares a single field.
 */
package com.cylalia.view.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.Session;

import com.stats.agent.StatsAgent;
import com.systembar.tint.TintManager;
import com.cylalia.R;
import com.cylalia.dialog.LoadingDialog;
import com.cylalia.listener.BackKeyListener;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.DeepLinkHelper;
import com.cylalia.utils.StringUtils;
import com.cylalia.utils.VersionUtils;

public class BaseAppcompatActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate and null before it.
     */
    public NotificationManager notificationManager;
    private DDApplication app;
    private LoadingDialog progressDialog;
    /**
     * Each instance gets its own ActivityStack.create(); finishWithCleanup and onDestroy both
     * remove this instance.
     */
    private ActivityStack activityTracker = ActivityStack.create();
    /**
     * Created after the guarded block in onCreate, so it exists even when that block throws;
     * onBackPressed dereferences it.
     */
    protected cn.bingoogolapple.swipebacklayout.b swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            app = (DDApplication) getApplication();
            initStatusBar();
            // Restore runs only for a saved bundle with a non-empty "token" string; a first launch
            // has no bundle and skips it.
            if (app != null && savedInstanceState != null &&
                    !StringUtils.isEmpty(savedInstanceState.getString("token"))) {
                VersionUtils.restoreAppState(app, savedInstanceState);
            }
            ButterKnife.bind(this);
        } catch (Exception e) {
            // Errors here are printed and swallowed, so registration and deep-link routing still
            // happen.
            e.printStackTrace();
        }

        activityTracker.add(this);
        swipeBackLayout = new cn.bingoogolapple.swipebacklayout.b(this);
        app = (DDApplication) getApplication();
        initNotificationManager();
        // A data URI on the launching intent is handed to the MLink router; intents without one
        // skip routing.
        Uri mLink = getIntent().getData();
        if (mLink != null) {
            MLinkAPIFactory.createAPI(this).router(mLink);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            app = (DDApplication) getApplication();
            if (app != null) {
                // Writes the state that onCreate restores on recreation.
                VersionUtils.saveAppState(outState, app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNotificationManager() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume so ActivityTracker marks this activity current before
        // DeepLinkHelper.handleSavedScheme is called.
        Session.onResume(this);
        ActivityTracker.getInstance().setCurrentActivity(this);
        DeepLinkHelper.handleSavedScheme();
        StatsAgent.onResume(this);
        super.onResume();
    }


    @Override
    protected void onPause() {
        Session.onPause(this);
        ActivityTracker.getInstance().clearCurrentActivity(this);
        StatsAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.getInstance().onActivityDestroyed(this);
        activityTracker.remove(this);
    }

    /**
     * Drops this instance from activityTracker before finish; onDestroy removes it a second time.
     */
    public void finishWithCleanup() {
        activityTracker.remove(this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithCleanup();
        }
        // false is returned for every key, and keys other than back are not passed to
        // super.onKeyDown.
        return false;
    }


    @Override
    public String toString() {
        String name = getClass().getName();
        // Gives the simple class name, e.g. "com.cylalia.view.LoginActivity" becomes "LoginActivity".
        if (name.lastIndexOf(".") > 0) {
            name = name.substring(name.lastIndexOf(".") + 1, name.length());
        }
        return name;

    }

    public void setAutoLogin(boolean isAutoLogin) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
        // Synchronous commit under the key isAutoLogin reads.
        pre.edit().putBoolean("AUTO_LOGIN_JWELRY", isAutoLogin).commit();
    }

    public boolean isAutoLogin() {
        boolean isAutoLogin = false;
        try {
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
            // Defaults to false when the key is absent or reading fails.
            isAutoLogin = pre.getBoolean("AUTO_LOGIN_JWELRY", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAutoLogin;
    }

    public static void launchActivity(Context from, Class<?> to) {
        // Passes a null bundle, so the intent gets no extras.
        launchActivity(from, to, null);
    }

    public static void launchActivity(Context from, Class<?> to, Bundle bundle) {
        Intent intent = new Intent(from, to);
        if (bundle != null)
            intent.putExtras(bundle);
        from.startActivity(intent);
    }

    public static void launchActivityWithFlags(Context from, Class<?> to, Bundle bundle, int... flages) {
        try {
            Intent intent = new Intent(from, to);
            // A null or empty flags array adds nothing; otherwise each value is added, so passing
            // NEW_TASK and CLEAR_TOP sets both bits. Any exception while building or starting the
            // intent is printed and swallowed.
            if (flages != null && flages.length > 0) {
                for (int i = 0; i < flages.length; i++) {
                    intent.addFlags(flages[i]);
                }
            }
            if (bundle != null)
                intent.putExtras(bundle);
            from.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchActivityForResult(Context from, Class<?> to, int requestCode) {
        launchActivityForResultWithExtras(from, to, null, requestCode);
    }

    public static void launchActivityForResultWithExtras(Context from, Class<?> to, Bundle bundle, int requestCode) {
        Intent intent = new Intent(from, to);
        if (bundle != null)
            intent.putExtras(bundle);
        // Throws ClassCastException when from is not an Activity; the result is delivered to that
        // activity with requestCode.
        Activity activity = (Activity) from;
        activity.startActivityForResult(intent, requestCode);
    }

    public void showToast(String toast) {
        ToastUtil.showToast(this, toast);
    }

    public void showLoadingDialog() {
        showLoadingDialogWithContent(null);
    }

    public void showLoadingDialogSafely(String content) {
        try {
            showLoadingDialogWithContent(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoadingDialogSafely() {
        try {
            hideLoadingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingDialogWithContent(String content) {
        try {
            // The dialog keeps the content of the call that created it. Example: a call with
            // "Loading" shows it, a second call while it is visible hides it, and the next call
            // creates a new dialog with its own text.
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this, content);
                progressDialog.setOnKeyListener(new BackKeyListener());
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            } else {
                hideLoadingDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoadingDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // The field is cleared so the next show creates a new dialog.
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 状态栏颜色
     */
    private void initStatusBar() {

        // Only API level 22 (LOLLIPOP_MR1) and later get the black status bar tint.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            TintManager mTintManager;
            // status bar color instance.
            mTintManager = new TintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setNavigationBarTintEnabled(false);
            mTintManager.setStatusBarTintResource(R.color.black);
            mTintManager.setNavigationBarTintResource(R.color.black);
        }
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        //防止更改字体时导致应用字体变化
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            // Resets every Configuration field, so a font scale of 1.3 becomes 1.0 in the shared
            // Resources.
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
            if (Build.VERSION.SDK_INT >= 17)
                createConfigurationContext(newConfig);
            else
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; swipeBackLayout's c runs only when its a returns
        // false.
        if (!swipeBackLayout.a()) {
            swipeBackLayout.c();
        }
    }


}
