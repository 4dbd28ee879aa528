/*
 * Application object that holds the signed-in user's profile, session token, location and flags
 * for the whole process. onCreate starts analytics, sharing, push, crash reporting, the database,
 * image loading, swipe-back, the HTTP client and maps. Fonts are pinned to the default scale.
 * Getters and setters read and write these fields directly. clearLoginInfo resets the
 * login-related subset on logout.
 */
package com.cylalia.view.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;
import cn.jpush.android.api.JPushInterface;
import cn.magicwindow.Session;
import cn.sharesdk.framework.ShareSDK;

import com.analytics.sdk.AnalyticsConfig;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.cylalia.bean.ProtocolUsetInfo;
import com.cylalia.database.DatabaseManager;
import com.cylalia.tools.LogInterceptor;
import com.cylalia.tools.LoginRedirectInterceptor;
import com.cylalia.utils.VersionUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DDApplication extends Application {
	/**
	 * These string fields start as empty strings, but clearLoginInfo sets token, phone, nickname,
	 * logo and loginType to null. Callers may therefore see either "" or null for a signed-out
	 * user.
	 */
	private String token = "";
	private String userId = "";
	private String nickname = "";
	private String phone = "";
	private String headImage = "";//个人头像
	private String realname = "";
	private String sex = "";
	private String birthday = "";
	private String constellation = "";
	private String logo = "";
	private String loginType = "";
	private boolean isLogin = false;

	/**
	 * 20000 ms applies to the connect, read and write timeouts of the shared HTTP client built in
	 * onCreate.
	 */
	private int timeout = 20000; //超时时间（毫秒）

	private boolean checkPermission = false;

	private String isMember;//会员

	public String getIsProfit() {
		return isProfit;
	}

	public void setIsProfit(String is_profit) {
		this.isProfit = is_profit;
	}

	private String isProfit;//提出收益

	public String getPassword() {
		return password;
	}

	public void setPassword(String is_password) {
		this.password = is_password;
	}

	private String password;
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	/**
	 * Coordinates are kept as strings defaulting to "0", and locationName to its own default.
	 * clearLoginInfo does not reset them, so they survive logout.
	 */
	private String longitude="0";
	private String latitude="0";
	private String locationName="我的位置";

	private String phoneNum;

	public String getIsMember() {
		return isMember;
	}

	public void setIsMember(String is_member) {
		this.isMember = is_member;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phonenum) {
		this.phoneNum = phonenum;
	}

	/**
	 * setTagList stores the caller's list itself rather than a copy, so later changes to that list
	 * show through getTagList.
	 */
	private List<ProtocolUsetInfo.Data.Tag> tagList = new ArrayList<>();

	public List<ProtocolUsetInfo.Data.Tag> getTagList() {
		return tagList;
	}

	public void setTagList(List<ProtocolUsetInfo.Data.Tag> individual_label_list) {
		this.tagList = individual_label_list;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String head_image) {
		this.headImage = head_image;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserID() {
		return userId;
	}

	public void setUserId(String user_id) {
		this.userId = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String login_type) {
		this.loginType = login_type;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean isCheckPermission() {
		return checkPermission;
	}

	public void setCheckPermission(boolean ischeckpermission) {
		this.checkPermission = ischeckpermission;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs before any SDK is initialised, so classes in secondary dex files are available.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		//自动获取页面信息
		Session.setAutoSession(this);
		//分享初始化
		ShareSDK.initSDK(getApplicationContext());
		// 设置开启日志
		JPushInterface.setDebugMode(true);
		//初始化极光推送
		JPushInterface.init(this);
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		DatabaseManager.initDatabase(getApplicationContext());
		//初始化图片加载框架
		initImageLoader(getApplicationContext());
		//将ImageView加入到滑动返回的白名类表中
		List<Class<? extends View>> viewList = new ArrayList<Class<? extends View>>();
		viewList.add(ImageView.class);
		//设置滑动返回适用于所有的页面
		BGASwipeBackHelper.init(this, viewList);

		try {
			// Connection-failure retries are off. The login-redirect interceptor is added before
			// the logging one, so it runs first on each request. A failure here is caught so that
			// map and analytics initialisation still run.
			OkHttpClient okHttpClient = new OkHttpClient.Builder()
					.retryOnConnectionFailure(false)
					.connectTimeout(timeout, TimeUnit.MILLISECONDS)
					.readTimeout(timeout, TimeUnit.MILLISECONDS)
					.writeTimeout(timeout, TimeUnit.MILLISECONDS)
					.addInterceptor(new LoginRedirectInterceptor(getApplicationContext()))
					.addInterceptor(new LogInterceptor())
					.build();

			OkHttpUtils.initClient(okHttpClient);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//百度地图初始化
		try {
			SDKInitializer.initialize(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		String appkey = "YOUR_ANALYTICS_APP_KEY";
		AnalyticsConfig.setLogEnabled(true);
		// The channel passed to analytics is read through VersionUtils from the application
		// context.
		AnalyticsConfig.init(this, appkey,VersionUtils.getChannel(getApplicationContext()), 1, "");
	}
	/**
	 * 初始化图片加载配置
	 */
	public static void initImageLoader(Context context) {


		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);

		// NORM_PRIORITY is 5, so loader threads run at priority 3, below normal UI work.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.memoryCache(new WeakMemoryCache());
		// 20 * 1024 * 1024 = 20971520 bytes for memory and 200 * 1024 * 1024 = 209715200 bytes for
		// disk. LIFO order serves the most recently requested image first.
		config.memoryCacheSize(20 * 1024 * 1024); // 内存缓存的最大值
		config.diskCacheSize(200 * 1024 * 1024);  // 缓存到文件的最大数
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs(); // 打印日志
		ImageLoaderConfiguration configuration = config.build();
		ImageLoader.getInstance().init(configuration);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// getResources is called only for its side effect of resetting a non-default font scale
		// before the framework applies the change.
		if (newConfig.fontScale != 1)//非默认值
			getResources();
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Any system font scale other than 1, such as 1.15 for large text, triggers a reset.
		// setToDefaults resets every configuration field, not only fontScale, before the resources
		// are updated.
		if (res.getConfiguration().fontScale != 1) {//非默认值
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();//设置默认
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				createConfigurationContext(newConfig);
			} else {
				res.updateConfiguration(newConfig, res.getDisplayMetrics());
			}
		}
		return res;
	}
	/**
	 * 清除登录信息
	 */
	public void clearLoginInfo() {
		// Only login fields are reset. Location, phoneNum, isProfit and checkPermission keep their
		// values.
		token = null;
		phone = null;
		nickname = null;
		logo = null;
		loginType = null;
		isLogin = false;
		userId = "";
		password = "";
		headImage = "";
		realname = "";
		isMember = null;
		// A new list is assigned instead of clearing the old one, so a list obtained earlier from
		// getTagList keeps its entries.
		tagList = new ArrayList<>();
	}

}
