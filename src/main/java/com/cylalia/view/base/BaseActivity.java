/*
 * Base Activity that hooks shared app-wide work into the platform lifecycle. onCreate restores app
 * state from a saved bundle, tints the status bar, binds views, registers the instance in its
 * ActivityStack and routes any intent data URI through MLinkAPIFactory. onResume and onPause
 * report to Session, ActivityTracker and StatsAgent, and onDestroy unregisters the instance.
 * Subclasses also get static launch helpers, an auto-login preference flag, a toggle-style loading
 * dialog and a getResources override that forces the default font scale.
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
import android.view.KeyEvent;

import butterknife.ButterKnife;

import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.Session;

import com.stats.agent.StatsAgent;
import com.systembar.tint.TintManager;
import com.cylalia.R;
import com.cylalia.dialog.LoadingDialog;
import com.cylalia.listener.BackKeyListener;
import com.cylalia.utils.DeepLinkHelper;
import com.cylalia.utils.StringUtils;
import com.cylalia.utils.VersionUtils;

public class BaseActivity extends Activity {

    /**
     * Set in onCreate and null before it runs.
     */
    public NotificationManager notificationManager;
    private DDApplication app;
    private LoadingDialog progressDialog;
    /**
     * Each instance gets its own ActivityStack.create() result; finishWithCleanup and onDestroy
     * both remove this instance from it.
     */
    private ActivityStack activityTracker = ActivityStack.create();
    /**
     * Created in onCreate after the try block, so it is set even when the guarded steps fail;
     * onBackPressed dereferences it.
     */
    protected cn.bingoogolapple.swipebacklayout.b swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            app = (DDApplication) getApplication();
            initStatusBar();
            // State is restored only when the saved bundle holds a non-empty "token" string, so a
            // first launch leaves the application object untouched.
            if (app != null && savedInstanceState != null && !StringUtils.isEmpty(savedInstanceState.getString("token"))) {
                VersionUtils.restoreAppState(app, savedInstanceState);
            }
            ButterKnife.bind(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activityTracker.add(this);
        swipeBackLayout = new cn.bingoogolapple.swipebacklayout.b(this);
        app = (DDApplication) getApplication();
        initNotificationManager();
        // Only an intent that carries a data URI is routed; a plain launch has none and skips
        // MLink.
        Uri mLink = getIntent().getData();
        if (mLink != null) {
            MLinkAPIFactory.createAPI(this).router(mLink);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            // Counterpart of the restore in onCreate: VersionUtils writes app state into outState,
            // which onCreate reads back when it holds a non-empty "token".
            app = (DDApplication) getApplication();
            if (app != null)
                VersionUtils.saveAppState(outState, app);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNotificationManager() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    protected void onResume() {
        // These calls run before super.onResume, so ActivityTracker already holds this activity as
        // current when DeepLinkHelper.handleSavedScheme runs.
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
     * Removes this instance from activityTracker before finishing; onDestroy removes it again
     * later.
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
        // Returns false for every key, so no key press is reported as handled, and keys other than
        // back never reach super.onKeyDown.
        return false;
    }


    @Override
    public String toString() {
        String name = getClass().getName();
        // Returns the simple class name, e.g. "com.cylalia.view.MainActivity" becomes "MainActivity";
        // a name with no dot is returned whole.
        if (name.lastIndexOf(".") > 0) {
            name = name.substring(name.lastIndexOf(".") + 1, name.length());
        }
        return name;

    }

    public void setAutoLogin(boolean isAutoLogin) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
        // commit writes synchronously, under the same key that isAutoLogin reads.
        pre.edit().putBoolean("AUTO_LOGIN_JWELRY", isAutoLogin).commit();
    }

    public boolean isAutoLogin() {
        boolean isAutoLogin = false;
        try {
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
            // A missing key or any exception yields false.
            isAutoLogin = pre.getBoolean("AUTO_LOGIN_JWELRY", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAutoLogin;
    }


    public static void launchActivity(Context from, Class<?> to, Bundle bundle) {
        Intent intent = new Intent(from, to);
        if (bundle != null)
            intent.putExtras(bundle);
        from.startActivity(intent);
    }

    public static void launchActivityForResult(Context from, Class<?> to, int requestCode) {
        launchActivityForResultWithExtras(from, to, null, requestCode);
    }

    public static void launchActivityForResultWithExtras(Context from, Class<?> to, Bundle bundle, int requestCode) {
        Intent intent = new Intent(from, to);
        if (bundle != null)
            intent.putExtras(bundle);
        // from must be an Activity or this cast throws ClassCastException; the result returns to
        // that activity's onActivityResult with requestCode.
        Activity activity = (Activity) from;
        activity.startActivityForResult(intent, requestCode);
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
            // The dialog is built lazily with the content of the call that creates it. Example: a
            // first call with "A" shows it, a second call while it is showing hides it and nulls
            // the field, and a third call builds a new dialog with its own text.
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
                // Nulling the field makes the next show build a fresh dialog rather than reuse
                // this one.
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initStatusBar() {

        // Tinting runs only on API level 22 (LOLLIPOP_MR1) or later.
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
            // setToDefaults resets every Configuration field, not only fontScale. Example: a
            // system font scale of 1.3 is replaced by 1.0 in the shared Resources.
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
        // super.onBackPressed is never called; the outcome rests on swipeBackLayout, whose c runs
        // only when its a returns false.
        if (!swipeBackLayout.a()) {
            swipeBackLayout.c();
        }
    }


}
