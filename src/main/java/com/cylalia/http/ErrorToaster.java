/*
 * Shows a toast for a failed network request. Code -1 picks one of two texts by whether
 * VersionUtils reports the network available. Code 1 picks its text by the message. Any other
 * code, or a null context, shows nothing.
 */
package com.cylalia.http;

import android.content.Context;

import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.VersionUtils;

public class ErrorToaster {
    // 显示网络错误
    public static void showErrorToast(int error, String message, Context context){
        try{
            if(context != null){
                if(error == -1){
                    if(VersionUtils.isNetworkAvailable(context)){
                        ToastUtil.showToast(context, "请检查网络连接！");
                    }else {
                        ToastUtil.showToast(context, "网络连接失败");
                    }
                }else if(error == 1) {
                    // Codes are compared as exact strings. A null message throws here, and the
                    // catch below prints it, so no toast is shown.
                    if (message.equals("404") || message.equals("422") || message.equals("401") || message.equals("500")) {
                        ToastUtil.showToast(context, "服务器异常");
                    } else {
                        ToastUtil.showToast(context, "请检查网络连接！");
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
