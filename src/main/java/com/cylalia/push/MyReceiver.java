/*
 * Handles JPush broadcast intents by comparing the action against fixed action strings.
 * Registration, custom-message, notification-received, rich-push and connection broadcasts are
 * only logged, as are unknown actions. For an opened notification, the Context is stored in a
 * field and the EXTRA string goes to handleRichPushExtra. That method either brings the current
 * task to the front or parses the string into a ProtocolPush and starts the page its type selects.
 * Any exception in onReceive ends handling with no log and no rethrow.
 */
package com.cylalia.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cylalia.bean.ProtocolPush;
import com.cylalia.tools.LogUtil;
import com.cylalia.tools.JsonUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.activity.OrderDetailActivity;
import com.cylalia.view.activity.OrderFragmentActivity;
import com.cylalia.view.activity.ShopDetailActivity;
import com.cylalia.view.activity.WebActivity;
import com.cylalia.view.base.ActivityStack;

/**
 * 极光推送广播接收器
 */
public class MyReceiver extends BroadcastReceiver {

    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtil.logErrorQuiet(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtil.logErrorQuiet(TAG,
                        "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtil.logErrorQuiet(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt gives 0 when the notification id key is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtil.logErrorQuiet(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.logErrorQuiet(TAG, "[MyReceiver] 用户点击打开了通知");
                LogUtil.logErrorQuiet(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
                        + bundle.getString("cn.jpush.android.EXTRA"));
                // This must run before handleRichPushExtra, which reads the field rather than
                // taking the Context as a parameter.
                this.context = context;
                String str = bundle.getString("cn.jpush.android.EXTRA");
                handleRichPushExtra(str);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtil.logErrorQuiet(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
                        + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the connection-change extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtil.logErrorQuiet(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtil.logErrorQuiet(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }

    }

    /**
     * Holds the last parsed push and is overwritten on each opened notification that carries extra
     * content.
     */
    private ProtocolPush protocolPush;

    /**
     * Set only in the notification-opened branch and null before that, so handleRichPushExtra
     * relies on onReceive setting it first.
     */
    private Context context;

    // 内容为空时把当前页面所在任务移到前台，否则按推送类型打开对应页面
    public void handleRichPushExtra(String contnet) {
        if (StringUtils.isEmpty(contnet)) {
            // With no extra content, the task of the activity on top of ActivityStack is brought
            // to the front; flag 0 passes no move options.
            ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            mAm.moveTaskToFront(ActivityStack.getInstance().currentActivity().getTaskId(), 0);
        } else {
            // The extra JSON is mapped to ProtocolPush, whose type string chooses the target page.
            protocolPush = JsonUtils.fromJson(contnet, ProtocolPush.class);
            // Type "1" opens the web page, "2" shop detail, "3" order detail and "4" the order
            // list; any other type does nothing.
            switch (protocolPush.getType()) {

                case "1":
                    startTargetActivity(context, WebActivity.class, protocolPush);
                    break;
                case "2":
                    startTargetActivity(context, ShopDetailActivity.class, protocolPush);
                    break;
                case "4":
                    startTargetActivity(context, OrderFragmentActivity.class, protocolPush);
                    break;
                case "3":
                    startTargetActivity(context, OrderDetailActivity.class, protocolPush);
                    break;
                default:
                    break;

            }
        }

    }

    // 启动目标页面并传入推送参数
    public void startTargetActivity(Context context, Class<?> clazz, ProtocolPush trans) {
        Intent intent = new Intent(context, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This call replaces the flags from the previous line, leaving NEW_TASK plus CLEAR_TOP, so
        // the page can start from a receiver context and existing pages above a matching one are
        // cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The same value goes under three keys, so each target page finds it under the key it
        // reads.
        intent.putExtra("home_url", trans.getValue());
        intent.putExtra("shop_id", trans.getValue());
        intent.putExtra("order_id", trans.getValue());
        context.startActivity(intent);

    }

}
