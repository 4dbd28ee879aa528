/*
 * Starts driving navigation to a destination through the AMap or Baidu Map app when either is
 * installed, or through the AMap web navigation page otherwise, and requests one device location
 * through the AMap location SDK. navigateTo is the entry point: it checks installed packages, then
 * either shows NavPopupDialog with the destination or opens the web URI with the start coordinates
 * stored on DDApplication. The build*Uri methods fill positional String.format templates that the
 * launch* methods wrap in intents. startLocation reports to the caller's Handler with message
 * 10000 carrying the location, or 10001 carrying an error code.
 */
package com.cylalia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.cylalia.dialog.NavPopupDialog;
import com.cylalia.tools.LogUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.view.base.DDApplication;

public class MapNavigation {
	
    /**
     * Package names that isAppInstalled checks; the AMap value matches the package set in
     * launchAmapNavigation.
     */
    public static String AMAP_PACKAGE = "com.autonavi.minimap";
    public static String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    /**
     * Passed as the source name when navigateTo falls back to the web page.
     */
    public static String APP_SOURCE_NAME = "wear";
	
	/**
	 * Destination coordinates arrive as strings and are passed on unparsed to the dialog or the
	 * web URI.
	 */
	public static void navigateTo(Context context, DDApplication app, String dlat, String dlon, String dname) {
		try {
			// Either app being installed is enough for the chooser dialog; the web fallback passes
			// longitude before latitude, matching launchWebNavigation's parameter order, with an
			// empty start name.
			if(isAppInstalled(context,AMAP_PACKAGE)||isAppInstalled(context,BAIDU_PACKAGE)){
				NavPopupDialog navDialog = new NavPopupDialog(context, dlat, dlon, dname);
				navDialog.show();
			}else {
				// 没有安装高德地图或者百度地图，跳转到web网页打开
				launchWebNavigation(context, APP_SOURCE_NAME, app.getLongitude(), app.getLatitude(), "", dlon, dlat, dname);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开百度导航
	 * @param dlat    终点纬度
	 * @param dlon    终点经度
	 * @param dname   终点名字
	 */
	public static void launchBaiduNavigation(Context context,String slat,String slon,String sname ,String dlat, String dlon, String dname){
		try {
			//百度地图使用百度坐标（BD-09）
			CoordinateConverter converter  = new CoordinateConverter();
			// Input points are read as CoordType.COMMON coordinates and converted to the Baidu
			// coordinates noted above.
			converter.from(CoordinateConverter.CoordType.COMMON);

			try {
				// Double.parseDouble throws on a null or non-numeric string; the inner catch
				// prints it and no intent is started.
				com.baidu.mapapi.model.LatLng sournLatLng = new LatLng(Double.parseDouble(slat), Double.parseDouble(slon));
				// One converter serves both points: coord sets the next input, so each convert
				// call must come right after its own coord call.
				converter.coord(sournLatLng);
				LatLng desSlatLng = converter.convert();

				com.baidu.mapapi.model.LatLng desLatLng = new LatLng(Double.parseDouble(dlat), Double.parseDouble(dlon));
				converter.coord(desLatLng);
				LatLng desDlaTLng = converter.convert();

				if (desSlatLng != null && desDlaTLng != null) {
					Intent intent = Intent.parseUri(buildBaiduUri(String.valueOf(desSlatLng.latitude),String.valueOf(desSlatLng.longitude), sname, String.valueOf(desDlaTLng.latitude), String.valueOf(desDlaTLng.longitude), dname), 0);
					context.startActivity(intent);}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开高德导航
	 * @param slat    起点纬度
	 * @param slon    起点经度
	 * @param sname   起点名字
	 * @param dlat    终点纬度
	 * @param dlon    终点经度
	 * @param dname   终点名字
	 */
	public static void launchAmapNavigation(Context context, String appName ,String slat,String slon,String sname ,String dlat, String dlon, String dname){
		try {
			String uri = buildAmapUri(appName, slat, slon, sname, dlat, dlon,dname);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// With the package fixed, the view intent can go only to the AMap app; if that app is
			// absent, startActivity throws and the catch below prints it.
			intent.setPackage("com.autonavi.minimap");
			intent.setData(Uri.parse(uri));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * 通过网页打开高德导航
	 * @param slon    起点经度
	 * @param slat    起点纬度
	 * @param sname   起点名字
	 * @param dlon    终点经度
	 * @param dlat    终点纬度
	 * @param dname   终点名字
	 */
	public static void launchWebNavigation(Context context, String appName ,String slon,String slat,String sname ,String dlon, String dlat, String dname){
		try {
			// No package is set, so the system picks any app that handles the web URI.
			String uri = buildWebUri(appName, slon, slat, sname, dlon, dlat,dname);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static String buildBaiduUri(String originLat,String originLon,String originName ,String desLat, String desLon, String destination){
		// Positional %n$s placeholders fix the order: origin latitude, longitude and name, then
		// destination latitude, longitude and name.
		String uri = "intent://map/direction?origin=latlng:%1$s,%2$s|name:%3$s&destination=latlng:%4$s,%5$s|name:%6$s&mode=driving#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
		return String.format(uri, originLat, originLon, originName ,desLat, desLon,destination);
	}
	
	public static String buildAmapUri(String appName ,String slat,String slon,String sname ,String dlat, String dlon, String dname){
		// Argument 1 is the app name and arguments 2 to 7 follow the parameter order, so latitude
		// comes before longitude here.
		String uri = "androidamap://route?sourceApplication=%1$s&slat=%2$s&slon=%3$s&sname=%4$s&dlat=%5$s&dlon=%6$s&dname=%7$s&dev=0&m=0&t=2";
		return String.format(uri, appName, slat, slon, sname, dlat, dlon, dname);
	}
	
	public static String buildWebUri(String appName ,String slon,String slat,String sname ,String dlon, String dlat, String dname){
		// Argument 1 goes at the end as src, while from and to take longitude, then latitude, then
		// name, in this method's parameter order.
		String uri = "http://uri.amap.com/navigation?from=%2$s,%3$s,%4$s&to=%5$s,%6$s,%7$s&mode=car&policy=0&src=%1$s&coordinate=gaode&callnative=0";
		return String.format(uri, appName, slon, slat, sname, dlon, dlat, dname);
	}
	
	/**
	 * 判断应用是否安装
	 * @param packagename
	 * @return true 为安装 ，false 未安装
	 */
	public static boolean isAppInstalled(Context context, String packagename) {
		PackageInfo packageInfo;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed; the
			// catch maps that to null and so to false.
			packageInfo = context.getPackageManager().getPackageInfo(
					packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Shared statics: every call stops and destroys the previous client before replacing it.
	 */
	private static AMapLocationClientOption locationOption = null;
	/**
	 * The listener sets this back to null after its one callback, so the check below skips
	 * teardown of a client that has finished.
	 */
	private static AMapLocationClient locationClient = null;

	/**
	 * 获取位置信息
	 */
	public static void startLocation(final Context mContext,final DDApplication app,final Handler handler) {

		// Stopping and destroying first keeps one client live when startLocation is called again
		// before the previous result arrives.
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		// The application context lets the static client outlive the calling screen without
		// holding on to it.
		locationClient = new AMapLocationClient(mContext.getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// 设置只定位一次
		locationOption.setOnceLocation(true);

		//关闭缓存机制
		locationOption.setLocationCacheEnable(false);

		//设置定位超时时间
		locationOption.setHttpTimeOut(20000);

		// 给定位客户端对象设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				if (aMapLocation != null) {
					try {
						LogUtil.logError("info", aMapLocation.toString());
						// Network state is checked only once a result arrives; with no network a
						// toast is shown and code 123489 is sent instead of the location.
						if (VersionUtils.isNetworkAvailable(mContext)) {
							// Error code 0 is treated as success, and the location travels to the
							// handler as msg.obj under what 10000.
							if (aMapLocation.getErrorCode() == 0) {
								Message msg = handler.obtainMessage();
								msg.what = 10000;
								msg.obj = aMapLocation;
								handler.sendMessage(msg);
							} else {
                                // From API 23 the SDK error code is forwarded unchanged; below it,
                                // 4 passes through and every other code is sent as 12.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    handler.obtainMessage(10001, aMapLocation.getErrorCode()).sendToTarget();
                                } else {
                                    if (aMapLocation.getErrorCode() == 4) {
                                        handler.obtainMessage(10001, 4).sendToTarget();
                                    } else {
                                        handler.obtainMessage(10001, 12).sendToTarget();
                                    }
                                }
							}
						} else {
							ToastUtil.showToast(mContext,"网络连接失败");
							handler.obtainMessage(10001, 123489).sendToTarget();
						}
					} catch (Exception e) {
                        e.printStackTrace();
					}
				}
				// Runs after every callback, a null location included, so the client is destroyed
				// after its single attempt and the static reference is released.
				if (locationClient != null) {
					locationClient.onDestroy();
					locationClient = null;
				}
			}

		});
		// 启动定位
		locationClient.startLocation();
	}


}
