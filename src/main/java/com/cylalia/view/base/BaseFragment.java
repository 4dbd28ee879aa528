/*
 * Base fragment that sets up a translucent, black-tinted status bar on creation and carries the
 * application's login state across process recreation. onSaveInstanceState writes state into the
 * bundle, and onCreate restores it when the bundle carries a non-empty "token". One loading dialog
 * per fragment is created lazily, shown and dismissed through a toggle. Static helpers start
 * activities with optional extras. Most methods catch and print exceptions instead of throwing.
 */
package com.cylalia.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.systembar.tint.TintManager;
import com.cylalia.R;
import com.cylalia.dialog.LoadingDialog;
import com.cylalia.listener.BackKeyListener;
import com.cylalia.utils.StringUtils;
import com.cylalia.utils.VersionUtils;

/**
 * Fragment 基类
 */
public class BaseFragment extends Fragment {
	private LoadingDialog loadingDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// If getActivity() is null or the application is not a DDApplication, the exception is
			// caught here and neither the status bar setup nor the restore runs.
			DDApplication ac = ((DDApplication) getActivity().getApplication());
			initStatusBar();
			// A fresh start (null bundle) or a saved bundle with an empty token skips the restore,
			// leaving the application fields at their defaults.
			if (ac != null && savedInstanceState != null && !StringUtils.isEmpty(savedInstanceState.getString("token"))) {
				VersionUtils.restoreAppState(ac, savedInstanceState);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called after the try block so the framework's creation step runs even when the restore
		// throws.
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			// The framework state is written first, then the application state is added to the
			// same bundle.
			super.onSaveInstanceState(outState);
			DDApplication ac = ((DDApplication) getActivity().getApplication());
			if (ac != null) {
				VersionUtils.saveAppState(outState, ac);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void finishActivity() {
		getActivity().finish();
	}

	/**
	 * desc：查询自动登录是否开启.<br>
	 */
	public boolean isAutoLogin() {
		try {
			// Returns false when the key was never written, and also when the preferences cannot
			// be read, for example while the fragment is detached.
			return PreferenceManager.getDefaultSharedPreferences(getActivity())
					.getBoolean("AUTO_LOGIN_JWELRY", false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void startActivity(Context context, Class<?> target) {
		startActivityWithExtras(context, target, null);
	}

	public static void startActivityWithExtras(Context context,
											   Class<?> target, Bundle extras) {
		Intent intent = null;
		try {
			intent = new Intent(context, target);
			// NEW_TASK lets a non-activity context such as the application start the screen.
			// EXCLUDE_FROM_RECENTS keeps the new task out of the recent-apps list.
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			if (extras != null) {
				intent.putExtras(extras);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * desc：显示加载框.<br>
	 */
	public void showLoadingDialog() {
		showLoadingDialog(null);
	}

	public void hideLoadingDialog() {
		try{
			dismissLoadingDialog();
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	public void showLoadingDialog(String message) {
		try {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity(), message);
				loadingDialog.setOnKeyListener(new BackKeyListener());
			}
			// Acts as a toggle: a second call while the dialog is showing dismisses it. The
			// message is used only when the dialog is built, so show("A"), show("B") dismisses,
			// and a third show("B") builds a fresh dialog showing "B".
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}else{
				dismissLoadingDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * desc：关闭加载框.<br>
	 */
	public void dismissLoadingDialog() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				// Dropping the reference makes the next show build a new dialog bound to the
				// current activity.
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The context must be a FragmentActivity, otherwise the cast throws; unlike the other helpers,
	 * nothing here catches it and no task flags are set.
	 */
	public static void startActivityForResult(Context context, Class<?> target,Bundle extras,int code) {
		Intent intent = new Intent(context, target);
		if (extras != null) {
			intent.putExtras(extras);
		}
		FragmentActivity activity = (FragmentActivity) context;
		activity.startActivityForResult(intent, code);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 状态栏与背景融为一体
	 */

	private void initStatusBar() {
		//透明状态栏
		if (Build.VERSION.SDK_INT >= 22) {
			// Runs only on API 22 and above; older devices keep the default status bar.
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			TintManager tintManager = new TintManager(getActivity());

			tintManager.setStatusBarTintEnabled(true);// 激活状态栏
			tintManager.setNavigationBarTintEnabled(false);// 关闭导航栏着色
			tintManager.setStatusBarTintResource(R.color.black);
			tintManager.setNavigationBarTintResource(R.color.black);//设置底栏颜色
		}
	}

}
