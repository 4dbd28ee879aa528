/*
 * Static helpers the app shares for permissions, package and manifest info, connectivity, system
 * settings and the signed-in session. The only state is the cached channel. getChannel loads it
 * from the "CHANNEL" meta-data on first use unless initChannel ran earlier with another key.
 * getCommonParams reads it along with the Application's token and the versionName. saveAppState
 * and restoreAppState form a pair over one Bundle and must keep the same keys.
 */
package com.cylalia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.cylalia.tools.ToastUtil;
import com.cylalia.view.base.ActivityStack;
import com.cylalia.view.base.DDApplication;

import java.util.HashMap;
import java.util.Map;

public class VersionUtils {

    /**
     * null means not read yet; "" means read but absent, so a missing entry is looked up only once
     * per process.
     */
    private static String channel;

    public static boolean hasPermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // versionName from the manifest, "" if it cannot be read
    public static String getVersionName(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException if the package cannot be found, and
            // versionName is null when the manifest sets none; both cases give "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Parameters sent with every request, merged by RequestSigner before signing: "token" (the
     * session token, "" when signed out), "version" (versionName), "channel" (manifest meta-data
     * CHANNEL) and "platform" ("android").
     */
    public static Map<String, Object> getCommonParams(Context context) {
        // The Application must be a DDApplication, or this cast throws ClassCastException.
        DDApplication app = (DDApplication) context.getApplicationContext();
        Map<String, Object> params = new HashMap<>();
        // A signed-out session has no token, so "" is sent instead of null.
        params.put("token", app.getToken() == null ? "" : app.getToken());
        params.put("version", getVersionName(context));
        params.put("channel", getChannel(context));
        params.put("platform", "android");
        return params;
    }

    // Reads the channel from the manifest meta-data under key ("" if absent)
    public static void initChannel(Context context, String key) {
        String value = null;
        try {
            // Without GET_META_DATA the returned metaData is always null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Bundle.getString returns null for a non-string entry; a purely numeric manifest
                // value is stored as a number, so it reads as "" here.
                value = info.metaData.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each call overwrites the cached value, including one read earlier with another key.
        channel = value == null ? "" : value;
    }

    // The Application asks before the splash screen has read it, so the default key is read then
    public static String getChannel(Context context) {
        if (channel == null) {
            initChannel(context, "CHANNEL");
        }
        return channel;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no active network, which counts as
        // unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // The app's page in the system settings, where the user can grant permissions
    public static void openPermissionSettings(Context context) {
        // The "package:" uri selects which app's details page the settings screen opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // Needed when context is not an Activity, e.g. the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showUpdateTip(Activity activity) {
        ToastUtil.showToast(activity, "发现新版本，请更新");
    }

    // Identifies this device (per app signing key) to the server
    public static String getDeviceToken(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void exitApp(Activity activity) {
        // Finishes every activity ActivityStack tracks, then the calling one.
        ActivityStack.getInstance().finishAll();
        activity.finish();
    }

    /** Saves the signed-in session held by the Application; the keys are the field names. */
    public static void saveAppState(Bundle outState, DDApplication app) {
        // Every key written here is read back by restoreAppState; renaming a key on only one side
        // loses that field.
        outState.putString("token", app.getToken());
        outState.putString("userId", app.getUserID());
        outState.putString("nickname", app.getNickname());
        outState.putString("phone", app.getPhone());
        outState.putString("headImage", app.getHeadImage());
        outState.putString("realname", app.getRealname());
        outState.putString("sex", app.getSex());
        outState.putString("birthday", app.getBirthday());
        outState.putString("constellation", app.getConstellation());
        outState.putString("logo", app.getLogo());
        outState.putString("loginType", app.getLoginType());
        outState.putBoolean("isLogin", app.isLogin());
        outState.putString("isMember", app.getIsMember());
        outState.putString("isProfit", app.getIsProfit());
        outState.putString("password", app.getPassword());
        outState.putString("phoneNum", app.getPhoneNum());
    }

    /**
     * Expects a Bundle written by saveAppState; a missing key restores null, and isLogin false.
     */
    public static void restoreAppState(DDApplication app, Bundle savedInstanceState) {
        app.setToken(savedInstanceState.getString("token"));
        app.setUserId(savedInstanceState.getString("userId"));
        app.setNickname(savedInstanceState.getString("nickname"));
        app.setPhone(savedInstanceState.getString("phone"));
        app.setHeadImage(savedInstanceState.getString("headImage"));
        app.setRealname(savedInstanceState.getString("realname"));
        app.setSex(savedInstanceState.getString("sex"));
        app.setBirthday(savedInstanceState.getString("birthday"));
        app.setConstellation(savedInstanceState.getString("constellation"));
        app.setLogo(savedInstanceState.getString("logo"));
        app.setLoginType(savedInstanceState.getString("loginType"));
        app.setLogin(savedInstanceState.getBoolean("isLogin"));
        app.setIsMember(savedInstanceState.getString("isMember"));
        app.setIsProfit(savedInstanceState.getString("isProfit"));
        app.setPassword(savedInstanceState.getString("password"));
        app.setPhoneNum(savedInstanceState.getString("phoneNum"));
    }
}
