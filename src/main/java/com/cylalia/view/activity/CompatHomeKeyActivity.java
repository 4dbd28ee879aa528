/*
 * Watches for Home key presses and calls into h.a() and c at lifecycle points. The HomeKeyWatcher
 * is registered in onCreate and again in onRestart, and unregistered in onStop, so after the first
 * start its registration follows each stop/restart cycle. homeKeyPressed is set to true by the
 * watcher's callback and reset to false on create and on restart.
 */
package com.cylalia.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.c.a.c;
import com.cylalia.listener.HomeKeyWatcher;
import com.xiao.nicevideoplayer.h;

public class CompatHomeKeyActivity extends AppCompatActivity {

    /**
     * 用来判断是否按下的是Home键
     */
    private boolean homeKeyPressed;
    /**
     * 用来监听HOME键
     */
    private HomeKeyWatcher homeKeyWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomePressed() {
                homeKeyPressed = true;
            }
        });
        homeKeyPressed = false;
        homeKeyWatcher.register();
    }

    @Override
    protected void onStop() {
        // Any exception from the stop work or from unregistering is printed and swallowed, so
        // super.onStop still runs.
        try {
            if (homeKeyPressed) {
                h.a().b();
            } else {
                h.a().b();
            }
            homeKeyWatcher.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        try {
            // Registers again because onStop unregistered the watcher.
            homeKeyWatcher.register();
            homeKeyPressed=false;
            h.a().c();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when h.a().e() returns false.
        if (!h.a().e()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        c.b(this);
        super.onResume();
    }

    //当前页面和用户交互完毕
    @Override
    protected void onPause() {
        c.a(this);
        super.onPause();
    }
}
