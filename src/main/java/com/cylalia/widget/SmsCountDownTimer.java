package com.cylalia.widget;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

/**
 * Countdown for the SMS-code button: each tick sends what 1 with the remaining milliseconds (a
 * Long) in obj to the handler, and the end sends what -1.
 */
public class SmsCountDownTimer extends CountDownTimer {
    private final Handler handler;

    public SmsCountDownTimer(long millisInFuture, long countDownInterval, Handler handler) {
        super(millisInFuture, countDownInterval);
        this.handler = handler;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // what 1 means a tick; obj holds the remaining time as a boxed Long.
        Message msg = handler.obtainMessage(1);
        msg.obj = millisUntilFinished;
        handler.sendMessage(msg);
    }

    @Override
    public void onFinish() {
        // what -1 marks the end. No final tick with 0 remaining is sent.
        handler.sendEmptyMessage(-1);
    }
}
