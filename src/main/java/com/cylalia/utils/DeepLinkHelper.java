/*
 * Sets up the Magic Window SDK with logging off and the app's channel, then registers two link
 * callbacks against the given activity. When OldVersionId is not "0", the default callback builds
 * an intent for HomeFragmentActivity and finishes the activity with a slide transition. The
 * "renyidaiLink" callback only serialises the link's parameter map to JSON and stores it under the
 * "scheme_uri" preference. handleSavedScheme later reads that value, hands it to
 * UrlRouter.routeUrl, which parses it as JSON, and then deletes it. A saved link therefore waits
 * until a home activity is tracked.
 */
package com.cylalia.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.MWConfiguration;
import cn.magicwindow.MagicWindowSDK;
import cn.magicwindow.mlink.MLinkCallback;
import cn.magicwindow.mlink.MLinkIntentBuilder;

import com.alibaba.fastjson.JSONObject;
import com.cylalia.R;
import com.cylalia.view.activity.HomeFragmentActivity;
import com.cylalia.view.base.ActivityStack;
import com.cylalia.view.base.ActivityTracker;

import java.util.Map;

/**
 * Magic Window SDK 初始化和 DeepLink 处理助手类
 * 
 * 功能说明：
 * - 初始化 Magic Window SDK
 * - 处理默认深度链接和自定义链接
 * - 保存和处理应用外获取的 Intent 数据
 */
public class DeepLinkHelper {
	/**
	 * 初始化 Magic Window SDK 和深度链接配置
	 * 
	 * @param activity     当前 Activity
	 * @param OldVersionId 旧版本标识
	 */
	public static void initMagicWindow(final Activity activity,
			final String OldVersionId) {
		MWConfiguration configuration = new MWConfiguration(activity);
		configuration.setLogEnable(false)
				.setSharePlatform(1);
		configuration.setChannel(VersionUtils.getChannel(activity));
		MagicWindowSDK.initSDK(configuration);
		MLinkAPIFactory.createAPI(activity).registerDefault(
				new MLinkCallback() {
					@Override
					public void execute(Map<String, String> paramsMap, Uri uri,
							Context context) {
						// OldVersionId must be non-null because equals is called on it; when it is
						// "0", the default link does nothing.
						if (!OldVersionId.equals("0")) {

							MLinkIntentBuilder.buildIntent(
									context, HomeFragmentActivity.class);
							finishWithTransition(activity);
						}
					}
				});
		MLinkAPIFactory.createAPI(activity).register("renyidaiLink",
				new MLinkCallback() {

					@Override
					public void execute(Map<String, String> paramsMap, Uri uri,
							Context context) {
						// Each link overwrites the previous saved value, so only the most recent
						// one is kept for handleSavedScheme.
						SharedPrefsUtils.putString(activity,
								"scheme_uri",
								JSONObject.toJSONString(paramsMap));
					}
				});
	}

	/**
	 * 启动转换动画并关闭 Activity
	 * 
	 * @param activity 目标 Activity
	 */
	private static void finishWithTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.splash_in_from_right,
				R.anim.splash_out_from_left);
		activity.finish();
	}

	/**
	 * 处理已保存的深度链接
	 * 延迟300ms后执行
	 */
	public static void handleSavedScheme() {
		// The no-argument Handler binds to the calling thread's Looper, so this must be called on
		// a thread that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String schemeUri = SharedPrefsUtils.getString(ActivityStack.getInstance()
						.currentActivity(), "scheme_uri", "");
				// When no home activity is tracked yet, the saved value is left in place so a
				// later call can still route it.
				if (!StringUtils.isEmpty(schemeUri)
						&& ActivityTracker.getInstance().getHomeActivity() != null) {
					String url = SharedPrefsUtils.getString(ActivityStack.getInstance()
							.currentActivity(), "scheme_uri",
							"");
					UrlRouter.routeUrl(ActivityStack.getInstance()
							.currentActivity(), url);

					// The key is removed whether or not routeUrl matched a route, so an
					// unrecognised link is dropped after one attempt.
					SharedPrefsUtils.remove(
							ActivityStack.getInstance().currentActivity(),
							"scheme_uri");
				}
			}
		}, 300);
	}
}
