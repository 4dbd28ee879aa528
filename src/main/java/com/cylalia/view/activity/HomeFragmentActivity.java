/*
 * Hosts the app's five-tab main screen. initTabs builds a FragmentTabHost from the parallel arrays
 * tabTitles, tabIcons, tabTags and tabFragments, then replaces each tab's click handling so that
 * the third tab asks for a login first. onCreate may first open a WebActivity for a splash link,
 * then lays out the screen, sends the device token to the server and restores the last tab by its
 * tag. The public select*Tab methods let other code switch tabs through a posted Runnable, and
 * onActivityResult hands results to the fragments it finds by tag. onKeyDown makes the back key
 * exit only on a second press within two seconds.
 */
package com.cylalia.view.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolMsg;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.StringUtils;
import com.cylalia.utils.VersionUtils;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseFragmentActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.view.hometabfragment.CategoryFragment;
import com.cylalia.view.hometabfragment.HomeFragment;
import com.cylalia.view.hometabfragment.HomeTabFragment;
import com.cylalia.view.hometabfragment.MineFragment;
import com.cylalia.view.hometabfragment.SpcartFragment;
import com.cylalia.widget.FragmentTabHost;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HomeFragmentActivity extends BaseFragmentActivity {
    private FragmentTabHost tabHost;
    /**
     * Key under which onCreate reads the selected tab's tag from the saved state.
     */
    public static String tabKey = "tab";
    /**
     * Tags are matched by index with tabTitles, tabIcons and tabFragments. onActivityResult finds
     * fragments by tabTags[1] and tabTags[3], so reordering any one array changes which fragment
     * those lookups return.
     */
    public static final String[] tabTags = {"HomeFragment", "ClassFragment",
            "SpcartFragment", "CommunityFragment", "MineFragment"};
    public static int currentTab = 0;
    private View tabView;
    private DDApplication app;
    private Bundle extras;

    /**
     * Time in milliseconds of the back press that last showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            extras = getIntent().getExtras();
            // A non-empty splash_adv extra opens WebActivity with the home_url extra. This
            // activity still goes on to build its own screen beneath it.
            if (getIntent().hasExtra("splash_adv")) {
                String splash_adv = extras.getString("splash_adv");
                String home_url = extras.getString("home_url");
                if (!StringUtils.isEmpty(splash_adv)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("home_url", home_url);
                    launchActivity(this, WebActivity.class, bundle);
                }
            }

            applyStatusBarPadding();
            setContentView(R.layout.home_fragment_activity);

            // 上传设备标识
            uploadDeviceToken(VersionUtils.getDeviceToken(this));

            // The third tab's click listener reads the login state from app.
            app = (DDApplication) getApplication();
            ActivityTracker.getInstance().onActivityCreated(this);
            // The tabs must exist before a saved tag can be selected, because setCurrentTabByTag
            // matches against the tags that initTabs added.
            initTabs(savedInstanceState);
            if (savedInstanceState != null) {
                tabHost.setCurrentTabByTag(savedInstanceState.getString(tabKey));
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void applyStatusBarPadding() {
        // 5.0 以下 为状态栏预留高度
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
            // Reads the platform's own status_bar_height dimension by name and pads the content
            // root by that many pixels. This makes content start below the status bar while the
            // window is laid out full screen.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            rootView.setPadding(0, statusBarHeight, 0, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * tabTitles, tabIcons and tabFragments are read at the same index as tabTags, so all four
     * arrays must keep the same length and order.
     */
    final int[] tabTitles = new int[]{R.string.fragment_home,
            R.string.fragment_lottery, R.string.fragment_merchant,
            R.string.fragment_community, R.string.fragment_mine};
    final int[] tabIcons = new int[]{R.drawable.home_tab_icon,
            R.drawable.open_tab_icon, R.drawable.merchant_tab_icon,
            R.drawable.community_tab_icon, R.drawable.mine_tab_icon};
    final Class<?>[] tabFragments = new Class<?>[]{HomeFragment.class,
            CategoryFragment.class, SpcartFragment.class,
            HomeTabFragment.class, MineFragment.class};

    private void initTabs(Bundle savedInstanceState) {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Fragments go into the android.R.id.tabcontent view and are managed by the support
        // fragment manager, which is where onActivityResult later finds them by tag.
        tabHost.setup(this, getSupportFragmentManager(),
                android.R.id.tabcontent);

        // Each pass inflates a fresh indicator view with the icon and title for index i. It then
        // adds a tab whose tag is tabTags[i] and whose fragment class is tabFragments[i].
        for (int i = 0; i < tabTitles.length; i++) {
            tabView = LayoutInflater.from(this).inflate(R.layout.mian_tab_layout, null);
            ImageView icon = (ImageView) tabView.findViewById(R.id.tabs_icon);
            TextView title = (TextView) tabView.findViewById(R.id.tabs_title);
            icon.setImageResource(tabIcons[i]);
            title.setText(tabTitles[i]);

            TabHost.TabSpec mTabSpec1 = tabHost.newTabSpec(tabTags[i]);
            mTabSpec1.setIndicator(tabView);
            tabHost.addTab(mTabSpec1, tabFragments[i], null);
        }

        // Each tab indicator gets its own click listener, which takes the place of the widget's
        // default switching. Children 0 to 4 must exist, so this code needs all five tabs from the
        // loop above.
        tabHost.getTabWidget().getChildAt(0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabHost.setCurrentTab(0);
                    }
                });

        tabHost.getTabWidget().getChildAt(1)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabHost.setCurrentTab(1);
                    }
                });

        tabHost.getTabWidget().getChildAt(2)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a logged-in user reaches tab 2. Otherwise LoginActivity opens and
                        // the current tab stays selected.
                        if (app.isLogin()) {
                            tabHost.setCurrentTab(2);
                        } else {
                            BaseFragmentActivity.launchActivity(HomeFragmentActivity.this, LoginActivity.class);
                        }
                    }
                });

        tabHost.getTabWidget().getChildAt(3)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabHost.setCurrentTab(3);
                    }
                });

        tabHost.getTabWidget().getChildAt(4)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabHost.setCurrentTab(4);
                    }
                });
    }

    /**
     * Sends the device token with a signature added by RequestSigner. Success and failure both
     * only hide any loading dialog; the server's reply is not inspected.
     */
    private void uploadDeviceToken(String device_tokens) {
        Map params = new HashMap();
        params.put("device_tokens", device_tokens);
        OkHttpUtils.post().tag(this).url("https://api.shop.example/add-token/add-tokens")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolMsg>(new GsonGenericsSerializator()) {

                    @Override
                    public void onResponse(ProtocolMsg response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                    }

                    public void handleResponse(ProtocolMsg protocolMsg, int resId) {
                        hideLoadingDialogSafely();
                    }
                });

    }

    Handler handler = new Handler();
    /**
     * Each select*Task switches to one fixed index when its select*Tab method posts it: 0 here,
     * and 1 to 4 in the tasks below.
     */
    Runnable selectHomeTask = new Runnable() {
        public void run() {
            try {
                if (tabHost != null) {
                    tabHost.setCurrentTab(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Posting with zero delay queues the switch on the tab host's message queue instead of
     * switching inside the caller. Calls made before initTabs do nothing, because tabHost is still
     * null.
     */
    public void selectHomeTab() {
        try {
            if (tabHost != null) {
                tabHost.postDelayed(selectHomeTask, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Runnable selectClassTask = new Runnable() {
        public void run() {
            try {
                if (tabHost != null) {
                    tabHost.setCurrentTab(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Queues a switch to index 1, the tab holding CategoryFragment.
     */
    public void selectClassTab() {
        try {
            if (tabHost != null) {
                tabHost.postDelayed(selectClassTask, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Runnable selectSpcartTask = new Runnable() {
        public void run() {
            try {
                if (tabHost != null) {
                    tabHost.setCurrentTab(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Queues a switch to index 2 directly, without the login check that the tab's own click
     * listener makes.
     */
    public void selectSpcartTab() {
        try {
            if (tabHost != null) {
                tabHost.postDelayed(selectSpcartTask, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Runnable selectCommunityTask = new Runnable() {
        public void run() {
            try {
                if (tabHost != null) {
                    tabHost.setCurrentTab(3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Queues a switch to index 3, the tab holding HomeTabFragment.
     */
    public void selectCommunityTab() {
        try {
            if (tabHost != null) {
                tabHost.postDelayed(selectCommunityTask, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Runnable selectMineTask = new Runnable() {
        public void run() {
            try {
                if (tabHost != null) {
                    tabHost.setCurrentTab(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Queues a switch to index 4, the tab holding MineFragment.
     */
    public void selectMineTab() {
        try {
            if (tabHost != null) {
                tabHost.postDelayed(selectMineTask, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A back press more than 2000 ms after the recorded time shows the exit toast and records its
     * own time. A press within 2000 ms cancels all notifications and exits. For example, with
     * presses at 10000 and 11500 ms, the first shows the toast (the gap from 0 is 10000) and the
     * second, 1500 ms later, exits. Other keys go to the superclass, and the back key returns true
     * so the default finish does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        long mCurrentTime = System.currentTimeMillis();

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurrentTime - lastBackPressTime > 2000) {
                ToastUtil.showToastById(this, R.string.exit_system);
                lastBackPressTime = mCurrentTime;
            } else {
                try {
                    // Cancelling notifications is guarded on its own, so a failure there still
                    // lets exitApp run.
                    NotificationManager notificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                VersionUtils.exitApp(this);// 结束系统
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent imageReturnIntent) {
        try {
            // Only successful results that carry extras are passed on. A null intent makes
            // getExtras throw, the catch absorbs it, and the superclass is still called below.
            if (resultCode == RESULT_OK && imageReturnIntent.getExtras() != null) {
                // Request code 684 goes to the fragment tagged tabTags[1], a CategoryFragment.
                // Every other code goes to the fragment tagged tabTags[3], a HomeTabFragment. If
                // no fragment has that tag, the lookup gives null and the call throws into the
                // catch.
                if (requestCode == 684) {
                    CategoryFragment classFragment = (CategoryFragment) getSupportFragmentManager()
                            .findFragmentByTag(HomeFragmentActivity.tabTags[1]);
                    classFragment.applyDetailResult(requestCode, resultCode, imageReturnIntent);
                } else {
                    HomeTabFragment communityFragment = (HomeTabFragment) getSupportFragmentManager()
                            .findFragmentByTag(HomeFragmentActivity.tabTags[3]);
                    communityFragment.handleActivityResult(requestCode, resultCode, imageReturnIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
    }

}
