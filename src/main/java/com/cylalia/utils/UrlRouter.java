/*
 * Turns link strings into in-app navigation, returning true when a known route was taken.
 * routeUrl, which DeepLinkHelper uses for saved links, goes only through routeProtocol: it parses
 * the string as JSON into ProtocolMwParam and handles type "1" by opening the wallet when logged
 * in. routeUrlWithParams goes through dispatchRoute. That method copies the params into a Bundle
 * and collects urlPattern matches into a path-to-id map, opening shop detail for a goodlist id.
 * When the pattern does not match, it switches home tabs or opens pages by substring, sending the
 * user to login where login is required. The class also supplies sort labels and maps them to
 * order codes.
 */
package com.cylalia.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylalia.bean.ProtocolMwParam;
import com.cylalia.tools.JsonUtils;
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.activity.MemberActivity;
import com.cylalia.view.activity.NewRecommendActivity;
import com.cylalia.view.activity.ShopDetailActivity;
import com.cylalia.view.activity.WalletActivity;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseActivity;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL路由工具类，用于根据Magic Window传递的参数和协议进行页面跳转
 * 
 * 功能说明：
 * - 解析深度链接URL，提取路由路径及参数
 * - 根据路由规则跳转到对应页面
 * - 解析协议URL，根据类型执行相应操作
 */
public class UrlRouter {
	/** URL路由匹配正则模式，用于从URL中提取类型和ID */
	public static String urlPattern = "https://api.shop.example/(\\w+/\\w+)/(\\w+)";

	/** 商品列表路由路径标识 */
	public static String goodlistPath = "api/goodlist";

	/** 会员路由路径标识 */
	public static String memberPath = "api/member";

	/** 分类页路由路径标识 */
	public static String categoryPath = "category/index";

	/** 珠宝盒路由路径标识 */
	public static String jewelryBoxPath = "jewelry_box/index";

	/** 社区页路由路径标识 */
	public static String communityPath = "community/index";

	/** 个人中心路由路径标识 */
	public static String minePath = "mine/index";

	/** 活动页路由路径标识 */
	public static String activityPath = "activity/home";

	/** 会员信息路由路径标识 */
	public static String memberInfoPath = "member/info";

	/** 当前应用实例 */
	public static DDApplication currentApp;

	/**
	 * 通过URL跳转到应用内页面
	 * 
	 * @param context 上下文
	 * @param url     包含路由信息的URL
	 * @return 是否成功匹配路由
	 */
	public static boolean routeUrl(Context context, String url) {
		// The argument is parsed as JSON, not matched as a URL, so a plain link string goes
		// through routeProtocol only.
		return routeProtocol(context, url);
	}

	/**
	 * 通过URL和参数跳转到应用内页面
	 * 
	 * @param context 上下文
	 * @param url     包含路由信息的URL
	 * @param params  额外的跳转参数
	 * @return 是否成功匹配路由
	 */
	public static boolean routeUrlWithParams(Context context, String url,
			Map<String, Object> params) {
		return dispatchRoute(context, url, params);
	}

	/**
	 * 根据URL和参数分发到对应的Activity
	 * 
	 * @param context 上下文
	 * @param url     包含路由信息的URL
	 * @param params  额外的跳转参数
	 * @return 是否成功匹配路由
	 */
	private static boolean dispatchRoute(Context context, String url,
			Map<String, Object> params) {
		boolean isgo = false;

		Bundle bundle = new Bundle();

		// The static field is overwritten on every dispatch. The application context must be a
		// DDApplication or the cast throws.
		currentApp = (DDApplication) context.getApplicationContext();

		Map<String, String> parseMap = new HashMap<String, String>();

		// 匹配url
		Pattern p = Pattern.compile(urlPattern);
		Matcher m = p.matcher(url);

		try {
			// String values go in with putString and any other value is cast to Integer. A
			// different type, or a null map, throws inside the try, which leaves the entries not
			// yet copied out of the bundle.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getValue() instanceof String) {
					bundle.putString(entry.getKey(), (String) entry.getValue());
				} else {
					bundle.putInt(entry.getKey(), (Integer) entry.getValue());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 查找参数进行封装
		while (m.find()) {

			// Repeated matches of the same path keep only the last id.
			parseMap.put(m.group(1), m.group(2));
		}

		// Once any pattern match exists, the substring routes are skipped. ".../api/member/5"
		// yields {api/member=5}, which has no goodlist entry, so the method returns false.
		if (parseMap.size() > 0) {
			try {
				if (!StringUtils.isEmpty(parseMap.get(goodlistPath))) {
					isgo = true;
					// 跳转到详情
					bundle.putString("shop_id",
							parseMap.get(goodlistPath));
					BaseAppcompatActivity.launchActivityWithFlags(context,
							ShopDetailActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Paths are tested in order and the first contained one wins. Tab routes return true
			// even when no home activity is tracked and nothing changes.
			if (url.contains(categoryPath)) {
				isgo = true;
				if (ActivityTracker.getInstance().getHomeActivity() != null) {
					ActivityTracker.getInstance().getHomeActivity().selectClassTab();
				}
			}

			else if (url.contains(jewelryBoxPath)) {
				isgo = true;
				// Without a logged-in app this opens LoginActivity instead, and the method still
				// returns true.
				if (currentApp != null && currentApp.isLogin()) {
					if (ActivityTracker.getInstance().getHomeActivity() != null) {
						ActivityTracker.getInstance().getHomeActivity().selectSpcartTab();
					}
				} else {
					BaseAppcompatActivity.launchActivityWithFlags(context,
							LoginActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			}

			else if (url.contains(communityPath)) {
				isgo = true;
				if (ActivityTracker.getInstance().getHomeActivity() != null) {
					ActivityTracker.getInstance().getHomeActivity().selectCommunityTab();
				}
			}

			else if (url.contains(minePath)) {
				isgo = true;
				if (ActivityTracker.getInstance().getHomeActivity() != null) {
					ActivityTracker.getInstance().getHomeActivity().selectMineTab();
				}
			}

			else if (url.contains(activityPath)) {
				isgo = true;
				// Only this substring route hands the caller's params bundle to the launched
				// activity.
				BaseAppcompatActivity.launchActivityWithFlags(context,
						NewRecommendActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			else if (url.contains(memberInfoPath)) {
				isgo = true;
				// 判断是否已登录
				if (currentApp != null && currentApp.isLogin()) {
					// 跳会员中心
					BaseAppcompatActivity.launchActivityWithFlags(context,
							MemberActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					// 跳登录页
					BaseAppcompatActivity.launchActivityWithFlags(context,
							LoginActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			}
		}

		return isgo;
	}

	/**
	 * 获取商品列表的排序选项
	 * 
	 * @return 包含各种排序选项的列表
	 */
	public static List<String> getSortOptions() {
		// The list has five entries. The last two map through sortOrderCode to "2" and "1".
		List<String> zonghe_list = new ArrayList<String>();
		zonghe_list.add("");
		zonghe_list.add("");
		zonghe_list.add("");
		zonghe_list.add("价格由高到低");
		zonghe_list.add("价格由低到高");

		return zonghe_list;
	}

	/**
	 * 根据排序选项文本获取对应的排序代码
	 * 
	 * @param tabText 排序选项文本
	 * @return 对应的序号字符串
	 */
	public static String sortOrderCode(String tabText) {
		// A label that matches no case returns the empty string, and a null tabText throws
		// NullPointerException when the switch runs.
		String orderType = "";
		switch (tabText) {
		case "综合排序":
			orderType = "0";
			break;
		case "热门优先":
			orderType = "4";
			break;
		case "价格由低到高":
			orderType = "1";
			break;
		case "价格由高到低":
			orderType = "2";
			break;
		case "最新新品":
			orderType = "3";
			break;
		}

		return orderType;
	}

	/**
	 * 通过协议类型执行对应的页面跳转
	 * 
	 * @param context 上下文
	 * @param url     协议URL
	 * @return 是否成功匹配协议
	 */
	public static boolean routeProtocol(Context context,String url) {
		boolean isgo = false;
		Bundle bundle = new Bundle();

		DDApplication app = (DDApplication) context.getApplicationContext();

		ProtocolMwParam ppm = JsonUtils.fromJson(url,
				ProtocolMwParam.class);
		
		// 根据类型进行路由
		switch (ppm.getType()) {
		case "1":
			// Type "1" counts as routed even when not logged in, in which case no page opens.
			isgo = true;

			// 已登录则跳钱包页
			if (app.isLogin()) {
				BaseActivity.launchActivity(context,
						WalletActivity.class, null);
			}
			break;
		}

		return isgo;
	}
}
