package com.cylalia.view.base;

import com.cylalia.database.DatabaseManager;
import com.cylalia.host.Host;
import com.cylalia.utils.ClickFilter;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The application Robolectric creates for each test instead of DDApplication (it looks for
 * "Test" + the manifest's class). Each test is a fresh start of the app, as a new process on a
 * device is: what a process would not carry over — the database handle opened on the previous
 * test's files, the screens the tracker held and the time of the last click ClickFilter saw —
 * is let go before DDApplication starts; and the screens a test started are closed when it ends.
 */
public class TestDDApplication extends DDApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        if (DatabaseManager.instance != null) {
            DatabaseManager.instance.close();
        }
        try {
            // The fields are reached by reflection. If one is renamed, every test fails at start
            // with IllegalStateException rather than carrying state over.
            Field tracker = ActivityTracker.class.getDeclaredField("instance");
            tracker.setAccessible(true);
            tracker.set(null, new ActivityTracker());
            Field lastClick = ClickFilter.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // 0 stands for no click yet, so a test's first click is not measured against the
            // previous test's last.
            lastClick.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // This runs only after the reset, so DDApplication starts on the cleared state.
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Host.closeScreens();
    }
}
