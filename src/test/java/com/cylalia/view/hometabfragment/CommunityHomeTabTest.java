/*
 * Drives the home screen's community tab against the backend reached through Shop. The first test
 * publishes twenty posts and counts the pages the server returns. It then checks that the
 * recommend and bask feeds show those posts and that the bask feed pages to the end. The second
 * test publishes a post with a picked picture, finds it at the top of the bask feed and deletes it
 * through the row's options dialog. The helpers find the community fragment by tabTags[3], switch
 * its inner tabs by clicking children of hsv_content, and take a feed's list by index from the
 * child fragment manager, so they rely on child fragments being added in tab order.
 */
package com.cylalia.view.hometabfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolCommunityList;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.view.activity.HomeFragmentActivity;
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.activity.ReleaseImgTextActivity;
import com.cylalia.widget.LoadMoreListView;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CommunityHomeTabTest {

    /** The home screen with its community tab open; the "recommend" feed loads. */
    private static HomeFragmentActivity communityTab() throws Exception {
        HomeFragmentActivity home = Host.start(HomeFragmentActivity.class);
        // Index 3 is the same index the community helper below uses for tabTags.
        Host.tab(home, 3);
        return home;
    }

    private static HomeTabFragment community(HomeFragmentActivity home) {
        return (HomeTabFragment) home.getSupportFragmentManager().findFragmentByTag(HomeFragmentActivity.tabTags[3]);
    }

    private static void showTab(HomeFragmentActivity home, int tab) throws Exception {
        ((android.view.ViewGroup) community(home).getView().findViewById(R.id.hsv_content)).getChildAt(tab).performClick();
        Host.pass(2000);
    }

    private static LoadMoreListView list(HomeFragmentActivity home, int tab) {
        // getFragments returns the added child fragments; index tab only matches the tab if the
        // fragments were added in tab order.
        Fragment feed = community(home).getChildFragmentManager().getFragments().get(tab);
        return feed.getView().findViewById(R.id.load_more_list_view);
    }

    private static ProtocolCommunityList.Data row(ListView list, int i) {
        // The cast fails if the adapter holds anything other than community rows.
        return (ProtocolCommunityList.Data) Host.rows(list).getItem(i);
    }

    @Test
    public void eachFeedShowsItsPostsAndPagesToTheEnd() throws Exception {
        Shop.signUp("secret12");
        for (int i = 1; i <= 20; i++) {
            Shop.post("/friends/publish-message", "content", "第" + i + "条", "filename", "");
        }
        JsonArray recommended = Shop.post("/friends/get-friends-list", "type", "1", "num", "0").getAsJsonArray("data");
        int total = 0;
        // num carries the count fetched so far; requests go on until a page comes back empty. For
        // example, pages of 20, 20, 5 and then 0 leave total at 45.
        for (int page; (page = Shop.post("/friends/get-friends-list", "type", "", "num", "" + total).getAsJsonArray("data").size()) > 0; ) {
            total += page;
        }

        HomeFragmentActivity home = communityTab();
        ListView recommend = list(home, 0);
        assertEquals(20, Host.rows(recommend).getCount());
        assertEquals(recommended.get(0).getAsJsonObject().get("id").getAsString(), row(recommend, 0).getId());
        // The banner exists in the recommend list's view tree, so findViewById on the list finds
        // it.
        assertEquals(View.VISIBLE, recommend.findViewById(R.id.banner_framelayout).getVisibility());

        showTab(home, 1);
        LoadMoreListView bask = list(home, 1);
        assertEquals(20, Host.rows(bask).getCount());
        assertEquals("第20条", row(bask, 0).getContent());
        // Position 1 of the list's own adapter is checked against row 0, taking position 0 as a
        // header view.
        TextView name = bask.getAdapter().getView(1, null, bask).findViewById(R.id.aa_item_title_name);
        assertEquals(row(bask, 0).getNick_name(), name.getText().toString());
        // no post has a video: no empty video cover
        assertEquals(View.GONE, bask.getAdapter().getView(1, null, bask).findViewById(R.id.video_fl).getVisibility());

        // the list asks for more when scrolled to its end: each next page is appended, then the footer
        // says there is no more
        for (int loaded = 20; loaded < total; loaded += 20) {
            ((LoadMoreListView.LoadMoreListener) community(home).getChildFragmentManager().getFragments().get(1)).onCancel2();
            // Calling onCancel2 on the feed fragment, as its LoadMoreListener, asks for the next
            // page without scrolling; Host.pass then lets that page arrive.
            Host.pass(1500);
            // With total 45, the rounds expect 40 and then 45, and the loop stops.
            assertEquals(Math.min(total, loaded + 20), Host.rows(bask).getCount());
        }
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < total; i++) {
            ids.add(row(bask, i).getId());
        }
        // A page appended twice would repeat ids and shrink the set below total.
        assertEquals(total, ids.size());
        // The no_internet view also serves as the end footer, showing load_data_finish.
        TextView footer = bask.findViewById(R.id.no_internet);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(home.getString(R.string.load_data_finish), footer.getText().toString());
    }

    @Test
    public void publishingAPostWithAPictureRefreshesTheFeed() throws Exception {
        HomeFragmentActivity home = communityTab();
        showTab(home, 1);
        View release = community(home).getView().findViewById(R.id.release_right);
        release.performClick();
        // No one is signed in yet, so release opens the login screen instead of the editor.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Shop.signUp("secret12");
        release.performClick();
        ReleaseImgTextActivity screen = (ReleaseImgTextActivity) Host.next(home);
        View send = screen.findViewById(R.id.title_right);
        // Sending stays off until a picture is picked.
        assertFalse(send.isEnabled());

        screen.findViewById(R.id.photo).performClick();
        Host.pick(screen, Host.picture("picked.png", 300, 200));
        Host.pass(500);
        assertTrue(send.isEnabled());
        // the picture and the cell that adds more
        assertEquals(2, ((android.widget.GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount());

        // nanoTime makes the text unique, so the top row can only match this run's post.
        String text = "新到的红宝石项链 " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.input_et)).setText(text);
        send.performClick();
        Host.pass(2000);
        assertTrue(screen.isFinishing());

        ListView bask = list(home, 1);
        assertEquals(text, row(bask, 0).getContent());
        List<String> images = row(bask, 0).getImages();
        assertEquals(1, images.size());
        // The URL itself is the failure message; its @300@200 suffix matches the picked picture's
        // 300 by 200 size.
        assertTrue(images.get(0), images.get(0).endsWith("@300@200"));

        // deleted again through the row's options, once confirmed
        String id = row(bask, 0).getId();
        // Each step acts on the latest dialog: the row's more button, then delete, then the
        // confirming conner_sure.
        bask.getAdapter().getView(1, null, bask).findViewById(R.id.aa_item_title_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Host.pass(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.conner_sure).performClick();
        Host.pass(1500);
        assertNotEquals(id, row(bask, 0).getId());
        // The deletion is also checked on the server, not only in the list.
        assertEquals("1", Shop.post("/friends/message-detail", "friend_circle_id", id, "num", "0").get("code").getAsString());
    }
}
