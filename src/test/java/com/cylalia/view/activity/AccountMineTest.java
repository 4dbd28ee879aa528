/*
 * Robolectric tests that drive the mine tab of the home screen and check which screen each row
 * starts when signed out and when signed in. They then follow the invite, award, help and version
 * flows into the screens those rows open. Each test first sets up its state (a fresh sign-up, a
 * seeded sign-in, or nothing), starts the home screen, and calls Host.pass before it asserts.
 * Robolectric keeps started activities in a queue in the order the clicks started them, so each
 * click's intent is taken off before the next click.
 */
package com.cylalia.view.activity;

import static com.cylalia.host.Host.click;
import static com.cylalia.host.Host.text;
import static com.cylalia.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cylalia.R;
import com.cylalia.dialog.VersionDialog;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.service.DownloadService;
import com.cylalia.view.base.DDApplication;
import com.cylalia.view.orderfragment.WaitBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.zip.ZipFile;

/** The mine tab and what it opens: invited friends, awards, help, version checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountMineTest {

    /**
     * The application object under test, shared by all tests; session data such as the nickname
     * and phone number is read from it.
     */
    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();

    /**
     * Starts the home screen and passes 1000 ms so its start-up requests have answered before the
     * tabs are read.
     */
    private static HomeFragmentActivity home() {
        HomeFragmentActivity home = Host.start(HomeFragmentActivity.class);
        Host.pass(1000);
        return home;
    }

    /** Clicks the row and gives the screen it starts. */
    private static Intent open(HomeFragmentActivity home, View mine, int row) {
        // getNextStartedActivity removes the intent from the queue it reads. If a click started
        // nothing, the result is null and assertOpens fails on it. If an earlier intent was never
        // read, this returns that older intent instead of the one from this click.
        mine.findViewById(row).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Compares class names only, so extras and flags on the intent are not checked here.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void signedOutTheAccountRowsOpenSignIn() throws Exception {
        HomeFragmentActivity home = home();
        // Tab index 4 is the mine tab the rows below belong to.
        View mine = Host.tab(home, 4);
        assertEquals(home.getString(R.string.login_regist), text(mine, R.id.login_or_regist_layout));
        // Each of these rows needs a session, so every click while signed out must start the
        // sign-in screen rather than its own screen.
        for (int row : new int[]{R.id.me_picture, R.id.login_or_regist_layout, R.id.background_imageview, R.id.mine_order,
                R.id.return_rl, R.id.mine_member_info, R.id.dredge_member, R.id.mine_jwelry_coin, R.id.mine_address_rl,
                R.id.invite_friends_rl, R.id.mine_like_rl, R.id.mine_collect_rl}) {
            assertOpens(LoginActivity.class, open(home, mine, row));
        }
        // The settings row opens without a session, unlike the rows above.
        assertOpens(SettingActivity.class, open(home, mine, R.id.mine_setting_rl));
        // the message list opens, and the server's expired-session answer sends the user to sign in
        Intent messages = open(home, mine, R.id.message_icon);
        assertOpens(MessageListActivity.class, messages);
        Host.start(messages);
        Host.pass(1000);
        // The sign-in intent is read from the application, not from the home screen.
        assertOpens(LoginActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signedInTheRowsOpenTheirScreens() throws Exception {
        // The same rows now lead to their own screens because a fresh account is signed in.
        Shop.signUp("secret12");
        HomeFragmentActivity home = home();
        View mine = Host.tab(home, 4);
        assertEquals(app.getNickname(), text(mine, R.id.login_or_regist_layout));
        assertOpens(OrderFragmentActivity.class, open(home, mine, R.id.mine_order));
        assertOpens(WaitBackActivity.class, open(home, mine, R.id.return_rl));
        assertOpens(MemberActivity.class, open(home, mine, R.id.mine_member_info));
        // Both the member-info row and the open-membership row lead to the same member screen.
        assertOpens(MemberActivity.class, open(home, mine, R.id.dredge_member));
        // For a new user the wallet row opens WalletActivity; the seeded inviter in the next test
        // gets PropertyActivity from the same row.
        assertOpens(WalletActivity.class, open(home, mine, R.id.mine_jwelry_coin));
        assertOpens(AddressListActivity.class, open(home, mine, R.id.mine_address_rl));
        assertOpens(MineLikeActivity.class, open(home, mine, R.id.mine_like_rl));
        assertOpens(CollectionActivity.class, open(home, mine, R.id.mine_collect_rl));
        Intent personal = open(home, mine, R.id.login_or_regist_layout);
        assertOpens(PersonalDataActivity.class, personal);
        // The profile screen needs the user passed as a serializable extra.
        assertNotNull(personal.getSerializableExtra("user"));

        Intent friends = open(home, mine, R.id.invite_friends_rl);
        assertOpens(FriendsCircleFragmentActivity.class, friends);
        FriendsCircleFragmentActivity circle = Host.start(friends);
        Host.pass(1000);
        ViewGroup tabs = circle.findViewById(R.id.hsv_content);
        // The invite screen has three tabs, and fragments[i] is the page of tab i.
        assertEquals(3, tabs.getChildCount());
        // A new user has invited nobody, so the first tab's title ends in a count of zero.
        assertEquals(home.getString(R.string.all) + "(0)", text(tabs.getChildAt(0), R.id.name));
        assertEquals("好友通过你的邀请注册并开通会员后，你将获得奖励", text(circle, R.id.num_days));
        for (int tab = 0; tab < 3; tab++) {
            tabs.getChildAt(tab).performClick();
            Host.pass(1000);
            // A clicked tab marks its name view as selected.
            assertTrue(tabs.getChildAt(tab).findViewById(R.id.name).isSelected());
            View page = circle.fragments[tab].getView();
            // nobody was invited: each list shows its empty state
            assertEquals(View.VISIBLE, page.findViewById(R.id.background_layout).getVisibility());
        }
    }

    @Test
    public void theSeededInviterSeesHerFriendsAndMemberWallet() throws Exception {
        // Signs in through the sign-in screen with a seeded account that already has invited
        // friends, instead of signing up a fresh user.
        LoginActivity login = Host.start(LoginActivity.class);
        Host.pass(500); // its saved-link check runs first (it needs a screen still open)
        type(login, R.id.phone, "13812345678");
        type(login, R.id.password, "yaoqing8");
        click(login, R.id.login_sure);
        HomeFragmentActivity home = home();
        View mine = Host.tab(home, 4);
        FriendsCircleFragmentActivity circle = Host.start(open(home, mine, R.id.invite_friends_rl));
        ViewGroup tabs = circle.findViewById(R.id.hsv_content);
        // Titles carry the row counts: four in all, split two and two.
        String[] titles = {"全部(4)", "已开通(2)", "未开通(2)"};
        // Each row adds its nickname, then its status text, then a space. A tab with two rows
        // reads "A… B… " and keeps the trailing space.
        String[] shown = {"周一诺已开通 陈可可已开通 王思语未开通 赵安然未开通 ", "周一诺已开通 陈可可已开通 ", "王思语未开通 赵安然未开通 "};
        for (int tab = 0; tab < 3; tab++) {
            tabs.getChildAt(tab).performClick();
            Host.pass(1000);
            assertEquals(titles[tab], text(tabs.getChildAt(tab), R.id.name));
            // The adapter is read straight from each tab's list, so rows are counted even if they
            // are not laid out.
            ListAdapter rows = Host.rows((ListView) circle.fragments[tab].getView().findViewById(R.id.listview));
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < rows.getCount(); i++) {
                // A null convert view and parent make the adapter build each row afresh.
                View row = rows.getView(i, null, null);
                names.append(text(row, R.id.nickname)).append(text(row, R.id.days_num)).append(' ');
            }
            assertEquals(shown[tab], names.toString());
        }
        // her rewards (29.90 + 9.90 + 4.95) are in her wallet and may be taken out: the member wallet opens
        Intent wallet = open(home, mine, R.id.mine_jwelry_coin);
        // This account's wallet row opens PropertyActivity rather than the WalletActivity a new
        // user gets.
        assertOpens(PropertyActivity.class, wallet);
        PropertyActivity property = Host.start(wallet);
        Host.pass(1500);
        for (int id : new int[]{R.id.wallet_usable_money, R.id.total_earnings, R.id.usable_withdraw_earnings}) {
            // The usable balance, the total earnings and the withdrawable earnings must all show
            // the same sum.
            assertEquals("44.75", text(property, id));
        }
    }

    @Test
    public void totalAwardShowsItsTabsAndNotes() throws Exception {
        Shop.signUp("secret12");
        // The award screen is started directly rather than from a row, with a fresh user signed
        // in.
        TotalAwardFragmentActivity award = Host.start(TotalAwardFragmentActivity.class);
        Host.pass(1000);
        ViewGroup tabs = award.findViewById(R.id.hsv_content);
        assertEquals(4, tabs.getChildCount());
        assertEquals(View.VISIBLE, award.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals("奖励将在好友开通会员后7天内发放到钱包", text(award, R.id.num_days));
        // Picks the fourth and last tab and checks that it becomes the selected one.
        tabs.getChildAt(3).performClick();
        Host.pass(1000);
        assertTrue(tabs.getChildAt(3).findViewById(R.id.name).isSelected());
        award.findViewById(R.id.title_right).performClick();
        Intent records = shadowOf(award).getNextStartedActivity();
        assertOpens(Wallet_DetailActivity.class, records);
        // The records screen is opened with its title passed in the property_center_title extra.
        assertEquals("全部", records.getStringExtra("property_center_title"));
    }

    @Test
    public void faqAndVersionScreens() throws Exception {
        HomeFragmentActivity home = home();
        View mine = Host.tab(home, 4);
        // The help row opens the FAQ screen even while signed out.
        FAQActivity faq = Host.start(open(home, mine, R.id.mine_question_rl));
        assertEquals("https://api.lender.example/static/faq.html",
                shadowOf((android.webkit.WebView) faq.findViewById(R.id.faq_webview)).getLastLoadedUrl());

        CheckVersionActivity check = Host.start(CheckVersionActivity.class);
        assertEquals("当前版本 V1.0", text(check, R.id.about_version));
        check.findViewById(R.id.check_version).performClick();
        // Pressing the check button shows a waiting dialog at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.pass(1000);
        // Once the reply arrives after the passed time, the same dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void homeVersionCheckDownloadsTheNamedPackage() throws Exception {
        HomeFragmentActivity home = home();
        // The home screen's start-up requests have stored the service phone number in the
        // application.
        assertEquals("400-820-0520", app.getPhoneNum());
        Dialog version = null;
        // Looks at every dialog shown so far and keeps the last VersionDialog, because other
        // dialogs may have opened on start-up too.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof VersionDialog) {
                version = dialog;
            }
        }
        assertNotNull("no version dialog", version);
        assertEquals("发现新版本 1.3.0", text(version, R.id.version_title));
        // Confirming closes the dialog and asks for the package to be downloaded.
        version.findViewById(R.id.conner_sure).performClick();
        assertFalse(version.isShowing());

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getStringExtra("url").endsWith("/files/cylalia-1.3.0.apk"));
        // Robolectric records a started service but does not run it, so the test builds the
        // service and calls startCommand with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        Host.pass(2000);
        // When the download finishes, the service starts an install view for an Android package.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals("cylalia-1.3.0.apk", file.getName());
        // Opening the file as a zip proves a real archive was written, not an empty or partly
        // written file.
        try (ZipFile zip = new ZipFile(file)) {
            assertNotNull(zip.getEntry("release-notes.txt"));
        }
        // Only one service start was made; the queue is empty after it.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
