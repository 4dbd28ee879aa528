/*
 * Wraps a PayPasswordKeyboard view in a near-full-screen dialog and forwards the entered password,
 * with the order id, to a Handler. The keyboard is created in the constructor and reports back
 * through two listener interfaces: onPasswordComplete posts the result message, and setKeysEnabled
 * controls whether the back key may close the dialog. The view is attached in onCreate, so the
 * window content exists only once the dialog is first shown. The dismiss override resets the
 * keyboard every time the dialog closes, and callers drive its state during a payment through
 * cancelPayment and showProgress.
 */
package com.cylalia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cylalia.R;
import com.cylalia.listener.Callback;
import com.cylalia.tools.LogUtil;
import com.cylalia.widget.PayPasswordKeyboard;

public class PayPasswordDialog2 extends Dialog implements PayPasswordKeyboard.InputStateListener,PayPasswordKeyboard.PasswordCompleteListener {

    Activity activity;
    private Handler resultHandler;
    private PayPasswordKeyboard passwordKeyboard;
    /**
     * The keyboard updates this through setKeysEnabled; while it is false, back neither runs the
     * callback nor closes the dialog.
     */
    private boolean payEnabled=true;
    private String orderId="";
    private Callback paymentCallback;

    public PayPasswordDialog2(Activity context,Handler handler,String deduction_amount,String order_id) {
        super(context, R.style.custom_dialog);

        activity=context;
        passwordKeyboard=new PayPasswordKeyboard(context,deduction_amount);
        resultHandler=handler;
        orderId=order_id;
        passwordKeyboard.setPasswordCompleteListener(this);
        passwordKeyboard.setInputStateListener(this);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the keyboard's view already has a parent, that parent is emptied first, because a
        // view can have only one parent and setContentView would otherwise throw.
        ViewGroup parent = (ViewGroup) passwordKeyboard.getContentView().getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        setContentView(passwordKeyboard.getContentView());

        // Outside taps are ignored, so the dialog closes only through the cancel icon, the back
        // key or a dismiss call.
        setCanceledOnTouchOutside(false);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ImageView cancel=passwordKeyboard.getContentView().findViewById(R.id.pay_cancel);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = width;
        // The window takes the full display width and the height minus 60 px; on a 1920 px tall
        // display it is 1860 px high.
        layoutParams.height= height-60;
        getWindow().setAttributes(layoutParams);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment callback runs before the dialog is dismissed, and any exception on
                // this path is caught and printed.
                try {
                    if(paymentCallback!=null){
                        paymentCallback.execute();
                    }
                    PayPasswordDialog2.this.dismiss();
                    passwordKeyboard.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag=true;
        // With keys enabled, back behaves like the cancel icon. While they are disabled, returning
        // false without calling super means the key is not tracked, so the dialog stays open.
        // Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(payEnabled) {
                if(paymentCallback!=null){
                    paymentCallback.execute();
                }
                try {
                    this.dismiss();
                    passwordKeyboard.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                flag=false;
            }
        }else{
            flag=super.onKeyDown(keyCode,event);
        }
        return flag;
    }

    /**
     * Clears the keyboard without closing the dialog; exceptions are caught and printed.
     */
    public void cancelPayment(){
        try{
            passwordKeyboard.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the text to the keyboard's progress hint; any exception is caught and printed.
     */
    public void showProgress(String progressHint){
        try{
            passwordKeyboard.setProgressHint(progressHint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void dismiss() {
        try{
            passwordKeyboard.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.dismiss();
    }
    @Override
    public void onPasswordComplete(String password) {
        LogUtil.logInfo("info","===========");
        Bundle bundle = new Bundle();
        bundle.putString("password", password);
        bundle.putString("order_id", orderId);
        Message message=new Message();
        message.what = 894;
        message.setData(bundle);
        resultHandler.sendMessageDelayed(message,200);
    }

    @Override
    public void setKeysEnabled(boolean isuse) {
        this.payEnabled=isuse;
    }
}
