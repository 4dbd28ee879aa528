/*
 * One eagerly built instance receives JPush's results for tag, tag-check, alias and mobile-number
 * operations. Each method writes the message's string form to the log through LogUtil and changes
 * no state.
 */
package com.cylalia.push;

import android.content.Context;

import com.cylalia.tools.LogUtil;

import cn.jpush.android.api.JPushMessage;

/**
 * 极光推送标签、别名、手机号操作结果的处理：应用本身不设置标签和别名，结果只记入日志
 */
public class PushResultDispatcher {

    /**
     * Every log line from this class carries this tag.
     */
    private static final String TAG = "JIGUANG-Example";
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static PushResultDispatcher instance = new PushResultDispatcher();

    public static PushResultDispatcher getInstance() {
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtil.logInfo(TAG, "tag operator result: " + jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtil.logInfo(TAG, "check tag operator result: " + jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtil.logInfo(TAG, "alias operator result: " + jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtil.logInfo(TAG, "mobile number operator result: " + jPushMessage);
    }
}
