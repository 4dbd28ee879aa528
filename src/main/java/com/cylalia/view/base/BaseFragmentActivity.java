/*
 * Base FragmentActivity that performs the shared setup in onCreate: it caches the AudioManager,
 * reports creation to ActivityTracker, tints a translucent status bar, restores app state, binds
 * views, registers in its ActivityStack and routes a data URI through MLink. onResume, onPause and
 * onDestroy keep ActivityTracker, Session and StatsAgent in step with the lifecycle. onKeyDown
 * finishes on back and steers the volume keys to the music stream, and onSaveInstanceState also
 * saves the current tab of a tab host when the layout has one.
 */
package com.cylalia.view.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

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
import com.cylalia.view.activity.HomeFragmentActivity;
import com.cylalia.widget.FragmentTabHost;

public class BaseFragmentActivity extends FragmentActivity {
    private DDApplication app;
    private LoadingDialog progressDialog;
    /**
     * Each instance gets its own ActivityStack.create(); finishWithCleanup and onDestroy both
     * remove this instance.
     */
    private ActivityStack activityTracker = ActivityStack.create();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // All of onCreate, super call included, sits in one try: an exception at any step
            // skips everything after it, including activityTracker.add and MLink routing, and is
            // only printed.
            super.onCreate(savedInstanceState);
            // Cached for the volume-key handling in onKeyDown.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            ActivityTracker.getInstance().onActivityCreated(this);
            initStatusBar();
            app = (DDApplication) getApplication();
            // Restores app state only when the saved bundle carries a non-empty "token" string.
            if (app != null && savedInstanceState != null && !StringUtils.isEmpty(savedInstanceState.getString("token"))) {
                VersionUtils.restoreAppState(app, savedInstanceState);
            }
            ButterKnife.bind(this);
            activityTracker.add(this);
            Uri mLink = getIntent().getData();
            if (mLink != null) {
                MLinkAPIFactory.createAPI(this).router(mLink);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        Session.onResume(this);
        // Tracking runs before super.onResume so ActivityTracker marks this activity current
        // before handleSavedScheme runs.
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
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.getInstance().onActivityDestroyed(this);
        activityTracker.remove(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Drops this instance from activityTracker before finish; onDestroy removes it once more.
     */
    public void finishWithCleanup() {
        activityTracker.remove(this);
        finish();
    }


    public static void launchActivity(Context from, Class<?> to) {
        launchActivity(from, to, null);
    }

    public static void launchActivity(Context from, Class<?> to, Bundle bundle) {
        try {
            Intent intent = new Intent(from, to);
            // FLAG_ACTIVITY_NEW_TASK lets from be any Context, including a non-Activity one;
            // failures are printed and swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (bundle != null)
                intent.putExtras(bundle);
            from.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAutoLogin() {
        boolean isAutoLogin = false;
        try {
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
            // Absent key or a read failure both give false.
            isAutoLogin = pre.getBoolean("AUTO_LOGIN_JWELRY", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAutoLogin;
    }


    public void showLoadingDialog() {
        showLoadingDialogWithContent(null);
    }

    public static void launchActivityForResult(Context from, Class<?> to, Bundle bundle, int requestCode) {
        Intent intent = new Intent(from, to);
        if (bundle != null)
            intent.putExtras(bundle);
        // from must be a BaseFragmentActivity, else the cast throws ClassCastException.
        BaseFragmentActivity activity = (BaseFragmentActivity) from;
        activity.startActivityForResult(intent, requestCode);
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
            // The dialog keeps the content of the call that created it. Example: a call with "A"
            // shows it, a second call while it is visible hides it and clears the field, and a
            // third builds a new dialog with its own text.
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
                // Clearing the field makes the next show build a fresh dialog.
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {

            // The translucent status bar flag lets content draw under the bar, with the black tint
            // from TintManager behind it; this runs only on API level 22 and later.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            TintManager mTintManager;
            // status bar color instance.
            mTintManager = new TintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setNavigationBarTintEnabled(false);
            mTintManager.setStatusBarTintResource(R.color.black);
            mTintManager.setNavigationBarTintResource(R.color.black);
        }
    }

    /**
     * Null until onCreate assigns it.
     */
    private AudioManager audioManager;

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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithCleanup();
                // Back finishes the activity yet returns false, so the key is not reported as
                // handled.
                result = false;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // 第一个参数为音频类型，第二个参数为调整方向，第三个参数为UI，并使用默认的
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                // Volume keys keep result true, marking them handled, so only the music stream is
                // adjusted by one step.
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // 同上
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            default:
                // Every other key falls back to the framework's handling.
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            app = (DDApplication) getApplication();
            if (app != null) {
                VersionUtils.saveAppState(outState, app);
                // Saved only when app is non-null; the current tab tag goes under
                // HomeFragmentActivity.tabKey when the layout has a view with id
                // android.R.id.tabhost.
                FragmentTabHost mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
                if (mTabHost != null) {
                    outState.putString(HomeFragmentActivity.tabKey, mTabHost.getCurrentTabTag());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
