/*
 * Hosts a web page in an AgentWeb-managed WebView and connects it to native features: toolbar
 * navigation, sharing, refund after-sales actions, phone dialing and photo picking. onCreate
 * builds the start address from the launch extras plus the app token and order id, then loads it.
 * The page calls back through the JavaScript bridge named "client". Bridge methods run off the UI
 * thread, so they store their arguments in fields and post work to the shared handler, whose cases
 * later read those fields. Navigation callbacks update the toolbar title, handle load errors and
 * clear the WebView history after reloads.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.PermissionManager.TPermissionType;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.just.library.AgentWeb;
import com.just.library.AgentWebSettings;
import com.just.library.ChromeClientCallbackManager;
import com.just.library.DownLoadResultListener;
import com.just.library.PermissionInterceptor;
import com.just.library.WebDefaultSettingsManager;
import com.cylalia.R;
import com.cylalia.bean.ProtocolResultMsg;
import com.cylalia.dialog.ConfirmDialog;
import com.cylalia.dialog.MemberDialog;
import com.cylalia.dialog.RevocationDialog;
import com.cylalia.dialog.ShareDialog;
import com.cylalia.http.ErrorToaster;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.PasswordEncryptor;
import com.cylalia.http.RequestSigner;
import com.cylalia.listener.MessageEvent;
import com.cylalia.tools.IntentExtras;
import com.cylalia.tools.ToastUtil;
import com.cylalia.tools.WebSourceFooter;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.ShareHelper;
import com.cylalia.utils.StringUtils;
import com.cylalia.utils.UrlInterceptor;
import com.cylalia.utils.UrlRouter;
import com.cylalia.view.base.ActivityTracker;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.SmartWebLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FastCallback;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Besides being the screen, the activity is the listener for long clicks, TakePhoto results and
 * permission checks, received page titles and share results, so all of those callbacks land on
 * this one instance.
 */
public class WebActivity extends BaseAppcompatActivity implements View.OnLongClickListener,TakePhoto.TakeResultListener, InvokeListener , ChromeClientCallbackManager.ReceivedTitleCallback,ShareHelper.ShareListener{



    /**
     * Created once in onCreate, and every later WebView access goes through it, so no callback may
     * run before onCreate finishes building it.
     */
    protected AgentWeb agentWeb;
    private LinearLayout container;
    //头部
    private ImageView iv_Back;
    private TextView iv_Finish;
    private TextView right_control;
    private TextView toolbar_title;
    private String title;
    private ImageView iv_More;

    private String lastOverrideUrl = "";
    /**
     * Set by reload so the next doUpdateVisitedHistory clears the back stack once and then resets
     * the flag; without it, back would return to the page as it was before the reload.
     */
    private boolean needClearHistory = false;


    private String host;
    private ShareHelper shareHelper;
    private String share_title;
    private String share_subweit;
    private String shareUrl;
    private String homeUrl="";
    private int screenHeight,screenWidth;
    private String share_imageurl="";
    public int clickPosition;
    private  String toast_msg;
    private Bundle bundle;
    private DDApplication app;
    private boolean pending_flag = false;
    /**
     * Set when a load fails and consumed by the next updateTitle, which then hides the finish
     * button once even though the failed page left history behind.
     */
    private boolean hasLoadError = false;

    //图片选择
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackLollipop;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    private String currentUrl = "";

    /**
     * JavaScript run in onPause: it creates one no-op timeout to learn the newest timer id, then
     * clears every id from 100 below it up to it, floored at 0; for example, a newest id of 250
     * clears ids 150 through 250.
     */
    String clearTimeoutScript = "var end = setTimeout(function(){},1);var start = (end -100)>0?end-100:0;for(var i=start;i<=end;i++){ clearTimeout(i);}";


    /**
     * Order matters here: the views must be bound before AgentWeb is attached to the container,
     * and initStatusBar runs inside go(...) before homeUrl is parsed, so the host is read from the
     * full address.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle=getIntent().getExtras();
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        getTakePhoto().onCreate(savedInstanceState);
        setContentView(R.layout.fragment_agentweb);
        app = (DDApplication) getApplication();
        ActivityTracker.getInstance().setWebActivity(this);
        shareHelper = new ShareHelper(WebActivity.this);
        shareHelper.setShareListener(this);
        EventBus.getDefault().register(this);
        // Binds the container and toolbar views; the AgentWeb builder below needs container to be
        // non-null.
        onCancel2();
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setIndicatorColorWithHeight(getResources().getColor(R.color._D0B168), DensityUtils.scaleHeight(2,screenHeight))//设置进度条颜色
                .setReceivedTitleCallback(this)
                .setWebChromeClient(chromeClient)					  //WebChromeClient
                .setWebViewClient(webViewClient)					  //WebViewClient
                .setPermissionInterceptor(permissionInterceptor)   //权限拦截
                .setSecutityType(AgentWeb.SecurityType.strict)        //严格模式
                .addDownLoadResultListener(downloadListener)                //下载回调
                .setAgentWebSettings(getWebSettings())                    //自定义 WebSettings
                .setWebLayout(new SmartWebLayout(this))
                .createAgentWeb()
                .ready()
                .go(initStatusBar()); //WebView载入该url地址的页面并显示。
        // A malformed address leaves host null, and that null is what gets passed to the source
        // notice.
        try {
            URL url = new URL(homeUrl);
            host = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Adds a source notice naming the page host over the WebView's parent frame.
        WebSourceFooter.addSourceNotice((FrameLayout) agentWeb.getWebCreator().getGroup(), host);
        agentWeb.getWebCreator().get().setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        //增加场景Bridge
        agentWeb.getJsInterfaceHolder().addJavaObject("client", this);
        agentWeb.getWebCreator().get().setOnLongClickListener(this);
    }

    /**
     * 头部控件初始化
     */
    protected void onCancel2() {
        // Every toolbar view shares one click listener, which switches on the view id; only the
        // back and finish ids have cases there.
        container=(LinearLayout)findViewById(R.id.linearLayout);
        iv_Back=(ImageView)findViewById(R.id.iv_back);
        iv_Finish=(TextView) findViewById(R.id.iv_finish);
        toolbar_title=(TextView)findViewById(R.id.toolbar_title);
        right_control=(TextView)findViewById(R.id.right_control);
        iv_Back.setOnClickListener(toolbarClickListener);
        iv_Finish.setOnClickListener(toolbarClickListener);
        iv_More=(ImageView)findViewById(R.id.iv_more);
        iv_More.setOnClickListener(toolbarClickListener);
        right_control.setOnClickListener(toolbarClickListener);
    }

    private void setFinishVisibility(int tag) {
        iv_Finish.setVisibility(tag);
    }


    /**
     * Despite its name, this builds the page address and stores it in homeUrl. It rereads home_url
     * from the launch extras on every call, so repeated calls from reload never append the token
     * twice. Any exception, including a missing home_url, is printed and the current homeUrl is
     * returned.
     */
    public  String  initStatusBar() {
        try {
            homeUrl=bundle.getString("home_url");
            if (bundle.containsKey("order_id")){
                orderId=getIntent().getExtras().getString("order_id","");
            }
            // Chooses the joiner: "a/b" becomes "a/b?token=T&orderid=O", "a/b?" gets no extra
            // joiner, and "a/b?x=1" becomes "a/b?x=1&token=T&orderid=O".
            if (homeUrl.contains("?")){
                if (homeUrl.substring(homeUrl.length()-1,homeUrl.length()).equals("?")){
                    homeUrl=homeUrl+"token="+app.getToken()+"&orderid="+orderId;
                }else {
                    homeUrl=homeUrl+"&token="+app.getToken()+"&orderid="+orderId;
                }

            }else {
                homeUrl=homeUrl+"?token="+app.getToken()+"&orderid="+orderId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homeUrl;
    }

    /**
     * Holds an empty string unless the extras carry order_id, so the address then ends with
     * "orderid=".
     */
    private String orderId="";
    /**
     * AgentWeb 提供了大量的Setting 可以自己按照需求替换
     *
     * @return
     */
    @Nullable
    public AgentWebSettings getWebSettings() {
        // Returns the library's shared default settings instance instead of a per-page
        // configuration.
        return WebDefaultSettingsManager.getInstance();  // 可以自定义设置
    }

    /**
     * 内部类新增了 ReceivedError 的回调
     */
    protected WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // The check runs after the super call, so the page that was just recorded stays as the
            // only history entry.
            if (needClearHistory) {
                needClearHistory = false;
                agentWeb.getWebCreator().get().clearHistory();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hasLoadError = true;
            // Shows the bundled error page in place of the failing one, then clears history after
            // a delay so back does not return to the failed address.
            agentWeb.getWebCreator().get().loadUrl("file:///android_asset/error.html");
            clearHistoryDelayed();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                // Matches "tel:" or "mailto:" anywhere in the URL, not only as the scheme, and
                // hands the link to the dialer or the mail app.
                if (url.contains("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    // 启用新任务，前往拨号页面
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                } else if (url.contains("mailto:")) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse(url));
                    startActivity(emailIntent);
                    return true;
                } else {
                    // The in-app interceptor gets first chance at the URL, then the router; only
                    // when neither claims it does returning false let the WebView load it.
                    UrlInterceptor urlI = new UrlInterceptor(WebActivity.this);

                    if (urlI.handleUrl(view, url)) {
                        return true;
                    } else if (UrlRouter.routeUrlWithParams(WebActivity.this, url,null)) {
                        lastOverrideUrl = url;
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Sets the title from the finished page as well as from onReceivedTitle, which also
            // refreshes the finish button's visibility.
            updateTitle(view.getTitle());
            super.onPageFinished(view, url);
        }
    };

    protected WebChromeClient chromeClient = new WebChromeClient() {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return true;
        }
    };

    /**
     * 可与js 交互
     */
    @JavascriptInterface
    @Override
    public void showToast(String msg) {
        // Bridge calls arrive off the UI thread, so the text is kept in a field and the toast is
        // shown by case 11 of the handler.
        toast_msg=msg;
        handler.sendEmptyMessage(11);
    }

    /**
     * Runs every bridge- and dialog-triggered action on the thread that created it. The share
     * cases read the share_* fields and shareUrl that goShare stored, and the refund-cancel case
     * reads refund_id that refundcontrol stored, so those fields must be set before these messages
     * arrive.
     */
    Handler handler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 13432: {
                    // The message object carries the number to dial; an empty number is ignored.
                    String phone = (String) msg.obj;
                    if (!StringUtils.isEmpty(phone)) {
                        dialPhone(phone);
                    }
                    break;
                }
                case 11132:
                    shareHelper.shareToWechat(share_title, share_subweit, share_imageurl, shareUrl);
                    break;
                case 2223:
                    shareHelper.shareToWechatMoments(share_title, share_subweit, share_imageurl, shareUrl);
                    break;
                case 33335:
                    shareHelper.shareToSinaWeibo(share_title, share_subweit, share_imageurl, shareUrl);
                    break;
                case 33334:
                    shareHelper.shareToQZone(share_title, share_subweit, share_imageurl, shareUrl);
                    break;
                case 3333:
                    shareHelper.shareToQQ(share_title, share_subweit, share_imageurl, shareUrl);
                    break;
                case 33336:
                    shareHelper.copyToClipboard(WebActivity.this,shareUrl);
                    break;
                case 11:
                    ToastUtil.showToast(WebActivity.this,toast_msg);
                    break;
                case 634:
                    // 去开通权限
                    launchActivity(WebActivity.this, MemberActivity.class);
                    break;
                case 891:
                    cancelRefund(refund_id);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 可与js 交互
     */
    @JavascriptInterface
    public void reload(){
        try {
            // The load is posted to the handler rather than called directly because this method is
            // called from the bridge thread, and WebView methods must be called on the UI thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    agentWeb.getWebCreator().get().loadUrl(initStatusBar());
                }
            }, 0);
            // Makes the history get cleared once the reloaded page is recorded.
            needClearHistory = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by refundcontrol and read later by the handler's cancelRefund case.
     */
    private String refund_id="";
    /**
     * 分享
     */
    private String sign_key="SIGN_KEY_PLACEHOLDER";
    /**
     * Stores the share data, adds the user id to the link, and then opens the share dialog only if
     * the user is logged in and the page's sign matches the encrypted token plus sign_key; a
     * mismatch shows the member dialog and no login opens the login screen.
     */
    @JavascriptInterface
    public void goShare(String share_title1, String share_subweit1,String share_imageurl1,String share_url1,String sign) {
        share_title = share_title1;
        share_subweit = share_subweit1;
        share_imageurl=share_imageurl1;
        // Example: "s?a=1" becomes "s?a=1&userid=U", "s?" or "s?a=1&" get no extra "&", and "s"
        // becomes "s?userid=U".
        if (share_url1.contains("?")){
            shareUrl=share_url1+(share_url1.endsWith("?")||share_url1.endsWith("&")?"":"&")+"userid="+app.getUserID();
        }else {
            shareUrl=share_url1+"?userid="+app.getUserID();
        }
             if (isAutoLogin()) {
                 // Skips showing a dialog if the activity is already closing.
                 if (isFinishing()) {
                     return;
                 }
                 if (!PasswordEncryptor.encrypt(app.getToken()+sign_key).equals(sign)) {
                     MemberDialog memberDialog = new MemberDialog(this, handler);
                     memberDialog.show();
                 } else {
                     ShareDialog share_dialog = new ShareDialog(this, handler);
                     share_dialog.show();
                 }
             } else {
                 launchActivity(this, LoginActivity.class);
             }
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        updateTitle(title);
    }

    /**
     * 更新标题
     * @param title
     */
    public void updateTitle(String title){
        // An empty title falls back to the app name, and this.title keeps the last non-empty
        // title.
        if (!StringUtils.isEmpty(title)) {
            this.title = title;
            toolbar_title.setText(title);
        } else {
            toolbar_title.setText(getResources().getString(R.string.app_name));
        }
        // The finish button is hidden when there is no history to go back through, and also hidden
        // once right after a load error; otherwise it is shown so the user can leave without
        // stepping back page by page.
        if (!agentWeb.getWebCreator().get().canGoBack()) {
            setFinishVisibility(View.GONE);
        } else if (hasLoadError) {
            hasLoadError = false;
            setFinishVisibility(View.GONE);
        } else {
            setFinishVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                   // agentWeb.back() returns false when there is nothing to go back to, and only
                   // then is the screen closed; the hardware back key below follows the same rule.
                   if (!agentWeb.back()) {
                        finish();
                    }
                    break;
                case R.id.iv_finish:
                    finish();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!agentWeb.back()) {
                finish();
            }
            // The back key is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception from TakePhoto is dropped so that super still receives the result.
        try {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
          } catch (Exception e) {

            }
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取TakePhoto实例
     * @return
     */
    public TakePhoto getTakePhoto(){
        // Created once, lazily. The invocation handler routes TakePhoto calls through invoke() so
        // that permissions are checked before the real implementation runs.
        if (takePhoto==null){
            takePhoto= (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this,this)) ;
        }
        return takePhoto;
    }

    @Override
    public TPermissionType invoke(InvokeParam invokeParam) {
        // On WAIT, the pending call is kept so onRequestPermissionsResult can resume it after the
        // user answers the permission prompt.
        TPermissionType type= PermissionManager.checkPermission(TContextWrap.of(this),invokeParam.getMethod());
        if( TPermissionType.WAIT.equals(type)){
            this.invokeParam=invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Maps the grant result to a permission type and hands it, with the saved invokeParam,
        // back to TakePhoto to continue or abandon the pending call.
        TPermissionType type=PermissionManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
        PermissionManager.handlePermissionsResult(this,type,invokeParam,this);
    }
    @Override
    public void takeSuccess(TResult result) {
        // Builds one file Uri for each compressed image path, keeping the order of the result.
        Uri[] uri=new Uri[result.getImages().size()];
        for ( int i=0;i<result.getImages().size();i++){
            File file=new File(result.getImages().get(i).getCompressPath());
            uri[i]=Uri.fromFile(file);
        }
        // On Lollipop and later the whole array goes back to the page; earlier versions take a
        // single Uri, so only the first image is passed. Each callback is nulled after use so it
        // fires once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (uploadCallbackLollipop != null) {
                uploadCallbackLollipop.onReceiveValue(uri);
                uploadCallbackLollipop = null;
            }
        } else {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(uri[0]);
                uploadCallback = null;
            }
        }
    }
    @Override
    public void takeFail(TResult result, String msg) {
        resetUploadCallbacks();
    }
    @Override
    public void takeCancel() {
        resetUploadCallbacks();
    }

    /**
     * 重置回调
     */
    public void resetUploadCallbacks() {
        // Passes null so the page's pending file request completes as cancelled; a WebView does
        // not open another chooser until its current callback has received a value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (uploadCallbackLollipop != null) {
                uploadCallbackLollipop.onReceiveValue(null);
                uploadCallbackLollipop = null;
            }
        } else {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
        }
    }

    /**
     * 删除历史记录
     */
    public void clearHistoryDelayed() {
            // The 100 ms delay lets the error page load first, so clearing removes the failed
            // entry too.
            agentWeb.getWebCreator().get().postDelayed(new Runnable() {
                @Override
                public void run() {
                        agentWeb.getWebCreator().get().clearHistory();
                }
            }, 100);
    }

    /**
     * 回调App生命周期
     */
    @Override
    public void onResume() {
        super.onResume();
        try {

                agentWeb.getWebLifeCycle().onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        try {
                agentWeb.getWebLifeCycle().onPause();
                // The timer-clearing script runs after the lifecycle pause and before
                // super.onPause.
                agentWeb.getWebCreator().get().loadUrl("javascript:" + clearTimeoutScript);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        try {
                // Undoes the registrations made in onCreate; any exception is printed so that
                // super.onDestroy still runs.
                agentWeb.getWebLifeCycle().onDestroy();
                ActivityTracker.getInstance().clearWebActivity();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves long presses to the WebView's default handling.
        return false;
    }
    public void dialPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);

        // Opens the dialer with the number filled in without placing the call, so no call
        // permission is used.
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }
    private void postShareCallback(String type,String data){
        Map<String, String> params=new HashMap<String, String>();
        params.put("type",type);
        params.put("data",data);
        // The signer adds its signature fields to the type and data pair before the form is
        // posted; the tag ties the request to this activity.
        Map params3= RequestSigner.addSignature(WebActivity.this, params);
        PostFormBuilder oKhttp1 = OkHttpUtils.post().tag(WebActivity.this).url("https://api.service.example/check/share-callback");
        oKhttp1
                .params(params3)
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {

                    @Override
                    public void onResponse(ProtocolResultMsg response, int id) {
                        hideLoadingDialogSafely();
                        try {
                            if(response!=null) {
                                if (response.getCode().equals("0")) {

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id,e.getMessage(),WebActivity.this);
                    }
                });
    }
    /**
     * 取消退款
     */
    private void cancelRefund(String refound_id) {
        Map<String, String> params=new HashMap<String, String>();
        params.put("refound_id",refound_id);
        Map params3= RequestSigner.addSignature(WebActivity.this, params);
        PostFormBuilder oKhttp1 = OkHttpUtils.post().tag(WebActivity.this).url("https://api.service.example/refound/cancel");
        oKhttp1
                .params(params3)
                .build()
                .execute(new FastCallback<ProtocolResultMsg>(new GsonGenericsSerializator()) {

                    @Override
                    public void onResponse(ProtocolResultMsg response, int id) {
                        hideLoadingDialogSafely();
                        try {
                            if(response!=null) {
                                // On code "0", the result sent back to the caller carries
                                // click_type "8" and the list position from the launch extras,
                                // which is 0 when that extra is absent, and the screen then
                                // closes.
                                if (response.getCode().equals("0")) {
                                    Bundle bundle = null;
                                    try {
                                        bundle = getIntent().getExtras();
                                        clickPosition = bundle.getInt("click_position");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra("click_type", "8");
                                    if (!StringUtils.isEmpty(String.valueOf(clickPosition))) {
                                        intent.putExtra("click_position", String.valueOf(clickPosition));
                                    }
                                    setResult(RESULT_OK, intent);
                                    finishWithCleanup();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialogSafely();
                        ErrorToaster.showErrorToast(id,e.getMessage(),WebActivity.this);
                    }
                });
    }

    /**
     * 分享回调
     * @param ss
     */
    @Override
    public void onShareResult(String ss) {
        try {
            // Any share result reports type "2" with the full shareUrl, including the added
            // userid.
            postShareCallback("2",shareUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 售后操作
     * @param type
     * @param afterid
     */
    @JavascriptInterface
    public void refundcontrol(String type,String afterid){
        try {
            // Kept for the handler's refund-cancel case, which needs it after the dialog is
            // answered.
            refund_id=afterid;
            // Type "1" opens the revocation dialog; types "2" and "3" open the modify-refund or
            // return-logistics screen with afterid passed as order_id; type "4" shows a call
            // confirmation with afterid. Any other type does nothing.
            if (type.equals("1")) {
                RevocationDialog dialog = new RevocationDialog(this, handler);
                dialog.show();
            } else if (type.equals("2")) {
                Bundle bundle = new Bundle();
                bundle.putString("order_id", afterid);
                launchActivity(this, ApplyOrderRefundModify.class,bundle);
            } else if (type.equals("3")) {
                Bundle bundle = new Bundle();
                bundle.putString("order_id", afterid);
                launchActivity(this, BackLogistActivity.class,bundle);
            } else if (type.equals("4")) {
                if(isFinishing()){
                    return;
                }
                ConfirmDialog hintDialog = new ConfirmDialog(this, handler,afterid,getResources().getString(R.string.call_phone));
                hintDialog.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected PermissionInterceptor permissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            // Returning false lets every permission request continue.
            return false;
        }
    };


    protected DownLoadResultListener downloadListener = new DownLoadResultListener() {
        @Override
        public void success(String path) {
        }

        @Override
        public void error(String path, String url, String cause, Throwable e) {
        }
    };

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Only messages of typeOneValue reload the page; the subscription lasts from onCreate
        // until onDestroy.
        if(event.getMessageType().equals(IntentExtras.typeOneValue)){
            reload();
        }
    }

}
