/*
 * Runs the launch screen and decides when and how to move to HomeFragmentActivity. onCreate
 * restores the first stored user into the application object and clears Glide's photo cache when
 * the stored version string is lower. It then routes deep-link data, or waits for the checkYYB
 * callback, before initStatusBar checks storage and location permissions. Once past permissions,
 * it requests ad data and posts a 3000 ms fallback message 2 to jumpHandler. Showing an ad image
 * (cached, downloaded or loaded by Glide) removes that message and starts a countdown whose ticks
 * reach countdownHandler and end in its own jump. Clicks, the countdown and cancelTimers share
 * adSkipped, ctimer and message 2.
 */
package com.cylalia.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.mlink.YYBCallback;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.bean.ProtocolAdver;
import com.cylalia.database.UserDao;
import com.cylalia.database.UserInfo;
import com.cylalia.storage.FileStorage;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.DirectoryCleaner;
import com.cylalia.utils.DeepLinkHelper;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.SharedPrefsUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.utils.VersionUtils;
import com.cylalia.view.base.BaseActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.cylalia.widget.SmsCountDownTimer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.m.permission.MPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

public class SplashActivity extends BaseActivity {
    private SharedPreferences prefs;
    private TextView countdownText;
    private LinearLayout bottomLayout;
    /**
     * Static, so it outlives this activity: each tick overwrites it with the remaining
     * milliseconds, and it is reset to 4000 only when the countdown ends by itself, so a later
     * countdown in the same process starts from what is left here.
     */
    public static long countdownDuration = 4000;
    private String currentVersion;
    /**
     * Stays null until checkVersion reads the "version" preference, which defaults to "0"; it is
     * then handed to DeepLinkHelper.
     */
    private String lastVersion = null;
    /**
     * The stored user record whose fields are copied into the application object.
     */
    private UserInfo currentAdvert;
    private DDApplication app;
    private LocationManager locationManager;
    private List<UserInfo> advertList = new ArrayList<UserInfo>();
    private ImageView adImage;
    private LinearLayout timeLayout;
    /**
     * Set only for a response with code "0" and state "1"; ad-image taps are ignored while it is
     * null.
     */
    private ProtocolAdver adResponse;
    private int pendingTries = 4;

    private Timer countdownTimer = new Timer();
    private TimerTask countdownTask;
    /**
     * Set by either click so that a countdown tick still in the queue does not schedule a second
     * jump.
     */
    private boolean adSkipped = false;
    /**
     * A new instance is made for each ad shown; its ticks arrive as message 1 on countdownHandler.
     */
    private SmsCountDownTimer ctimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// With this flag the activity was brought forward from an existing task, so it
			// finishes at once instead of running the splash flow again.
			if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				finish();
				return;
			}
			VersionUtils.initChannel(this, "CHANNEL");
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			setContentView(R.layout.fragment_splash);
			bindViews();
			app = (DDApplication) getApplication();
			// prefs must be assigned before checkVersion, which reads it.
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			checkVersion();
			advertList = UserDao.getUsers(this);
			// The first stored user is copied into app only when isAutoLogin is true.
			if (isAutoLogin()) {
				applyAdvertConfig();
			}
			initNotificationManager();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 魔窗深度链接路由
	public void initNotificationManager() {
		// Uses lastVersion, which is why checkVersion has to run first in onCreate.
		DeepLinkHelper.initMagicWindow(SplashActivity.this,lastVersion);
		// 第三方唤起
		if (getIntent().getData() != null) {

			// URI data from an outside launch is routed first; initStatusBar then runs straight
			// away.
			MLinkAPIFactory.createAPI(SplashActivity.this).router(SplashActivity.this, getIntent().getData());
			initStatusBar();
		} else {
			// initStatusBar runs on both success and failure, so the permission step is always
			// reached.
			MLinkAPIFactory.createAPI(this).checkYYB(this, new YYBCallback() {
				@Override
				public void onFailed(Context context) {
					initStatusBar();
				}

				@Override
				public void onSuccess() {
					initStatusBar();
				}
			});
		}

	}


    public void initStatusBar() {
        // Both permissions must already be granted; otherwise the request goes out with code 11
        // and onRequestPermissionsResult continues the flow.
        if (VersionUtils.hasPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE,
                this) &&
                VersionUtils.hasPermission( Manifest.permission.ACCESS_FINE_LOCATION,
                        this)) {

            FileStorage.createDirs(getApplicationContext());
            app.setCheckPermission(true);
            requestAdvert();
            // Fallback jump if no ad image is shown within 3 s; every ad display path removes this
            // message.
            jumpHandler.sendEmptyMessageDelayed(2, 3000);
        } else {
			try {
				MPermissions.requestPermissions(this, 11, Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.ACCESS_FINE_LOCATION);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

    private void applyAdvertConfig() {
        // An empty list turns auto-login off and leaves app unchanged.
        if (advertList.size() > 0) {
            currentAdvert = advertList.get(0);
            app.setToken(currentAdvert.getToken());
            app.setUserId(currentAdvert.getUserId());
            app.setPhone(currentAdvert.getPhone());
            app.setNickname(currentAdvert.getNickname());
            app.setLogo(currentAdvert.getLogo());
            app.setLogin(true);
            app.setLoginType(currentAdvert.getLoginType());
            app.setIsMember(currentAdvert.getMember());
            app.setPassword(currentAdvert.getPassword());
            setAutoLogin(true);
        } else {
            setAutoLogin(false);
        }
    }

    private void bindViews() {
        countdownText = (TextView) findViewById(R.id.countdown);
        adImage = (ImageView) findViewById(R.id.adimg);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        ImageUtils.fitAdImage(this, adImage);
        ImageUtils.fitBottomLayout(this, bottomLayout);
        timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        timeLayout.setOnClickListener(clickListener);
        adImage.setOnClickListener(clickListener);
    }

    private void checkVersion() {
        currentVersion = VersionUtils.getVersionName(this);
        lastVersion = prefs.getString("version", "0");
        // "0" means no version was ever stored, and the "version" key is only written inside this
        // branch. The comparison is by characters: a stored "1.9" against a current "1.10" gives a
        // positive result, so the cache is kept.
        if (!lastVersion.equals("0")) {
            if (lastVersion.compareTo(currentVersion) < 0) {
                File ss = Glide.getPhotoCacheDir(this);
                DirectoryCleaner.clean(ss);
                SharedPrefsUtils.putString(this, "version", currentVersion);
            }
        }
    }

    private void requestAdvert() {
        // The empty map is passed to RequestSigner.addSignature before posting; tag(this) lets
        // onDestroy cancel the call.
        Map<String, String> params = new HashMap<>();

        PostFormBuilder builder = OkHttpUtils.post().tag(this)
                .url("https://api.app.example/v2/adv/get-adv-data");
        builder.params(RequestSigner.addSignature(this, params)).build().execute(new FastCallback<ProtocolAdver>(new GsonGenericsSerializator()) {
            @Override
            public void onResponse(ProtocolAdver response, int id) {
                onAdvertResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                try {
                    // After a failed request, the last cached image named under "advert" (default
                    // "splash") is shown. If it can't be read, nothing is shown and the 3 s
                    // fallback jump stands.
                    String name = SharedPrefsUtils.getString(SplashActivity.this, "advert", "splash");
                    byte[] read_image_path = FileStorage.readSplashImage(name, SplashActivity.this);
                    if (read_image_path == null) {

                    } else {
                        showCachedAdvert(name);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }

            public void onAdvertResponse(ProtocolAdver response, int id) {
                try {
                    // Any other code or state does nothing, leaving the fallback jump in place.
                    if (response != null && response.getCode().equals("0") && response.getState().equals("1")) {
                        adResponse = response;
                        if (!StringUtils.isEmpty(response.getAdv_image())) {
                            // The slash is kept: an image URL ending in "/b.png" gives "/b.png",
                            // the same form the download and the "advert" preference use.
                            String name = response.getAdv_image().substring(response.getAdv_image().lastIndexOf("/"), response.getAdv_image().length());
						// 这里判断6.0是否授权
							if (VersionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
									SplashActivity.this)) {
							// With storage permission, a readable cached copy is shown; otherwise
							// the image is downloaded first.
							byte[] read_image_path = FileStorage.readSplashImage(name, SplashActivity.this);
							if (read_image_path == null) {
								downloadAdvert(response.getAdv_image());
							} else {
								showCachedAdvert(name);
							}

						}else {
							// Without storage permission, Glide loads the image straight from the
							// URL and nothing is cached on disk by this code.
							Glide.with(SplashActivity.this).load(response.getAdv_image()).dontAnimate().into(adImage);
							cancelTimers();
							// Dropping message 2 hands control of the jump to the countdown.
							jumpHandler.removeMessages(2);
							// Built before the timers are cancelled; start() runs a cancelled
							// CountDownTimer again.
							ctimer = new SmsCountDownTimer(countdownDuration, 1000, countdownHandler);
							cancelTimers();
							ctimer.start();
						}
                        }
                    }
                } catch (IOException  e) {
                    e.printStackTrace();
                }catch (Exception e){
					e.printStackTrace();
				}
            }
        });
    }

    private void downloadAdvert(final String url) {
        // Saves into the storage root plus splashImageDir under the same slash-prefixed name that
        // readSplashImage later looks up.
        OkHttpUtils.get().tag(this).url(url).build().execute(new FileCallBack(FileStorage.getStorageRoot(this) + FileStorage.splashImageDir, url.substring(url.lastIndexOf("/"), url.length())) {
            @Override
            public void onBefore(Request request, int id) {

            }

            @Override
            public void inProgress(float progress, long total, int id) {
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                try {
                    // Same fallback as a failed ad request: show the previously cached image if it
                    // can be read.
                    String name = SharedPrefsUtils.getString(SplashActivity.this, "advert", "splash");
                    byte[] read_image_path = FileStorage.readSplashImage(name, SplashActivity.this);
                    if (read_image_path == null) {

                    } else {
                        showCachedAdvert(name);
                    }
                } catch (IOException  e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(File response, int id) {
                onAdvertFile(response, id);
            }

            public void onAdvertFile(File file, int id) {
                try {
                    String cur_name = SharedPrefsUtils.getString(SplashActivity.this, "advert", "splash");
                    String download_name = url.substring(url.lastIndexOf("/"), url.length());
                    // When the stored name differs, the older file is deleted before "advert"
                    // points to the new one. file_name is read from the same key as cur_name, so
                    // both hold the old name.
                    if (!cur_name.equals(download_name)) {
                        String file_name = SharedPrefsUtils.getString(SplashActivity.this, "advert", "splash");
                        String file_path = FileStorage.getSplashImagePath(file_name, SplashActivity.this);
                        FileStorage.deleteFile(file_path, SplashActivity.this);
                    }
                    String name = url.substring(url.lastIndexOf("/"), url.length());
                    // Recording the name lets a later failed request find this image as its
                    // fallback.
                    SharedPrefsUtils.putString(SplashActivity.this, "advert", name);
                    String read_image_path = FileStorage.getSplashImagePath(name, SplashActivity.this);
                    FileInputStream fis = new FileInputStream(read_image_path);
                    Bitmap bit = BitmapFactory.decodeStream(fis);
                    adImage.setImageBitmap(bit);
                    // Same start-up as showCachedAdvert: stop the fallback jump, then run a fresh
                    // countdown from countdownDuration.
                    cancelTimers();
                    jumpHandler.removeMessages(2);
                    ctimer = new SmsCountDownTimer(countdownDuration, 1000, countdownHandler);
                    cancelTimers();
                    ctimer.start();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    public void showCachedAdvert(String name) {
        try {
            // Re-stores the name so that error fallbacks find this same file later.
            SharedPrefsUtils.putString(this, "advert", name);
            String read_image_path = FileStorage.getSplashImagePath(name, this);
            FileInputStream fis = new FileInputStream(read_image_path);
            Bitmap bit = BitmapFactory.decodeStream(fis);
            adImage.setImageBitmap(bit);
            // Removed before the countdown starts, so only the countdown can end the screen; if
            // the file is missing, the exception is printed and the fallback jump stays.
            jumpHandler.removeMessages(2);
            ctimer = new SmsCountDownTimer(countdownDuration, 1000, countdownHandler);
            cancelTimers();
            ctimer.start();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    DebounceClickListener clickListener = new DebounceClickListener() {

        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.adimg:
                    // Taps before valid ad data arrives, or with an empty adv_url, are ignored and
                    // the countdown keeps running.
                    if (adResponse == null) {
                        return;
                    } else if (StringUtils.isEmpty(adResponse.getAdv_url())) {

                    } else {
                        // adSkipped is set before cancelling so a pending tick cannot post another
                        // jump; the ad URL goes to HomeFragmentActivity under "home_url" with
                        // "splash_adv" set to "1".
                        adSkipped = true;
                        cancelTimers();
                        jumpHandler.removeMessages(2);
                        Bundle bd = new Bundle();
                        bd.putString("splash_adv", "1");
                        bd.putString("home_url", adResponse.getAdv_url());
                        launchActivity(SplashActivity.this, HomeFragmentActivity.class, bd);
                        finish();
                    }
                    break;
                case R.id.time_layout:
                    adSkipped = true;
                    cancelTimers();
                    jumpHandler.removeMessages(2);
                    // The skip goes through message 2 with no delay, so it uses the same jump code
                    // as the timer paths.
                    jumpHandler.sendEmptyMessageDelayed(2, 0);

                    break;
            }
        }
    };

    Handler countdownHandler = new Handler() {
        // Only message 1 carries data: obj is the remaining time as a Long. The countdown text is
        // made visible on any message.
        public void handleMessage(Message msg) {
            countdownText.setVisibility(View.VISIBLE);
            switch (msg.what) {
                case 1:
                    long millisUntilFinished = (Long) msg.obj;
                    // Whole seconds are shown by integer division: 2999 ms displays 2.
                    String text = String.format(getString(R.string.the_countdown), millisUntilFinished / 1000);
                    countdownText.setText(text);
                    timeLayout.setVisibility(View.VISIBLE);
                    countdownDuration = millisUntilFinished;
                    countdownText.setClickable(false);

                    // The jump is scheduled at the tick showing 1 (1000–1999 ms left), so the
                    // display never reaches 0; a skip has already scheduled its own jump.
                    if (millisUntilFinished / 1000 == 1) {
                        if (!adSkipped) {
                            cancelTimers();
                            // Restored so the next countdown in this process starts from the full
                            // 4000 ms.
                            countdownDuration = 4000;
                            jumpHandler.sendEmptyMessageDelayed(2, 300);
                        }
                    }
                    break;
            }
        }

        ;
    };

    Handler jumpHandler = new Handler() {
        @SuppressLint("NewApi")
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    try {
                        ActivityOptionsCompat aoc = ActivityOptionsCompat.makeCustomAnimation(SplashActivity.this, R.anim.splash_animation_in, R.anim.splash_animation_out);
                        ActivityCompat.startActivity(SplashActivity.this, new Intent(SplashActivity.this, HomeFragmentActivity.class), aoc.toBundle());
                        finish();
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
            }
        }

        ;
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // These keys are consumed by returning true, so their default handling never runs on this
        // screen; all other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_SYM:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11:
                // Directories are created and the flag set for code 11 whatever grantResults
                // holds.
                FileStorage.createDirs(getApplicationContext());
                app.setCheckPermission(true);
                break;
        }

        // Runs for every request code, so the splash moves on even when permission is denied.
        requestAdvert();
        jumpHandler.sendEmptyMessageDelayed(2, 3000);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	@Override
	protected void onResume() {
		super.onResume();

	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Both Timer fields become null after cancel, so repeated calls are harmless; a cancelled Timer
     * cannot be used again. The ad countdown is stopped, so no later tick writes countdownDuration.
     */
    public void cancelTimers() {
        try {
            if (countdownTimer != null) {
                // java.util.Timer cannot be restarted after cancel, hence the null so the next
                // call skips it.
                countdownTimer.cancel();
                countdownTimer = null;
            }
            if (countdownTask != null) {
                countdownTask.cancel();
                countdownTask = null;
            }
            if (ctimer != null) {
                // ctimer is cancelled but kept, so cancelling again before a new one is made is
                // harmless.
                ctimer.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            cancelTimers();
            // Cancels the pending ad-data and download requests, both tagged with this activity,
            // when it is destroyed.
            OkHttpUtils.getInstance().cancelTag(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
