/*
 * Passes each JPush result callback for tag changes, tag checks, alias changes and mobile-number
 * binding to the PushResultDispatcher singleton, then to the superclass. Every override calls the
 * dispatcher first and super second, so app-side handling runs before the SDK's default handling.
 */
package com.cylalia.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 将极光推送的标签、别名、手机号操作结果转交给 PushResultDispatcher 处理
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {


    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The same JPushMessage instance goes to both handlers, so the dispatcher gets the result
        // unchanged.
        PushResultDispatcher.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushResultDispatcher.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        PushResultDispatcher.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        // Mobile-number results follow the same dispatcher-then-super order as the tag and alias
        // results.
        PushResultDispatcher.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
}
