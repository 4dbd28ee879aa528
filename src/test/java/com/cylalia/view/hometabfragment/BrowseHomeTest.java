/*
 * Robolectric tests for the first home tab of HomeFragmentActivity: they check the search hint,
 * the banners, the activity rows and the "guess you like" goods grid, then click cells and menu
 * rows to see which activity each click starts. Each test first calls openHome, which starts the
 * activity, waits with Host.pass and keeps the tab fragment's view in root; all the helpers search
 * inside that root, so openHome must run before them. goodsCells builds the grid's rows through
 * its adapter, goodsCell picks one cell by its description, and clickAndNext clicks a view, checks
 * the next started intent and returns its shop_id extra.
 */
package com.cylalia.view.hometabfragment;

import static com.cylalia.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.cylalia.host.Shop;
import com.cylalia.view.activity.HomeFragmentActivity;
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.activity.NewRecommendActivity;
import com.cylalia.view.activity.PreShopDetailActivity;
import com.cylalia.view.activity.SearchActivity;
import com.cylalia.view.activity.ShopDetailActivity;
import com.cylalia.view.activity.StoreListActivity;
import com.cylalia.view.activity.WebActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseHomeTest {

    private HomeFragmentActivity home;
    /**
     * Root view of the fragment tagged tabTags[0], set by openHome; null until then, so every
     * helper depends on openHome having run.
     */
    private View root;

    private void openHome() {
        home = Host.start(HomeFragmentActivity.class);
        Host.pass(2000);
        // If no fragment had that tag, findFragmentByTag would give null and getView would throw,
        // so the test fails here rather than in a later lookup.
        root = home.getSupportFragmentManager().findFragmentByTag(HomeFragmentActivity.tabTags[0]).getView();
    }

    /** The goods cells of the "guess you like" grid, in order. */
    private List<View> goodsCells() {
        ListView list = root.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        List<View> cells = new ArrayList<>();
        // Rows are built through the adapter instead of being read from the ListView, so rows that
        // are off screen count too. Header and footer rows are skipped by index: with 1 header, 1
        // footer and a count of 10, rows 1 to 8 are built.
        for (int row = list.getHeaderViewsCount(); row < adapter.getCount() - list.getFooterViewsCount(); row++) {
            ViewGroup rowView = (ViewGroup) adapter.getView(row, null, list);
            for (int i = 0; i < rowView.getChildCount(); i++) {
                // Only children that contain a goods_description view are kept, so the list counts
                // goods cells rather than rows times columns.
                if (rowView.getChildAt(i).findViewById(R.id.goods_description) != null) {
                    cells.add(rowView.getChildAt(i));
                }
            }
        }
        return cells;
    }

    private View goodsCell(String name) {
        for (View cell : goodsCells()) {
            if (name.equals(text(cell, R.id.goods_description))) {
                return cell;
            }
        }
        // A missing name fails the test with the name in the message, instead of a null coming
        // back to the caller.
        throw new AssertionError("no goods " + name + " on the home screen");
    }

    private String clickAndNext(View view, Class<? extends Activity> expected) {
        view.performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each call checks only
        // what this click started; if the click started nothing, it gives null and assertNotNull
        // fails.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Host.pass(1000);
        // Gives null when the intent has no shop_id extra; callers that only check the target
        // class ignore the value.
        return next.getStringExtra("shop_id");
    }

    @Test
    public void homeShowsBannersActivitiesAndGoodsThatOpenTheirDetails() {
        openHome();
        assertEquals("搜索戒指、项链、耳饰", text(root, R.id.search_edit));
        assertEquals(View.VISIBLE, root.findViewById(R.id.invite_friends).getVisibility());
        // The ViewPager that holds the banner pages is the first child of the banner container.
        ViewPager banners = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(4, banners.getAdapter().getCount());
        ListView activities = root.findViewById(R.id.logo_list_view);
        assertEquals(3, activities.getAdapter().getCount());
        View spring = activities.getAdapter().getView(0, null, activities);
        assertEquals("春日新品", text(spring, R.id.find_name));

        List<View> cells = goodsCells();
        // Every goods cell is counted, not only the visible rows, because goodsCells builds each
        // row.
        assertEquals(15, cells.size());
        View preSale = goodsCell("限量版铂金钻戒（预售）");
        assertEquals(View.VISIBLE, preSale.findViewById(R.id.shop_preshell_icon).getVisibility());
        // A pre-sale cell shows its pre-sale icon and opens PreShopDetailActivity, while an
        // ordinary goods cell opens ShopDetailActivity; in both cases the goods id arrives as the
        // shop_id extra.
        assertEquals("105", clickAndNext(preSale.findViewById(R.id.shop_item_layout), PreShopDetailActivity.class));
        assertEquals("401", clickAndNext(goodsCell("古法黄金手镯").findViewById(R.id.shop_item_layout), ShopDetailActivity.class));
    }

    @Test
    public void activityGridOpensGoodsAndItsMoreCellOpensTheActivityList() {
        openHome();
        ListView activities = root.findViewById(R.id.logo_list_view);
        // a banner swiped first records its page; a row made afterwards still gets its own pages
        ((ViewPager) activities.getAdapter().getView(0, null, activities).findViewById(R.id.viewpager)).setCurrentItem(1);
        View rent = activities.getAdapter().getView(1, null, activities);
        ViewPager pages = rent.findViewById(R.id.viewpager);
        // page 0 is the activity's picture, page 1 a grid of its goods ending in "more"
        View grid = (View) pages.getAdapter().instantiateItem(pages, 1);
        List<View> items = new ArrayList<>();
        collect(grid, R.id.shop_item_layout, items);
        assertEquals("简约铂金素圈对戒", text(items.get(0), R.id.shop_name1));
        assertEquals("102", clickAndNext(items.get(0), ShopDetailActivity.class));
        List<View> more = new ArrayList<>();
        collect(grid, R.id.find_more, more);
        // The grid can contain several find_more views; the loop keeps the last visible one. If
        // none is visible, moreCell stays null and performClick throws.
        View moreCell = null;
        for (View v : more) {
            if (v.getVisibility() == View.VISIBLE) {
                moreCell = v;
            }
        }
        moreCell.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NewRecommendActivity.class.getName(), next.getComponent().getClassName());
        // Starts the recommend list from the intent the click produced, so it receives the same
        // extras the app would pass.
        NewRecommendActivity list = Host.start(next);
        Host.pass(1500);
        assertEquals("会员租赁专区", text(list, R.id.title_center));
        ListView goods = list.findViewById(R.id.listview);
        // 5 goods of the activity, two a row
        assertEquals(3, goods.getAdapter().getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount());
    }

    /**
     * Depth-first search that also checks the starting view itself, and adds every view with the
     * id to found in layout order.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    @Test
    public void menuRowsOpenTheirScreensAndMembershipAsksToSignIn() {
        openHome();
        // Only the target activity matters here, so the returned shop_id is dropped.
        clickAndNext(root.findViewById(R.id.verify_layout), StoreListActivity.class);
        root.findViewById(R.id.new_person_layout).performClick();
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), guide.getComponent().getClassName());
        // Only the end of home_url is checked, so the host part of the URL can differ.
        assertTrue(guide.getStringExtra("home_url").endsWith("/static/new_zhi_nan.html"));
        Host.pass(1000);
        // No user has signed in during this test, so the membership row leads to LoginActivity.
        clickAndNext(root.findViewById(R.id.member_layout), LoginActivity.class);
        clickAndNext(root.findViewById(R.id.search_edit), SearchActivity.class);
    }

    @Test
    public void guessYouLikePutsTheLikedCategoryFirstAndEndsWhenAllAreShown() throws Exception {
        // The sign-up and the favourite of goods 302 happen before openHome, so the home's first
        // load already reflects the liked category. The server's code "0" means the favourite was
        // saved.
        Shop.signUp("secret12");
        assertEquals("0", Shop.post("/friends/friend-collection", "collection_type", "1", "type", "1", "object_id", "302").get("code").getAsString());
        openHome();
        List<View> cells = goodsCells();
        // the three ear rings (category 3) come first
        for (int i = 0; i < 3; i++) {
            String name = text(cells.get(i), R.id.goods_description);
            assertTrue(name, name.contains("耳"));
        }
        // 15 goods fit one page: the list says there is no more, and asking again adds nothing
        TextView end = root.findViewById(R.id.no_internet);
        assertEquals(View.VISIBLE, end.getVisibility());
        assertEquals(home.getString(R.string.load_data_finish), end.getText().toString());
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentByTag(HomeFragmentActivity.tabTags[0]);
        // This call is the "asking again" from the comment above; after the wait, the grid must
        // still hold 15 goods.
        fragment.onCancel2();
        Host.pass(1500);
        assertEquals(15, goodsCells().size());

        // a pull to refresh shows the same home again, nothing twice
        ((PtrFrameLayout) root.findViewById(R.id.frame_refresh_layout)).autoRefresh(true);
        Host.pass(2000);
        assertEquals(15, goodsCells().size());
        assertEquals(3, ((ListView) root.findViewById(R.id.logo_list_view)).getAdapter().getCount());
        ViewPager banners = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(4, banners.getAdapter().getCount());
    }
}
