/*
 * Covers app start: the splash screen must lead to HomeFragmentActivity, and the home screen's
 * tabs must open. Write-storage and fine-location permissions are granted before every test. The
 * first test drives the main looper directly, and also shows that the cart tab sends a signed-out
 * user to sign-in. The second uses Host.pass over two launches to show that each countdown starts
 * home exactly once.
 */
package com.cylalia.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TabHost;

import com.cylalia.R;
import com.cylalia.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void splashLeadsToTheHomeScreenWhoseTabsOpen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Four seconds of looper time is enough for the splash to queue the home screen.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeFragmentActivity.class.getName(), next.getComponent().getClassName());

        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class, next).setup().get();
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        assertEquals(5, tabs.getTabWidget().getTabCount());
        // Tab 2 is left out of the loop because it opens sign-in instead of a fragment. Each of
        // the other tabs must attach its fragment under the tag in tabTags, and that fragment must
        // have a view.
        for (int tab : new int[]{0, 1, 3, 4}) {
            tabs.getTabWidget().getChildAt(tab).performClick();
            ShadowLooper.idleMainLooper();
            Fragment shown = home.getSupportFragmentManager().findFragmentByTag(HomeFragmentActivity.tabTags[tab]);
            assertNotNull(HomeFragmentActivity.tabTags[tab], shown);
            assertNotNull(shown.getView());
        }
        // nobody is signed in: the cart tab opens the sign-in screen instead
        tabs.getTabWidget().getChildAt(2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The tab host stays on tab 4, the last one opened in the loop.
        assertEquals(4, tabs.getCurrentTab());
    }

    @Test
    public void theAdCountdownStartsTheHomeScreenOnceOnEachLaunch() {
        for (int launch = 1; launch <= 2; launch++) {
            SplashActivity splash = Host.start(SplashActivity.class);
            // After six seconds the skip label is still shown, and exactly one start of home is
            // queued; a second start would fail the assertNull below.
            Host.pass(6000);
            assertTrue(Host.text(splash, R.id.countdown).startsWith("跳过 "));
            assertEquals(HomeFragmentActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertNull("home started twice", shadowOf(splash).getNextStartedActivity());
        }
    }
}
