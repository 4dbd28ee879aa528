package com.cylalia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cylalia.view.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * The start command (scripts/start.sh): launches the app's launcher screen as Android does, grants
 * the permissions it asks for, lets time pass, follows each screen it starts, and writes a PNG of
 * every screen it reaches into target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.cylalia", SplashActivity.class.getName());
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        File folder = new File("target/screens");
        java.util.Set<String> reached = new java.util.HashSet<>();
        for (int n = 1; screen != null && reached.add(screen.getClass().getName()); n++) {
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null) {
                shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            Host.pass(5000);
            File png = Host.png(screen, new File(folder, n + "-" + screen.getClass().getSimpleName() + ".png"));
            System.out.println("screen " + n + ": " + screen.getClass().getName() + " -> " + png.getPath());
            Intent next = shadowOf(screen).peekNextStartedActivity();
            // the system's own screens (such as its permission prompt) are not the app's to follow
            screen = next == null || next.getComponent() == null ? null : Host.next(screen);
        }
    }
}
