/*
 * Checks how links are routed from the home screen. TextFormatUtil.openWebPage sends goods links
 * to the goods detail, the activity link to NewRecommendActivity and other links to WebActivity.
 * Member and jewelry-box links go to sign-in unless signed in. UrlRouter.routeUrlWithParams
 * switches the home screen's tabs for tab links. Each test starts from a fresh
 * HomeFragmentActivity.
 */
package com.cylalia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.cylalia.host.Shop;
import com.cylalia.tools.IntentExtras;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.view.activity.HomeFragmentActivity;
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.activity.MemberActivity;
import com.cylalia.view.activity.NewRecommendActivity;
import com.cylalia.view.activity.ShopDetailActivity;
import com.cylalia.view.activity.WebActivity;
import com.cylalia.view.base.DDApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();

    private HomeFragmentActivity home;

    @Before
    public void openTheHomeScreen() {
        home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        // Drops whatever the home screen started while opening, so open returns only the screen
        // the link caused.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Opens a link as a home banner does, and gives the screen it started. */
    private Intent open(String url) {
        Map<String, Object> params = new HashMap<>();
        // The banner name goes in as a parameter and must arrive as an extra on the started
        // screen.
        params.put(IntentExtras.bannerNameKey, "New in");
        TextFormatUtil.openWebPage(home, url, params);
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void goodsAndActivityLinksOpenTheirScreensAndOtherLinksAWebPage() {
        // The last path segment is the goods id: .../goodlist/42 opens the detail with shop_id 42.
        Intent goods = open("https://api.shop.example/api/goodlist/42");
        assertScreen(ShopDetailActivity.class, goods);
        assertEquals("42", goods.getStringExtra("shop_id"));
        assertEquals("New in", goods.getStringExtra(IntentExtras.bannerNameKey));
        // The started intent also carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((goods.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertScreen(NewRecommendActivity.class, open("https://api.shop.example/activity/home"));
        Intent page = open("https://api.shop.example/static/faq.html");
        assertScreen(WebActivity.class, page);
        assertEquals("https://api.shop.example/static/faq.html", page.getStringExtra("home_url"));
    }

    @Test
    public void memberAndJewelryBoxLinksAskASignedOutUserToSignIn() {
        // Signed out, both member and jewelry-box links lead to sign-in rather than their own
        // screens.
        assertScreen(LoginActivity.class, open("https://api.shop.example/member/info"));
        assertScreen(LoginActivity.class, open("https://api.shop.example/jewelry_box/index"));
        // Setting the login flag alone is enough for the member link to open MemberActivity.
        app.setLogin(true);
        assertScreen(MemberActivity.class, open("https://api.shop.example/member/info"));
    }

    @Test
    public void tabLinksSelectTheHomeScreensTabs() throws Exception {
        // Signed in first; the test above shows the jewelry-box link sends a signed-out user to
        // sign-in.
        Shop.signUp("secret12");
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        String[] paths = {"category/index", "jewelry_box/index", "community/index", "mine/index"};
        for (int i = 0; i < paths.length; i++) {
            // true means the router took the link; idling runs queued main-thread work before the
            // tab is read.
            assertTrue(UrlRouter.routeUrlWithParams(home, "https://api.shop.example/" + paths[i], null));
            ShadowLooper.idleMainLooper();
            // The tab index is the path's position plus one: category is tab 1 and mine is tab 4.
            assertEquals(paths[i], i + 1, tabs.getCurrentTab());
        }
    }
}
