/*
 * Scans QR codes with a zxing CaptureFragment, using a custom camera layout, and decodes images
 * the user picks from the gallery. Decoded text is routed by its form. An https URL that ends in a
 * listed file extension, or any text that is not a URL, is shown in TextActivity. Other http(s)
 * URLs go to UrlRouter, or to WebActivity if the router does not handle them. When scanType is not
 * "1", an all-digit camera result is returned to the caller through setResult instead. A tap on
 * the light row toggles the flashlight, and the static flashOn records its state.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.cylalia.R;
import com.cylalia.dialog.BaseDialog;
import com.cylalia.tools.LogUtil;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.UrlRouter;
import com.cylalia.view.base.BaseFragmentActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//扫描二维码
public class CaptureActivity extends BaseFragmentActivity {
    /**
     * Alternation of file extensions used by isDownloadUrl, which looks for one at the end of the
     * input.
     */
    public static String fileExtensionPattern = "\\.txt|\\.apk|\\.jpg" +
            "|\\.png|\\.gif|\\.git|\\.zip|\\.doc|\\.dwf|\\.img|\\.mp4|\\.mp3|\\.mpv|\\.wav|\\.wma" +
            "|\\.wmv|\\.xml|\\.xsl";
    private TextView rightTitleView;
    private CaptureFragment captureFragment;
    /**
     * Defaults to "1", but onCreate replaces it with the "scan_type" extra. An intent with extras
     * but no such key yields "", which takes the non-"1" branch. An intent without extras throws
     * inside the try and keeps "1".
     */
    public String scanType = "1";
    /**
     * Static, so a new instance starts from whatever state the last toggle left behind, not from
     * the default.
     */
    public static boolean flashOn = false;//默认关闭手电筒
    private ImageView lightImage;
    private TextView lightText;
    private BaseDialog loadingDialog;
    private String scanResult = null;
    private DDApplication app;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_capture);
        captureFragment = new CaptureFragment();
        app = (DDApplication) getApplication();
        try {
            Bundle bundle1 = this.getIntent().getExtras();
            scanType = bundle1.getString("scan_type", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment,
                R.layout.my_camera);
        // Camera decodes are delivered to scanCallback, declared below.
        captureFragment
                .setAnalyzeCallback(scanCallback);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_my_container, captureFragment).commit();

        initStatusBar();

    }

    private void initStatusBar() {
        ImageView back = findViewById(R.id.back);
        lightImage = findViewById(R.id.lignt_image);
        lightText = findViewById(R.id.light_text);
        rightTitleView = findViewById(R.id.title_right);
        TextView title_center = findViewById(R.id.title_center);
        LinearLayout linearLayout = findViewById(R.id.linear1);
        back.setOnClickListener(clickListener);
        linearLayout.setOnClickListener(clickListener);
        rightTitleView.setOnClickListener(clickListener);
        title_center.setText("扫一扫");
    }

    DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finishWithCleanup();
                    break;
                case R.id.title_right:
                    // 获取图库图片路径
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // Request code 232 is the one onActivityResult checks to decode the picked
                    // image.
                    startActivityForResult(intent, 232);
                    break;
                case R.id.linear1:
                    try {
                        // The flag and the label are updated only after CodeUtils.isLightEnable
                        // returns. An exception leaves both unchanged.
                        if (flashOn == false) {
                            CodeUtils.isLightEnable(true);
                            flashOn = true;
                            lightImage.setImageDrawable(getResources().getDrawable(R.mipmap.light_open));
                            lightText.setText("关闭手电筒");
                        } else {
                            CodeUtils.isLightEnable(false);
                            flashOn = false;
                            lightImage.setImageDrawable(getResources().getDrawable(R.mipmap.light));
                            lightText.setText("打开手电筒");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    // 扫描回调对象
    CodeUtils.AnalyzeCallback scanCallback = new CodeUtils.AnalyzeCallback() {

        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // 处理扫描结果
            if (scanType.equals("1")) {
                //判断是否是http 打开网页加载
                if (result.startsWith("http://") || result.startsWith("https://")) {
                    if (!result.startsWith("http://") && isDownloadUrl(result)) {
                        //https的下载链接直接到文本页面显示
                        Bundle bundle = new Bundle();
                        bundle.putString("text", result);
                        launchActivity(CaptureActivity.this, TextActivity.class, bundle);
                        finishWithCleanup();
                    } else {
                        handleScanResult(result);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("text", result);
                    launchActivity(CaptureActivity.this, TextActivity.class, bundle);
                    finishWithCleanup();
                }


            } else {
                // TextFormatUtil.isDigits decides whether the code is returned to the caller.
                // Anything else is routed exactly as in mode "1".
                if (TextFormatUtil.isDigits(result)) {
                    returnScanResult(result);
                } else {
                    //判断是否是http 打开网页加载
                    if (result.startsWith("http://") || result.startsWith("https://")) {
                        if (!result.startsWith("http://") && isDownloadUrl(result)) {
                            //https的下载链接直接到文本页面显示
                            Bundle bundle = new Bundle();
                            bundle.putString("text", result);
                            launchActivity(CaptureActivity.this, TextActivity.class, bundle);
                            finishWithCleanup();
                        } else {
                            handleScanResult(result);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("text", result);
                        launchActivity(CaptureActivity.this, TextActivity.class, bundle);
                        finishWithCleanup();
                    }

                }

            }

        }

        @Override
        public void onAnalyzeFailed() {    // 扫描失败
            // On a failed camera decode the screen is closed.
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            finishWithCleanup();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when the picker returns nothing. In that case no decode is attempted and
        // only the superclass handles the result.
        if (requestCode == 232 && data != null) {
            Uri uri = data.getData();
            getContentResolver();
            try {

                // ImageUtils.getImagePath turns the content Uri into a file path for
                // analyzeBitmap. Any exception is printed and the screen stays open.
                CodeUtils.analyzeBitmap(ImageUtils.getImagePath(this, uri),
                        new CodeUtils.AnalyzeCallback() {

                            @Override
                            public void onAnalyzeSuccess(Bitmap mBitmap,
                                                         String result) {
                                // Gallery results use the URL routing without the scanType check,
                                // so an all-digit image result goes to TextActivity even in the
                                // returning mode.
                                if (result.startsWith("http://") || result.startsWith("https://")) {
                                    if (!result.startsWith("http://") && isDownloadUrl(result)) {
                                        //https的下载链接直接到文本页面显示
                                        Bundle bundle = new Bundle();
                                        bundle.putString("text", result);
                                        launchActivity(CaptureActivity.this, TextActivity.class, bundle);
                                        finishWithCleanup();
                                    } else {
                                        handleScanResult(result);
                                    }
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("text", result);
                                    launchActivity(CaptureActivity.this, TextActivity.class, bundle);
                                    finishWithCleanup();
                                }

                            }

                            @Override
                            public void onAnalyzeFailed() {
                                // The toast is queued on handler's looper with no delay, rather
                                // than shown directly from inside the callback.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(CaptureActivity.this, "图片不能被识别！");
                                    }
                                }, 0);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //扫描处理业务
    private void handleScanResult(String _url) {
        // routeUrlWithParams returning true means it handled the link, so the screen just closes.
        // If it returns false, an http(s) URL opens in WebActivity. Any other input leaves the
        // screen open.
        if (!UrlRouter.routeUrlWithParams(this, _url, null)) {
            if (_url.startsWith("http://") || _url.startsWith("https://")) {
                Bundle bundle = new Bundle();
                bundle.putString("home_url", _url);
                launchActivity(this, WebActivity.class, bundle);
                finishWithCleanup();
            }
        } else {
            finishWithCleanup();
        }
    }

    /**
     * 方法描述：判断文件下载地址的合法性
     */
    public static boolean isDownloadUrl(String url) {
        // The alternation is wrapped in a group and anchored with $, so the extension must end the
        // string. "x.apk" matches, but "x.apk?v=1" and ".APK" do not, since the match is
        // case-sensitive.
        Pattern pattern = Pattern.compile("(" + fileExtensionPattern + ")$");
        Matcher matcher = pattern.matcher(url);
        boolean flag = matcher.find();
        LogUtil.logInfo("info", "" + flag);
        return flag;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkHttp request tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Its handleMessage does nothing. It is used only to post runnables onto the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    private void returnScanResult(String result) {
        Intent data = new Intent();
        data.putExtra("result", result);
        // The caller reads the scanned digits from the "result" extra under RESULT_OK.
        setResult(RESULT_OK, data);
        finishWithCleanup();
    }
}
