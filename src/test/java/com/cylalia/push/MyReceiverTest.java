/*
 * Sends the JPush notification-opened broadcast to the app and checks which screen the app's
 * receiver starts for each type in the extra JSON. Type 1 opens a web page with the value as its
 * url, 2 a goods detail, 3 an order detail and 4 the order list. An unknown type starts nothing.
 */
package com.cylalia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cylalia.view.activity.OrderDetailActivity;
import com.cylalia.view.activity.OrderFragmentActivity;
import com.cylalia.view.activity.ShopDetailActivity;
import com.cylalia.view.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The user opens a pushed notification: JPush broadcasts it to the app with its extra JSON. */
    private Intent open(String type, String value) {
        // The category is the app's package name; the extra is a JSON object such as
        // {"type":"2","value":"42"}, built with the values pasted in unescaped, so they must not
        // contain quotes.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.cylalia")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"" + type + "\",\"value\":\"" + value + "\"}");
        app.sendBroadcast(opened);
        // Idling delivers the broadcast; getNextStartedActivity takes one started intent off the
        // list, so each call sees only its own screen, or null.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anOpenedNotificationOpensTheScreenItsTypeNames() {
        Intent web = open("1", "https://api.shop.example/static/faq.html");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://api.shop.example/static/faq.html", web.getStringExtra("home_url"));
        // The screen is started from a receiver rather than an activity, so the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent goods = open("2", "42");
        assertEquals(ShopDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("42", goods.getStringExtra("shop_id"));

        Intent order = open("3", "O1001");
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("O1001", order.getStringExtra("order_id"));

        assertEquals(OrderFragmentActivity.class.getName(), open("4", "").getComponent().getClassName());
        // Type 9 matches no screen, so nothing was started and the result is null.
        assertNull(open("9", "x"));
    }
}
