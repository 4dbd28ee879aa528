package com.cylalia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.view.activity.HomeFragmentActivity;
import com.cylalia.view.activity.SplashActivity;
import com.cylalia.view.activity.WalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkHelperTest {

    /**
     * Granted before each test, so neither permission is missing when the splash screen starts.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Opens the link as a browser would: the system finds the screen that takes it. */
    private static SplashActivity openLink(String link) {
        // CATEGORY_BROWSABLE is what a browser's link carries; the query checks that the manifest
        // routes the link to SplashActivity before that screen is built with the same intent.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(view, 0).get(0).activityInfo.name);
        return Robolectric.buildActivity(SplashActivity.class, view).setup().get();
    }

    @Test
    public void aWalletLinkIsKeptThenOpensTheWalletOverTheRunningApp() throws Exception {
        Shop.signUp("secret12");
        Robolectric.buildActivity(HomeFragmentActivity.class).setup();
        // Drops what opening the home screen started, so the next started activity is the one the
        // link causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SplashActivity splash = openLink("cylalia://renyidaiLink?type=1");
        // The link's query becomes a JSON object, so type=1 gives {"type":"1"}, stored as soon as
        // the screen is set up.
        assertEquals("{\"type\":\"1\"}", SharedPrefsUtils.getString(splash, "scheme_uri", ""));
        // Called before looking for the wallet screen, so the splash has had time to act on the
        // stored link.
        Host.pass(1000);
        assertEquals(WalletActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Opening the wallet empties the stored value, so the link is acted on once.
        assertEquals("", SharedPrefsUtils.getString(splash, "scheme_uri", ""));
    }

    @Test
    public void anyOtherLinkOpensTheHomeScreenOnceTheAppWasStartedBefore() {
        // A stored version marks an earlier start, so the splash goes straight on to the home
        // screen.
        SharedPrefsUtils.putString(RuntimeEnvironment.getApplication(), "version", "1.0");
        SplashActivity splash = openLink("cylalia://goods?id=3");
        assertEquals(HomeFragmentActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
