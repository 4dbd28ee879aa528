/*
 * Checks the asset overview screen and the screens it opens: the figures it shows after a
 * recharge, the explanation page it links to, the balance and red-packet detail lists, and the
 * hand-off to withdrawal. It also checks the wallet's detail record and the two tabs of the
 * jewelry detail screen. open and rows wrap the Host steps these checks repeat.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.tools.IntentExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class WalletPropertyTest {

    /** Follows the screen {@code from} started and lets its list arrive. */
    private static Activity open(Activity from) {
        Activity next = Host.next(from);
        Host.pass(1000);
        return next;
    }

    /** The rows a list shows (its header and load-more footer aside). */
    private static ListAdapter rows(Activity screen, int id) {
        return Host.rows((ListView) screen.findViewById(id));
    }

    @Test
    public void propertyShowsTheFiguresAndOpensTheirDetails() throws Exception {
        Shop.signUp("secret12");
        // 12000 cents shows as "120.00" in both the usable-money and total-property fields.
        Shop.recharge(12000);
        Activity property = Host.start(PropertyActivity.class);
        Host.pass(1500);
        assertEquals("120.00", text(property, R.id.wallet_usable_money));
        assertEquals("120.00", text(property, R.id.total_property));
        assertEquals("3.50%", text(property, R.id.yesterday_rate));

        // the explanation page exists on the shop's server
        property.findViewById(R.id.explain_layout).performClick();
        String url = Host.next(property).getIntent().getStringExtra("home_url");
        // The URL the screen passes in home_url is fetched over the network with OkHttp.
        // Try-with-resources closes the response once it has been read.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains("资产说明"));
        }

        Host.pass(1000);
        property.findViewById(R.id.red_packet_four).performClick();
        Activity detail = open(property);
        assertEquals("可用余额明细", text(detail, R.id.title_center));
        // The single recharge is the only row of the usable-balance detail, titled as a wallet
        // top-up.
        assertEquals(1, rows(detail, R.id.ListView).getCount());
        assertEquals("钱包充值", text(rows(detail, R.id.ListView).getView(0, null, null), R.id.currency_detail_title));

        // no red packets yet: the empty picture, no header
        Host.pass(1000);
        property.findViewById(R.id.red_packet_one).performClick();
        Activity redPackets = open(property);
        // The rate shown as "3.50%" on the property screen reaches the red-packet screen without
        // the percent sign.
        assertEquals("3.50", redPackets.getIntent().getStringExtra("property_rate"));
        assertEquals(0, rows(redPackets, R.id.listview).getCount());
        assertEquals(View.VISIBLE, redPackets.findViewById(R.id.background_layout).getVisibility());

        Host.pass(1000);
        property.findViewById(R.id.wallet_withdraw_tv).performClick();
        Host.pass(1000);
        Intent withdraw = shadowOf(property).getNextStartedActivity();
        assertEquals(WithDrawActivity.class.getName(), withdraw.getComponent().getClassName());
        // The withdraw screen gets the usable balance as shown, "120.00", and wallet type "1".
        // WalletWithdrawTest starts WithDrawActivity with these same extras.
        assertEquals("120.00", withdraw.getStringExtra(IntentExtras.walletMoneyKey));
        assertEquals("1", withdraw.getStringExtra("wallettype"));
    }

    @Test
    public void theWalletsDetailRecordListsEveryMove() throws Exception {
        Shop.signUp("secret12");
        Shop.recharge(3000);
        Shop.recharge(2000);
        Activity wallet = Host.start(WalletActivity.class);
        Host.pass(1000);
        wallet.findViewById(R.id.title_right).performClick();
        Activity detail = open(wallet);
        ListAdapter rows = rows(detail, R.id.ListView);
        // Two recharges give two rows. The first row is the later 2000 cents, shown as "+20.00",
        // so the newest move is listed first.
        assertEquals(2, rows.getCount());
        assertEquals("+20.00", text(rows.getView(0, null, null), R.id.currency_detail_money));
    }

    @Test
    public void jewelryDetailSwitchesBetweenItsTwoTabs() {
        // No user signs up here; the jewelry detail opens without one.
        Activity rent = Host.start(Rent_DetailActivity.class);
        Host.pass(1000);
        ViewGroup tabs = rent.findViewById(R.id.hsv_content);
        assertEquals(2, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).findViewById(R.id.name).isSelected());
        tabs.getChildAt(1).performClick();
        Host.pass(1000);
        // Clicking the second tab moves the pager to page 1 and moves the selection from the first
        // tab's name to the second's.
        assertEquals(1, ((ViewPager) rent.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(tabs.getChildAt(1).findViewById(R.id.name).isSelected());
        assertTrue(!tabs.getChildAt(0).findViewById(R.id.name).isSelected());
    }
}
